// Stand-in for the Easemob chat SDK's TextMessageBody: a text message's content.
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
