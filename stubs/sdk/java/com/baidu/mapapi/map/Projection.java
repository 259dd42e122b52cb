/*
 * Stand-in for the Baidu map SDK's Projection (see TextureMapView): turns screen points of the map
 * view into map points and back, in the Web Mercator projection (256 pixels for the whole world
 * at zoom 0, twice as many at each next level), the map status centre in the middle of the view.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final double centreX;
    private final double centreY;
    private final double scale;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        double[] centre = worldPoint(status.target);
        this.centreX = centre[0];
        this.centreY = centre[1];
        this.scale = Math.pow(2, status.zoom);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorldPoint(centreX + (point.x - width / 2.0) / scale,
                centreY + (point.y - height / 2.0) / scale);
    }

    Point toScreenLocation(LatLng latLng) {
        double[] p = worldPoint(latLng);
        return new Point((int) Math.round((p[0] - centreX) * scale + width / 2.0),
                (int) Math.round((p[1] - centreY) * scale + height / 2.0));
    }

    /** The point at zoom 0: x and y from 0 to 256. */
    static double[] worldPoint(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude))));
        double x = 256 * (latLng.longitude + 180) / 360;
        double y = 256 * (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI));
        return new double[] {x, y};
    }

    static LatLng fromWorldPoint(double x, double y) {
        double lng = x / 256 * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
        return new LatLng(lat, lng);
    }
}
