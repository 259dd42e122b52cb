/*
 * Stand-in for the Baidu map SDK's Overlay (see TextureMapView): something added to the map,
 * drawn by the map view at its place.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Overlay {

    int zIndex;

    abstract void draw(Canvas canvas, Projection projection, Context context);
}
