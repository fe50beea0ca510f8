// Stand-in for the Easemob chat SDK's MessageBody: the content of a chat message.
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {

    MessageBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
