// Stand-in for the Easemob chat SDK's ImageMessageBody: a picture, local or remote.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    public ImageMessageBody() {
    }

    public ImageMessageBody(File file) {
        super(file);
    }
}
