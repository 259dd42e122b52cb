/*
 * Stand-in for the Baidu location SDK (see LocationClient): one fix of the device, with the
 * address parts that are known for it (null when nothing could tell them).
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    String province;
    String city;
    String district;
    String addrStr;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
