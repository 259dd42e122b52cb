/*
 * Shows one loading or unloading place on a Baidu map as a marker with an info window that holds
 * its address. onCreate reads the ContactsInfo extra "location" and the "isEndPlace" flag, sets up
 * the views, and only sets up the map when a location was passed. initMap centres the map on the
 * point, adds the marker, and builds the popup. It then shows the stored address at once, or asks
 * GeoCoder for one and shows it when SearchCityLocResultListener receives the result. The popup
 * and marker helpers must run in a fixed order, because showPopup reads the view built by
 * createPopupView and the offset set by showPoint.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

public class SrcDestMapReviewActivity extends Activity {

	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_GET_POSITION_SUCCESS = 101;

	private RelativeLayout rl_title;
	private TextView tv_title;
	private ImageView img_titleback;
	private ImageView img_zoomin;
	private ImageView img_zoomout;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings uiSettings;
	/**
	 * Height in pixels of the marker icon, set by showPoint and used negated as the info window's
	 * y offset so the window sits above the icon; it stays 0 until showPoint runs.
	 */
	private int locTagYOffset;

	/**
	 * Built once from locationInfo in onCreate; MarkerClicListener anchors the popup here rather
	 * than at the clicked marker's own position.
	 */
	private LatLng latlng;
	private GeoCoder mGeoCoder;
	/**
	 * One inflated popup view, created in createPopupView and reused for every InfoWindow shown on
	 * this map.
	 */
	private View popupViewCache;
	private TextView popupText;
	private ContactsInfo locationInfo;
	private boolean isEndPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_src_dest_mapreview);

		mApp = (SJYZApp) getApplicationContext();
		layoutProportion = mApp.getProportion();

		// A missing "location" extra leaves locationInfo null, so initMap is skipped and mMapView
		// and mGeoCoder stay null, which is why the lifecycle methods below null-check them.
		locationInfo = (ContactsInfo) getIntent().getSerializableExtra(
				"location");
		isEndPlace = getIntent().getBooleanExtra(
				"isEndPlace", false);
		initViews();
		if (locationInfo != null) {
			latlng = new LatLng(locationInfo.getLat(), locationInfo.getLng());
			initMap();
		} else {
			T.showShort(SrcDestMapReviewActivity.this, "暂无该地点经纬度位置信息");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity's own onPause, the reverse of onResume, where
		// super runs first.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The geocoder is released before the map view it reports to, and only if initMap created
		// it.
		if (mGeoCoder != null) {
			mGeoCoder.destroy();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	private void initViews() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// Title height comes from the app-wide LayoutProportion instead of the XML layout.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		tv_title = (TextView) findViewById(R.id.tv_title);
		if (isEndPlace) {
			tv_title.setText("卸货地点");
		}else {
			tv_title.setText("装货地点");
		}

		img_zoomout = (ImageView) findViewById(R.id.img_zoomout);
		img_zoomin = (ImageView) findViewById(R.id.img_zoomin);
		// One params object with mapZoomBtnW as both width and height gives both zoom buttons the
		// same square size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layoutProportion.mapZoomBtnW, layoutProportion.mapZoomBtnW);
		img_zoomin.setLayoutParams(params);
		img_zoomout.setLayoutParams(params);
	}

	private void initMap() {
		// 地图初始化
		mMapView = (TextureMapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(true);
		// Zoom is set to 16 first, so the later animated recentring keeps that zoom level.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(16f);
		mBaiduMap.setMapStatus(u);
		// The map's built-in zoom controls are hidden because img_zoomin and img_zoomout take
		// their place.
		mMapView.showZoomControls(false);

		uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);

		// 初始化反向地理编码用的监听
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new SearchCityLocResultListener());

		// 设置按钮放大缩小
		img_zoomin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.animateMapStatus(msu);
			}
		});
		img_zoomout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.animateMapStatus(msu);
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping an empty spot closes the popup. Tapping the marker reopens it through
				// MarkerClicListener.
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMarkerClickListener(new MarkerClicListener());

		// 创建弹出框
		this.createPopupView();

		// The map is centred and the marker added only when Helper.isLocFailed returns false.
		// Otherwise the map stays at zoom 16 with no marker, no popup and no geocode request.
		if (!Helper.isLocFailed(locationInfo.getLat(), locationInfo.getLng())) {
			MapStatusUpdate locUpdate = MapStatusUpdateFactory
					.newLatLng(new LatLng(locationInfo.getLat(), locationInfo
							.getLng()));
			mBaiduMap.animateMapStatus(locUpdate);
			showPoint();
			// 判断是否有地址
			if (!TextUtils.isEmpty(locationInfo.getAddress())) {
				showPopup();
			} else {
				// 根据经纬度获取地址描述
				ReverseGeoCodeOption reGeoCodeOpt = new ReverseGeoCodeOption();
				reGeoCodeOpt.location(latlng);
				// A false return means the request was not sent, so no callback will arrive and
				// only the toast is shown.
				boolean result = mGeoCoder.reverseGeoCode(reGeoCodeOpt);
				if (!result) {
					T.showShort(SrcDestMapReviewActivity.this, "地址解析失败");
				}
			}
		}
	}

	private void showPopup() {
		LatLng latlng = new LatLng(locationInfo.getLat(), locationInfo
				.getLng());
		// Anchored at the stored coordinates with offset -locTagYOffset, for example -48 for a 48
		// px tall icon, which relies on showPoint having run first.
		popupText.setText(locationInfo.getAddress());
		mBaiduMap.showInfoWindow(new InfoWindow(popupViewCache, latlng,
				-locTagYOffset));
	}

	private void showPoint() {
		LatLng latlng = new LatLng(locationInfo.getLat(), locationInfo
				.getLng());
		Drawable drawable = null;
		BitmapDescriptor mark = null;
		if (isEndPlace) {
			drawable = getResources().getDrawable(
					R.drawable.addr_map_tag_end);
			mark = BitmapDescriptorFactory
					.fromResource(R.drawable.addr_map_tag_end);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.addr_map_tag_start);
			mark = BitmapDescriptorFactory
					.fromResource(R.drawable.addr_map_tag_start);	
		}
		// The Drawable is loaded only to measure the icon's height. The BitmapDescriptor from the
		// same resource is what the map draws.
		locTagYOffset = drawable.getIntrinsicHeight();
		OverlayOptions markerOpt = new MarkerOptions().position(latlng)
				.icon(mark).draggable(false);
		mBaiduMap.addOverlay(markerOpt);
	}

	// 创建弹出框
	private void createPopupView() {
		popupViewCache = View.inflate(SrcDestMapReviewActivity.this,
				R.layout.map_pup_text, null);
		TextView tv_poptitle = (TextView) popupViewCache
				.findViewById(R.id.title);

		 if (isEndPlace) {
			 tv_poptitle.setText("卸货地点");
		} else {
			tv_poptitle.setText("装货地点");
		}

		popupText = (TextView) popupViewCache.findViewById(R.id.textcache);
	}

	private class BtnTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SrcDestMapReviewActivity.this.finish();
		}

	}

	private class MarkerClicListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			mBaiduMap.hideInfoWindow();
			// The popup is hidden and then shown again at latlng. Returning false leaves the click
			// open to the map's own handling.
			mBaiduMap.showInfoWindow(new InfoWindow(popupViewCache, latlng,
					-locTagYOffset));
			return false;
		}
	}

	// 获得地址后回调
	private class SearchCityLocResultListener implements
			OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result or an empty address is ignored, so no popup appears and locationInfo
			// keeps its empty address.
			if (result != null) {
				String addr = result.getAddress();
				if (!TextUtils.isEmpty(addr)) {
					// The address is written back into locationInfo because showPopup reads its
					// text from there.
					locationInfo.setAddress(addr);
					showPopup();
				}
			}
		}
	}

}
