package com.cyvonia.kzwlg.enterpriseclient.util.baidumap;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起点、终点标记和沿途折线。
 * 子类可重写 getStartMarker/getTerminalMarker 提供起终点图标；返回 null 时不画该标记。
 */
public class DrivingRouteOverlay {

	private static final int LINE_COLOR = Color.parseColor("#335CD3");
	private static final int LINE_WIDTH = 8;

	private BaiduMap mBaiduMap;
	private DrivingRouteLine mRouteLine;
	private List<LatLng> mPoints = new ArrayList<LatLng>();

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/** 把路线画到地图上 */
	public void addToMap() {
		mPoints.clear();
		if (mBaiduMap == null || mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting() != null ? mRouteLine.getStarting().getLocation() : null;
		LatLng end = mRouteLine.getTerminal() != null ? mRouteLine.getTerminal().getLocation() : null;
		if (start != null) {
			mPoints.add(start);
		}
		if (mRouteLine.getAllStep() != null) {
			for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
				if (step.getWayPoints() != null) {
					mPoints.addAll(step.getWayPoints());
				}
			}
		}
		if (end != null) {
			mPoints.add(end);
		}
		if (mPoints.size() >= 2) {
			mBaiduMap.addOverlay(new PolylineOptions().width(LINE_WIDTH).color(LINE_COLOR)
					.points(mPoints));
		}
		if (start != null && getStartMarker() != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
		}
		if (end != null && getTerminalMarker() != null) {
			mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(getTerminalMarker()));
		}
	}

	/** 缩放地图，使整条路线都在视野内 */
	public void zoomToSpan() {
		if (mBaiduMap == null || mPoints.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : mPoints) {
			builder.include(point);
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}
}
