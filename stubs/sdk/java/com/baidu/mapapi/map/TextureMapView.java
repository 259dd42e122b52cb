/*
 * Stand-in for the Baidu map SDK's TextureMapView. A renderer: there are no map tiles here, so
 * the view draws only what the app adds to its BaiduMap (markers, lines) on a plain background,
 * projected from the map status, and shows the InfoWindow's view over it. A tap goes to the map's
 * click listeners. The map counts as loaded once the view is first laid out.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TextureMapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private boolean loaded;
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private float downX, downY;

    public TextureMapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons; the setting is kept. */
    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    /** The stand-in draws no scale bar; the setting is kept. */
    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showInfoWindow(InfoWindow window) {
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindow(InfoWindow window) {
        removeView(window.view);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null && window.view.getParent() == this && window.position != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = window.view.getMeasuredWidth();
            int h = window.view.getMeasuredHeight();
            int x = p.x - w / 2;
            int y = p.y + window.yOffset - h;
            window.view.layout(x, y, x + w, y + h);
        }
        if (!loaded) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Overlay> overlays = new ArrayList<Overlay>(map.overlays);
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        Projection projection = map.getProjection();
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, projection, getContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                map.onTap(event.getX(), event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
