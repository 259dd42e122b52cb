/*
 * Shows a paged list of drivers filtered by origin, destination and vehicle criteria. onCreate
 * builds the views and sends a first request with no criteria. Picks made in the city pickers and
 * the filter screen come back through onActivityResult, update the stored criteria and restart
 * from offset 0. DoSearchDriversTask reports back through driverHandler, which replaces or appends
 * the list, shows errors or hides the progress dialog. While a request is in flight, runRequest
 * blocks new ones, and isRefresh/isLoadMore tell updataView whether to replace or append and which
 * XListView indicator to stop.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.adapter.DriverInfoAdapter;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.task.DoSearchDriversTask;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.NearbyDriverListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 查找司机
 */
public class FindDriverListActivity extends Activity {
	private RelativeLayout title;
	private ImageView img_titleback;

	private RelativeLayout startCityLayout;
	private RelativeLayout endCityLayout;
	private RelativeLayout filterLayout;
	private TextView tv_select;
	private RelativeLayout rl_neardriver;

	private XListView listview;
	private RelativeLayout nodataLayout;

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private TextView tv_startCity;
	private TextView tv_endCity;

	/**
	 * Fraction of layoutW used as the max width of each city label; a layoutW of 1080 gives
	 * (int)(1080 * 0.2) = 216.
	 */
	private final float TopTextViewWRate = 0.2f; // 顶部文本控件的最大宽度

	/**
	 * Message codes handled by driverHandler; a REFRESH_DATA message must carry the driver list in
	 * obj and a "hasmore" boolean in its data bundle.
	 */
	public static final int REFRESH_DATA = 101;
	public static final int STOP_PROGRESS = 102;

	private CityData startCity = new CityData();
	private CityData endCity = new CityData();
	/**
	 * Both codes stay null until a city is picked, so requests sent before that carry no city.
	 */
	private String startcitycode;
	private String endcitycode;
	private String cartypecode;// 车辆类型编码
	private String cartype;// 车辆类型名称
	/**
	 * A value of 0 means unset; the filter intent and showSelectEntryText treat only values above
	 * 0 as set.
	 */
	private double carlength1 = 0D;// 车长起始值
	private double carlength2 = 0D;// 车长结束值
	/**
	 * Set by doRequestDriver and cleared only by the success or failure message; while set, list
	 * gestures and picker results do not start a request.
	 */
	private boolean runRequest = false;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	private boolean isCertificated = false;// 是否已实名认证
	private boolean iscitysurround = false;

	/**
	 * Index of the first record to request: 0 replaces the list, while load-more passes the number
	 * of rows already held.
	 */
	private int offset = 0;
	private ArrayList<DriverInfo> driverInfoList = new ArrayList<DriverInfo>();
	private DriverInfoAdapter mAdapter;
	private ProgressDialog progressdlg;

