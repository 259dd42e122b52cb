/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (see GeoCoder): the address of a point and
 * the places around it; all null when not found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private String address;
    private LatLng location;
    private List<PoiInfo> poiList;
    private AddressComponent addressDetail;

    ReverseGeoCodeResult(ERRORNO error) {
        this.error = error;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
