/*
 * Shows driving routes between an order's start and end points on a Baidu map and lets the user
 * hand either endpoint off to an external navigation app. onCreate builds the views and listeners,
 * then getData reads coordinates and city names from intent extras. If the start coordinates are
 * unusable, a background location lookup runs and its callback posts MSG_LOC_FINISH to handler,
 * which calls searchRoute; otherwise searchRoute runs at once. SearchResultListener draws the
 * first returned route with drawMap and fills up to three route tabs, which RouteSwitchOnClick
 * redraws on tap, while nodeClick steps through the drawn route's steps. Marker taps and the
 * navigation button set destination, which the chooser and the geocoder listener read to decide
 * which endpoint to complete before calling callGaoDe.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.util.TrackingUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.baidumap.DrivingRouteOverlay;
import com.cyvonia.kzwlg.location.BaiduLocation;
import com.cyvonia.kzwlg.location.LocationUtils;

import java.util.List;

public class GoodsRouteTrackActivity extends Activity {
	/**
	 * Message codes handled by handler; MSG_LOC_FINISH is posted by LocResultListener once the
	 * location lookup ends.
	 */
	private static final int MSG_STOP_PROGRESS = 100;
	private static final int MSG_LOC_FINISH = 101;

	private RelativeLayout rl_title;

	/**
	 * Shared by nodeClick and showPopup; each call inflates a fresh view into it before showing an
	 * info window.
	 */
	private View viewCache;
	private TextView popupText;// 泡泡view
	private TextView popupTitle;

	private BaiduMap mBaiduMap;
	/**
	 * Start and end icons scaled in initView; MyDrivingRouteOverlay draws them and
	 * MyOnMarkerClickListener recognises endpoint markers by comparing against these same objects.
	 */
	private BitmapDescriptor st_BitmapDescriptor;
	private BitmapDescriptor en_BitmapDescriptor;
	private PlanNode startPoint;
	/**
	 * Start and end coordinates; they begin as intent extras and may be replaced by the location
	 * result or by geocoding before navigation.
	 */
	private double startLon;
	private double startLat;
	private PlanNode endPoint;
	private double endLon;
	private double endLat;

	private RoutePlanSearch mSearch = null;
	/**
	 * Route currently drawn; null makes nodeClick ignore taps, and drawMap sets it.
	 */
	private DrivingRouteLine nowRoute = null;
	private LocationUtils locutil;
	private SJYZApp mApp;
	private BaiduLocation.ILocRetListener locRetListener;

	private ProgressDialog mProgressDlg; // 进度条
	/**
	 * Starts non-null, so the "no location" toast in handler appears only when getMyLocPosition
	 * returned null.
	 */
	private LocationInfo position = new LocationInfo();
	private LayoutProportion layoutProportion;
	private RelativeLayout all_Relative;

	private LinearLayout noDrivingLayout;
	private RelativeLayout navChooseLayout = null;
	private RelativeLayout baiduLayout;
	private RelativeLayout gaodeLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout picChooseBackLayout;
	/**
	 * Index into nowRoute's steps; drawMap resets it to -1 so the first "next" tap shows step 0.
	 */
	private int nodeIndex;
	private String endCityName;
	private String startCityName;
	/**
	 * Which endpoint the navigation chooser acts on, held as the city name and matched against
	 * startCityName or endCityName by string equality.
	 */
	private String destination; // 目的地
	private GeoCoder mSearchGeoCoder = null;
	
	
	private RelativeLayout rl_route1;
	private TextView tv_route1_title;
	private TextView tv_route1_time;
	private TextView tv_route1_distance;
	private RelativeLayout rl_route2;
	private TextView tv_route2_title;
	private TextView tv_route2_time;
	private TextView tv_route2_distance;
	private RelativeLayout rl_route3;
	private TextView tv_route3_title;
	private TextView tv_route3_time;
	private TextView tv_route3_distance;
	private RelativeLayout divider_route2;
	private Button btn_navi;
	private ImageView mBtnPre;// 上一个节点
	private ImageView mBtnNext;// 下一个节点
	private LinearLayout nnextstepsLayout;
	private TextureMapView mMapView;
	/**
	 * Carries the delayed map-hide posted in onPause so onResume and onDestroy can cancel it.
	 */
	private final Handler mHideMapHandler = new Handler();
	
	private ImageView img_titleback;
	private TextView tv_route;
	private TextView tv_route_single;
	private LinearLayout llyt_routes;
	/**
	 * Routes from the last successful search; RouteSwitchOnClick reads entry routeIndex - 1.
	 */
	private List<DrivingRouteLine> routeLines = null;
	/**
	 * 1-based tab number of the selected route, starting at 1 because the first returned route is
	 * the one drawn.
	 */
	private int nowRouteIndex = 1;// 当前路线

	private ImageButton img_zoomin;// 放大
	private ImageButton img_zoomout;// 缩小

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_route_track);

		mApp = (SJYZApp) getApplicationContext();
		layoutProportion = mApp.getProportion();

		// The listener is registered before getData so a lookup started there can report back.
		locRetListener = new LocResultListener();
		locutil = new LocationUtils(this);
		locutil.setLocRetListener(locRetListener);

		// initView must run before getData, which writes to tv_route and shows mProgressDlg.
		initView();
		initListener();
		getData();
	}

	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener( new BtnTitleBackOnClick());
		
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// Screen-proportioned sizes come from the application's LayoutProportion.
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		noDrivingLayout = (LinearLayout) findViewById(R.id.noMatchingLayout);

		// 百度地图
		mMapView = (TextureMapView) findViewById(R.id.bmapsView);

		img_zoomin = (ImageButton) findViewById(R.id.da);
		img_zoomout = (ImageButton) findViewById(R.id.xiao);

		nnextstepsLayout = (LinearLayout) findViewById(R.id.nextstepsLayout);

		mBtnPre = (ImageView) findViewById(R.id.pre);
		mBtnNext = (ImageView) findViewById(R.id.next);
		
		
		tv_route = (TextView) findViewById(R.id.tv_route);
		tv_route_single = (TextView) findViewById(R.id.tv_route_single);
		llyt_routes = (LinearLayout) findViewById(R.id.llyt_routes);
		
		rl_route1 = (RelativeLayout) findViewById(R.id.rl_route1);
		tv_route1_title = (TextView) findViewById(R.id.tv_route1_title);
		tv_route1_time = (TextView) findViewById(R.id.tv_route1_time);
		tv_route1_distance = (TextView) findViewById(R.id.tv_route1_distance);
		
		rl_route2 = (RelativeLayout) findViewById(R.id.rl_route2);
		tv_route2_title= (TextView) findViewById(R.id.tv_route2_title);
		tv_route2_time = (TextView) findViewById(R.id.tv_route2_time);
		tv_route2_distance = (TextView) findViewById(R.id.tv_route2_distance);
		
		rl_route3 = (RelativeLayout) findViewById(R.id.rl_route3);
		tv_route3_title= (TextView) findViewById(R.id.tv_route3_title);
		tv_route3_time = (TextView) findViewById(R.id.tv_route3_time);
		tv_route3_distance = (TextView) findViewById(R.id.tv_route3_distance);
		
		
		divider_route2 = (RelativeLayout) findViewById(R.id.divider_route2);
		
		btn_navi = (Button) findViewById(R.id.btn_navi);
		
		// One square params object of side mapZoomBtnW is shared by both zoom buttons.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				layoutProportion.mapZoomBtnW, layoutProportion.mapZoomBtnW);
		img_zoomin.setLayoutParams(lp);
		img_zoomout.setLayoutParams(lp);
		all_Relative = (RelativeLayout) findViewById(R.id.all_Relative);
		// The chooser is inflated once and added to the root layout; afterwards only its
		// visibility is toggled.
		navChooseLayout = (RelativeLayout) View.inflate(this,
				R.layout.pic_choose_way, null);
		picChooseBackLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_back_layout);
		baiduLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_photograph_layout);
		gaodeLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_photoAlbum_layout);
		cancelLayout = (RelativeLayout) navChooseLayout
				.findViewById(R.id.pic_choose_cancel_layout);
		all_Relative.addView(navChooseLayout);
		
		TextView pic_choose_photograph = (TextView) navChooseLayout
				.findViewById(R.id.pic_choose_photograph);
		TextView pic_choose_photoAlbum = (TextView) navChooseLayout
				.findViewById(R.id.pic_choose_photoAlbum);
		pic_choose_photograph.setText("使用百度地图导航");
		pic_choose_photoAlbum.setText("使用高德地图导航");

		baiduLayout.getLayoutParams().height = layoutProportion.itemH;
		gaodeLayout.getLayoutParams().height = layoutProportion.itemH;
		cancelLayout.getLayoutParams().height = layoutProportion.itemH;
		
		// A single listener class serves the navigation button and every chooser row, dispatching
		// by view id.
		btn_navi.setOnClickListener(new BtnNavigationOnClick());
		baiduLayout.setOnClickListener(new BtnNavigationOnClick());
		gaodeLayout.setOnClickListener(new BtnNavigationOnClick());
		cancelLayout.setOnClickListener(new BtnNavigationOnClick());
		picChooseBackLayout.setOnClickListener(new BtnNavigationOnClick());

		mMapView.showZoomControls(false);
		// The step buttons stay hidden until drawMap has a route to step through.
		nnextstepsLayout.setVisibility(View.INVISIBLE);

		// BaiduMap类是MapView的一个属性，他是BaiduMap的描述者，调用BaiduMap的方法管理地图。
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new MapViewListener());
		mSearchGeoCoder = GeoCoder.newInstance();
		mSearchGeoCoder.setOnGetGeoCodeResultListener(new GetGeoCoderResultListener());
		// 定义起点图标
		Bitmap stBp = BitmapFactory.decodeResource(getResources(),
				R.drawable.addr_map_tag_start);

		// 定义起点图标大小
		float scaleWidth = (float) layoutProportion.addrMapTagW / stBp.getWidth();
		float scaleHeight = (float) layoutProportion.addrMapTagH
				/ stBp.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		st_BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap
				.createBitmap(stBp, 0, 0, stBp.getWidth(), stBp.getHeight(),
						matrix, true));

		// 定义终点图标
		Bitmap enBp = BitmapFactory.decodeResource(getResources(),
				R.drawable.addr_map_tag_end);
		Matrix matrix1 = new Matrix();
		matrix1.postScale(scaleWidth, scaleHeight);
		en_BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Bitmap
				.createBitmap(enBp, 0, 0, enBp.getWidth(), enBp.getHeight(),
						matrix1, true));

		// 初始化路线搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new SearchResultListener());

		mProgressDlg = new ProgressDialog(this);
		mProgressDlg.setMessage("正在为您搜索行驶路线...");
		// Outside touches cannot dismiss the dialog, but a cancel (such as the back key) closes
		// the whole activity.
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				GoodsRouteTrackActivity.this.finish();
			}
		});

	}

	private void getData() {
		// Missing extras default to 0.0, which is then judged by Helper.isLocFailed.
		endLon = getIntent().getDoubleExtra("endLon", 0.0);
		endLat = getIntent().getDoubleExtra("endLat", 0.0);
		endCityName = getIntent().getStringExtra("endCityName");

		startLon = getIntent().getDoubleExtra("startLon", 0.0);
		startLat = getIntent().getDoubleExtra("startLat", 0.0);
		startCityName = getIntent().getStringExtra("startCityName");
		
		// Without a start city name the label reads as the current position to the end city.
		if (TextUtils.isEmpty(startCityName)) {
			tv_route.setText("当前位置-" + endCityName);
		} else {
			tv_route.setText(startCityName + "-"+ endCityName);
		}

		// Shown before any search; SearchResultListener or a failed request in searchRoute hides
		// it.
		mProgressDlg.show();

		// The lookup runs off the main thread; its callback returns to the main thread through
		// handler before searching.
		if (Helper.isLocFailed(startLat, startLon)) {
			new Thread() {
				@Override
				public void run() {
					locutil.getBaiduLocationData(); // 百度定位
				}
			}.start();
		} else { // 使用订单中的经纬度搜索路线
			searchRoute();
		}
	}

	// 开始进行路线搜索
	private void searchRoute() {
		// Clearing the route makes nodeClick inert until a new result is drawn.
		nowRoute = null;
		// 搜路线的时候，隐藏上一个和下一个按钮
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);

		// Each endpoint uses its coordinates when usable, otherwise its city name serves as both
		// city and place name.
		if (!Helper.isLocFailed(startLat, startLon))
			startPoint = PlanNode.withLocation(new LatLng(startLat, startLon));
		else {
			startPoint = PlanNode.withCityNameAndPlaceName(startCityName,
					startCityName);
		}

		if (!Helper.isLocFailed(endLat, endLon))
			endPoint = PlanNode.withLocation(new LatLng(endLat, endLon));
		else {
			endPoint = PlanNode.withCityNameAndPlaceName(endCityName,
					endCityName);
		}

		// drivingSearch returns false when the request could not be issued; a true return only
		// means the answer will come later.
		boolean b = mSearch
				.drivingSearch((new DrivingRoutePlanOption()).from(startPoint)
						.to(endPoint));

		// On failure the dialog is hidden and the no-route panel shown, since no callback will
		// follow.
		if (!b) {
			Helper.hideProgress(mProgressDlg, this);
			noDrivingLayout.setVisibility(View.VISIBLE);

			showToast("计算路线失败");
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		img_zoomin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击一次放大一个等级
				MapStatusUpdate u = MapStatusUpdateFactory.zoomIn();
				mBaiduMap.animateMapStatus(u);
			}
		});

		img_zoomout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击一次缩小一个等级
				MapStatusUpdate u = MapStatusUpdateFactory.zoomOut();
				mBaiduMap.animateMapStatus(u);
			}
		});
	}

	/**
	 * 节点浏览示例
	 * 
	 * @param v
	 */
	public void nodeClick(View v) {
		LatLng nodeLocation = null;
		String nodeTitle = null;

		// Nothing to step through before a route is drawn or when it has no steps.
		if (nowRoute == null || nowRoute.getAllStep() == null) {
			return;
		}

		// With nodeIndex at -1 a "previous" tap does nothing; any other tap proceeds, so "next"
		// moves from -1 to step 0.
		if (nodeIndex != -1 || v.getId() != R.id.pre) { // 首次不响应上一个按钮
			if (v.getId() == R.id.next) { // 点击下一个按钮
				// Bounds stop stepping past either end; with 5 steps, "next" at index 4 and
				// "previous" at index 0 return unchanged.
				if (nodeIndex >= (nowRoute.getAllStep().size() - 1)) {
					return;
				} else {
					nodeIndex++;
				}
			} else if (v.getId() == R.id.pre) { // 点击上一个按钮
				if (nodeIndex <= 0) {
					return;
				} else {
					nodeIndex--;
				}
			}

			Object step = nowRoute.getAllStep().get(nodeIndex);
			// Steps are checked as driving, walking or transit types, each exposing an entrance
			// location and instruction text.
			if (step instanceof DrivingRouteLine.DrivingStep) {
				nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
			} else if (step instanceof TransitRouteLine.TransitStep) {
				nodeLocation = ((TransitRouteLine.TransitStep) step).getEntrance()
						.getLocation();
				nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
			}

			// The map is centred on the step entrance and an info window with zero offset shows
			// its instruction.
			if (nodeLocation != null && nodeTitle != null) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(nodeLocation));

				// show popup
				viewCache = View.inflate(this, R.layout.map_pup_text, null);
				popupTitle = (TextView) viewCache.findViewById(R.id.title);
				popupText = (TextView) viewCache.findViewById(R.id.textcache);
				popupTitle.setText("提示");
				popupText.setText(nodeTitle);

				mBaiduMap
						.showInfoWindow(new InfoWindow(viewCache, nodeLocation, 0));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending map-hide runnables and handler messages are removed so none run against a
		// destroyed map.
		mHideMapHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		// Search objects are released before the map view itself.
		mSearch.destroy();
		mSearchGeoCoder.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The map is hidden 200 ms after pausing; onResume cancels this, so a pause and resume
		// within 200 ms leaves the map visible.
		mHideMapHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMapView.setVisibility(View.INVISIBLE);
			}
		}, 200);

		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cancels any pending hide from onPause before showing the map again.
		mHideMapHandler.removeCallbacksAndMessages(null);
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 显示弹出窗：可跳转至地图导航
	 */
	private void showPopup(String title, LatLng latLng) {
		viewCache = View.inflate(this, R.layout.map_pup_track, null);
		popupTitle = (TextView) viewCache.findViewById(R.id.title);
		popupTitle.setText(title);

		// The negative offset of addrMapTagH lifts the window above the endpoint icon.
		mBaiduMap.showInfoWindow(new InfoWindow(viewCache, latLng,
				-layoutProportion.addrMapTagH));

		// Tapping the popup opens the chooser; the caller has already set destination.
		viewCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navChooseLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showToast(String msg) {
		// Null messages are dropped.
		if (msg != null)
			T.showShort(this, msg);
	}

	// 跳转到百度地图
	private void callBaiDu() {
		// Built from the current start/end fields, so location or geocoding results already
		// applied are used.
		LocationInfo src = new LocationInfo();
		LocationInfo dest = new LocationInfo();

		src.setLat(startLat);
		src.setLng(startLon);
		src.setCity(startCityName);

		dest.setLat(endLat);
		dest.setLng(endLon);
		dest.setCity(endCityName);

		TrackingUtil.naviWithBaidu(this, src, dest);
	}

	// 调用高德导航
	private void callGaoDe() {
		// Same endpoint data as callBaiDu; the geocoder listener calls this after filling missing
		// coordinates.
		LocationInfo src = new LocationInfo();
		LocationInfo dest = new LocationInfo();

		src.setLat(startLat);
		src.setLng(startLon);
		src.setCity(startCityName);

		dest.setLat(endLat);
		dest.setLng(endLon);
		dest.setCity(endCityName);
		TrackingUtil.naviWithGaode(this, src, dest);
	}

	/**
	 * 处理返回键
	 */
	private void goBack() {
		// A first back press closes an open chooser; only a later press finishes the activity.
		if (navChooseLayout.getVisibility() == View.VISIBLE) {
			navChooseLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// 拦截返回键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	private class BtnTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			goBack();
		}

	}

	private class BtnNavigationOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The bottom navigation button targets the end city.
			case R.id.btn_navi: // 打开导航选择
				navChooseLayout.setVisibility(View.VISIBLE);
				destination = endCityName;
				break;
			case R.id.btn_start: // 打开导航选择
				navChooseLayout.setVisibility(View.VISIBLE);
				destination = startCityName;
				break;
			case R.id.btn_end: // 打开导航选择
				navChooseLayout.setVisibility(View.VISIBLE);
				destination = endCityName;
				break;
			case R.id.pic_choose_back_layout: // 取消导航
				navChooseLayout.setVisibility(View.GONE);
				break;
			// The first chooser row passes the stored coordinates as they are, with no geocoding.
			case R.id.pic_choose_photograph_layout: // 百度导航
				callBaiDu();

				break;
			case R.id.pic_choose_photoAlbum_layout: // 高德导航
				// With no destination set nothing happens; when start and end names are equal the
				// start branch wins.
				if (destination != null) {// 有目的地
					if (destination.equals(startCityName)) {// 目的地是起点
						// Zero in either coordinate counts as missing; the city name is then
						// geocoded and GetGeoCoderResultListener finishes the hand-off.
						if (startLat != 0 && startLon != 0) {// 订单里有起点经纬度
							callGaoDe();
						} else {// 订单里没有起点经纬度，根据城市名搜索
							mSearchGeoCoder.geocode((new GeoCodeOption())
									.city("").address(startCityName));
						}
					}
					else if (destination.equals(endCityName)) {// 目的地是终点
						if (endLat != 0 && endLon != 0) {// 订单里有终点经纬度
							callGaoDe();
						} else {// 订单里没有终点经纬度，根据城市名搜索
							mSearchGeoCoder.geocode((new GeoCodeOption())
									.city("").address(endCityName));
						}
					}
				}

				break;
			case R.id.pic_choose_cancel_layout: // 取消导航
				navChooseLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}

	private void drawMap(DrivingRouteLine route) {
		// Clearing removes the previous overlay and any info window before the new route is drawn.
		mBaiduMap.clear();
		nodeIndex = -1;
		nnextstepsLayout.setVisibility(View.VISIBLE);
		nowRoute = route;
		MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap, st_BitmapDescriptor, en_BitmapDescriptor);
		// The marker listener is reinstalled on every draw.
		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
		overlay.setData(route);
		overlay.addToMap();
		// Fits the camera to the whole route.
		overlay.zoomToSpan();
	}

	/**
	 * Indices 1 to 3 match the route tabs; any other value changes nothing. Selected tabs get the
	 * blue background and white text, others white with gray title and black time and distance.
	 */
	private void setRouteItemBg(int routeIndex, boolean isSelected) {
		switch (routeIndex) {
		case 1:
			if (isSelected) {
				rl_route1.setBackgroundResource(R.drawable.route_blue_bg);
				tv_route1_title.setTextColor(Color.WHITE);
				tv_route1_time.setTextColor(Color.WHITE);
				tv_route1_distance.setTextColor(Color.WHITE);
			} else {
				rl_route1.setBackgroundColor(Color.WHITE);
				tv_route1_title.setTextColor(Color.GRAY);
				tv_route1_time.setTextColor(Color.BLACK);
				tv_route1_distance.setTextColor(Color.BLACK);
			}
			break;
		case 2:
			if (isSelected) {
				rl_route2.setBackgroundResource(R.drawable.route_blue_bg);
				tv_route2_title.setTextColor(Color.WHITE);
				tv_route2_time.setTextColor(Color.WHITE);
				tv_route2_distance.setTextColor(Color.WHITE);
			} else {
				rl_route2.setBackgroundColor(Color.WHITE);
				tv_route2_title.setTextColor(Color.GRAY);
				tv_route2_time.setTextColor(Color.BLACK);
				tv_route2_distance.setTextColor(Color.BLACK);
			}
			break;
		case 3:
			if (isSelected) {
				rl_route3.setBackgroundResource(R.drawable.route_blue_bg);
				tv_route3_title.setTextColor(Color.WHITE);
				tv_route3_time.setTextColor(Color.WHITE);
				tv_route3_distance.setTextColor(Color.WHITE);
			}else {
				rl_route3.setBackgroundColor(Color.WHITE);
				tv_route3_title.setTextColor(Color.GRAY);
				tv_route3_time.setTextColor(Color.BLACK);
				tv_route3_distance.setTextColor(Color.BLACK);
			}
			break;
		}
	}

	/**
	 * Switches the drawn route when a route tab is tapped; routeIndex is 1-based.
	 */
	private class RouteSwitchOnClick implements View.OnClickListener {
		private int routeIndex;

		public RouteSwitchOnClick(int routeIndex) {
			super();
			this.routeIndex = routeIndex;
		}

		@Override
		public void onClick(View v) {
			// Tapping the already selected tab does nothing, avoiding a redraw.
			if (nowRouteIndex != routeIndex) {
				setRouteItemBg(nowRouteIndex, false);
				setRouteItemBg(routeIndex, true);
				nowRouteIndex = routeIndex;
				// For example tab 2 maps to routeLines.get(1).
				nowRoute = routeLines.get(routeIndex - 1);
				drawMap(nowRoute);
			}

		}
	}

	// 路线设置
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		private BitmapDescriptor st_BitmapDescriptor;
		private BitmapDescriptor en_BitmapDescriptor;

		public MyDrivingRouteOverlay(BaiduMap baiduMap,
				BitmapDescriptor st_BitmapDescriptor,
				BitmapDescriptor en_BitmapDescriptor) {
			super(baiduMap);
			this.st_BitmapDescriptor = st_BitmapDescriptor;
			this.en_BitmapDescriptor = en_BitmapDescriptor;
		}

		public BitmapDescriptor getStartMarker() {

			return st_BitmapDescriptor;
		}

		public BitmapDescriptor getTerminalMarker() {

			return en_BitmapDescriptor;
		}

	}

	// 搜索监听
	private class SearchResultListener implements OnGetRoutePlanResultListener {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// The dialog is hidden whatever the outcome.
			Helper.hideProgress(mProgressDlg, GoodsRouteTrackActivity.this);

			// A toast is shown for a null result or any error.
			if ((result == null)
					|| (result.error != SearchResult.ERRORNO.NO_ERROR)) {
				T.showShort(GoodsRouteTrackActivity.this, "抱歉，未找到结果");
			}

			// 没有结果，或起点、终点有歧义
			if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Kept so RouteSwitchOnClick can redraw another line later.
				routeLines = result.getRouteLines();
				drawMap(result.getRouteLines().get(0));
				// With two routes tabs 1 and 2 are filled and tab 3 with its divider hidden; with
				// three all tabs show; with one the tabs give way to a single "time distance"
				// label.
				if (result.getRouteLines().size()>1) {
					llyt_routes.setVisibility(View.VISIBLE);
					tv_route_single.setVisibility(View.GONE);
					
					tv_route1_distance.setText(TrackingUtil.formatDistance(result.getRouteLines().get(0).getDistance()));
					tv_route1_time.setText(TrackingUtil.formatTime(result.getRouteLines().get(0).getDuration()));
					tv_route2_distance.setText(TrackingUtil.formatDistance(result.getRouteLines().get(1).getDistance()));
					tv_route2_time.setText(TrackingUtil.formatTime(result.getRouteLines().get(1).getDuration()));
					
					rl_route1.setOnClickListener(new RouteSwitchOnClick(1));
					rl_route2.setOnClickListener(new RouteSwitchOnClick(2));
					
					if (result.getRouteLines().size()>2) {
						tv_route3_distance.setText(TrackingUtil.formatDistance(result.getRouteLines().get(2).getDistance()));
						tv_route3_time.setText(TrackingUtil.formatTime(result.getRouteLines().get(2).getDuration()));
						rl_route3.setVisibility(View.VISIBLE);
						divider_route2.setVisibility(View.VISIBLE);
						rl_route3.setOnClickListener(new RouteSwitchOnClick(3));
					}else {
						rl_route3.setVisibility(View.GONE);
						divider_route2.setVisibility(View.GONE);
					}
				}else {
					llyt_routes.setVisibility(View.GONE);
					tv_route_single.setVisibility(View.VISIBLE);
					tv_route_single.setText(TrackingUtil.formatTime(result.getRouteLines().get(0).getDuration())+" "
							+TrackingUtil.formatDistance(result.getRouteLines().get(0).getDistance()));
				}
				
			}
		}

		/**
		 * Only driving searches are issued, so the other route callbacks are left empty.
		 */
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult arg0) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult arg0) {
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
		}
	}

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(mProgressDlg, GoodsRouteTrackActivity.this);
				break;
			case MSG_LOC_FINISH:
				// The search runs even when location failed, falling back to city names in
				// searchRoute.
				if (position == null) {
					showToast("无法获取您当前位置");
				}
				searchRoute();
				break;
			default:
				break;
			}

			// Returning false lets Handler also call its own handleMessage after this callback.
			return false;
		}
	});

	// 定位回调
	private class LocResultListener implements BaiduLocation.ILocRetListener {
		@Override
		public void doSthAfterLoc(int locRet) {
			// locRet is not consulted; the location stored by the application is read instead.
			position = mApp.getMyLocPosition();
			// Start fields are overwritten only for a usable position, and the full address
			// replaces the start city name.
			if (position != null
					&& !Helper.isLocFailed(position.getLat(), position.getLng())) {
				startLat = position.getLat();
				startLon = position.getLng();
				startCityName = position.getFullAddr();

			}

			// Sent in every case so the route search always proceeds.
			handler.sendMessage(Message.obtain(handler, MSG_LOC_FINISH));
		}
	}

	// 对地图的监听
	private class MapViewListener implements BaiduMap.OnMapClickListener {
		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}

		@Override
		public void onMapClick(LatLng arg0) {
			// Tapping empty map closes any open popup; POI taps are left unconsumed.
			mBaiduMap.hideInfoWindow();
		}
	}

	// 地址转换经纬度监听
	private class GetGeoCoderResultListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On a null or failed result nothing happens and navigation is not started.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				LatLng loc = result.getLocation();
				// Matching the start name fills the start coordinates; any other destination fills
				// the end, e.g. a geocoded end city sets endLat and endLon.
				if (destination.equals(startCityName)) {
					startLat = loc.latitude;
					startLon = loc.longitude;
				} else {
					endLat = loc.latitude;
					endLon = loc.longitude;
				}
				callGaoDe();

			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		}

	}

	/**
	 * Shows the navigation popup for start and end markers only; other markers match neither icon
	 * and are ignored.
	 */
	private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Endpoint markers are recognised by icon equality with the descriptors given to
			// MyDrivingRouteOverlay.
			if (st_BitmapDescriptor.equals(marker.getIcon())) {
				destination = startCityName;
				showPopup(destination, marker.getPosition());
			}
			if (en_BitmapDescriptor.equals(marker.getIcon())) {
				destination = endCityName;
				showPopup(destination, marker.getPosition());

			}
			// Returns false in every case.
			return false;
		}
	}

}
