/*
 * Stand-in for the Baidu map SDK's BaiduMapNavigation: the hand-off of a navigation to the Baidu
 * Map app or to Baidu's web navigation. Neither is here, so every hand-off is refused with an
 * exception saying the map app is not installed.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    private static boolean supportWebNavi;

    public static void setSupportWebNavi(boolean support) {
        supportWebNavi = support;
    }

    public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new IllegalStateException("百度地图客户端未安装");
    }
}
