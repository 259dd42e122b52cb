/*
 * Stand-in for the Baidu map SDK's OverlayOptions (see TextureMapView): what BaiduMap.addOverlay
 * makes an overlay from.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
