/*
 * Shows a paged, pull-to-refresh list of drivers near the device's current location, optionally
 * narrowed by a goods id passed in the intent. onCreate wires the location listener and the UI,
 * then calls requestLoc, which shows a progress dialog and fetches the location on a background
 * thread; LocRetListener records the outcome and posts to locHandler, which either requests a page
 * through GetNearbyDriverTask or shows the empty state. Pages arrive on getDriversHandler, which
 * replaces or appends to driverInfoList depending on isRefresh and switches between the list and
 * the no-data layout. Refresh and load-more reuse the stored location and fetch it again only if
 * the last attempt failed. Tapping a row opens the driver detail screen, and a RESULT_OK from it
 * is passed back before this screen closes.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task.GetNearbyDriverTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.location.BaiduLocation;
import com.cyvonia.kzwlg.location.LocationUtils;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 周边司机列表界面
 */
public class NearbyDriverListActivity extends Activity {

	/**
	 * Decides whether the next page replaces the list (true) or is appended (false); the list
	 * listener sets it before each request, and locHandler reads it again when a location must be
	 * fetched first.
	 */
	private boolean isRefresh = true;// 是否是刷新, 默认true
	private boolean hasMoreListData = false;// 是否有下一页数据

	private RelativeLayout nodataLayout;
	private TextView tv_nodata;

	/**
	 * 车源列表
	 */
	private XListView mListView;
	/**
	 * Shared with the adapter: a refresh replaces it with the list object from the server message,
	 * and a load-more appends to it, so its size is the offset of the next page.
	 */
	private ArrayList<DriverInfo> driverInfoList = new ArrayList<DriverInfo>();
	private DriverInfoAdapter mAdapter;

	private ImageView img_titleback;
	private RelativeLayout titleLayout;

	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	private SJYZApp mApp;

	/** 定位工具 **/
	private LocationUtils locutil;

	/**
	 * Stays null when the intent has no "goods" extra; it picks the no-data message and is
	 * forwarded to the detail screen.
	 */
	private String goodsId = null;// 货源id 通过货源来找车源

	private LocationInfo loc_Position = new LocationInfo();// 当前定位信息
	/**
	 * Written only by LocRetListener; while true, refresh and load-more skip fetching the location
	 * again.
	 */
	private boolean isLocSuccess = false;// 是否定位成功
	public final static int LOC_FINISH = 1;// 定位完成

	private final String NODATA_NEARBY = "您的周边暂无司机哦~";
	private final String NODATA_NEARBY_SUPPLY = "附近没有符合该货源要求的司机哦~";
	private final int FORRESULT_DETAIL_FINISH = 1001;

	/**
	 * Falls back to the device clock when the caller passes no "servertime" extra.
	 */
	private long servertime; // 服务器时间，传给司机详情界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearbydriver_list);

		goodsId = getIntent().getStringExtra("goods");
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		servertime = getIntent().getLongExtra("servertime", System.currentTimeMillis());

		// 定位工具初始化
		locutil = new LocationUtils(NearbyDriverListActivity.this);
		// The listener must be set before requestLoc starts the location thread, or the result
		// would have nowhere to go.
		locutil.setLocRetListener(new LocRetListener());

		initUI();

