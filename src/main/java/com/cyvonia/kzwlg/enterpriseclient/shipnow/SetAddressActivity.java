/*
 * Lets the user pick a loading or unloading address on a Baidu map and returns it to the caller as
 * result extras: lat, lng, address, city and citycode, plus name or location on some paths. A
 * fixed pin image sits over the map. When the map settles after a drag, a one-second timer posts
 * PIN_MOVED to disUIHandler, pinMoved turns the pin's screen point into coordinates, and the
 * reverse geocode result rebuilds nearbyPoiList, whose first entry stands for the address under
 * the pin. The city comes from the intent, the enterprise info or saved preferences and is
 * geocoded to centre the map; keyword search, city switching and recent addresses feed the same
 * list. The flags isSetUpdate, isInitNowAddr and isSameCity are shared by the map callbacks, list
 * handlers and confirm button, so every programmatic map move sets isSetUpdate before animating.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SearchNearbyPoiAdapter;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SearchPoiByKeywordAdapter;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.kzwlg.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位装卸货地址Activity
 */
public class SetAddressActivity extends Activity{
	
	/**
	 * Request code for the city picker; its OK result replaces the city in selectedLocInfo and
	 * re-geocodes it through searchCity.
	 */
	private static final int FORRESULT_SELECT_CITY = 1001;
	
	/**
	 * Request code for the recent-address screen, whose pick is forwarded unchanged to this
	 * activity's caller.
	 */
	private static final int FORRESULT_RECENTLY_ADDR = 1002;
	
	/**
	 * Intent extra key; when true and a location is also passed, the recent-address button is
	 * hidden and the first map load geocodes the city instead of zooming to the passed
	 * coordinates.
	 */
	public static final String FROM_RECENTLY_ADDR = "fromRecentlyAddr";
	
	/** 是否为卸货地址的标识。*/
	private boolean isEndPlace = false;
	
	private ImageView img_titleback;
	
	private ImageView img_maptag;
	
	private TextureMapView mapView;
	
	private BaiduMap mBaiduMap;
	
	/**
	 * Runs keyword searches inside the selected city; created in initMap, answered in
	 * SearchPoiResultListener and destroyed in onDestroy.
	 */
	private PoiSearch mPoiSearch;
	
	private TextView tv_title;
	
	private RelativeLayout rl_customStr;
	
	private RelativeLayout inputLayout;
	
	/** 搜索地址的层次布局。*/
	private RelativeLayout rl_searchpoi;
	
	/** 搜索层的标题栏。*/
	private RelativeLayout rl_search_titlebar;
	
	private ListView lv_nearby_poi;
	
	private ListView lv_search_poi;
	
	/** 全局应用对象*/
	private SJYZApp mApp;
	
	private UiSettings uiSettings;
	
	/**
	 * Screen and title sizes from the application object; initView and initMapTag read it, so it
	 * is assigned in onCreate before initView runs.
	 */
	private LayoutProportion layoutProportion;
	
	/** 周边搜索数据*/
	public List<PoiInfo> nearbyPoiList;
	
	/** Poi列表数据适配器*/
	private SearchNearbyPoiAdapter nearbyPoiAdapter;
	
	private RelativeLayout titleLayout;
	
	private TextView tv_cancel_search;
	
	/** 关键字地址地名搜索*/
	private EditText edt_search_keyword;
	
	/**
	 * Latest keyword results with bus and subway lines removed; replaced on each result and
	 * cleared when the search layer closes or the keyword becomes blank.
	 */
	private List<PoiInfo> keywordPoiData;
	
	private SearchPoiByKeywordAdapter mSearchPoiAdapter;
	
	private TextView tv_keyword;
	
	/** 地址描述输入框*/
	private EditText edt_input_addr;
	
	/** 地址描述输入完毕，步骤确认*/
	private Button btn_addr_confirm;
	
	/** 当前页数据来源是否从最近地址管理界面返回的*/
	private boolean isFromRecentlyAddr = false;
	
	private ImageView title_right_btn;
	
	/** 所选择的位置城市*/
	private LocationInfo selectedLocInfo;
	
	private TextView tv_cityName;
	
	/** 搜索地址名城市中心坐标的对象。*/
	private GeoCoder mGeoCoder;
	
	/** 所选择的城市名称，包含省市县*/
	private String selectedLocFullName;
	
	/** 所选择的城市名称，包含市*/
	private String selectedLocShortName;
	
	/** 是否第一次地图加载的标识*/
	private boolean isFirstLoading = true;
	
	/** 当前所在的位置信息是否为所选位置*/
	private boolean isInitNowAddr = false;
	
	/**
	 * Left and top margins of the pin image in pixels, set once in initMapTag; while it is null
	 * pinMoved does nothing.
	 */
	private int[] pin_location;
	
