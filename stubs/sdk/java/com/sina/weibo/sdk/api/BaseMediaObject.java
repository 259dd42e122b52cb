/*
 * Stand-in for the Weibo SDK's media objects (see share.WeiboShareSDK): a part of a shared
 * message.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
