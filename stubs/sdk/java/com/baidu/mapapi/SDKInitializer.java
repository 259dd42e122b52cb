/*
 * Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map (see map.TextureMapView) has
 * no engine to load and no key to check, so initializing does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