	/**
	 * Set just before each programmatic animateMapStatus so the next onMapStatusChangeFinish is
	 * consumed and reset instead of being treated as a user drag; the code that moved the map
	 * starts its own search.
	 */
	public boolean isSetUpdate = false;
	
	/**
	 * Zoom of the last settled map; a settle at the same zoom counts as a drag, a changed zoom
	 * only updates this value. Starts at 14 to match the zoom set in initMap.
	 */
	public float lastZoomLevel;
	
	/**
	 * Drag debounce timer and its task; each drag replaces both, and the task clears them itself
	 * after firing, under the MapStatusChangeListener lock.
	 */
	public Timer mDragTimer;
	public TimerTask mDragTimeTask;
	
	public Timer mSearchTimer;
	public TimerTask mSearchTimeTask;
	
	/**
	 * Rewritten by every successful reverse geocode; while false, neither a nearby entry nor the
	 * confirm button returns an address.
	 */
	public boolean isSameCity = true;
	
	/**
	 * Takes selectedLocShortName as its single argument.
	 */
	private String ERRMSG_DIFFERENT_CITY = "您查看的位置移出%s啦\n点击城市名可重新选择城市";
	
	/**
	 * Message codes for disUIHandler: PIN_MOVED is sent from the drag timer's thread,
	 * SEARCH_POI_BY_KEYWORD from every keyword edit.
	 */
	private static final int PIN_MOVED = 100;
	private static final int SEARCH_POI_BY_KEYWORD = 101;
	
	/**
	 * Bound to the thread that created the activity, so messages sent from the Timer thread touch
	 * the map and list views there; returning false lets the Handler's own handleMessage run
	 * afterwards.
	 */
	private Handler disUIHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			
			case 13715:
				T.showShort(SetAddressActivity.this, msg.obj.toString());
				break;
			
			case PIN_MOVED://地图Pin位置改变
				pinMoved();
				break;
			