		// No list request is made here; the first page is requested only after the location
		// callback reports success.
		requestLoc();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mListView = (XListView) findViewById(R.id.listview);

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);

		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		img_titleback.setOnClickListener(new TitleBackListener());

		mListView.setDividerHeight(0);

		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		mListView.setXListViewListener(new NearbyDriverListListener());
	}

	/**
	 * 根据车源列表刷新界面
	 * 
	 * @param list
	 * @param hasMore
	 */
	private void updataView(ArrayList<DriverInfo> list, boolean hasMore) {

		// The footer's load-more is enabled only when the server reported another page.
		mListView.setRefreshTime(DateUtil.getTimeStamp(new Date(), "MM/dd HH:mm:ss"));
		mListView.setPullLoadEnable(hasMore);

		if (isRefresh) { // 如果是刷新
			// Adopts the message's list object itself, so later load-more pages are appended to
			// that same object.
			driverInfoList = list;
			if (mAdapter == null) {
				mAdapter = new DriverInfoAdapter(NearbyDriverListActivity.this, driverInfoList);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(driverInfoList);
			}

		} else { // 如果是加载，添加到最后
			driverInfoList.addAll(list);// 添加到最后
			if (mAdapter == null) {
				mAdapter = new DriverInfoAdapter(NearbyDriverListActivity.this, driverInfoList);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(driverInfoList);
			}
		}
		// Runs after both branches so an empty first page or an empty combined list shows the
		// no-data layout.
		showDataLayoutByList(driverInfoList);
	}

	/**
	 * 请求周边司机列表数据
	 * 
	 * @param position
	 * @param goodsId
	 * @param lng
	 * @param lat
	 */
	private void requestSupplyListData(int position, String goodsId, double lng, double lat) {
		// 获取周边司机的操作是定位成功后再做的，所以不判断loc_Position 是否为空了
		if (progressDialog != null) {
			// Reuses the dialog that requestLoc created; any exception from show() is swallowed so
			// a failed dialog does not block the request.
			progressDialog.setMessage("正在加载数据...");
			if (!progressDialog.isShowing()) {
				try {
					progressDialog.show();
				} catch (Exception e) {
				}
			}
		} else {
			// Only reached when no dialog exists yet, and Helper builds one.
			progressDialog = Helper.showProgress(NearbyDriverListActivity.this, progressDialog, 1);
		}

		GetNearbyDriverTask task = new GetNearbyDriverTask(this, getDriversHandler, null);
		// Requests a page of 20 starting at the given offset, e.g. offset 20 after one full page
		// has loaded.
		task.dorequest(position, 20, goodsId, lng, lat);
	}

	/**
	 * Message code 0 carries the driver list in obj and a "hasmore" flag in the data bundle; code
	 * 2 carries an optional error text; any other code only stops the loading indicators.
	 */
	private Handler getDriversHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, NearbyDriverListActivity.this);

			// Both indicators are stopped because the handler cannot tell whether a refresh or a
			// load-more started the request.
			mListView.stopRefresh();
			mListView.stopLoadMore();

			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				ArrayList<DriverInfo> list = (ArrayList<DriverInfo>) msg.obj;
				hasMoreListData = data.getBoolean("hasmore", false);
				updataView(list, hasMoreListData);
				break;
			case 2:
				if (msg.obj != null) {
					T.showShort(NearbyDriverListActivity.this, (String) msg.obj);
				}
				// The empty state is checked against the list already shown, so rows loaded
				// earlier stay visible after a failed page.
				showDataLayoutByList(driverInfoList);
				break;
			}
			return false;
		}
	});

	/**
	 * 请求地理位置
	 */
	private void requestLoc() {
		// A new dialog is made on every location request and replaces the field's earlier
		// reference.
		progressDialog = new ProgressDialog(NearbyDriverListActivity.this);

		progressDialog.setMessage("正在获取位置信息...");
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

		// The location fetch runs off the UI thread; its result comes back through LocRetListener,
		// which posts to locHandler so the UI work happens on the handler's thread.
		new Thread() {
			public void run() {
				locutil.getBaiduLocationData();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private Handler locHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (isLocSuccess) {// 定位成功
				// Offset 0 restarts the list on refresh; otherwise the current count is used, e.g.
				// 40 rows loaded gives offset 40.
				int offest;
				if (isRefresh) {
					offest = 0;
				} else {
					offest = driverInfoList.size();
				}
				requestSupplyListData(offest, goodsId, loc_Position.getLng(), loc_Position.getLat());
			} else {// 定位失败，不请求数据
				// Without a location no request is sent, so the dialog is dismissed here instead
				// of in getDriversHandler.
				Helper.hideProgress(progressDialog, NearbyDriverListActivity.this);
				showDataLayoutByList(driverInfoList);
				T.showShort(NearbyDriverListActivity.this, "获取不到您的当前位置，无法看到周边司机");
			}
			return true;
		}
	});

	/**
	 * 定位回调接口
	 * 
	 */
	private class LocRetListener implements BaiduLocation.ILocRetListener {
		@Override
		public void doSthAfterLoc(int locRet) {
			if (locRet == 1) {
				isLocSuccess = true;
			} else {
				isLocSuccess = false;
			}
			// Success is finally decided by the app's stored location: it counts as failed when
			// that location is null or Helper.isLocFailed rejects its coordinates.
			loc_Position = mApp.getMyLocPosition();
			if (loc_Position == null || Helper.isLocFailed(loc_Position.getLat(), loc_Position.getLng())) {
				isLocSuccess = false;
			} else {
				isLocSuccess = true;
			}
			// Posting to locHandler moves the follow-up work off the location thread.
			Message.obtain(locHandler, LOC_FINISH).sendToTarget();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the detail screen closes this screen, and it reports RESULT_OK to
		// its own caller.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_DETAIL_FINISH:
				setResult(RESULT_OK);
				NearbyDriverListActivity.this.finish();
				break;

			}
		}
	}

	/**
	 * 根据列表判断是否需要展示无数据的界面
	 * 
	 * @param list
	 */
	private void showDataLayoutByList(ArrayList<DriverInfo> list) {
		if (list.size() == 0) {
			// A goods id selects the message saying no driver matches that goods; otherwise the
			// general no-nearby-drivers text is shown.
			if (goodsId != null) {
				tv_nodata.setText(NODATA_NEARBY_SUPPLY);
			} else {
				tv_nodata.setText(NODATA_NEARBY);
			}
			mListView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	private class NearbyDriverListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isRefresh = true;
			if (isLocSuccess) {
				// Refresh always restarts at offset 0 with the stored coordinates.
				requestSupplyListData(0, goodsId, loc_Position.getLng(), loc_Position.getLat());
			} else {
				// If the last location attempt failed, a pull fetches the location again;
				// locHandler then uses isRefresh to choose the offset.
				requestLoc();
			}
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			if (isLocSuccess) {
				// The offset equals the number of rows already loaded.
				requestSupplyListData(driverInfoList.size(), goodsId, loc_Position.getLng(), loc_Position.getLat());
			} else {
				requestLoc();
			}

		}
	}

	private class TitleBackListener implements View.OnClickListener {

		public TitleBackListener() {
		}

		@Override
		public void onClick(View v) {
			NearbyDriverListActivity.this.finish();
		}

	}

	private class DriverInfoAdapter extends BaseAdapter {
		/**
		 * Holds a reference to the activity's list rather than its own list; updateList swaps the
		 * reference and redraws.
		 */
		List<DriverInfo> adapterDriverInfos;

		public DriverInfoAdapter(Context context, List<DriverInfo> driverInfos) {
			adapterDriverInfos = driverInfos;
		}

		@Override
		public int getCount() {
			return adapterDriverInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterDriverInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateList(ArrayList<DriverInfo> list) {
			adapterDriverInfos = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Row views are inflated only when there is no recycled view; the holder is stored in
			// the tag so reuse skips the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(NearbyDriverListActivity.this, R.layout.driverlist_item, null);
				holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
				holder.tv_driver_name = (TextView) convertView.findViewById(R.id.tv_driver_name);
				holder.tv_vehicleinfo = (TextView) convertView.findViewById(R.id.tv_vehicleinfo);
				holder.rl_flows = (RelativeLayout) convertView.findViewById(R.id.rl_flows);
				holder.tv_flows = (TextView) convertView.findViewById(R.id.tv_flows);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);

				holder.img_sfrz = (ImageView) convertView.findViewById(R.id.img_sfrz);
				holder.img_qcrz = (ImageView) convertView.findViewById(R.id.img_qcrz);
				holder.rl_phone = (RelativeLayout) convertView.findViewById(R.id.rl_phone);
				holder.rl_top_divider = (RelativeLayout) convertView.findViewById(R.id.rl_top_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DriverInfo driver = adapterDriverInfos.get(position);

			holder.tv_driver_name.setText(driver.getName());

			// Builds the vehicle text: with a car type T, length 9.6 and load 30 it is T, the
			// formatted 9.6 and 米, a space, then 载重, the formatted 30 and 吨; without a type the
			// length gets the prefix 车长; a length or load of zero or less is left out.
			String carInfoStr = ""; // 车辆信息
			if (!TextUtils.isEmpty(driver.getCarType())) {
				carInfoStr += driver.getCarType();
				if (driver.getSizeLength() > 0) {
					carInfoStr += Helper.formatDouble(driver.getSizeLength()) + "米";
				}
			} else {
				if (driver.getSizeLength() > 0) {
					carInfoStr += "车长" + Helper.formatDouble(driver.getSizeLength()) + "米";
				}
			}
			if (driver.getLoad() > 0) {
				// The space is added only when type or length text came first, so a load-only text
				// has no leading space.
				if (!TextUtils.isEmpty(carInfoStr)) {
					carInfoStr += " ";
				}
				carInfoStr += "载重" + Helper.formatDouble(driver.getLoad()) + "吨";
			}
			// Falls back to the no-vehicle-info text when type, length and load all produced
			// nothing.
			if (TextUtils.isEmpty(carInfoStr)) {
				holder.tv_vehicleinfo.setText("暂无车辆信息");
			} else {
				holder.tv_vehicleinfo.setText(carInfoStr);
			}

			// The route row is hidden when the driver has no route text, so recycled rows do not
			// keep an earlier driver's route.
			if (TextUtils.isEmpty(driver.getFlowsStr())) {
				holder.rl_flows.setVisibility(View.GONE);
			} else {
				holder.rl_flows.setVisibility(View.VISIBLE);
				holder.tv_flows.setText("求到 " + driver.getFlowsStr() + "的货");
			}

			if (driver.getPosition() != null && !TextUtils.isEmpty(driver.getPosition().getFullAddr())) {
				holder.tv_position.setText(driver.getPosition().getFullAddr());
			} else {
				holder.tv_position.setText("无位置信息");
			}

			// The badge is shown only for state value 2 and hidden for every other value, which
			// also resets recycled rows.
			if (driver.getIdentityState() == 2) {
				holder.img_sfrz.setVisibility(View.VISIBLE);
			} else {
				holder.img_sfrz.setVisibility(View.GONE);
			}

			if (driver.getVehiclelicState() == 2) {
				holder.img_qcrz.setVisibility(View.VISIBLE);
			} else {
				holder.img_qcrz.setVisibility(View.GONE);
			}
			
			// Click listeners are set again on each bind so a recycled row acts on the driver now
			// at this position.
			holder.rl_bg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NearbyDriverListActivity.this, DriverDetailActivity.class);
					intent.putExtra("servertime", servertime);
					if (goodsId != null) { // 有货源ID时一并带到详情界面
						intent.putExtra("goods", goodsId);
					}
					intent.putExtra("data", driver);
					startActivityForResult(intent, FORRESULT_DETAIL_FINISH);
				}
			});

			holder.rl_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Helper.callPhone(NearbyDriverListActivity.this, driver.getTelephone());

				}
			});

			// The first row hides its top divider; every other row shows it.
			if (position == 0) {
				holder.rl_top_divider.setVisibility(View.GONE);
			} else {
				holder.rl_top_divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views in the row's tag so getView can update a recycled row without
	 * looking them up again.
	 */
	private class ViewHolder {
		public RelativeLayout rl_bg;
		public TextView tv_driver_name;
		public TextView tv_vehicleinfo;
		public RelativeLayout rl_flows;
		public TextView tv_flows;
		public TextView tv_position;
		public ImageView img_sfrz;
		public ImageView img_qcrz;
		public RelativeLayout rl_phone;
		public RelativeLayout rl_top_divider;
	}

}
