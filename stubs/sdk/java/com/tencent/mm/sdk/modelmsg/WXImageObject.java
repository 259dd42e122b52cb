/*
 * Stand-in for the WeChat SDK's WXImageObject (see openapi.WXAPIFactory): a shared image, a bitmap
 * or an image path.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;
    Bitmap bitmap;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
