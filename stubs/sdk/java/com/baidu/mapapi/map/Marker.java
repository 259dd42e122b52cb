/*
 * Stand-in for the Baidu map SDK's Marker (see TextureMapView): an icon standing on a point, its
 * bottom centre on the point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;
    final boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Context context) {
        Bitmap bitmap = icon != null ? icon.getBitmap(context) : null;
        if (bitmap != null && position != null) {
            Point p = projection.toScreenLocation(position);
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        }
    }

    /** Whether a tap at (x, y) of the map view falls on this marker's icon. */
    boolean isHit(float x, float y, Projection projection, Context context) {
        Bitmap bitmap = icon != null ? icon.getBitmap(context) : null;
        if (bitmap == null || position == null) {
            return false;
        }
        Point p = projection.toScreenLocation(position);
        return Math.abs(x - p.x) <= bitmap.getWidth() / 2f && y <= p.y && y >= p.y - bitmap.getHeight();
    }
}