	/**
	 * The Handler is built in a field initializer while the activity is constructed on the main
	 * thread, so these callbacks run on the UI thread and may touch views.
	 */
	private Handler driverHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// Cleared first so the next pull or pick can start a request; updataView must run
				// before onListViewFinishRequest because it reads isRefresh to choose between
				// replacing and appending.
				runRequest = false;
				// 刷新界面
				boolean hasMore = msg.getData().getBoolean("hasmore");
				// Unchecked cast; the task must put an ArrayList<DriverInfo> in obj.
				ArrayList<DriverInfo> driverlist = (ArrayList<DriverInfo>) msg.obj;
				updataView(driverlist, hasMore);
				onListViewFinishRequest();
				break;
			// Failure path: onListViewFinishRequest is not reached here, so every flag is reset
			// and both indicators are stopped directly; a null or empty message falls back to a
			// generic text.
			case 13715:
				// 请求失败
				runRequest = false;
				isRefresh = false;
				isLoadMore = false;
				String errmsg = (String) msg.obj;
				if (TextUtils.isEmpty(errmsg)) {
					T.showShort(FindDriverListActivity.this, "请求数据失败");
				} else {
					T.showShort(FindDriverListActivity.this, errmsg);
				}
				listview.stopLoadMore();
				listview.stopRefresh();
				break;
			case STOP_PROGRESS:
				// The progress dialog opened in onCreate and onActivityResult is closed only here
				// within this class.
				Helper.hideProgress(progressdlg, FindDriverListActivity.this);
				break;
			}
			return false;
		}
	});
	/**
	 * Request codes matched in onActivityResult to tell the three child screens apart.
	 */
	private final int REQUEST_CODE_START = 1004;// 始发地
	private final int REQUEST_CODE_END = 1005;// 目的地
	private final int REQUEST_FILTER = 1006;// 车源筛选

	private static final String STR_ISREQUEST = "司机列表正在刷新,请稍后重试";
	public static final String TITLE_TEXT = "title_text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finddriver_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		initView();
		progressdlg = Helper.showProgress(this, progressdlg, "查找中，请稍候...",
				true, true);
		// First load with no criteria at offset 0, so it counts as a refresh and its result
		// replaces the list.
		doRequestDriver(null, null, false, null, 0d, 0d, false, 0);
	}

	/**
	 * 请求司机信息列表
	 * 
	 * @param offset
	 */
	private void doRequestDriver(int offset) {
		// Reads the stored criteria fields, so callers must update those fields before calling.
		doRequestDriver(startcitycode, endcitycode, isCertificated, cartypecode,
				carlength1, carlength2, iscitysurround, offset);
	}

	/**
	 * 请求司机信息列表
	 * 
	 * @param startcitycode
	 *            始发地区划编码
	 * @param endcitycode
	 *            目的地区划编码
	 * @param iscertified
	 *            是否已实名认证
	 * @param cartypecode
	 *            车辆类型编码
	 * @param carlength1
	 *            车长起始值
	 * @param carlength2
	 *            车长结束值
	 * @param iscitysurround
	 * @param offset
	 *            页面游标
	 */
	private void doRequestDriver(String startcitycode, String endcitycode,
			boolean iscertified, String cartypecode, double carlength1,
			double carlength2, boolean iscitysurround, int offset) {
		// Offset 0 marks a refresh; any other offset marks a load-more.
		if (offset == 0) {
			isRefresh = true;
		} else {
			isLoadMore = true;
		}

		runRequest = true;
		// Each request gets a new task; results come back as messages on driverHandler.
		DoSearchDriversTask task = new DoSearchDriversTask(this, driverHandler,
				null);
		task.doRequest(startcitycode, endcitycode, iscertified, cartypecode,
				carlength1, carlength2, iscitysurround, offset);
	}

	private void initView() {
		startCityLayout = (RelativeLayout) findViewById(R.id.startcity);
		endCityLayout = (RelativeLayout) findViewById(R.id.endcity);
		filterLayout = (RelativeLayout) findViewById(R.id.rl_select);
		listview = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		tv_startCity = (TextView) findViewById(R.id.tv_startcity);
		tv_endCity = (TextView) findViewById(R.id.tv_endcity);
		tv_select = (TextView) findViewById(R.id.tv_select);
		rl_neardriver = (RelativeLayout) findViewById(R.id.rl_neardriver);

		// 设置顶部文本控件最大宽度
		int width = (int) (layoutProportion.layoutW * TopTextViewWRate);
		tv_startCity.setMaxWidth(width);
		tv_endCity.setMaxWidth(width);

		// 设置title的高度和返回按钮
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		title = (RelativeLayout) findViewById(R.id.title);

		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.getLayoutParams().height = layoutProportion.titleH;

		rl_neardriver.setOnClickListener(new NearbyDriverOnClick());
		startCityLayout.setOnClickListener(new SrcLayoutOnClick());
		endCityLayout.setOnClickListener(new DestLayoutOnClick());
		filterLayout.setOnClickListener(new FilterLayoutOnClick());

		// Load-more stays off until a response with hasmore set enables it in updataView.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new ListViewListener());
		listview.setDividerHeight(0);

		// The dialog is created here before onCreate passes it to Helper.showProgress.
		progressdlg = new ProgressDialog(this);
		progressdlg.setCancelable(true);
	}

	/**
	 * 数据加载完毕，处理状态
	 */
	private void onListViewFinishRequest() {
		// The refresh flag is checked first; only one indicator is stopped and one flag cleared
		// per response.
		if (isRefresh) {
			isRefresh = false;
			listview.stopRefresh();
		} else if (isLoadMore) {
			isLoadMore = false;
			listview.stopLoadMore();
		}

		listview.setRefreshTime(DateUtil.getTimeStamp(new Date(),
				"MM/dd HH:mm:ss"));
	}

	/**
	 * 更新界面，向控件填充数据
	 * 
	 * @param list
	 *            司机信息数据集合
	 */
	private void updataView(ArrayList<DriverInfo> list, boolean hasMore) {
		listview.setRefreshTime(DateUtil.getTimeStamp(new Date(),
				"MM/dd HH:mm:ss"));
		// Shows or hides the load-more footer according to whether the server reported more rows.
		listview.setPullLoadEnable(hasMore);
		// 刷新数据
		if (isRefresh) {
			// A refresh adopts the list delivered in the message and binds a new adapter; a
			// load-more appends to the current list instead, so 20 rows plus a page of 20 gives
			// 40.
			driverInfoList = list;
			mAdapter = new DriverInfoAdapter(this, driverInfoList);
			listview.setAdapter(mAdapter);

		} else {
			driverInfoList.addAll(list);
			// The adapter can still be null if the first response to arrive was not a refresh.
			if (mAdapter == null) {
				mAdapter = new DriverInfoAdapter(this, driverInfoList);
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(driverInfoList);
			}
		}

		// An empty result hides the list and shows the no-data layout.
		showDataLayoutByList(driverInfoList);
	}

	/**
	 * 是否显示“无符合条件司机”
	 * 
	 * @param list
	 *            司机信息集合
	 */
	private void showDataLayoutByList(ArrayList<DriverInfo> list) {
		if (list.size() == 0) {
			listview.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		} else {
			listview.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers change nothing; if a request is still running, the pick is dropped
		// with a toast and the criteria stay as they were.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_START:
				if (runRequest) {
					T.showShort(FindDriverListActivity.this, STR_ISREQUEST);
				} else {
					// Expects the picker to return a Serializable CityData under "city_data".
					startCity = (CityData) data
							.getSerializableExtra("city_data");
					startcitycode = startCity.getCode();
					tv_startCity.setText(startCity.getName());

					// New criteria always start again from the first page.
					offset = 0;
					progressdlg = Helper.showProgress(this, progressdlg,
							"查找中，请稍候...", true, true);
					doRequestDriver(offset);
				}
				break;
			case REQUEST_CODE_END:
				if (runRequest) {
					T.showShort(FindDriverListActivity.this, STR_ISREQUEST);
				} else {
					endCity = (CityData) data.getSerializableExtra("city_data");
					endcitycode = endCity.getCode();
					tv_endCity.setText(endCity.getName());
					offset = 0;
					progressdlg = Helper.showProgress(this, progressdlg,
							"查找中，请稍候...", true, true);
					doRequestDriver(offset);
				}
				break;
			case REQUEST_FILTER:
				if (runRequest) {
					T.showShort(FindDriverListActivity.this, STR_ISREQUEST);
				} else {
					cartypecode = data.getStringExtra("cartypecode");
					cartype = data.getStringExtra("cartype");
					// Missing extras fall back to 0 or false, which clears that criterion.
					carlength1 = data.getDoubleExtra("carlength1", 0D);
					carlength2 = data.getDoubleExtra("carlength2", 0D);
					isCertificated = data.getBooleanExtra("iscertificated",
							false);
					iscitysurround = data.getBooleanExtra("iscitysurround",
							false);

					showSelectEntryText();

					offset = 0;
					progressdlg = Helper.showProgress(this, progressdlg,
							"查找中，请稍候...", true, true);
					doRequestDriver(offset);
				}
				break;
			}
		}
	}

	/**
	 * 根据筛选条件控制“筛选”文本
	 */
	private void showSelectEntryText() {
		// The label turns orange as "已筛选" when any criterion is set; carlength2 alone, with
		// carlength1 at 0, still counts as unfiltered.
		if (TextUtils.isEmpty(cartypecode) && !(carlength1 > 0d)
				&& isCertificated == false && iscitysurround == false) {
			tv_select.setText("筛选");
			tv_select.setTextColor(Color.parseColor("#999999"));
		} else {
			tv_select.setText("已筛选");
			tv_select.setTextColor(Color.parseColor("#F58332"));
		}
	}

	private class ListViewListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			// A pull while a request is running starts nothing.
			if (runRequest == false) {
				offset = 0;
				isRefresh = true;

				doRequestDriver(offset);
			}
		}

		@Override
		public void onLoadMore() {
			if (runRequest == false) {
				isLoadMore = true;
				// Continues after the rows already loaded; with 40 rows held, the next request
				// starts at offset 40.
				offset = driverInfoList.size();
				doRequestDriver(offset);
			}
		}
	}

	/**
	 * 附近司机
	 * 
	 */
	private class NearbyDriverOnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(FindDriverListActivity.this,
					NearbyDriverListActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * 车源筛选
	 * 
	 */
	private class FilterLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FindDriverListActivity.this,
					FilterDriverActivity.class);

			// Only criteria that are set are passed, so the filter screen can prefill them;
			// carlength2 is sent only together with a set carlength1.
			if (!TextUtils.isEmpty(cartypecode)) {
				intent.putExtra("cartypecode", cartypecode);
				intent.putExtra("cartype", cartype);
			}
			if (carlength1 > 0) {
				intent.putExtra("carlength1", carlength1);
				if (carlength2 > 0) {
					intent.putExtra("carlength2", carlength2);
				}
			}
			if (!TextUtils.isEmpty(startcitycode)) {
				intent.putExtra("startcitycode", startcitycode);
			}
			intent.putExtra("iscertificated", isCertificated);
			intent.putExtra("iscitysurround", iscitysurround);

			startActivityForResult(intent, REQUEST_FILTER);
		}
	}

	/**
	 * 目的地
	 * 
	 */
	private class DestLayoutOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Both city pickers open the same activity; they are told apart only by the title
			// extra and the request code.
			Intent intent = new Intent(FindDriverListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT, "选择目的地");
			startActivityForResult(intent, REQUEST_CODE_END);
		}
	}

	/**
	 * 始发地
	 * 
	 */
	private class SrcLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FindDriverListActivity.this,
					XzqhActivity.class);
			intent.putExtra(TITLE_TEXT, "选择出发地");
			startActivityForResult(intent, REQUEST_CODE_START);
		}
	}
}
