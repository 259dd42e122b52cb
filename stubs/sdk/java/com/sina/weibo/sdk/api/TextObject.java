/*
 * Stand-in for the Weibo SDK's TextObject (see share.WeiboShareSDK): shared text.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
