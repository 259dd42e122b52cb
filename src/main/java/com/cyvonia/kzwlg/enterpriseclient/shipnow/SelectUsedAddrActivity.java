/*
 * A screen for picking a shipping start or end point, either from a server-fetched list of
 * recently used addresses or by choosing a city and then a spot on a map. onCreate reads the map
 * flag and the type from the intent, sets titles and visibility in initView, then starts
 * GetRecentlyAddrTask, whose reply arrives in queryHandler and fills the list through
 * refreshListData. A message to listHandler or the city-then-map chain of two
 * startActivityForResult calls handled in onActivityResult both end the same way: a LocationInfo
 * under the "location" extra, RESULT_OK, and finish.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.RecentlyAddrAdapter;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.GetRecentlyAddrTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.util.ArrayList;

/**
 * 最近使用地址列表
 */
public class SelectUsedAddrActivity extends Activity {

	/** 请求选择城市 **/
	public static final int FORRESULT_SELECT_CITY = 100;
	/** 请求选择地址 **/
	public static final int FORRESULT_SET_ADDR = 101;

	/** 是否来自起始地图页面 **/
	public static final String IS_FROM_MAP = "isFromMap";

	/**
	 * initView picks one of these four titles by isFromMap and type; the two map titles also serve
	 * as the list header text when the screen is not opened from the map.
	 */
	private static final String TITLE_FROM_SUPPLY_SRC = "选择出发地";
	private static final String TITLE_FROM_SUPPLY_DEST = "选择目的地";
	private static final String TITLE_FROM_MAP_SRC = "最近发货地址";
	private static final String TITLE_FROM_MAP_DEST = "最近卸货地址";

	/** 目的地 **/
	public static final int TYPE_DEST = 2;
	/** 出发 **/
	public static final int TYPE_SRC = 1;
	/** 列表上标题 **/
	private TextView tv_title;
	/** 最近使用地址列表 **/
	private ListView lv_used_addr;
	/** 选择出发地图钉 **/
	private TextView tv_new_addr;
	/** 最近使用地址列表标题 **/
	private TextView tv_used_addr_title;
	/** 选择出发地图钉布局 **/
	private RelativeLayout rlyt_new_addr;
	/** 最近使用地址列表标题布局 **/
	private RelativeLayout rlyt_used_addr_title;

	/**
	 * Created on the first non-empty query result and reused for later results through updateData.
	 */
	private RecentlyAddrAdapter mAdapter;
	private SJYZApp mApp;
	/** 布局比例 **/
	private LayoutProportion layoutProportion;
	/** 返回按钮 **/
	private ImageView imgTitleBack;
	/** 公用标题 **/
	private RelativeLayout rl_title;
	/** 圈圈 **/
	private ProgressDialog progressdlg;
	/** 查询类型 **/
	private int type;
	/** 是否是来自地图页面跳进来 **/
	private boolean isFromMap;
	/** 地址列表 **/
	private ArrayList<LocationInfo> addrList;

