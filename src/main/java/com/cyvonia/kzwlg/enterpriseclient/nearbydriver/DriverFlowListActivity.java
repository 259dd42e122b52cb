/*
 * Shows the routes a driver watches as a paged pull-to-refresh list, with a no-data layout when
 * there are none. onCreate reads the driver id from the "recid" extra and requests the first page.
 * The XListView listener requests offset zero on pull-down, and on load-more an offset equal to
 * the rows already held. GetDriverWatchedRoutesTask answers through mHandler, which stops the
 * progress and list animations and then either merges rows through updataList or shows an error
 * toast. The isListRefresh flag, set before each request, tells updataList whether the reply
 * replaces or extends driverFlowList, which the adapter draws from.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverFlowBean;
import com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task.GetDriverWatchedRoutesTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机关注线路列表页面
 */
public class DriverFlowListActivity extends Activity {
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private XListView listView;
	private RelativeLayout nodataLayout;

	private DriverFlowAdapter adapter;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	/**
	 * Starts true so the first reply, from the request in onCreate, replaces the list. onRefresh
	 * and onLoadMore set it before each request, and updataList reads it when the reply arrives.
	 */
	private boolean isListRefresh = true;
	/**
	 * Rows shown so far; its size is the offset for the next load-more page. It starts empty so
	 * that showDataLayoutByList can run before any reply.
	 */
	private ArrayList<DriverFlowBean> driverFlowList = new ArrayList<DriverFlowBean>();
	/**
	 * Passed to Helper.showProgress and replaced by its return value, then hidden again in the
	 * handler.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driverflowlist);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initUI();
		driverId = getIntent().getStringExtra("recid");
		// Without a driver id no request is sent, and the empty list makes showDataLayoutByList
		// show the no-data layout.
		if(driverId == null){
			T.showShort(DriverFlowListActivity.this, "数据加载失败");
			showDataLayoutByList(driverFlowList);
		}else{
			requestSupplyListData(0);
		}
	}

	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout)findViewById(R.id.nodataLayout);
		img_titleback.setOnClickListener(new TitleBackListener());
		
		listView.setDividerHeight(0);
		listView.setXListViewListener(new DriverFlowListListener());
		// Title bar height comes from the app-wide LayoutProportion rather than from the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
	}
	
	/**
	 * 获取司机关注的线路
	 * 
	 * @param start
	 */
	private void requestSupplyListData(int start) {
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		GetDriverWatchedRoutesTask task = new GetDriverWatchedRoutesTask(this,
				mHandler, null);
		// Pages are 20 rows starting at row offset start; after two full pages, for example,
		// onLoadMore passes 40.
		task.doRequest(driverId, start, 20);
	}

	/**
	 * what 0 carries an ArrayList of rows in obj, with "hasmore" and "servertime" in the data
	 * bundle; any other what carries optional error text in obj. Progress and both list animations
	 * are stopped first, so they end whatever the outcome.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, DriverFlowListActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			if (msg.what == 0) {
				ArrayList<DriverFlowBean> temList = (ArrayList<DriverFlowBean>) msg.obj;
				Bundle bundle = msg.getData();
				boolean hasNext = bundle.getBoolean("hasmore");
				
				// Falls back to the device clock when the reply has no server time; the value only
				// labels the refresh time.
				long servertime = bundle.getLong("servertime", System.currentTimeMillis());
				updataList(temList, servertime, hasNext);
				
			} else {
				
				String errorMsg = (String) msg.obj;
				// Rows already shown stay on failure; the layout switch matters only while the
				// list is still empty.
				showDataLayoutByList(driverFlowList);
				if (TextUtils.isEmpty(errorMsg)) {
					T.showShort(DriverFlowListActivity.this, "请求失败");
				} else {
					T.showShort(DriverFlowListActivity.this, errorMsg);
				}
			}
			return true;
		}
	});

	/**
	 * Sets the refresh label and whether load-more is offered, then replaces or appends to
	 * driverFlowList and points the adapter at it. The adapter is created on the first reply.
	 */
	private void updataList(ArrayList<DriverFlowBean> temList, long servertime, boolean hasNext) {
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(servertime));
		listView.setPullLoadEnable(hasNext);
		if(isListRefresh){
			// The reply list itself becomes the backing list, so later load-more pages are
			// appended into it.
			driverFlowList = temList;
			if(adapter == null){
				adapter = new DriverFlowAdapter(DriverFlowListActivity.this, driverFlowList);
				listView.setAdapter(adapter);
			}else{
				adapter.updateList(driverFlowList);
			}
		}else{
			driverFlowList.addAll(temList);
			if(adapter == null){
				adapter = new DriverFlowAdapter(DriverFlowListActivity.this, driverFlowList);
				listView.setAdapter(adapter);
			}else{
				adapter.updateList(driverFlowList);
			}
		}
		showDataLayoutByList(driverFlowList);
	}
	private void showDataLayoutByList(ArrayList<DriverFlowBean> soureList){
		if(soureList.size() == 0){
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 返回按钮
	 */
	private class TitleBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private class DriverFlowListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestSupplyListData(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// The offset is the number of rows held, e.g. 20 after one full page.
			requestSupplyListData(driverFlowList.size());
		}

	}

	private class ViewHolder {
		public TextView tv_flow;
		public View paddingLine;
		public View allLine;
	}

	private class DriverFlowAdapter extends BaseAdapter {
		List<DriverFlowBean> adapterDriverFlows;

		public DriverFlowAdapter(Context context, List<DriverFlowBean> driverFlows) {
			adapterDriverFlows = driverFlows;
		}

		@Override
		public int getCount() {
			return adapterDriverFlows.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterDriverFlows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Swaps the backing list and redraws; after an append it may be handed the same list it
		 * already holds.
		 */
		public void updateList(ArrayList<DriverFlowBean> list){
            adapterDriverFlows = list;
            notifyDataSetChanged();
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once, with their children cached in a ViewHolder tag, so recycled
			// rows skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DriverFlowListActivity.this, R.layout.driverflow_item, null);
				holder.tv_flow = (TextView) convertView.findViewById(R.id.tv_flows);
				holder.paddingLine = convertView.findViewById(R.id.paddingLine);
				holder.allLine = convertView.findViewById(R.id.allLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DriverFlowBean driverflow = adapterDriverFlows.get(position);
			holder.tv_flow.setText(driverflow.getPlace1() + " - " + driverflow.getPlace2());
			// Only the last row shows the full-width line; the others show the padded one. With 3
			// rows, positions 0 and 1 show paddingLine and position 2 shows allLine.
			if(position == adapterDriverFlows.size() - 1){
				holder.allLine.setVisibility(View.VISIBLE);
				holder.paddingLine.setVisibility(View.GONE);
			}else {
				holder.allLine.setVisibility(View.GONE);
				holder.paddingLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Read from the "recid" extra in onCreate and sent with every page request.
	 */
	private String driverId;
}