			case SEARCH_POI_BY_KEYWORD:
				// The keyword is read when the message is handled, not when it was sent, so the
				// search uses the current text; a blank keyword clears and hides the result list
				// instead of searching.
				String keywords = edt_search_keyword.getText().toString().trim();
				if (!TextUtils.isEmpty(keywords)) {
					// Asks for at most 20 results per page.
					searchPoiByKeyword(keywords, 20);
				} else {
					if(keywordPoiData != null) {
						keywordPoiData.clear();
						lv_search_poi.setVisibility(View.GONE);
						if(mSearchPoiAdapter != null){
							mSearchPoiAdapter.updateData(keywordPoiData);
						}
					}
				}
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_address);
		
		mApp = (SJYZApp) getApplication();
		// initView sizes the title bars from layoutProportion, so it is read before initView is
		// called.
		layoutProportion = mApp.getProportion();
		Helper.initXzqhDB(this);
		
		initView();
		
		// Chooses the pin image and title here and, later, which address type the recent-address
		// screen is asked for.
		isEndPlace = getIntent().getBooleanExtra("isEndPlace", false);
		if(isEndPlace){
			img_maptag.setImageResource(R.drawable.addr_map_tag_end);
			tv_title.setText("卸货地址");
		} else {
			img_maptag.setImageResource(R.drawable.addr_map_tag_start);
			tv_title.setText("装货地址");
		}
		
		// Optional; when absent, onMapLoaded fills it from the enterprise info or the saved
		// location.
		selectedLocInfo = (LocationInfo) getIntent().getSerializableExtra("location");
		if (selectedLocInfo != null) {
			selectedLocFullName = Helper.showFormatXzqh(this, selectedLocInfo.getCityCode());
			selectedLocShortName = Helper.showFormatCityName(this, selectedLocInfo.getCityCode());
			
			isFromRecentlyAddr = getIntent().getBooleanExtra(FROM_RECENTLY_ADDR, false);
			if (isFromRecentlyAddr) {
				title_right_btn.setVisibility(View.GONE);
			}
		}
		
		// The map callbacks registered in initMap read selectedLocInfo, isFromRecentlyAddr and
		// both city names, which are set above.
		initMap();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Copied to a local because the timer task can null mDragTimer on its own thread.
		// Cancelling stops a pending PIN_MOVED, and removing the handler's messages and callbacks
		// drops queued searches and delayed LocRunnable posts, so none of them reach the searchers
		// and map destroyed below.
		Timer dragTimer = mDragTimer;
		if (dragTimer != null) {
			dragTimer.cancel();
		}
		disUIHandler.removeCallbacksAndMessages(null);
		mPoiSearch.destroy();
		mGeoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
	
	private void initView(){
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_cityName = (TextView) findViewById(R.id.tv_cityName);
		tv_keyword = (TextView) findViewById(R.id.tv_keyword);
		edt_search_keyword = (EditText) findViewById(R.id.edt_search_keyword);
		lv_nearby_poi = (ListView) findViewById(R.id.lv_nearby_poi);
		rl_customStr = (RelativeLayout) findViewById(R.id.rl_customStr);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		img_maptag = (ImageView) findViewById(R.id.img_maptag);
		rl_searchpoi = (RelativeLayout) findViewById(R.id.rl_searchpoi);
		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
		rl_search_titlebar = (RelativeLayout) findViewById(R.id.rl_search_titlebar);
		lv_search_poi = (ListView) findViewById(R.id.lv_search_poi);
		tv_title = (TextView) findViewById(R.id.tv_title);
		edt_input_addr = (EditText) findViewById(R.id.edt_input_addr);
		btn_addr_confirm = (Button) findViewById(R.id.btn_addr_confirm);
		title_right_btn = (ImageView) findViewById(R.id.title_right_btn);
		
		// initMapTag also adds titleH when it places the pin, so the title height and the pin
		// position move together.
		rl_search_titlebar.getLayoutParams().height = layoutProportion.titleH;
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_cityName.setMaxWidth(layoutProportion.screenW / 2);
		
		// An empty listener makes the search layer clickable, so taps on its blank areas are
		// consumed by it instead of reaching the views beneath.
		rl_searchpoi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		lv_nearby_poi.setOnItemClickListener(new NearbyPoiListItemOnClick());
		
		lv_search_poi.setOnItemClickListener(new SearchPoiListItemOnClick());
		
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_customStr.setOnClickListener(new ShowAddrInputLayout());
		
		tv_keyword.setOnClickListener(new ShowSearchLayout());
		
		tv_cityName.setOnClickListener(new CityNameOnClick());
		
		title_right_btn.setOnClickListener(new RecentlyAddrOnClick());
		
		tv_cancel_search.setOnClickListener(new HideSearchLayoutOnClick());
		
		btn_addr_confirm.setOnClickListener(new BtnAddrConfirmOnClick());
		
		edt_search_keyword.addTextChangedListener(new KeywordsEditWatcher());
		
		// See onEdtInputAddrEnter: Enter key-down events in the address field are swallowed.
		edt_input_addr.setOnKeyListener(onEdtInputAddrEnter);
	}
	
	private void initMap(){
		mapView = (TextureMapView) findViewById(R.id.bmapsView);
		mBaiduMap = mapView.getMap();
		mapView.showScaleControl(false);
		// 地图初始化
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(14.0f);
		// Must equal the initial zoom; otherwise the first settle at 14 would be taken as a zoom
		// change and start no search.
		lastZoomLevel = 14.0f;
		mBaiduMap.animateMapStatus(u);
		
		mBaiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener());
		mBaiduMap.setOnMapLoadedCallback(new MapLoadedCallback());
		mapView.showZoomControls(false);
		uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setCompassEnabled(true);//设置指南针生效
		
		// Both searchers serve every later search, and onDestroy destroys them without a null
		// check, so initMap has to run in onCreate.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new SearchPoiResultListener());
		
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new SearchCityLocResultListener());
	}
	
	/**
	 * 搜索地址名城市中心坐标。
	 */
	private void searchCity(){
		// Needs selectedLocInfo with a city code. The label shows the full region name when there
		// is one, else the city name. The city name is sent as both city and address, so the
		// geocode answer is a point for the city itself; SearchCityLocResultListener then centres
		// the map and searches around the pin a second later.
		GeoCodeOption geoCodeOpt = new GeoCodeOption();
		String cityName = Helper.showFormatCityName(this, selectedLocInfo.getCityCode());
		if (TextUtils.isEmpty(selectedLocFullName)) {
			tv_cityName.setText(cityName);
		} else {
			tv_cityName.setText(selectedLocFullName);
		}
		geoCodeOpt.city(cityName);
		geoCodeOpt.address(cityName);
		boolean geoCoderRet = mGeoCoder.geocode(geoCodeOpt);
		if (!geoCoderRet) {
			T.showShort(this, "城市检索失败");
		}
	}
	
	/**
	 * Posted to disUIHandler one second after a programmatic map move; it places the pin if it is
	 * still hidden and then searches around it.
	 */
	private class LocRunnable implements Runnable{
		
		@Override
		public void run() {
			initMapTag();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; a cancelled picker leaves the current city and list
		// untouched.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case FORRESULT_SELECT_CITY:
				// The picked city replaces code and name in the existing selectedLocInfo, and both
				// display names are derived again. The nearby list is emptied so no entry from the
				// old city can be returned, then searchCity recentres the map on the new city.
				CityData srcCityData = (CityData) data.getSerializableExtra("city_data");
				if(srcCityData != null){
					selectedLocInfo.setCityCode(srcCityData.getCode());
					selectedLocInfo.setCity(srcCityData.getName());
					if (selectedLocInfo != null) {
						selectedLocFullName = Helper.showFormatXzqh(this, selectedLocInfo.getCityCode());
						selectedLocShortName = Helper.showFormatCityName(this, selectedLocInfo.getCityCode());
					}
					if(nearbyPoiList != null){
						nearbyPoiList.clear();
						if(nearbyPoiAdapter != null){
							nearbyPoiAdapter.updateData(nearbyPoiList);
						}
					}
					searchCity();
				} else {
					T.showShort(this, "城市切换出现错误，请重试");
				}
				break;
				
			case FORRESULT_RECENTLY_ADDR:
				// A recent address is passed straight back to the caller, in the extras that a pick
				// on the map gives, and this screen closes.
				LocationInfo recentlyAddr = (LocationInfo) data.getSerializableExtra("location");
				if(recentlyAddr != null){
					Intent intent = new Intent();
					intent.putExtra("location", recentlyAddr);
					intent.putExtra("citycode", recentlyAddr.getCityCode());
					intent.putExtra("city", recentlyAddr.getCity());
					intent.putExtra("address", recentlyAddr.getFullAddr());
					intent.putExtra("lat", recentlyAddr.getLat());
					intent.putExtra("lng", recentlyAddr.getLng());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					T.showShort(this, "所选择的地址存在异常");
				}
				break;
			
			default:
			}
		}
	}
	
	/**
	 * 地理反编码搜索周边位置点。
	 * @param latlng
	 */
	private void searchNearbyPoi(LatLng latlng){
		// The answer, the address at latlng plus nearby POIs, arrives in
		// onGetReverseGeoCodeResult, which rebuilds nearbyPoiList; a false return means no request
		// was sent.
		ReverseGeoCodeOption reGeoCodeOpt = new ReverseGeoCodeOption();
		reGeoCodeOpt.location(latlng);
		boolean result = mGeoCoder.reverseGeoCode(reGeoCodeOpt);
		if(!result){
			T.showShort(this, "Poi检索失败");
		}
	}
	
	/**
	 * 根据关键字搜索Poi地址。
	 * @param keyword
	 */
	private void searchPoiByKeyword(String keyword, int pageCapacity){
		// The search is limited to the selected city's short name; with no city chosen no request
		// is made.
		if (selectedLocInfo != null) {
			PoiCitySearchOption poiCitySearchOpt = new PoiCitySearchOption();
			poiCitySearchOpt.city(Helper.showFormatCityName(this, selectedLocInfo.getCityCode()));
			poiCitySearchOpt.keyword(keyword);
			poiCitySearchOpt.pageCapacity(pageCapacity);
			boolean result = mPoiSearch.searchInCity(poiCitySearchOpt);
			if(!result){
				T.showShort(this, "poi检索失败");
			}
		} else {
			T.showShort(this, "请先选择地点所在城市，再重试搜索");
		}
	}
	
	/**
	 * The sampled point is x = left + tagW/2, the pin's horizontal centre, and y = top − tagH.
	 * Example: screenW 1080 and addrMapTagW 60 give left 510 and x 540. While isInitNowAddr is set
	 * the list is kept, so a seeded first entry survives until the reverse geocode result appends
	 * to it.
	 */
	private void pinMoved(){
		if(pin_location != null){
			Point screenPoint=new Point(pin_location[0] + layoutProportion.addrMapTagW / 2, pin_location[1] - layoutProportion.addrMapTagH);
			LatLng mGeoPoint=mBaiduMap.getProjection().fromScreenLocation(screenPoint);
			SJYZLog.i("Pin Moving", "阿福的小钢针在移动～～～");
			if(!isInitNowAddr){
				if(nearbyPoiList != null){
					nearbyPoiList.clear();
					if(nearbyPoiAdapter != null){
						nearbyPoiAdapter.updateData(nearbyPoiList);
					}
				}
			}
			searchNearbyPoi(mGeoPoint);
		}
	}
	
	private void initMapTag(){
		// The pin is laid out only while its image is GONE, so this happens once. The top margin
		// is titleH + 140dp − tagH: with titleH 120, density 3 (420px) and tagH 90, top is 450 and
		// the pin's bottom edge sits 420px below the title height.
		if(img_maptag.getVisibility() == View.GONE){
			pin_location=new int[2];
			pin_location[0] = layoutProportion.screenW / 2 - layoutProportion.addrMapTagW / 2;
			pin_location[1] = layoutProportion.titleH + DensityUtil.dip2px(this, 140.0f) - layoutProportion.addrMapTagH;
			LayoutParams params = new LayoutParams(layoutProportion.addrMapTagW, layoutProportion.addrMapTagH);
			params.leftMargin = pin_location[0];
			params.topMargin = pin_location[1];
			img_maptag.setLayoutParams(params);
			img_maptag.setVisibility(View.VISIBLE);
		}
		
		pinMoved();
	}
	
	private class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback{

		@Override
		public void onMapLoaded() {
			// With no location passed, the city comes from the enterprise info when it has a
			// location code, else from the saved "locationCode"; with neither, no search runs and
			// the map keeps its default view. The new selectedLocInfo sends any later call to the
			// other branch.
			if(selectedLocInfo == null){
				selectedLocInfo = new LocationInfo();
				
				if(mApp.getEnterpriseInfo() != null && !TextUtils.isEmpty(mApp.getEnterpriseInfo().getLocationCode())){
					selectedLocInfo.setCity(mApp.getEnterpriseInfo().getLocationName());
					selectedLocInfo.setCityCode(mApp.getEnterpriseInfo().getLocationCode());
					if (selectedLocInfo != null) {
						selectedLocFullName = Helper.showFormatXzqh(SetAddressActivity.this, selectedLocInfo.getCityCode());
						selectedLocShortName = Helper.showFormatCityName(SetAddressActivity.this, selectedLocInfo.getCityCode());
					}
					searchCity();
				} else {
					SharedPrefsUtils sharedPrefs = new SharedPrefsUtils(SetAddressActivity.this);
					String locationCode = sharedPrefs.getValuesByKey("locationCode");
					if(!TextUtils.isEmpty(locationCode)){
						selectedLocInfo.setCity(sharedPrefs.getValuesByKey("locationName"));
						selectedLocInfo.setCityCode(locationCode);
						if (selectedLocInfo != null) {
							selectedLocFullName = Helper.showFormatXzqh(SetAddressActivity.this, selectedLocInfo.getCityCode());
							selectedLocShortName = Helper.showFormatCityName(SetAddressActivity.this, selectedLocInfo.getCityCode());
						}
						searchCity();
					}
				}
			}else{
				// Runs once, for a passed location. A recent address only geocodes its city.
				// Otherwise the map zooms to 17 on the passed point, and the list is seeded with
				// the passed full address as entry 0. isInitNowAddr is set so the coming reverse
				// geocode keeps that entry, and LocRunnable samples the pin one second later.
				if(isFirstLoading){
					isFirstLoading = false;
					if (isFromRecentlyAddr) {
						selectedLocFullName = Helper.showFormatXzqh(SetAddressActivity.this, selectedLocInfo.getCityCode());
						selectedLocShortName = Helper.showFormatCityName(SetAddressActivity.this, selectedLocInfo.getCityCode());
						searchCity();
					} else {
						LatLng selectedLoc = new LatLng(selectedLocInfo.getLat(), selectedLocInfo.getLng());
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(selectedLoc, 17.0f);
						isSetUpdate = true;
						mBaiduMap.animateMapStatus(u);
						if (TextUtils.isEmpty(selectedLocFullName)) {
							tv_cityName.setText(selectedLocShortName);
						} else {
							tv_cityName.setText(selectedLocFullName);
						}
						isInitNowAddr = true;
						nearbyPoiList = new ArrayList<PoiInfo>();
						PoiInfo nowPoi = new PoiInfo();
						nowPoi.name = selectedLocInfo.getFullAddr();
						nowPoi.address = "";
						nowPoi.location = selectedLoc;
						nearbyPoiList.add(nowPoi);
						disUIHandler.postDelayed(new LocRunnable(), 1000);
					}
				}
			}
		}
	}
	
	/**
	 * 搜索城市坐标监听。
	 *
	 */
	private class SearchCityLocResultListener implements OnGetGeoCoderResultListener{

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Accepted only when a location is present and Helper.isLocFailed rejects it as a
			// failure. It becomes the selected coordinates, the map is centred without a zoom
			// change, and isSetUpdate stops that settle from starting a drag search; LocRunnable
			// runs the search instead.
			if(result.getLocation() != null && !Helper.isLocFailed(result.getLocation().latitude, result.getLocation().longitude)){
				selectedLocInfo.setLat(result.getLocation().latitude);
				selectedLocInfo.setLng(result.getLocation().longitude);
				LatLng cityCenter = new LatLng(selectedLocInfo.getLat(), selectedLocInfo.getLng());
				
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cityCenter);
				isSetUpdate = true;
				mBaiduMap.animateMapStatus(u);
				
				disUIHandler.postDelayed(new LocRunnable(), 1000);
			} else {
				T.showShort(SetAddressActivity.this, "城市检索失败");
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Without a seed, a new list starts with the reverse-geocoded address as entry 0,
			// address equal to name; with a seed, the list is kept and the flag cleared, so the
			// next result rebuilds. Nearby POIs follow entry 0. The adapter is created on the
			// first result and updated afterwards with the list scrolled to the top.
			if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAddressDetail() != null){
				if(!isInitNowAddr){
					nearbyPoiList = new ArrayList<PoiInfo>();
					PoiInfo nowPoi = new PoiInfo();
					nowPoi.name = LocationUtils.parseFullAddr(result.getAddress(), result.getAddressDetail().city);
					nowPoi.address = nowPoi.name;
					nowPoi.location = result.getLocation();
					nearbyPoiList.add(nowPoi);
				} else {
					isInitNowAddr = false;
				}
				
				if(result.getPoiList() != null){
					nearbyPoiList.addAll(result.getPoiList());
					formatAddress(nearbyPoiList, result.getAddressDetail().city);
					if(nearbyPoiList != null){
						if(nearbyPoiAdapter == null){
							nearbyPoiAdapter = new SearchNearbyPoiAdapter(SetAddressActivity.this, nearbyPoiList);
							lv_nearby_poi.setAdapter(nearbyPoiAdapter);
						}else{
							nearbyPoiAdapter.updateData(nearbyPoiList);
							if(nearbyPoiList.size() > 0){
								lv_nearby_poi.setSelection(0);
							}
						}
					}
				} else {
					formatAddress(nearbyPoiList, result.getAddressDetail().city);
					if(nearbyPoiAdapter == null){
						nearbyPoiAdapter = new SearchNearbyPoiAdapter(SetAddressActivity.this, nearbyPoiList);
						lv_nearby_poi.setAdapter(nearbyPoiAdapter);
					}else{
						nearbyPoiAdapter.updateData(nearbyPoiList);
						if(nearbyPoiList.size() > 0){
							lv_nearby_poi.setSelection(0);
						}
					}
				}
				
				// Same city when no short name is known or province+city+district contains it.
				// Example: a short name "Hangzhou" with parts "Zhejiang", "Hangzhou", "Xihu" gives
				// "ZhejiangHangzhouXihu", which matches.
				String reverseCity = result.getAddressDetail().province + result.getAddressDetail().city + result.getAddressDetail().district;
				if (TextUtils.isEmpty(selectedLocShortName) || reverseCity.contains(selectedLocShortName)) {
					isSameCity = true;
				} else {
					T.showLong(SetAddressActivity.this, String.format(ERRMSG_DIFFERENT_CITY, selectedLocShortName));
					isSameCity = false;
				}
			} else {
				T.showShort(SetAddressActivity.this, "搜索周边位置点失败");
			}
		}
		
		/**
		 * Rewrites name and address of every entry in place with parseFullAddr and the
		 * reverse-geocoded city, entry 0 included.
		 */
		private void formatAddress(List<PoiInfo> nearbyPoiList, String city){
			if(nearbyPoiList != null){
				for(int i=0; i<nearbyPoiList.size(); i++){
					nearbyPoiList.get(i).name = LocationUtils.parseFullAddr(nearbyPoiList.get(i).name, city);
					nearbyPoiList.get(i).address = LocationUtils.parseFullAddr(nearbyPoiList.get(i).address, city);
				}
			}
		}
		
	}

	/**
	 * Poi搜索结果监听器。
	 *
	 */
	private class SearchPoiResultListener implements OnGetPoiSearchResultListener{

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			
		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			if(null != result){
				keywordPoiData = result.getAllPoi();
				lv_search_poi.setVisibility(View.VISIBLE);
				if (keywordPoiData != null) {
					// Walks from the end so a removal never shifts an entry not yet checked: with
					// lines at indices 2 and 3 of 5, index 3 goes first and index 2 is still where
					// it was.
					for (int i = keywordPoiData.size() - 1; i >= 0; i--) {
						PoiInfo.POITYPE type = keywordPoiData.get(i).type;
						if (type == PoiInfo.POITYPE.BUS_LINE || type == PoiInfo.POITYPE.SUBWAY_LINE) {
							keywordPoiData.remove(i);
						}
					}
					// Results can arrive after the field was cleared; they are then dropped and
					// the list is hidden.
					if (TextUtils.isEmpty(edt_search_keyword.getText().toString())) {
						if(keywordPoiData != null) {
							keywordPoiData.clear();
							lv_search_poi.setVisibility(View.GONE);
							if(mSearchPoiAdapter != null){
								mSearchPoiAdapter.updateData(keywordPoiData);
							}
						}
					} else {
						if(mSearchPoiAdapter == null){
							mSearchPoiAdapter = new SearchPoiByKeywordAdapter(SetAddressActivity.this, keywordPoiData);
							lv_search_poi.setAdapter(mSearchPoiAdapter);
						}else{
							mSearchPoiAdapter.updateData(keywordPoiData);
							if(keywordPoiData.size() > 0){
								lv_search_poi.setSelection(0);
							}
						}
					}
				}
			}
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult result) {
			
		}
	}
	
	private class BtnAddrConfirmOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The typed text is returned as the address with the coordinates of entry 0, which is
			// the reverse-geocoded pin point or the seeded location. It also needs isSameCity and
			// a non-empty list.
			String inputAddr = edt_input_addr.getText().toString().trim();
			if (TextUtils.isEmpty(inputAddr)) {
				T.showShort(SetAddressActivity.this, "请输入正确的地址");
			} else {
				if (isSameCity) {
					if (nearbyPoiList != null && nearbyPoiList.size() > 0) {
						Intent intent = new Intent();
						intent.putExtra("lat", nearbyPoiList.get(0).location.latitude);
						intent.putExtra("lng", nearbyPoiList.get(0).location.longitude);
						intent.putExtra("address", inputAddr);
						intent.putExtra("city", selectedLocInfo.getCity());
						intent.putExtra("citycode", selectedLocInfo.getCityCode());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						T.showShort(SetAddressActivity.this, "位置信息异常，请拖动地图后重试");
					}
				} else {
					T.showLong(SetAddressActivity.this, String.format(ERRMSG_DIFFERENT_CITY, selectedLocShortName));
				}
			}
		}
		
	}
	
	/**
	 * 附近的Poi位置列表点击监听。
	 */
	private class NearbyPoiListItemOnClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Entry 0 returns an empty address because its name already holds the full address;
			// other entries return their POI address, and every entry returns its name.
			if(nearbyPoiList != null && position >= 0 && nearbyPoiList.size() > position){
				PoiInfo selectedPoi = nearbyPoiList.get(position);
				if (isSameCity) {
					Helper.hideKeyboard(SetAddressActivity.this, edt_input_addr);
					Intent intent = new Intent();
					intent.putExtra("lat", selectedPoi.location.latitude);
					intent.putExtra("lng", selectedPoi.location.longitude);
					if(position > 0){
						intent.putExtra("address", selectedPoi.address);
					}else{
						intent.putExtra("address", "");
					}
					intent.putExtra("name", selectedPoi.name);
					intent.putExtra("city", selectedLocInfo.getCity());
					intent.putExtra("citycode", selectedLocInfo.getCityCode());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					T.showLong(SetAddressActivity.this, String.format(ERRMSG_DIFFERENT_CITY, selectedLocShortName));
				}
			}
		}
		
	}
	
	private class SearchPoiListItemOnClick implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A pick moves the map to zoom 16 under isSetUpdate. For a POINT with an address, the
			// list is seeded with address+name as entry 0, isInitNowAddr is set and an open input
			// layout is reset. The reverse geocode then runs on the picked point directly, not
			// through the pin.
			if (keywordPoiData != null && keywordPoiData.size() >= position) {
				if (keywordPoiData.get(position).location != null && !Helper.isLocFailed(keywordPoiData.get(position).location.latitude, keywordPoiData.get(position).location.longitude)) {
					selectedLocInfo.setLat(keywordPoiData.get(position).location.latitude);
					selectedLocInfo.setLng(keywordPoiData.get(position).location.longitude);
					LatLng cityCenter = new LatLng(selectedLocInfo.getLat(), selectedLocInfo.getLng());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(cityCenter, 16.0f);
					isSetUpdate = true;
					mBaiduMap.animateMapStatus(u);
					if (!TextUtils.isEmpty(keywordPoiData.get(position).address) && keywordPoiData.get(position).type == PoiInfo.POITYPE.POINT) {
						selectedLocInfo.setFullAddr(keywordPoiData.get(position).address + keywordPoiData.get(position).name);
						isInitNowAddr = true;
						nearbyPoiList = new ArrayList<PoiInfo>();
						PoiInfo nowPoi = new PoiInfo();
						nowPoi.name = selectedLocInfo.getFullAddr();
						nowPoi.address = "";
						nowPoi.location = cityCenter;
						nearbyPoiList.add(nowPoi);
						if (edt_input_addr.getVisibility() == View.VISIBLE) {
							edt_input_addr.setText("");
							inputLayout.setVisibility(View.GONE);
							rl_customStr.setVisibility(View.VISIBLE);
						}
					}
					searchNearbyPoi(cityCenter);
					// Clearing the keyword after hiding fires afterTextChanged once more; the
					// handler then sees a blank keyword and only clears the list.
					hideSearchLayout();
					edt_search_keyword.setText("");
				} else {
					T.showShort(SetAddressActivity.this, "Poi数据异常，没有对应的位置信息");
				}
			}
		}
		
	}
	
	private class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener{

		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// A settle caused by code consumes the flag; only a settle after a user gesture
			// reaches tagDragged.
			if(!isSetUpdate){
				tagDragged();
			}else{
				isSetUpdate = false;
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			
		}
		
		// 缩放级别未变时视为拖动，延时1秒后按Pin位置重新搜索周边
		private synchronized void tagDragged() {
			try {
				if(mBaiduMap.getMapStatus().zoom == lastZoomLevel){
					if(mDragTimer != null){
						mDragTimer.cancel();
					}
					// The old timer is cancelled first, so only the last drag within a second
					// fires. Example: settles at 0ms and 600ms cause one PIN_MOVED at about
					// 1600ms. The task checks mDragTimeTask under this method's lock, so a task
					// that was replaced does not clear the newer timer.
					mDragTimeTask = new TimerTask() {												
						@Override
						public void run() {
							Message message = new Message();
							message.what = PIN_MOVED;
							disUIHandler.sendMessage(message);
							synchronized (MapStatusChangeListener.this) {
								if (mDragTimeTask == this) {
									mDragTimer.cancel();	
									mDragTimer = null;
									mDragTimeTask = null;
								}
							}
						}
					};
					// A daemon timer thread does not keep the process alive on its own.
					mDragTimer = new Timer(true);
					mDragTimer.schedule(mDragTimeTask, 1000);
				}else{
					// A zoom change only records the new zoom; no search follows, so the list
					// stays as it was.
					lastZoomLevel = mBaiduMap.getMapStatus().zoom;
				}
			} catch (Exception e) {
				// Any exception is printed and swallowed; the list then keeps its previous
				// contents.
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 地址描述输入框里面回车事件监听。
	 */
	private OnKeyListener onEdtInputAddrEnter = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Consumes only the key-down of Enter; the key-up and every other key pass on.
			if ((KeyEvent.KEYCODE_ENTER == keyCode) && (KeyEvent.ACTION_DOWN == event.getAction())) {
				return true;
			}
			return false;
		}

	};
	
	private class KeywordsEditWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Sent on every edit with no delay, so each keystroke leads to a search through the
			// handler.
			disUIHandler.sendEmptyMessage(SEARCH_POI_BY_KEYWORD);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	private class HideSearchLayoutOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			hideSearchLayout();
			edt_search_keyword.setText("");
		}
		
	}
	
	/**
	 * keywordPoiData stays null until the first search result, so the clearing is skipped before
	 * any search.
	 */
	private void hideSearchLayout(){
		rl_searchpoi.setVisibility(View.GONE);
		if(keywordPoiData != null) {
			keywordPoiData.clear();
			lv_search_poi.setVisibility(View.GONE);
			if(mSearchPoiAdapter != null){
				mSearchPoiAdapter.updateData(keywordPoiData);
			}
		}
		Helper.hideKeyboard(SetAddressActivity.this, edt_search_keyword);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Back key-down closes an open search layer, otherwise it finishes the activity; the event
		// is consumed either way. Unlike hideSearchLayout, this path leaves the keyword and
		// results in place.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (rl_searchpoi.getVisibility() == View.VISIBLE) {
				rl_searchpoi.setVisibility(View.GONE);
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	private class ShowSearchLayout implements OnClickListener{

		@Override
		public void onClick(View v) {
			rl_searchpoi.setVisibility(View.VISIBLE);
			edt_search_keyword.requestFocus();
			try {
				InputMethodManager imm = (InputMethodManager) edt_search_keyword.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state rather than always showing
				// it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private class CityNameOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SetAddressActivity.this, XzqhActivity.class);
			// Passes false for canSelectProvince to the picker.
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_SELECT_CITY);
		}
		
	}
	
	private class RecentlyAddrOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SetAddressActivity.this, SelectUsedAddrActivity.class);
			intent.putExtra(SelectUsedAddrActivity.IS_FROM_MAP, true);
			// Asks for destination or source addresses according to isEndPlace, and IS_FROM_MAP
			// marks the call as coming from this screen.
			intent.putExtra("type", isEndPlace ? SelectUsedAddrActivity.TYPE_DEST : SelectUsedAddrActivity.TYPE_SRC);
			startActivityForResult(intent, FORRESULT_RECENTLY_ADDR);
		}
		
	}
	
	private class ShowAddrInputLayout implements OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				// The input field is prefilled with entry 0's name only when the list has more
				// than one entry; otherwise the tap does nothing. Opening swaps rl_customStr for
				// inputLayout, and a keyword pick swaps them back.
				if (nearbyPoiList != null && nearbyPoiList.size() > 1) {
					edt_input_addr.setText(nearbyPoiList.get(0).name);
					inputLayout.setVisibility(View.VISIBLE);
					rl_customStr.setVisibility(View.GONE);
					edt_input_addr.requestFocus();
					InputMethodManager imm = (InputMethodManager) edt_input_addr.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
