/*
 * Shows a paged list of supply records fetched by GetSupplyListTask, with a right-side drawer for
 * choosing filter conditions. Filters are kept twice: committed fields, which every request sends,
 * and temp fields, which only the drawer edits. Opening the drawer copies committed into temp, and
 * confirming copies temp back and reloads from offset 0. Requests reply through supplyListHandler,
 * and the runRequest flag blocks overlapping refreshes, load-more calls and city picks while one
 * is in flight. Deletions arrive either from the adapter through deleteSupplyHandler or from the
 * detail screen's result, and each removes one entry locally.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.supply.adapters.SupplyListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.supply.task.GetSupplyListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.HackyDrawerLayout;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments.SwipeItemMangerImpl;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 货源列表
 * 
 */
public class SupplyListActivity extends Activity {
	/**
	 * Request code for the detail screen; onActivityResult reads the returned intent's action
	 * under this code to decide between a reload and a local delete.
	 */
	public static final int FORRESULT_DETAIL = 1007;
	/**
	 * Extra key for the title text that the city picker screen receives.
	 */
	public static final String TITLE_TEXT = "title_text";
	/**
	 * Toast text shown when a city pick comes back while a list request is still running.
	 */
	private static final String STR_ISREQUEST = "货源列表正在刷新,请稍后重试";
	public SJYZApp app;
	/**
	 * Used here only to set the title bar height in initView.
	 */
	private LayoutProportion layoutProportion;

	/**
	 * 标题
	 */
	private RelativeLayout rl_title;

	private ImageView img_titleback;

	/**
	 * 货源列表
	 */
	private XListView listView = null;
	/**
	 * Shown instead of the list whenever supplyList is empty; tapping it reloads from offset 0.
	 */
	private RelativeLayout nodataLayout;
	/**
	 * Created lazily on the first data arrival or delete, so it stays null until then.
	 */
	private SupplyListAdapter adapter = null;
	/**
	 * True means the next response replaces supplyList, false means it is appended. It must be set
	 * before each requestSupplyListData call, because the handler reads it only when the response
	 * arrives.
	 */
	private boolean isListRefresh = true;
	/**
	 * 货源列表数据
	 */
	private ArrayList<SupplyInfo> supplyList = new ArrayList<SupplyInfo>();

	/**
	 * 服务器时间
	 */
	private long servertime;

	/**
	 * 筛选条件
	 */
	// 出发地编码
	private String startcitycode;
	// 目的地编码
	private String endcitycode;
	// 状态：1=未完成，2=已完成
	private int state = 0;
	/**
	 * Filter code values. In every group 0 means the condition is unset, and tapping the already
	 * selected button in the drawer returns it to 0.
	 */
	private static final int STATE_UNFINISHED = 1;
	private static final int STATE_FINISHED = 2;
	// 类型：1=整车，2=零担
	private int goodsType = 0;
	private static final int TYPE_WHOLE = 1;
	private static final int TYPE_BULK = 2;
	// 装货日期：1=当天，2=三天内，3=五天内，默认为0
	private int loadingtime = 0;
	private static final int LOADTIME_TODAY = 1;
	private static final int LOADTIME_THREEDAYS = 2;
	private static final int LOADTIME_FIVEDAYS = 3;
	// 是否仅我的：true=仅我的，false=不仅我的，默认为false
	private boolean onlyMine = false;
	// 是否已报价：true=已报价，false=没有报价，默认为false
	private boolean hasQuote = false;
	// 是否一口价：true=是一口价，false=不是一口价，默认为false
	private boolean isFixedPrice = false;

	/**
	 * 临时筛选条件
	 */
	// 出发地编码
	private String tempStartCityCode;
	// 出发地名称
	private String tempStartCity;
	// 目的地编码
	private String tempEndCityCode;
	// 目的地名称
	private String tempEndCity;
	// 状态：1=未完成，2=已完成
	private int tempState = 0;
	// 类型：1=整车，2=零担
	private int tempType = 0;
	// 装货日期：1=当天，2=三天内，3=五天内，默认为0
	private int tempLoadingTime = 0;
	// 是否仅我的：true=仅我的，false=不仅我的，默认为false
	private boolean tempOnlyMine = false;
	// 是否已报价：true=已报价，false=没有报价，默认为false
	private boolean tempHasQuote = false;
	// 是否一口价：true=是一口价，false=不是一口价，默认为false
	private boolean tempIsFixedPrice = false;

