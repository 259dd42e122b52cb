/*
 * Stand-in for the Baidu location SDK (see LocationClient): what LocationClient is asked for.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    boolean needAddress;
    String coorType;

    /** true: the satellite (GPS) provider is used besides the network one. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** true: each fix carries the address parts that Android's Geocoder gives for it. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Recorded only: fixes are passed on in the coordinates the device reports them in. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
