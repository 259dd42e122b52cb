/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeOption (see GeoCoder): a point whose address is
 * wanted.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