	/**
	 * 标识，判断数据是否正在刷新
	 */
	private boolean runRequest = false;

	/**
	 * 标识，判断筛选条件是否已清空
	 */
	private boolean isClean = true;

	/**
	 * 用于显示的出发城市和目的城市；
	 */
	private String startCity = null;
	private String endCity = null;
	/**
	 * Request codes that let onActivityResult tell a start-city pick from a destination pick.
	 */
	private final int REQUEST_CODE_START = 1004;
	private final int REQUEST_CODE_END = 1005;

	private TextView tv_startcity;
	private TextView tv_endcity;

	private RelativeLayout rl_startcity;
	private RelativeLayout rl_endcity;

	/**
	 * Given an empty click listener so that taps on this area do nothing.
	 */
	private RelativeLayout bottomlayout;

	/**
	 * Locked closed in initView, so it cannot be swiped open; only rl_filter opens it.
	 */
	private HackyDrawerLayout drawerLayout;

	private Button btn_unfinished;
	private Button btn_finished;
	private Button btn_today;
	private Button btn_threeday;
	private Button btn_fiveday;

	private Button btn_onlymine;
	private Button btn_hasquote;
	private Button btn_isfixedprice;
	private Button btn_whole;
	private Button btn_bulk;

	private Button btn_clear;
	private Button btn_confirm;

	/**
	 * Opens the drawer. tv_filter and img_filter show whether the committed filter set is
	 * non-empty, as decided on confirm.
	 */
	private RelativeLayout rl_filter;
	private TextView tv_filter;
	private ImageView img_filter;

	/**
	 * Closes the drawer without committing anything; the temp edits are overwritten by
	 * initSelected the next time the drawer opens.
	 */
	private RelativeLayout rl_closed;

