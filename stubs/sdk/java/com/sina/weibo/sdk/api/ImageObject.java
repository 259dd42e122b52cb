/*
 * Stand-in for the Weibo SDK's ImageObject (see share.WeiboShareSDK): a shared image.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
