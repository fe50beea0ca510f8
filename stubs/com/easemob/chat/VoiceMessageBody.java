// Stand-in for the Easemob chat SDK's VoiceMessageBody: a voice clip and its length in seconds.
package com.easemob.chat;

import android.os.Parcel;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File file, int length) {
        super(file);
        this.length = length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(length);
    }
}
