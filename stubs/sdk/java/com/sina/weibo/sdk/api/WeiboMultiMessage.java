/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage (see share.WeiboShareSDK): what a share sends.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