	/**
	 * Reused across calls: Helper.showProgress gets the previous instance and returns the one to
	 * keep.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_supply);
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		initView();
		// The first load replaces the list from offset 0 with every filter unset: city codes null,
		// the codes 0 and the flags false.
		isListRefresh = true;
		requestSupplyListData(0);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		drawerLayout = (HackyDrawerLayout) findViewById(R.id.drawerlayout);

		rl_startcity = (RelativeLayout) findViewById(R.id.rl_startcity);
		rl_endcity = (RelativeLayout) findViewById(R.id.rl_endcity);

		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);

		tv_startcity = (TextView) findViewById(R.id.tv_startcity);
		tv_endcity = (TextView) findViewById(R.id.tv_endcity);

		tv_filter = (TextView) findViewById(R.id.tv_filter);
		img_filter = (ImageView) findViewById(R.id.img_filter);

		btn_unfinished = (Button) findViewById(R.id.btn_unfinished);
		btn_finished = (Button) findViewById(R.id.btn_finished);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_threeday = (Button) findViewById(R.id.btn_threeday);
		btn_fiveday = (Button) findViewById(R.id.btn_fiveday);

		btn_onlymine = (Button) findViewById(R.id.btn_onlymine);
		btn_hasquote = (Button) findViewById(R.id.btn_hasquote);
		btn_isfixedprice = (Button) findViewById(R.id.btn_isfixedprice);
		btn_whole = (Button) findViewById(R.id.btn_whole);
		btn_bulk = (Button) findViewById(R.id.btn_bulk);

		btn_unfinished.setOnClickListener(new ChoosedListener());
		btn_finished.setOnClickListener(new ChoosedListener());
		btn_today.setOnClickListener(new ChoosedListener());
		btn_threeday.setOnClickListener(new ChoosedListener());
		btn_fiveday.setOnClickListener(new ChoosedListener());

		btn_onlymine.setOnClickListener(new ChoosedListener());
		btn_hasquote.setOnClickListener(new ChoosedListener());
		btn_isfixedprice.setOnClickListener(new ChoosedListener());
		btn_whole.setOnClickListener(new ChoosedListener());
		btn_bulk.setOnClickListener(new ChoosedListener());

		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		btn_clear.setOnClickListener(new BtnClearOnClick());
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());

		// Swiping cannot open the filter drawer; it opens and closes only through explicit calls.
		drawerLayout.setDrawerLockMode(HackyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
		rl_filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the drawer to the committed filters before showing it, so edits abandoned
				// with rl_closed or the back key do not reappear.
				initSelected();
				drawerLayout.openDrawer(Gravity.END);
			}
		});

		rl_closed = (RelativeLayout) findViewById(R.id.rl_closed);
		rl_closed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(Gravity.END);

			}
		});

		rl_startcity.setOnClickListener(new SrcLayoutOnClick());
		rl_endcity.setOnClickListener(new DestLayoutOnClick());

		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setDividerHeight(0);

		// Item positions run one ahead of supplyList indexes, so position 1 maps to index 0. The
		// same shifted index is used both to pick the record and to close its swipe row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情
				SupplyInfo data = supplyList.get(position - 1);
				Intent intent = new Intent();
				intent.setClass(SupplyListActivity.this,
						SupplyDetailActivity.class);
				intent.putExtra("intent_SupplyInfo", data);
				// This is the value stored by the last successful updataList, or 0 if no response
				// has arrived yet.
				intent.putExtra("servertime", servertime);
				startActivityForResult(intent, FORRESULT_DETAIL);

				// Collapses any swiped-open row for the tapped item, so it is not left open when
				// the user returns.
				adapter.closeItem(position - 1);
			}
		});

		// Pull-down and scroll-to-bottom events go to SupplyListListener, which ignores them while
		// a request is running.
		listView.setXListViewListener(new SupplyListListener());

		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());

		// 拦截底部区域的点击
		bottomlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

	}

	/**
	 * Copies every committed filter into its temp twin and repaints the drawer. The setBtn helpers
	 * write the temp fields again with the same values. The city labels depend on whether the code
	 * is empty, not the name.
	 */
	private void initSelected() {
		tempStartCityCode = startcitycode;
		tempStartCity = startCity;
		tempEndCityCode = endcitycode;
		tempEndCity = endCity;
		tempState = state;
		tempType = goodsType;
		tempLoadingTime = loadingtime;
		tempOnlyMine = onlyMine;
		tempHasQuote = hasQuote;
		tempIsFixedPrice = isFixedPrice;

		setBtnState(tempState);
		setBtnType(tempType);
		setBtnLoadingTime(tempLoadingTime);
		setBtnOnlymineState(tempOnlyMine);
		setBtnQuotedState(tempHasQuote);
		setBtnFixedPriceState(tempIsFixedPrice);

		// A non-empty code shows the stored city name in the highlight color; a null or empty code
		// shows the nationwide label in grey.
		if (!TextUtils.isEmpty(tempStartCityCode)) {
			tv_startcity.setText(tempStartCity);
			tv_startcity.setTextColor(Color.parseColor("#f58332"));
		} else {
			tv_startcity.setText("全国");
			tv_startcity.setTextColor(Color.parseColor("#8f8f8f"));
		}

		if (!TextUtils.isEmpty(tempEndCityCode)) {
			tv_endcity.setText(tempEndCity);
			tv_endcity.setTextColor(Color.parseColor("#f58332"));
		} else {
			tv_endcity.setText("全国");
			tv_endcity.setTextColor(Color.parseColor("#8f8f8f"));
		}
	}

	/**
	 * Each coded group acts like a radio pair that can be deselected. For example, with
	 * tempLoadingTime at 2, tapping btn_today sets it to 1, and tapping btn_today again sets it to
	 * 0. The three boolean buttons simply flip. Only the temp fields and the drawer buttons
	 * change; nothing is sent until confirm.
	 */
	private class ChoosedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_whole:
				if (tempType == TYPE_WHOLE) {
					setBtnType(0);
				} else {
					setBtnType(TYPE_WHOLE);
				}

				break;