	/**
	 * 处理最近使用地址的查询结果
	 */
	private Handler queryHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog is hidden on every reply, success or error, before the message
			// is read.
			Helper.hideProgress(progressdlg, SelectUsedAddrActivity.this);
			// The task sends what 0 with a Bundle "list" on success; any other code may carry
			// error text in obj.
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<LocationInfo> tempList = (ArrayList<LocationInfo>) msg
						.getData().getSerializable("list");
				// A null or empty list keeps the earlier addrList and leaves the view unchanged,
				// so an empty server reply never clears the list.
				if (tempList != null && tempList.size() > 0) {
					addrList = tempList;
					refreshListData();
				}
			} else {
				if (msg.obj != null) {
					T.showShort(SelectUsedAddrActivity.this, (String) msg.obj);
				}
			}
			return true;
		}
	});
	/**
	 * 列表中选中的地址作为结果返回
	 */
	private Handler listHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A message with a LocationInfo in obj returns it as the result and closes the screen;
			// a null obj is ignored and the screen stays open.
			if (msg.obj != null) {
				Intent intent = new Intent();
				intent.putExtra("location", (LocationInfo) msg.obj);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_used_addr);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		// With no extras, isFromMap is false and type is TYPE_SRC; later code treats any type
		// other than TYPE_DEST as a source.
		isFromMap = getIntent().getBooleanExtra(IS_FROM_MAP, false);
		type = getIntent().getIntExtra("type", TYPE_SRC);

		// initView must run first, because the query reply calls refreshListData, which uses
		// lv_used_addr.
		initView();
		requstAddrList();
	}

	private void requstAddrList() {
		progressdlg = Helper.showProgress(SelectUsedAddrActivity.this,
				progressdlg, "获取数据中，请稍候...", true, false);
		// No shared task map is passed; the reply goes to queryHandler.
		new GetRecentlyAddrTask(this, queryHandler, null).doQuery(type);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		imgTitleBack = (ImageView) findViewById(R.id.img_titleback);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		rlyt_new_addr = (RelativeLayout) findViewById(R.id.rlyt_new_addr);
		rlyt_used_addr_title = (RelativeLayout) findViewById(R.id.rlyt_used_addr_title);
		lv_used_addr = (ListView) findViewById(R.id.lv_used_addr);
		tv_new_addr = (TextView) findViewById(R.id.tv_new_addr);
		tv_used_addr_title = (TextView) findViewById(R.id.tv_used_addr_title);

		// Opened from the map, the screen shows only the list, hiding the pick-on-map row and the
		// list header; otherwise that row is shown and opens the city picker.
		if (isFromMap) {
			rlyt_new_addr.setVisibility(View.GONE);
			rlyt_used_addr_title.setVisibility(View.GONE);
			if (type == TYPE_DEST) {
				tv_title.setText(TITLE_FROM_MAP_DEST);
			} else {
				tv_title.setText(TITLE_FROM_MAP_SRC);
			}
		} else {
			rlyt_new_addr.setVisibility(View.VISIBLE);
			rlyt_used_addr_title.setVisibility(View.VISIBLE);
			rlyt_new_addr.setOnClickListener(new NewAddrOnClick());
			if (type == TYPE_DEST) {
				tv_title.setText(TITLE_FROM_SUPPLY_DEST);
				tv_new_addr.setText("从地图中选择目的地");
				tv_used_addr_title.setText(TITLE_FROM_MAP_DEST);
			} else {
				tv_title.setText(TITLE_FROM_SUPPLY_SRC);
				tv_new_addr.setText("从地图中选择出发地");
				tv_used_addr_title.setText(TITLE_FROM_MAP_SRC);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FORRESULT_SELECT_CITY:// 选择城市跳转过来
			// data is read only under RESULT_OK; a cancelled city pick does nothing.
			if (resultCode == Activity.RESULT_OK) {
				CityData srcCityData = (CityData) data
						.getSerializableExtra("city_data");
				if (srcCityData != null) {
					LocationInfo locInfo = new LocationInfo();
					locInfo.setCityCode(srcCityData.getCode());
					locInfo.setCity(srcCityData.getName());
					// 选择框跳转到地图页面选择
					toSetAddrMap(locInfo);
				} else {
					T.showShort(this, "城市选择出现错误，请重试");
				}
			}
			break;
		case FORRESULT_SET_ADDR:// 从地图返回
			if (resultCode == Activity.RESULT_OK) {
				// A result without a city code is ignored and this screen stays open.
				String cityCode = data.getStringExtra("citycode");
				if (!TextUtils.isEmpty(cityCode)) {
					String cityName = data.getStringExtra("city");
					String addr = data.getStringExtra("address");
					// Missing coordinates default to 0.
					double lat = data.getDoubleExtra("lat", 0);
					double lng = data.getDoubleExtra("lng", 0);
					String poiName = data.getStringExtra("name");
					if (!TextUtils.isEmpty(poiName)) {
						// The POI name is appended with no separator, so "X Road" and "Y Tower"
						// give "X RoadY Tower".
						addr = addr + poiName;
					}

					LocationInfo place = new LocationInfo();
					place.setCity(cityName);
					place.setCityCode(cityCode);
					place.setFullAddr(addr);
					place.setLat(lat);
					place.setLng(lng);
					Intent intent = new Intent();
					intent.putExtra("location", place);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			break;
		}

	}

	/**
	 * Opens the city picker with province selection off; its reply comes back under
	 * FORRESULT_SELECT_CITY and leads on to the map.
	 */
	private class NewAddrOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SelectUsedAddrActivity.this, XzqhActivity.class);
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_SELECT_CITY);
		}

	}

	/**
	 * 刷新列表的
	 */
	private void refreshListData() {
		if (addrList != null) {
			if (mAdapter == null) {
				mAdapter = new RecentlyAddrAdapter(this, addrList, listHandler);
				lv_used_addr.setAdapter(mAdapter);
			} else {
				mAdapter.updateData(addrList);
			}
		}
	}

	/**
	 * Sends a LocationInfo that holds only the city, with isEndPlace true only for TYPE_DEST; the
	 * reply is handled under FORRESULT_SET_ADDR.
	 */
	private void toSetAddrMap(LocationInfo place) {
		Intent intent = new Intent();
		intent.setClass(SelectUsedAddrActivity.this, SetAddressActivity.class);
		intent.putExtra("location", place);
		if (type == TYPE_DEST) {
			intent.putExtra("isEndPlace", true);
		} else {
			intent.putExtra("isEndPlace", false);
		}
		intent.putExtra("fromRecentlyAddr", true);
		startActivityForResult(intent, FORRESULT_SET_ADDR);
	}

}
