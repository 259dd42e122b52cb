/*
 * Stand-in for the Baidu map SDK's RouteNode: a point of a route step (see SearchResult).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

    private LatLng location;

    public LatLng getLocation() {
        return location;
    }
}
