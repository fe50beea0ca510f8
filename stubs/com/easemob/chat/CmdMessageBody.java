// Stand-in for the Easemob chat SDK's CmdMessageBody: a command message's action.
package com.easemob.chat;

import android.os.Parcel;

public class CmdMessageBody extends MessageBody {
    public String action;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
    }
}
