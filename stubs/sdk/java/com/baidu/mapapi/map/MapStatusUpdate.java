/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (see TextureMapView): a change of the map
 * status, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    LatLngBounds bounds;

    MapStatusUpdate() {
    }

    MapStatus applyTo(MapStatus current, int width, int height) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        if (bounds != null) {
            double[] ne = Projection.worldPoint(bounds.northeast);
            double[] sw = Projection.worldPoint(bounds.southwest);
            newTarget = Projection.fromWorldPoint((ne[0] + sw[0]) / 2, (ne[1] + sw[1]) / 2);
            double spanX = Math.abs(ne[0] - sw[0]);
            double spanY = Math.abs(ne[1] - sw[1]);
            if (width > 0 && height > 0 && (spanX > 0 || spanY > 0)) {
                double scale = Math.min(spanX > 0 ? width / spanX : Double.MAX_VALUE,
                        spanY > 0 ? height / spanY : Double.MAX_VALUE);
                newZoom = (float) Math.floor(Math.log(scale) / Math.log(2));
            }
        }
        return new MapStatus(newTarget, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom)));
    }
}
