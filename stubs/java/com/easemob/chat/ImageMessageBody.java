// Stand-in for the EaseMob chat SDK's image message body: keeps the local image file's path.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;

    public ImageMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }
}
