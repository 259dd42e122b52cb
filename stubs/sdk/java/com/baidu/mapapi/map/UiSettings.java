/*
 * Stand-in for the Baidu map SDK's UiSettings (see TextureMapView): the map's compass setting.
 * The stand-in map draws no compass; the setting is kept.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

    boolean compassEnabled;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
