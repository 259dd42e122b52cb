/*
 * Stand-in for the Baidu map SDK's PoiInfo: a place found by a search (see SearchResult).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT,
        BUS_LINE,
        SUBWAY_LINE
    }

    public String name;
    public String address;
    public LatLng location;
    public POITYPE type;
}
