/*
 * Stand-in for the Baidu map SDK's MapPoi (see TextureMapView): a labelled place of the base map.
 * The stand-in map has no base map, so no such place is ever tapped.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
