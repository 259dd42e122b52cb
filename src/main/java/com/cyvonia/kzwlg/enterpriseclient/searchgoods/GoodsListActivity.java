/*
 * Lists goods that match a route and vehicle filter, plus a second list of waybills. Each list
 * loads page by page through a background task that reports back to its own handler. The filters
 * are start city, end city, vehicle type and length. They are restored from shared preferences at
 * startup and changed through city pickers and bottom grid dialogs. They are written back only
 * after a goods response succeeds. Changing a filter or tab, or pulling to refresh, resets the
 * offset to 0 and fetches the first page; load-more reuses the accumulated offset. The runGoodsReq
 * and runWaybillReq flags block new requests until the matching handler clears them.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.adapter.GoodsListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.adapter.WaybillListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.GoodsListItem;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.DoSearchGoodsTask;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.GetAppointWaybillsTask;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.BottomGridDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.kzwlg.push.PushEntity;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.util.DateUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends Activity {

	public static final String ACTION_SUPPLY_MODIFIED = "SUPPLY_MODIFIED";
	public static final String ACTION_SUPPLY_NOT_EXIST = "SUPPLY_NOT_EXIST";
	/**
	 * Preference key under which the filter JSON is saved by saveCondition and read by
	 * initConditionFromShare.
	 */
	private static final String FILTER_SHARE = "filtershare";
	/**
	 * Intent extra key carrying the title text shown by the city picker.
	 */
	public static final String TITLE_TEXT = "title_text";
	private RelativeLayout startCityLayout, endCityLayout, carTypeLayout,
			carLengthLayout, title,titleBtnLayout;
	private Button btn_whole,btn_bulk;

	private TextView tv_startCity, tv_endCity, tv_carType, tv_carLength,tv_appoint;
	private XListView lv_goods,lv_waybill;
	private RelativeLayout rl_goods,rl_waybill,rl_refresh_goods,rl_refresh_waybill;

	/**
	 * Holds the picked city's code and name; saveCondition reads the name from here, so a picker
	 * result replaces the whole object.
	 */
	private CityData startCity = new CityData();
	private CityData endCity = new CityData();
	/**
	 * Null or empty means no route filter; a picker result with code "000000" sets the code back
	 * to null.
	 */
	private String startcitycode = null;
	private String endcitycode = null;
	private String carTypeCode = null;
	private String carTypeName = "";
	/**
	 * 0 means no length filter; values of 1 or less are treated as unset when shown and when
	 * saved.
	 */
	private double carLength = 0;

	/**
	 * Set when a request starts and cleared only by a data or 13715 message in the matching
	 * handler, so at most one request per list is in flight.
	 */
	private boolean runGoodsReq = false,runWaybillReq = false;
	/**
	 * Start index of the next goods page: reset to 0 before a first-page request and advanced in
	 * refreshGoodsList only when the server reports more.
	 */
	private int goodsOffset = 0;
	private int waybillOffset = 0;
	private int goodsType = 1;//1:整车；2：零担 (默认是整车，切换是零担)
	private ArrayList<GoodsListItem> goodsItemsList;
	private ArrayList<WaybillInfo> waybillList;
	private GoodsListAdapter goodsAdapter;
	private WaybillListAdapter waybillAdapter;
	private long serverTime;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	/**
	 * Fraction of the layout width allowed for each filter label, e.g. a layoutW of 720 gives
	 * labels at most 144 pixels wide.
	 */
	private final float TopTextViewWRate = (float) 0.2;
	private final String STR_ISREQUEST = "列表正在刷新,请稍后重试";
	private ImageView img_titleback;
	private SharedPrefsUtils sharedPrefs;
	/**
	 * Chooses which list showRefreshView and ListViewListener act on.
	 */
	private boolean isWaybillListShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);

		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		sharedPrefs = new SharedPrefsUtils(this);

		// initView must run first because initConditionFromShare writes into the TextViews it
		// looks up.
		initView();
		initConditionFromShare();
		showRefreshView();
		// The first request passes goods type 1 as a literal, which matches the field's initial
		// value.
		doRequestGoods(startcitycode, endcitycode, carTypeCode, carLength, 0,1);
	}

	/**
	 * Parses the saved filter JSON; if the stored string fails to parse, the exception is
	 * swallowed and the defaults stay. optString yields an empty string for a missing key, so a
	 * code can be "" rather than null; TextUtils.isEmpty treats both alike.
	 */
	private void initConditionFromShare() {
		String filteStr = sharedPrefs.getValuesByKey(FILTER_SHARE);
		String startCityName = "";
		String endCityName = "";
		try {
			JSONObject jObject = new JSONObject(filteStr);
			startcitycode = jObject.optString("startcitycode");
			startCityName = jObject.optString("startcity");
			endcitycode = jObject.optString("endcitycode");
			endCityName = jObject.optString("endcity");

			carTypeCode = jObject.optString("cartypecode");
			carTypeName = jObject.optString("cartype");
			// A missing length falls back to 0, which the check below leaves unshown.
			carLength = jObject.optDouble("carlength", 0);
		} catch (JSONException e) {

		}
		if (!TextUtils.isEmpty(startcitycode)) {
			startCity.setCode(startcitycode);
			startCity.setName(startCityName);
			tv_startCity.setText(startCityName);
		}

		if (!TextUtils.isEmpty(endcitycode)) {
			endCity.setCode(endcitycode);
			endCity.setName(endCityName);
			tv_endCity.setText(endCityName);
		}
		if (!TextUtils.isEmpty(carTypeName)) {
			tv_carType.setText(carTypeName);
		}
		// Only lengths above 1 are shown, e.g. 9.6 becomes "9.6米", matching the rule saveCondition
		// uses.
		if (carLength > 1) {
			tv_carLength.setText(carLength + "米");
		}
	}

	/**
	 * Writes only the filters that are set, so a cleared filter drops out of the stored JSON and
	 * restores as unset. It is called only on a successful goods response, so filters from a
	 * failed request are not kept.
	 */
	private void saveCondition() {
		JSONObject jObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(startcitycode)) {
				jObject.put("startcitycode", startcitycode);
				jObject.put("startcity", startCity.getName());
			}
			if (!TextUtils.isEmpty(endcitycode)) {
				jObject.put("endcitycode", endcitycode);
				jObject.put("endcity", endCity.getName());
			}
			if (!TextUtils.isEmpty(carTypeCode)) {
				jObject.put("cartypecode", carTypeCode);
				jObject.put("cartype", carTypeName);
			}
			if (carLength > 1) {
				jObject.put("carlength", carLength);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sharedPrefs.saveValues(FILTER_SHARE, jObject.toString());
	}

	/**
	 * 货源
	 */
	public static final int REFRESH_DATA = 101;
	public static final int STOP_PROGRESS = 102;
	public static final int INTENT_DETAILS = 104;
	public static final int REQUEST_FUZZY = 105;
	public static final int REQUEST_FAILED = 200;

	/**
	 * Raises the busy flag before starting the task; the result arrives as a message on
	 * goodsHandler.
	 */
	private void doRequestGoods(String startcitycode, String endcitycode,
			String cartypecode, double carlength, int offset,int goodsType) {
		runGoodsReq = true;
		new DoSearchGoodsTask(this, goodsHandler,null).doRequest(startcitycode, endcitycode,
				cartypecode, carlength, offset,goodsType);
	}

	/**
	 * An offset of 0 starts a fresh list, and any other offset appends to the current one. The
	 * zero check must come before the offset is advanced; otherwise a first page would be appended
	 * to the old list. Example: a first page of 20 with hasMore sets the offset to 20, and the
	 * next load-more asks from 20 and appends.
	 */
	private void refreshGoodsList(ArrayList<Goods> supplys, boolean hasMore) {

		if(goodsOffset == 0) {
			goodsItemsList = new ArrayList<GoodsListItem>();
		}
		if (goodsItemsList == null) {
			goodsItemsList = new ArrayList<GoodsListItem>();
		}
		if(hasMore){
			goodsOffset += supplys.size();
		}
		// Load-more stays enabled only while the server reports more pages.
		lv_goods.setPullLoadEnable(hasMore);
		if (supplys != null) {
			for (int i = 0; i < supplys.size(); i++) {
				GoodsListItem item = new GoodsListItem();
				// Each Goods is wrapped as an item of type 0 for the adapter.
				item.setType(0);
				item.setGoodsInfo(supplys.get(i));
				goodsItemsList.add(item);
			}
			// The adapter is created on the first data and later given the same list and the
			// latest server time.
			if (goodsAdapter == null) {
				goodsAdapter = new GoodsListAdapter(this, goodsItemsList,
						goodsHandler);
				goodsAdapter.updateServerTime(serverTime);
				lv_goods.setAdapter(goodsAdapter);
			} else {
				goodsAdapter.updateServerTime(serverTime);
				goodsAdapter.updateList(goodsItemsList);
			}
		}
	}

	/**
	 * 调度
	 */

	private void doRequestWaybills(int offset) {
		runWaybillReq = true;
		new GetAppointWaybillsTask(this, waybillHandler, null).exe(offset);
	}

	/**
	 * Same paging scheme as refreshGoodsList, but WaybillInfo objects are added directly without
	 * wrapping.
	 */
	private void refreshWaybillList(ArrayList<WaybillInfo> waybills, boolean hasMore) {

		if(waybillOffset == 0) {
			waybillList = new ArrayList<WaybillInfo>();
		}
		if (waybillList == null) {
			waybillList = new ArrayList<WaybillInfo>();
		}
		if(hasMore){
			waybillOffset += waybills.size();
		}
		lv_waybill.setPullLoadEnable(hasMore);
		if (waybills != null) {
			waybillList.addAll(waybills);
			if (waybillAdapter == null) {
				waybillAdapter = new WaybillListAdapter(this, waybillList,
						waybillHandler);
				waybillAdapter.updateServerTime(serverTime);
				lv_waybill.setAdapter(waybillAdapter);
			} else {
				waybillAdapter.updateServerTime(serverTime);
				waybillAdapter.updateList(waybillList);
			}
		}
	}

	private void initView() {
		titleBtnLayout = (RelativeLayout) findViewById(R.id.titleBtnLayout);
		btn_whole = (Button) findViewById(R.id.btn_whole);
		btn_bulk = (Button) findViewById(R.id.btn_bulk);
		startCityLayout = (RelativeLayout) findViewById(R.id.startcity);
		endCityLayout = (RelativeLayout) findViewById(R.id.endcity);
		carTypeLayout = (RelativeLayout) findViewById(R.id.cartype);
		carLengthLayout = (RelativeLayout) findViewById(R.id.carlength);
		lv_goods = (XListView) findViewById(R.id.lv_goods);
		lv_waybill = (XListView) findViewById(R.id.lv_waybill);
		rl_goods = (RelativeLayout) findViewById(R.id.rl_goods);
		rl_waybill = (RelativeLayout) findViewById(R.id.rl_waybill);
		rl_refresh_goods = (RelativeLayout) findViewById(R.id.rl_refresh_goods);
		rl_refresh_waybill = (RelativeLayout) findViewById(R.id.rl_refresh_waybill);


		tv_startCity = (TextView) findViewById(R.id.tv_startcity);
		tv_carType = (TextView) findViewById(R.id.tv_cartype);
		tv_carLength = (TextView) findViewById(R.id.tv_carlength);
		tv_appoint = (TextView) findViewById(R.id.tv_appoint);

		tv_endCity = (TextView) findViewById(R.id.tv_endcity);

		// Width cap shared by the four filter labels, derived from the app's layout proportion.
		int width = (int) (layoutProportion.layoutW * TopTextViewWRate);
		tv_startCity.setMaxWidth(width);
		tv_carType.setMaxWidth(width);
		tv_carLength.setMaxWidth(width);
		tv_endCity.setMaxWidth(width);

		//标题栏
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		title = (RelativeLayout) findViewById(R.id.title);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Title bar height comes from the app-wide layout proportion rather than the layout file.
		title.getLayoutParams().height = layoutProportion.titleH;


		carTypeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog reports back through handler; mode 1 is for vehicle type.
				new BottomGridDialog(GoodsListActivity.this, handler)
						.showDialog(1);
			}
		});

		carLengthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 2 is for vehicle length; the result arrives on handler with a what other
				// than 1.
				new BottomGridDialog(GoodsListActivity.this, handler)
						.showDialog(2);
			}
		});

		startCityLayout.setOnClickListener(new SrcLayoutOnClick());

		endCityLayout.setOnClickListener(new DestLayoutOnClick());

		tv_appoint.setOnClickListener(new AppointOnClick());

		// Load-more is off until a response reports hasMore.
		lv_goods.setPullLoadEnable(false);
		lv_goods.setXListViewListener(new ListViewListener());
		lv_goods.setDividerHeight(0);

		lv_waybill.setPullLoadEnable(false);
		// Both lists share one listener class, which picks its target list from
		// isWaybillListShowing.
		lv_waybill.setXListViewListener(new ListViewListener());
		lv_waybill.setDividerHeight(0);


		btn_bulk.setOnClickListener(new BtnBulkGoodsOnClick());
		btn_whole.setOnClickListener(new BtnWholeGoodsListOnClick());
	}

	/**
	 * Receives BottomGridDialog picks. A what of 1 reads the vehicle type from "cartype" and its
	 * label from "data"; any other what reads the length from "carlength". Both cases refuse while
	 * a goods request runs, then reset the offset and request the first page.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (msg.what == 1) {
				if (runGoodsReq) {
					T.showShort(GoodsListActivity.this, STR_ISREQUEST);
					return true;
				}
				showRefreshView();

				carTypeCode = bundle.getString("cartype");
				// An empty type code clears the label; the stale carTypeName is not saved, because
				// saveCondition writes the name only with a code.
				if(TextUtils.isEmpty(carTypeCode)) {
					tv_carType.setText(null);
				} else {
					carTypeName = bundle.getString("data");
					tv_carType.setText(carTypeName);
				}
				goodsOffset = 0;
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			} else {
				if (runGoodsReq) {
					T.showShort(GoodsListActivity.this, STR_ISREQUEST);
					return true;
				}
				showRefreshView();
				carLength = bundle.getDouble("carlength");
				// A length of 1 or less clears the label, consistent with the save and restore
				// rule.
				if(carLength > 1){
					tv_carLength.setText(bundle.getString("data"));
				} else {
					tv_carLength.setText(null);
				}
				goodsOffset = 0;
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}

			return true;
		}
	});

	/**
	 * Shows the loading overlay for the visible list, turns off load-more and re-applies its
	 * adapter; the matching handler hides the overlay on its next message.
	 */
	protected void showRefreshView() {
		if(isWaybillListShowing) {
			rl_refresh_waybill.setVisibility(View.VISIBLE);
			lv_waybill.setPullLoadEnable(false);
			lv_waybill.setAdapter(waybillAdapter);
		} else {
			rl_refresh_goods.setVisibility(View.VISIBLE);
			lv_goods.setPullLoadEnable(false);
			lv_goods.setAdapter(goodsAdapter);
		}
	}

	protected void hideGoodsRefreshView() {
		rl_refresh_goods.setVisibility(View.GONE);

	}
	protected void hideWaybillRefreshView(){
		rl_refresh_waybill.setVisibility(View.GONE);
	}

	/**
	 * Stops both pull animations and stamps the refresh time from the server time as "MM/dd
	 * HH:mm:ss".
	 */
	private void onGoodsListReqFinish() {
		lv_goods.stopRefresh();
		lv_goods.stopLoadMore();
		lv_goods.setRefreshTime(DateUtil.getTimeStamp(serverTime,
				"MM/dd HH:mm:ss"));
	}
	private void onWaybillListReqFinish() {
		lv_waybill.stopRefresh();
		lv_waybill.stopLoadMore();
		lv_waybill.setRefreshTime(DateUtil.getTimeStamp(serverTime,
				"MM/dd HH:mm:ss"));
	}

	/**
	 * Every message first hides the goods overlay. REFRESH_DATA clears the busy flag and stores
	 * the server time, falling back to the device clock. It then saves the filters and rebuilds
	 * the list; serverTime is set before refreshGoodsList because the adapter receives it there.
	 * 13715 clears the flag and passes any text in msg.obj to T. INTENT_DETAILS, posted by the
	 * adapter, opens goods details.
	 */
	private Handler goodsHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hideGoodsRefreshView();
			switch (msg.what) {
				case REFRESH_DATA: {
					runGoodsReq = false;
					Bundle data = msg.getData();
					serverTime = data.getLong("servertime",
							System.currentTimeMillis());
					boolean hasMore = data.getBoolean("hasmore");
					saveCondition();
					onGoodsListReqFinish();
					refreshGoodsList((ArrayList<Goods>) msg.obj,hasMore);
				}
				break;
				case 13715: {
					runGoodsReq = false;
					if(msg.obj != null) {
						T.showShort(GoodsListActivity.this, msg.obj.toString());
					}
					lv_goods.stopLoadMore();
					lv_goods.stopRefresh();
				}
				break;
				case INTENT_DETAILS: {
					Goods info = (Goods) msg.obj;
					//跳入详情
					PushEntity push = new PushEntity();
					// The detail screen receives the supply id inside a PushEntity flagged with
					// isPush; its return is handled in onActivityResult.
					push.setSupplyId(info.getRecId());
					Intent intent = new Intent(GoodsListActivity.this,
							GoodsDetailsActivity.class);
					intent.putExtra("isPush", true);
					intent.putExtra("data", push);
					startActivityForResult(intent, FORRESULT_INTENT_GOODS_DETAILS);
				}
				break;
			}
			return false;
		}
	});


	/**
	 * Mirrors goodsHandler for waybills, except that filters are not saved on success and details
	 * open GoodsWaybillDetailActivity.
	 */
	private Handler waybillHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			hideWaybillRefreshView();
			switch (msg.what) {
				case WaybillConst.MSG_REFRESH_DATA: {
					runWaybillReq = false;
					Bundle data = msg.getData();
					serverTime = data.getLong("servertime",
							System.currentTimeMillis());
					boolean hasMore = data.getBoolean("hasmore");
					onWaybillListReqFinish();
					refreshWaybillList((ArrayList<WaybillInfo>) msg.obj,hasMore);
				}
				break;
				case 13715:
					runWaybillReq = false;
					if(msg.obj != null) {
						T.showShort(GoodsListActivity.this, msg.obj.toString());
					}
					lv_waybill.stopLoadMore();
					lv_waybill.stopRefresh();
					break;
				case INTENT_DETAILS: {
					WaybillInfo info = (WaybillInfo) msg.obj;
					//跳入详情
					PushEntity push = new PushEntity();
					push.setWaybillId(info.getRecid());
					Intent intent = new Intent(GoodsListActivity.this,
							GoodsWaybillDetailActivity.class);
					intent.putExtra("isPush", true);
					intent.putExtra("data", push);
					startActivityForResult(intent, FORRESULT_INTENT_WAYBILL_DETAILS);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * ListView滑动监听
	 *
	 */
	private class ListViewListener implements XListView.IXListViewListener {

		/**
		 * Pull-to-refresh restarts the visible list at offset 0; it quietly does nothing while
		 * that list's request is running.
		 */
		@Override
		public void onRefresh() {
			if(isWaybillListShowing) {
				if (runWaybillReq) {
					return;
				}
				waybillOffset = 0;
				doRequestWaybills(waybillOffset);
			} else {
				if (runGoodsReq) {
					return;
				}
				goodsOffset = 0;
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}
		}

		@Override
		public void onLoadMore() {
			// Load-more requests from the accumulated offset, so refreshWaybillList or
			// refreshGoodsList appends rather than replaces.
			if(isWaybillListShowing) {
				if (runWaybillReq) {
					return;
				}
				doRequestWaybills(waybillOffset);
			} else {

				if (runGoodsReq) {
					return;
				}
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}
		}
	}

	private class AppointOnClick  implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The result comes back under FORRESULT_INTENT_APPOINT, which onActivityResult has no
			// case for.
			Intent intent = new Intent(GoodsListActivity.this,AppointWaybillActivity.class);
			startActivityForResult(intent, FORRESULT_INTENT_APPOINT);
		}
	}

	/**
	 * 出发地布局的监听
	 *
	 */
	private class SrcLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the region picker for the start city with a nationwide option; the pick
			// returns under REQUEST_CODE_START.
			Intent intent = new Intent(GoodsListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT,"选择出发地");
			intent.putExtra("needNationwide",true);
			startActivityForResult(intent, REQUEST_CODE_START);
		}
	}

	/**
	 * 目的地布局的监听
	 *
	 */
	private class DestLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same picker for the destination; the pick returns under REQUEST_CODE_END.
			Intent intent = new Intent(GoodsListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT,"选择目的地");
			intent.putExtra("needNationwide",true);
			startActivityForResult(intent, REQUEST_CODE_END);
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell apart results from the pickers and detail
	 * screens.
	 */
	private final int REQUEST_CODE_START = 1004;
	private final int REQUEST_CODE_END = 1005;
	private final int FORRESULT_INTENT_GOODS_DETAILS = 1006;
	private final int FORRESULT_INTENT_WAYBILL_DETAILS = 1007;
	private final int FORRESULT_INTENT_APPOINT = 1008;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns change nothing.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
			case REQUEST_CODE_START: {
				if (runGoodsReq) {
					T.showShort(GoodsListActivity.this, STR_ISREQUEST);
					return;
				}
				showRefreshView();
				// A returned code of "000000" clears the start filter to null with an empty label;
				// any other code becomes the filter and its name is shown.
				startCity = (CityData) data.getSerializableExtra("city_data");
				if ("000000".equals(startCity.getCode())) {
					startcitycode = null;
					tv_startCity.setText("");
				} else {
					startcitycode = startCity.getCode();
					tv_startCity.setText(startCity.getName());
				}
				goodsOffset = 0;
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}
			break;
			case REQUEST_CODE_END: {
				if (runGoodsReq) {
					T.showShort(GoodsListActivity.this, STR_ISREQUEST);
					return;
				}
				showRefreshView();
				// Same handling as the start city, for the destination filter.
				endCity = (CityData) data.getSerializableExtra("city_data");
				if ("000000".equals(endCity.getCode())) {
					endcitycode = null;
					tv_endCity.setText("");
				} else {
					endcitycode = endCity.getCode();
					tv_endCity.setText(endCity.getName());
				}
				goodsOffset = 0;
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}
			break;
			// Back from goods details: reload the first page with the current filters, unless a
			// goods request is still running.
			case FORRESULT_INTENT_GOODS_DETAILS: {
				if (runGoodsReq) {
					return;
				}
				goodsOffset = 0;
				showRefreshView();
				doRequestGoods(startcitycode, endcitycode, carTypeCode,
						carLength, goodsOffset,goodsType);
			}
			break;

			// Reloads the first waybill page; unlike the goods case, it does not check
			// runWaybillReq first.
			case FORRESULT_INTENT_WAYBILL_DETAILS: {
				waybillOffset = 0;
				showRefreshView();
				doRequestWaybills(waybillOffset);
			}
			break;
		}
	}

	/**
	 * Switches to goods type 1. It highlights the left tab, shows the goods panel and hides the
	 * waybill panel, then reloads from offset 0. It is refused while a goods request runs.
	 */
	private class BtnWholeGoodsListOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (runGoodsReq) {
				T.showShort(GoodsListActivity.this, STR_ISREQUEST);
				return;
			}
			goodsType = 1;
			titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
			btn_bulk.setTextColor(Color.WHITE);
			btn_whole.setTextColor(Color.parseColor("#f58332"));
			rl_waybill.setVisibility(View.GONE);
			rl_goods.setVisibility(View.VISIBLE);
			showRefreshView();
			goodsOffset = 0;
			doRequestGoods(startcitycode, endcitycode, carTypeCode, carLength, 0,goodsType);
		}
	}

	/**
	 * 点击零担按钮
	 *
	 */
	private class BtnBulkGoodsOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (runGoodsReq) {
				T.showShort(GoodsListActivity.this, STR_ISREQUEST);
				return;
			}
			goodsType = 2;
			titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_right);
			btn_bulk.setTextColor(Color.parseColor("#f58332"));
			btn_whole.setTextColor(Color.WHITE);
			rl_waybill.setVisibility(View.GONE);
			rl_goods.setVisibility(View.VISIBLE);
			showRefreshView();
			goodsOffset = 0;
			doRequestGoods(startcitycode, endcitycode, carTypeCode, carLength, 0,goodsType);
		}
	}
}