			case R.id.btn_bulk:
				if (tempType == TYPE_BULK) {
					setBtnType(0);
				} else {
					setBtnType(TYPE_BULK);
				}

				break;

			case R.id.btn_unfinished:

				if (tempState == STATE_UNFINISHED) {
					setBtnState(0);
				} else {
					setBtnState(STATE_UNFINISHED);
				}

				break;
			case R.id.btn_finished:
				if (tempState == STATE_FINISHED) {
					setBtnState(0);
				} else {
					setBtnState(STATE_FINISHED);
				}
				break;

			case R.id.btn_today:
				if (tempLoadingTime == LOADTIME_TODAY) {
					setBtnLoadingTime(0);
				} else {
					setBtnLoadingTime(LOADTIME_TODAY);
				}

				break;
			case R.id.btn_threeday:
				if (tempLoadingTime == LOADTIME_THREEDAYS) {
					setBtnLoadingTime(0);
				} else {
					setBtnLoadingTime(LOADTIME_THREEDAYS);
				}

				break;
			case R.id.btn_fiveday:
				if (tempLoadingTime == LOADTIME_FIVEDAYS) {
					setBtnLoadingTime(0);
				} else {
					setBtnLoadingTime(LOADTIME_FIVEDAYS);
				}

				break;
			case R.id.btn_onlymine:
				setBtnOnlymineState(tempOnlyMine ? false : true);
				break;
			case R.id.btn_hasquote:
				setBtnQuotedState(tempHasQuote ? false : true);
				break;
			case R.id.btn_isfixedprice:
				setBtnFixedPriceState(tempIsFixedPrice ? false : true);
				break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_START:

				// While a list request is running, the picked city is dropped and only the toast
				// appears.
				if (runRequest) {
					T.showShort(SupplyListActivity.this, STR_ISREQUEST);
				} else {
					// The picker returns its choice as a serialized CityData under "city_data";
					// both its code and name are kept.
					CityData startCity = (CityData) data
							.getSerializableExtra("city_data");

					tempStartCityCode = startCity.getCode();
					tempStartCity = startCity.getName();
					tv_startcity.setText(tempStartCity);
					tv_startcity.setTextColor(Color.parseColor("#f58332"));
				}

				break;
			case REQUEST_CODE_END:
				if (runRequest) {
					T.showShort(SupplyListActivity.this, STR_ISREQUEST);
				} else {
					CityData endCity = (CityData) data
							.getSerializableExtra("city_data");

					tempEndCityCode = endCity.getCode();
					tempEndCity = endCity.getName();

					tv_endcity.setText(tempEndCity);
					tv_endcity.setTextColor(Color.parseColor("#f58332"));
				}

				break;
			// Four outcomes are possible. No action triggers a full reload. "delete" with a goods
			// id removes that record locally. "delete" without an id triggers a reload. Any other
			// action leaves the list as it is.
			case FORRESULT_DETAIL:
				String action = data.getAction();
				if (TextUtils.isEmpty(action)) {
					isListRefresh = true;
					requestSupplyListData(0);
				} else if ("delete".equals(action)) {
					String goodsID = data
							.getStringExtra("intent_goodsid");
					if (goodsID != null) {
						deleteByID(goodsID);
					} else {
						isListRefresh = true;
						requestSupplyListData(0);
					}
				}

