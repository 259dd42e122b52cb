/*
 * Shows a driver's recorded route for one waybill on a Baidu map, with a start marker, an end
 * marker, a marker for each point in between, and a line joining them in list order. onCreate
 * builds the views and the map, shows a progress dialog and asks TrackingWaybillTask for the
 * points of the waybill id from the intent. The task reports back through mHandler, which hides
 * the dialog and draws the route with showPoint. Tapping a marker, or picking a row in
 * TrackingListActivity, pans the map to that point and opens one shared info window with its
 * address.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill;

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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.Optsharepre_interface;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.TrackingWaybillTask;

import java.util.ArrayList;
import java.util.List;

public class TrackingActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings uiSettings;
	private ImageView img_titleback;
	private RelativeLayout rl_title;
	private ArrayList<LocationInfo> positionList;
	//放大缩小按钮
	private ImageButton da;
	private ImageButton xiao;
	//列表按钮
	private ImageButton btn_list;
	private Optsharepre_interface sharepre;
	
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	
	private String waybillId;
	
	/**
	 * One inflated view serves as the info window for every selection; moveToPosition only
	 * rewrites popupText before showing it again.
	 */
	private View popupViewCache;
	private TextView popupText;
	private Marker startMarker;
	private Marker endMarker;
	private Marker marker;
	/**
	 * Filled by showPoint in the same order as positionList (start, middle points, end), so a
	 * marker's index here is its point's index.
	 */
	private List<Marker> makerList = new ArrayList<Marker>();
	private int windowWidth;
	/**
	 * Both stay 0 until showPoint reads them from the icon heights; they lift the info window
	 * above the marker's icon.
	 */
	private int gardenTagYOffset;
	private int gardenTagStartAndEnd;
	private SJYZApp mApp;
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_GET_POSITION_SUCCESS = 101;
	private double maxLat,maxLng, minLat,minLng;
	/**
	 * Request code for TrackingListActivity; onActivityResult only reacts to this code with
	 * RESULT_OK.
	 */
	private final int FORRESULT_SELECT_POSITION = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		
		mApp = (SJYZApp) getApplicationContext();
		layoutProportion = mApp.getProportion();
		initViews();
		initMap();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载司机行程中...");
		// The dialog stays up until mHandler gets MSG_STOP_PROGRESS from the task.
		waybillId = getIntent().getStringExtra("waybill_id");
		progressDialog.show();
		
		requestPositions();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView has to be told about each lifecycle step of its activity.
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	private void requestPositions(){
		// The task answers by sending messages to mHandler rather than returning a value.
		new TrackingWaybillTask(this, mHandler, null).doRequest(waybillId);
	}
	
	
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, TrackingActivity.this);
				break;
			case MSG_GET_POSITION_SUCCESS:
				// A null list means the request failed, which is reported with a toast instead of
				// drawing.
				positionList = (ArrayList<LocationInfo>)msg.obj;
				if(positionList != null) {
					showPoint();
				}  else {
					T.showShort(TrackingActivity.this, "对不起，获取司机轨迹点失败");
				}
				break;
			
			// The message carries the text to show as a toast.
			case 13715:
				T.showShort(TrackingActivity.this, (String)msg.obj);
				break;
			
			default:
				break;
			
			}
			return true;
		}
	});
	/**
	 * 移动到指定ListView项
	 * 
	 */
	private void moveToPosition(final int position){
		// Ignores any index outside the loaded list, including calls made before any points have
		// arrived.
		if (positionList != null && positionList.size() > position && position >= 0){
			final LatLng latLng = new LatLng(positionList.get(position).getLat(),
					positionList.get(position).getLng());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
			
			// The label is 1-based: position 2 with address A reads "[3] A".
			String content = "["+(position + 1) +"] " + positionList.get(position).getFullAddr();
			popupText.setText(content);
			// The info window opens 300 ms after the pan animation starts.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// The first and last points use the taller start/end icon height as offset,
					// every other point the middle icon height.
					if (position != 0 && position != positionList.size() - 1){
						mBaiduMap.showInfoWindow(new InfoWindow(popupViewCache,
								latLng, -gardenTagYOffset));
					}else {
						mBaiduMap.showInfoWindow(new InfoWindow(popupViewCache,
								latLng, -gardenTagStartAndEnd));
					}
				}
			}, 300);
		}
	}
	/**
	 * 初始化View
	 */
	private void initViews() {
		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		rl_title = (RelativeLayout)findViewById(R.id.title);
		rl_title.getLayoutParams().height=layoutProportion.titleH;
		
		sharepre = new Optsharepre_interface(TrackingActivity.this);
		
		da=(ImageButton) findViewById(R.id.da);
		xiao=(ImageButton) findViewById(R.id.xiao);
		btn_list=(ImageButton)findViewById(R.id.btn_list);
		
		windowWidth = layoutProportion.screenW;
		// Sizes scale with screen width: on a 640 px screen the zoom buttons are 65 x 76 px and
		// the list button is 70 x 70 px with a 30 px left margin.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams((int)(windowWidth*0.102f), (int)(windowWidth*0.12f));
		da.setLayoutParams(params);
		xiao.setLayoutParams(params);
		RelativeLayout.LayoutParams param =new RelativeLayout.LayoutParams((int)(windowWidth*0.109375f), (int)(windowWidth*0.109375f));
		param.setMargins((int)(windowWidth*0.046875f), 0, 0, 0);
		param.addRule(RelativeLayout.ALIGN_TOP, R.id.da_xiao_lin);
		btn_list.setLayoutParams(param);
		
		
	}
	
	
	/**
	 * 初始化地图
	 */
	private void initMap(){
		//初始化各参数
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap=mMapView.getMap();
		mMapView.showScaleControl(false);
		// Starts at zoom level 10; showPoint only moves the centre and leaves the zoom unchanged.
		MapStatusUpdate u=MapStatusUpdateFactory.zoomTo(10);
		mBaiduMap.setMapStatus(u);
		mMapView.showZoomControls(false); 
		
		uiSettings=mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
				// Puts the compass under the list button. For a 640 px screen, x = 30 + 35 = 65
				// and y = 30 + 140 = 170.
				uiSettings.setCompassPosition(new Point((int)(windowWidth*0.046875f+(windowWidth*0.109375f)/2.0f), (int)(windowWidth*0.046875f+(windowWidth*0.109375f*2.0f))));
			}
		});
		mBaiduMap.setOnMarkerClickListener(new MarkerClicListener());
		
		createPopupView();
	}
	
	private void showPoint() {
		if(positionList != null && positionList.size() > 0){
			
			LatLng start = new LatLng(positionList.get(0).getLat(),
					positionList.get(0).getLng());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(start);
			// Centres on the first point without animation.
			mBaiduMap.setMapStatus(u);
			LatLng stop = new LatLng(positionList.get(positionList.size() - 1).getLat(),
							positionList.get(positionList.size() - 1).getLng());
			
			Drawable drawable = getResources().getDrawable(R.drawable.gjhf_dbgc_icon);
			BitmapDescriptor mark=BitmapDescriptorFactory.fromResource(R.drawable.gjhf_dbgc_icon);
			BitmapDescriptor sMark=BitmapDescriptorFactory.fromResource(R.drawable.gjhf_dbqd_icon);
			BitmapDescriptor eMark=BitmapDescriptorFactory.fromResource(R.drawable.gjhf_dbzd_icon);
			Drawable start_end = getResources().getDrawable(R.drawable.gjhf_dbzd_icon);
			OverlayOptions startOptions = new MarkerOptions().position(start)
					.icon(sMark).draggable(true);
			startMarker = (Marker) (mBaiduMap.addOverlay(startOptions));
			OverlayOptions stopOptions = new MarkerOptions().position(stop)
					.icon(eMark).draggable(true);
			endMarker = (Marker)mBaiduMap.addOverlay(stopOptions);
			makerList.add(startMarker);
			// Offsets come from the icons' intrinsic heights in pixels, so they follow the screen
			// density of the drawables.
			gardenTagYOffset = drawable.getIntrinsicHeight();
			gardenTagStartAndEnd = start_end.getIntrinsicHeight();
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(start);
			// Only the middle points get their own markers here; with one or two points the loop
			// does nothing.
			for (int i = 1; i < positionList.size() - 1; i++){
				LatLng latLng = new LatLng(positionList.get(i).getLat(),
								positionList.get(i).getLng());
				OverlayOptions oo= new MarkerOptions().position(latLng)
						.icon(mark).draggable(true);
				marker=(Marker)mBaiduMap.addOverlay(oo);
				points.add(latLng);
				makerList.add(marker);
			}
			points.add(stop);
			// The end marker goes in last, so its index is one past the last middle point. With a
			// single point, start and end both sit on it and makerList has two entries.
			makerList.add(endMarker);
			// The line joins the points in list order, 6 px wide.
			OverlayOptions ooPolyline = new PolylineOptions().width(6)
					.color(Color.parseColor("#335CD3")).points(points);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}
	
	

	/**
	 * 控件初始化组件触发行为
	 */
	private void initListener() {
		da.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.animateMapStatus(msu);
			}
		});
		xiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapStatusUpdate msu = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.animateMapStatus(msu);
			}
		});
		btn_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrackingActivity.this, TrackingListActivity.class);
				// The list screen receives the whole route and shows it newest first.
				intent.putExtra("data", positionList);
				startActivityForResult(intent, FORRESULT_SELECT_POSITION);
			}
		});
	}
	
	private class BtnTitleBackOnClick implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			finish();
		}
	
	}
	
	/**
	 * marker点击事件
	 */
	private class MarkerClicListener implements BaiduMap.OnMarkerClickListener{

		@Override
		public boolean onMarkerClick(Marker clickedMarker) {
			// Finds every index whose marker equals the tapped one.
			for(int i = 0 ; i < makerList.size() ; i ++){
				Marker m = makerList.get(i);
				if(m.equals(clickedMarker)){
					// The clamp covers a single-point route: the end marker has index 1 but the
					// list has only index 0, so it moves to 0.
					moveToPosition(Math.min(i, positionList.size() - 1));
				}
			}
			// Returning false leaves the map's own marker-click handling in place.
			return false;
		}

	}
	/**
	 * 创建弹出视图
	 */
	public void createPopupView() {
		popupViewCache = getLayoutInflater().inflate(R.layout.map_pup_text,
				null);
		TextView title = (TextView) popupViewCache
				.findViewById(R.id.title);
		title.setText("司机轨迹点");
		popupText = (TextView)popupViewCache.findViewById(R.id.textcache);
			
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		
		case (FORRESULT_SELECT_POSITION):
			int index = data.getIntExtra("position", 0);
			// The list screen counts rows from the newest point, so row 0 of 5 maps back to
			// position 4, the last point.
			moveToPosition(positionList.size() - index -1);
			break;
			
		default:
			break;
		}
	}
}
