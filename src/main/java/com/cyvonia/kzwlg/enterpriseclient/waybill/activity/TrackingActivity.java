/*
 * Shows a waybill's driver track on a Baidu map and lets the user jump to any recorded point.
 * onCreate reads the "waybill_id" extra, shows a progress dialog and starts TrackingWaybillTask,
 * whose replies arrive at mHandler. A successful reply is stored in positionList and drawn by
 * showPoint as a start marker, intermediate markers and an end marker joined by a polyline.
 * makerList is filled in the same order as positionList, so a tapped marker's index is also a
 * point index for moveToPosition. The list button opens TrackingListActivity with the same points,
 * and the reversed row index it returns comes back through onActivityResult.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.TrackingWaybillTask;

import java.util.ArrayList;
import java.util.List;

public class TrackingActivity extends Activity {
	/**
	 * Values mHandler switches on: 101 carries the point list in obj, and 100 closes the progress
	 * dialog.
	 */
	public static final int MSG_GET_POSITION_SUCCESS = 101;
	public static final int MSG_STOP_PROGRESS = 100;

	private ImageView img_titleback;
	private RelativeLayout rl_title;

	private TextureMapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageButton btn_list;
	private ImageButton img_zoomin, img_zoomout;
	private UiSettings uiSettings;

	private Marker marker, startMarker, endMarker;
	/**
	 * Markers in track order: the start marker, one marker per intermediate point, then the end
	 * marker. Only showPoint fills it, so it stays empty until points arrive.
	 */
	private List<Marker> makerList = new ArrayList<Marker>();

	private ProgressDialog progressDialog;
	private String waybillId;
	private SJYZApp mApp;
	private ArrayList<LocationInfo> positionList;
	private LayoutProportion proportion;
	/**
	 * Pixel heights of the intermediate icon and the end-tag icon, set in showPoint and negated as
	 * InfoWindow y offsets so the popup sits above the icon rather than over it.
	 */
	private int gardenTagYOffset, gardenTagStartAndEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_track);
		mApp = (SJYZApp) getApplicationContext();
		proportion = mApp.getProportion();
		initViews();
		initMap();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载司机行程中...");
		waybillId = getIntent().getStringExtra("waybill_id");
		// The dialog is shown before the request starts and is closed only when a
		// MSG_STOP_PROGRESS message arrives.
		progressDialog.show();
		requestPositions();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is told about the activity's resume, pause and destroy, as the map SDK
		// expects of its views.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Created as a field on the main thread without an explicit Looper, so its cases can touch
	 * views and the map directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A 13715 message carries a String in obj, which is shown as a short toast.
			case 13715:
				T.showShort(TrackingActivity.this, (String) msg.obj);
				break;
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, TrackingActivity.this);
				break;
			case MSG_GET_POSITION_SUCCESS:
				positionList = (ArrayList<LocationInfo>) msg.obj;
				// A null list means the request failed, and an empty list means there is no track
				// yet. Each case gets its own toast, and nothing is drawn.
				if (positionList != null) {
					if (positionList.size() > 0) {
						showPoint();
					} else {
						T.showShort(TrackingActivity.this, "暂无司机轨迹");
					}
				} else {
					T.showShort(TrackingActivity.this, "对不起，获取司机轨迹点失败");
				}
				break;

			default:
				break;
			}
			return true;
		}
	});

	private void requestPositions() {
		new TrackingWaybillTask(this, mHandler, null).doRequest(waybillId);
	}

	/**
	 * Centres the map on the point at `position` and shows its address in the shared popup view.
	 * An index out of range, or a list that is still null, does nothing, which covers calls made
	 * before the points have loaded.
	 */
	private void moveToPosition(final int position) {
		if (positionList != null && positionList.size() > position
				&& position >= 0) {
			final LatLng latLng = new LatLng(positionList.get(position)
					.getLat(), positionList.get(position).getLng());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
			// The label is 1-based to match the serial numbers in TrackingListActivity; for
			// example, index 4 shows "[5] …".
			String content = "[" + (position + 1) + "] "
					+ positionList.get(position).getFullAddr();
			popupText.setText(content);
			// The InfoWindow is added 300 ms after the move animation starts, on a new Handler
			// bound to the main thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					// The first and last points use the end-tag icon height as the offset, and the
					// others use the intermediate icon height.
					if (position == 0
							|| position == positionList.size() - 1) {
						mBaiduMap.showInfoWindow(new InfoWindow(
								popupViewCache, latLng,
								-gardenTagStartAndEnd));// 添加InfoWindow

					} else {
						mBaiduMap.showInfoWindow(new InfoWindow(
								popupViewCache, latLng, -gardenTagYOffset));// 添加InfoWindow

					}
				}
			}, 300);
		}
	}

	private void initViews() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app-wide LayoutProportion, not from the layout file.
		rl_title.getLayoutParams().height = proportion.titleH;

		img_zoomin = (ImageButton) findViewById(R.id.da);
		img_zoomout = (ImageButton) findViewById(R.id.xiao);
		btn_list = (ImageButton) findViewById(R.id.btn_list);
		// Both zoom buttons share one square params object whose sides are mapZoomBtnW.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				proportion.mapZoomBtnW, proportion.mapZoomBtnW);
		img_zoomin.setLayoutParams(params);
		img_zoomout.setLayoutParams(params);

		// The list button is square with sides of mapLocBtnW. It is aligned to the top of the zoom
		// button group and shifted right by mapLocBtnMarginLeft.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				proportion.mapLocBtnW, proportion.mapLocBtnW);
		param.setMargins(proportion.mapLocBtnMarginLeft, 0, 0, 0);
		param.addRule(RelativeLayout.ALIGN_TOP, R.id.da_xiao_lin);
		btn_list.setLayoutParams(param);
	}

	private void initMap() {
		mMapView = (TextureMapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		// The initial zoom level is 10. showPoint later replaces this view with one fitted to the
		// track's bounds.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(10);
		mBaiduMap.setMapStatus(u);
		mMapView.showZoomControls(false);

		uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		// The compass is placed once the map has loaded. x = margin + width/2 puts it in the list
		// button's column, and y = margin + 2 × width. For example, a margin of 20 and a width of
		// 40 give (40, 100).
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				mBaiduMap.setCompassPosition(new Point(
						proportion.mapLocBtnMarginLeft
								+ proportion.mapLocBtnW / 2,
						proportion.mapLocBtnMarginLeft
								+ proportion.mapLocBtnW * 2));
			}
		});
		mBaiduMap.setOnMarkerClickListener(new MarkerClicListener());
		createPopupView();

	}

	private class MarkerClicListener implements
			BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Scans every marker. The matching index is the point index because makerList mirrors
			// the order of positionList.
			for (int i = 0; i < makerList.size(); i++) {
				Marker m = makerList.get(i);
				if (m.equals(marker)) {
					// With a single point the start and end markers share index 0.
					moveToPosition(Math.min(i, positionList.size() - 1));
				}
			}
			return false;
		}
	}

	/**
	 * Fits the map to the bounds of all points, then adds the markers and the line.
	 */
	private void showPoint() {
		if (positionList != null && positionList.size() > 0) {
			LatLng start = new LatLng(positionList.get(0).getLat(), positionList
					.get(0).getLng());
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngBounds(getLatLngBounds(positionList));
			mBaiduMap.setMapStatus(u);

			LatLng stop = new LatLng(positionList.get(positionList.size() - 1)
					.getLat(), positionList.get(positionList.size() - 1)
					.getLng());
			// The drawables and the BitmapDescriptors come from the same resources. The
			// descriptors draw the markers, while the drawables only supply the icon heights used
			// as popup offsets.
			Drawable drawable = getResources().getDrawable(
					R.drawable.gjhf_dbgc_icon);
			BitmapDescriptor mark = BitmapDescriptorFactory
					.fromResource(R.drawable.gjhf_dbgc_icon);
			BitmapDescriptor sMark = BitmapDescriptorFactory
					.fromResource(R.drawable.addr_map_tag_start);
			BitmapDescriptor eMark = BitmapDescriptorFactory
					.fromResource(R.drawable.addr_map_tag_end);

			Drawable start_end = getResources().getDrawable(
					R.drawable.addr_map_tag_end);

			// 起点
			OverlayOptions startOptions = new MarkerOptions().position(start)
					.icon(sMark).draggable(true);
			startMarker = (Marker) mBaiduMap.addOverlay(startOptions);
			// 终点
			OverlayOptions stopOptions = new MarkerOptions().position(stop)
					.icon(eMark).draggable(true);
			endMarker = (Marker) mBaiduMap.addOverlay(stopOptions);

			// The start marker goes in first and the end marker last, bracketing the
			// intermediates, so marker index i matches positionList index i. With one point the
			// list holds two markers, and the click handler clamps the second one.
			makerList.add(startMarker);

			gardenTagYOffset = drawable.getIntrinsicHeight();
			gardenTagStartAndEnd = start_end.getIntrinsicHeight();

			List<LatLng> points = new ArrayList<LatLng>();
			points.add(start);
			// The loop runs from 1 to size − 2, so the first and last points get only the start
			// and end tags. With one or two points, no intermediate markers are added.
			for (int i = 1; i < positionList.size() - 1; i++) {
				LatLng latLng = new LatLng(positionList.get(i).getLat(),
						positionList.get(i).getLng());
				OverlayOptions oo = new MarkerOptions().position(latLng)
						.icon(mark).draggable(true);
				marker = (Marker) mBaiduMap.addOverlay(oo);
				points.add(latLng);
				makerList.add(marker);

			}
			points.add(stop);
			makerList.add(endMarker);

			// A line of width 6 runs through every point in track order, starting at the start tag
			// and ending at the end tag.
			OverlayOptions ooPolyline = new PolylineOptions().width(6).color(
					android.graphics.Color.parseColor("#335CD3")).points(points);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}

	private void initListener() {
		img_zoomin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.animateMapStatus(msu);
			}
		});
		img_zoomout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.animateMapStatus(msu);
			}
		});
		// Passes positionList as it is. The list screen shows no rows when the list is null.
		btn_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrackingActivity.this,
						TrackingListActivity.class);
				intent.putExtra("data", positionList);
				startActivityForResult(intent, FORRESULT_SELECT_POSITION);
			}
		});
	}

	private TextView popupText;// 泡泡view
	private View popupViewCache;

	/**
	 * The popup view is inflated once from initMap and reused for every InfoWindow; moveToPosition
	 * only changes its text.
	 */
	public void createPopupView() {
		popupViewCache = View.inflate(this, R.layout.map_pup_text, null);
		((TextView) popupViewCache.findViewById(R.id.title)).setText("司机轨迹点");
		popupText = ((TextView) popupViewCache.findViewById(R.id.textcache));
	}

	private class BtnTitleBackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Request code that onActivityResult matches to recognise a selection returned by the list
	 * screen.
	 */
	private final int FORRESULT_SELECT_POSITION = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_SELECT_POSITION:
				// The list screen returns a newest-first row index, which converts back as size −
				// index − 1. For example, with 5 points, row 0 selects point 4, the end of the
				// track.
				int index = data.getIntExtra("position", 0);
				moveToPosition(positionList.size() - index - 1);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取所有Marker 的经纬度 支持地图根据Marker定级 移动等等功能
	 * 
	 * @param positionList
	 * @return
	 */
	private LatLngBounds getLatLngBounds(ArrayList<LocationInfo> positionList) {
		// Returns null for null or empty input. Otherwise it returns the smallest box holding
		// every point, which showPoint passes to newLatLngBounds.
		LatLngBounds bounds = null;
		if (positionList == null || positionList.size() == 0) {
			return bounds;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < positionList.size(); i++) {
			LatLng p = new LatLng(positionList.get(i).getLat(), positionList
					.get(i).getLng());
			builder.include(p);
		}
		bounds = builder.build();
		return bounds;
	}

}