				break;

			}
		}

	}

	/**
	 * Opens the city picker titled for the destination; the result comes back under
	 * REQUEST_CODE_END.
	 */
	private class DestLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SupplyListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT, "选择目的地");
			startActivityForResult(intent, REQUEST_CODE_END);
		}
	}

	private class SrcLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SupplyListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT, "选择出发地");
			startActivityForResult(intent, REQUEST_CODE_START);
		}
	}

	/**
	 * Both callbacks do nothing while runRequest is set. Load-more uses the current list size as
	 * the offset: after two full pages of 20, the next request starts at 40 and is appended.
	 */
	private class SupplyListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			if (!runRequest) {
				// 刷新
				isListRefresh = true;
				requestSupplyListData(0);
			}

		}

		@Override
		public void onLoadMore() {
			if (!runRequest) {
				// 加载更多
				isListRefresh = false;
				requestSupplyListData(supplyList.size());
			}
		}
	}

	/**
	 * Retry entry point from the empty view; it always replaces the list with a fresh first page.
	 */
	private class NoDataLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			isListRefresh = true;
			requestSupplyListData(0);
		}

	}

	// 请求数据
	private void requestSupplyListData(int offset) {
		// runRequest is set here and cleared only in supplyListHandler, so every request must
		// produce a handler message for refresh and load-more to work again.
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		runRequest = true;
		// Pages hold 20 records, and only the committed filter fields are sent, never the temp
		// ones.
		GetSupplyListTask getSupplyListTask = new GetSupplyListTask(
				SupplyListActivity.this, supplyListHandler, null);
		getSupplyListTask.requestData(offset, 20, startcitycode, endcitycode,
				state, loadingtime, onlyMine, hasQuote, isFixedPrice, goodsType);
	}

	/**
	 * 更新数据
	 */
	private void updataList(ArrayList<SupplyInfo> list, long servertime,
			boolean hasMore) {
		// Keeps the response's server time for detail intents, stamps the pull header with the
		// device time, and enables load-more only when the server reported more data.
		this.servertime = servertime;

		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System
				.currentTimeMillis()));
		listView.setPullLoadEnable(hasMore);
		if (isListRefresh) {
			// On refresh, the response list object itself becomes supplyList; on load-more, it is
			// appended to the existing list.
			supplyList = list;
			// The adapter is built once, with the server time of the response that created it.
			// Later responses only pass it the list again.
			if (adapter == null) {
				adapter = new SupplyListAdapter(SupplyListActivity.this,
						supplyList, servertime, deleteSupplyHandler);
				adapter.setMode(SwipeItemMangerImpl.Mode.Single);
				listView.setAdapter(adapter);
			} else {
				adapter.updataList(supplyList);
			}
		} else {
			supplyList.addAll(list);
			if (adapter == null) {
				adapter = new SupplyListAdapter(SupplyListActivity.this,
						supplyList, servertime, deleteSupplyHandler);
				adapter.setMode(SwipeItemMangerImpl.Mode.Single);
				listView.setAdapter(adapter);
			} else {
				adapter.updataList(supplyList);
			}
		}
		showListDataByList(supplyList);
	}

	/**
	 * Exactly one of the list and the empty view is visible, chosen by whether the list has any
	 * entries.
	 */
	private void showListDataByList(ArrayList<SupplyInfo> list) {
		if (list.size() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	// 请求列表handler
	private Handler supplyListHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Cleanup runs before the result is checked, so a failure also hides the progress,
			// stops both indicators and unblocks further requests.
			Helper.hideProgress(progressDialog, SupplyListActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			runRequest = false;

			// A what of 0 means success: obj holds the page, and the bundle holds "hasmore" and
			// "servertime". The server time falls back to the device clock if the key is missing.
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<SupplyInfo> tempList = (ArrayList<SupplyInfo>) msg.obj;
				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");

				long serverTime = bundle.getLong("servertime",
						System.currentTimeMillis());
				updataList(tempList, serverTime, hasMore);
			} else {
				// On failure the current list is kept and shown or hidden by its size. The toast
				// uses obj's text, or a generic failure message when that text is null or empty.
				showListDataByList(supplyList);
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(SupplyListActivity.this, "请求失败");
				} else {
					T.showShort(SupplyListActivity.this, msgStr);
				}
			}

			return true;
		}
	});

	// 删除货源handler
	private Handler deleteSupplyHandler = new Handler(new Handler.Callback() {

		// Receives results from the adapter's delete action. A what of 0 carries the deleted id in
		// obj, which is then removed locally; any other value carries the error text to show.
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
				String goodID = (String) msg.obj;
				deleteByID(goodID);
				T.showShort(SupplyListActivity.this, "删除成功");
			} else {
				T.showShort(SupplyListActivity.this, (String) msg.obj);
			}

			return true;
		}
	});

	/**
	 * Searches linearly by getRecId and removes only the first match, closing its swipe row before
	 * the index shifts. It then refreshes the adapter and the empty view. An id that is not found
	 * leaves everything unchanged.
	 */
	private void deleteByID(String id) {

		for (int i = 0; i < supplyList.size(); i++) {

			SupplyInfo bean = supplyList.get(i);
			if (bean.getRecId().equals(id)) {
				adapter.closeItem(i);
				supplyList.remove(i);

				if (adapter == null) {
					adapter = new SupplyListAdapter(SupplyListActivity.this,
							supplyList, servertime, deleteSupplyHandler);
					adapter.setMode(SwipeItemMangerImpl.Mode.Single);
					listView.setAdapter(adapter);
				} else {
					adapter.updataList(supplyList);
				}

				showListDataByList(supplyList);
				break;
			}
		}
	}

	/**
	 * Resets only the temp fields and the drawer display. The committed filters, the filter label
	 * and the list stay as they are until confirm is pressed.
	 */
	private class BtnClearOnClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			setBtnState(0);
			setBtnType(0);
			setBtnLoadingTime(0);
			setBtnOnlymineState(false);
			setBtnQuotedState(false);
			setBtnFixedPriceState(false);

			tv_startcity.setText("全国");
			tv_startcity.setTextColor(Color.parseColor("#8f8f8f"));
			tempStartCityCode = null;
			tempStartCity = null;
			tempEndCity = null;
			tv_endcity.setText("全国");
			tv_endcity.setTextColor(Color.parseColor("#8f8f8f"));
			tempEndCityCode = null;
		}
	}

	/**
	 * The filter counts as clean only when both city codes are empty, all three codes are 0 and
	 * all three flags are false. The label and icon follow this result, then the temp values are
	 * committed, the list is cleared and page 0 is requested.
	 */
	private class BtnConfirmOnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// 如果目的地和起始地是全国并且实现下面的按钮都没有选中，才是清空
			if (TextUtils.isEmpty(tempStartCityCode)
					&& TextUtils.isEmpty(tempEndCityCode)
					&& tempState == 0
					&& tempType == 0
					&& tempLoadingTime == 0
					&& (!tempOnlyMine && !tempHasQuote && !tempIsFixedPrice)) {
				isClean = true;
			} else {
				isClean = false;
			}

			if (isClean) {
				img_filter.setImageResource(R.drawable.icon_sx);
				tv_filter.setText("筛选");
			} else {
				img_filter.setImageResource(R.drawable.icon_sx_m);
				tv_filter.setText("已筛选");
			}
			startcitycode = tempStartCityCode;
			startCity = tempStartCity;
			endcitycode = tempEndCityCode;
			endCity = tempEndCity;
			state = tempState;
			goodsType = tempType;
			loadingtime = tempLoadingTime;
			onlyMine = tempOnlyMine;
			hasQuote = tempHasQuote;
			isFixedPrice = tempIsFixedPrice;

			// This dialog is passed on, because requestSupplyListData right after calls
			// showProgress again with the same progressDialog field.
			progressDialog = Helper.showProgress(SupplyListActivity.this,
					progressDialog, "查找中，请稍候...", true, true);
			// Because the list is cleared before the request, a failed request leaves it empty,
			// and the handler then shows the no-data view.
			supplyList.clear();

			// 刷新
			isListRefresh = true;
			requestSupplyListData(0);

			drawerLayout.closeDrawer(Gravity.END);
		}

	}

	/**
	 * The white and orange helper pairs apply the same styling. The state and type groups use the
	 * first pair, and the loading-time group uses the second.
	 */
	private void setBtnStateWhite(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_white_x);
		btn.setTextColor(Color.parseColor("#999999"));
	}

	private void setBtnStateOrange(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_orange_x);
		btn.setTextColor(Color.WHITE);
	}

	private void setBtnTimeWhite(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_white_x);
		btn.setTextColor(Color.parseColor("#999999"));
	}

	private void setBtnTimeOrange(Button btn) {
		btn.setBackgroundResource(R.drawable.btn_orange_x);
		btn.setTextColor(Color.WHITE);
	}

	/**
	 * Writes tempState and paints the pair. Any value other than the two state codes, including 0,
	 * shows both buttons unselected.
	 */
	private void setBtnState(int newState) {

		tempState = newState;
		switch (tempState) {
		case STATE_UNFINISHED:
			setBtnStateOrange(btn_unfinished);
			setBtnStateWhite(btn_finished);
			break;
		case STATE_FINISHED:
			setBtnStateOrange(btn_finished);
			setBtnStateWhite(btn_unfinished);
			break;
		default:
			setBtnStateWhite(btn_unfinished);
			setBtnStateWhite(btn_finished);
			break;
		}
	}

	/**
	 * Same pattern for goods type: the matching button is highlighted, the other is cleared, and 0
	 * or any unknown value clears both.
	 */
	private void setBtnType(int newState) {
		tempType = newState;
		switch (tempType) {
		case TYPE_WHOLE:
			setBtnStateOrange(btn_whole);
			setBtnStateWhite(btn_bulk);
			break;
		case TYPE_BULK:
			setBtnStateOrange(btn_bulk);
			setBtnStateWhite(btn_whole);
			break;
		default:
			setBtnStateWhite(btn_whole);
			setBtnStateWhite(btn_bulk);
			break;
		}
	}

	/**
	 * Highlights at most one of the three loading-time buttons. 0 or any value outside 1–3 leaves
	 * all three unselected.
	 */
	private void setBtnLoadingTime(int newState) {
		tempLoadingTime = newState;
		switch (tempLoadingTime) {
		case LOADTIME_TODAY:
			setBtnTimeOrange(btn_today);
			setBtnTimeWhite(btn_threeday);
			setBtnTimeWhite(btn_fiveday);
			break;
		case LOADTIME_THREEDAYS:
			setBtnTimeOrange(btn_threeday);
			setBtnTimeWhite(btn_today);
			setBtnTimeWhite(btn_fiveday);
			break;
		case LOADTIME_FIVEDAYS:
			setBtnTimeOrange(btn_fiveday);
			setBtnTimeWhite(btn_today);
			setBtnTimeWhite(btn_threeday);
			break;
		default:
			setBtnTimeWhite(btn_today);
			setBtnTimeWhite(btn_threeday);
			setBtnTimeWhite(btn_fiveday);
			break;
		}

	}

	/**
	 * Writes tempOnlyMine and styles its button. The quote and fixed-price setters below follow
	 * the same pattern for their own flags.
	 */
	private void setBtnOnlymineState(boolean newState) {

		tempOnlyMine = newState;
		if (tempOnlyMine) {
			btn_onlymine.setBackgroundResource(R.drawable.btn_orange_x);
			btn_onlymine.setTextColor(Color.WHITE);
		} else {
			btn_onlymine.setBackgroundResource(R.drawable.btn_white_x);
			btn_onlymine.setTextColor(Color.parseColor("#999999"));
		}
	}

	private void setBtnQuotedState(boolean newState) {
		tempHasQuote = newState;
		if (tempHasQuote) {
			btn_hasquote.setBackgroundResource(R.drawable.btn_orange_x);
			btn_hasquote.setTextColor(Color.WHITE);
		} else {
			btn_hasquote.setBackgroundResource(R.drawable.btn_white_x);
			btn_hasquote.setTextColor(Color.parseColor("#999999"));
		}

	}

	private void setBtnFixedPriceState(boolean newState) {
		tempIsFixedPrice = newState;
		if (tempIsFixedPrice) {
			btn_isfixedprice.setBackgroundResource(R.drawable.btn_orange_x);
			btn_isfixedprice.setTextColor(Color.WHITE);
		} else {
			btn_isfixedprice.setBackgroundResource(R.drawable.btn_white_x);
			btn_isfixedprice.setTextColor(Color.parseColor("#999999"));
		}
	}

	/**
	 * Only the back key's down event is acted on and consumed. It closes the drawer if the drawer
	 * is visible, or finishes the screen if not. All other key events go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rs = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (drawerLayout.isDrawerVisible(Gravity.END)) {
				drawerLayout.closeDrawer(Gravity.END);
			} else {
				finish();
			}
			rs = true;
		} else {
			rs = super.dispatchKeyEvent(event);
		}
		return rs;
	}
}
