/*
 * Stand-in for the WeChat SDK (old package com.tencent.mm.sdk): a shared picture.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    private final Bitmap image;

    public WXImageObject(Bitmap image) {
        this.image = image;
    }
}
