// Stand-in for the Easemob chat SDK's NormalFileMessageBody: any file; it can travel in an Intent.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {
    private long fileSize;

    public NormalFileMessageBody(File file) {
        super(file);
        if (file != null) {
            fileSize = file.length();
        }
    }

    private NormalFileMessageBody(Parcel in) {
        readFromParcel(in);
        fileSize = in.readLong();
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(fileSize);
    }

    public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
        @Override
        public NormalFileMessageBody createFromParcel(Parcel in) {
            return new NormalFileMessageBody(in);
        }

        @Override
        public NormalFileMessageBody[] newArray(int size) {
            return new NormalFileMessageBody[size];
        }
    };
}
