/*
 * Shows a pageable list of cooperated consignors and hands the one the user taps back to the
 * caller. onCreate builds the views and asks GetCooperatedConsignorTask for the page at offset 0.
 * The task replies through mHandler, which clears the progress and list animations and then either
 * merges the page into consignorList or shows a toast. isListRefresh is set by the pull-to-refresh
 * and load-more callbacks before each request, and tells updataList whether to replace the list or
 * append to it. Tapping a row returns RESULT_OK with the consignor's recid and name and closes the
 * screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.activity;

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
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.GetCooperatedConsignorTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class AppointStaffActivity extends Activity {

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;

	private RelativeLayout titleLayout;// 标题布局
	private ImageView img_titleback;// 标题左侧返回按钮

	private XListView listView;// 指定协作人界面列表
	private RelativeLayout nodataLayout;// 无数据界面

	private ConsignorListAdapter adapter;

	/**
	 * Starts true so the first load from onCreate replaces the empty list rather than appending to
	 * it.
	 */
	private boolean isListRefresh = true;// 列表是刷新状态还是加载更多状态

	/**
	 * Its size is the offset sent for the next page, so it must hold exactly the rows already
	 * received.
	 */
	private ArrayList<SheetConsignor> consignorList = new ArrayList<SheetConsignor>();

	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_staff);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initUI();
		requestConsignor(0);
	}

	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);

		img_titleback.setOnClickListener(new TitleBackListener());

		listView.setDividerHeight(0);
		listView.setXListViewListener(new DriverFlowListListener());
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
	}

	/**
	 * 请求数据列表
	 * 
	 * @param offset
	 */
	private void requestConsignor(int offset) {
		// The returned dialog is kept so the handler can hide it when the reply arrives.
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		new GetCooperatedConsignorTask(this, mHandler, null).doRequest(offset);
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	private void updataList(ArrayList<SheetConsignor> list, long servertime,
			boolean hasMore) {
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(servertime));
		listView.setPullLoadEnable(hasMore);
		if (isListRefresh) {
			// The adapter is given this same list object, so later addAll calls on it are what the
			// adapter shows.
			consignorList = list;
			if (adapter == null) {
				adapter = new ConsignorListAdapter(this, consignorList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(consignorList);
			}
		} else {
			// Load-more appends: with 20 rows held and 20 received the list reaches 40, and the
			// next load-more asks for offset 40.
			consignorList.addAll(list);
			if (adapter == null) {
				adapter = new ConsignorListAdapter(this, consignorList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(consignorList);
			}
		}
		// Runs after both branches so the empty view follows the merged list, not just the page
		// just received.
		showDataLayoutByList(consignorList);

	}

	/**
	 * 根据列表数据显示控件
	 */
	private void showDataLayoutByList(ArrayList<SheetConsignor> list) {
		if (list.size() == 0) {
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新监听
	 */
	private class DriverFlowListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestConsignor(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// Using the current row count as the offset continues exactly after the last row
			// received.
			requestConsignor(consignorList.size());
		}
	}

	/**
	 * 请求返回处理
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Both the refresh and load-more indicators are stopped whichever request produced
			// this reply, success or not.
			Helper.hideProgress(progressDialog, AppointStaffActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			// A what of 0 means the page arrived; any other value is a failure whose obj may hold
			// an error text.
			if (msg.what == 0) {

				ArrayList<SheetConsignor> tempList = (ArrayList<SheetConsignor>) msg.obj;
				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");
				// Falls back to the device clock when the reply bundle has no servertime.
				long serverTime = bundle.getLong("servertime", System.currentTimeMillis());
				updataList(tempList, serverTime, hasMore);
			} else {
				String msgStr = (String) msg.obj;
				// On failure the rows already shown are kept, and only the empty view is
				// re-evaluated.
				showDataLayoutByList(consignorList);
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(AppointStaffActivity.this, "请求失败");
				} else {
					T.showShort(AppointStaffActivity.this, msgStr);
				}
			}
			return true;
		}
	});

	/**
	 * 返回按钮监听
	 */
	private class TitleBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/******************************** 指定经办人列表适配器 *********************************/
	private class ConsignorListAdapter extends BaseAdapter {

		/**
		 * Shadows the activity's field and holds whichever list updateList last supplied.
		 */
		List<SheetConsignor> consignorList;

		public ConsignorListAdapter(Context context,
				List<SheetConsignor> consignorList) {
			this.consignorList = consignorList;
		}

		@Override
		public int getCount() {
			return consignorList.size();
		}

		@Override
		public Object getItem(int position) {
			return consignorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateList(ArrayList<SheetConsignor> list) {
			consignorList = list;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(AppointStaffActivity.this,
						R.layout.listitem_cooperated_consignor, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				// 底部分隔线和全线
				holder.paddingLine = convertView.findViewById(R.id.paddingLine);
				holder.allLine = convertView.findViewById(R.id.allLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Declared final so the click listener below can capture the consignor bound to this
			// position.
			final SheetConsignor consignor = consignorList.get(position);
			holder.tv_name.setText(consignor.getName());
			// Only the last row shows the full-width line; every other row shows the padded
			// separator.
			if (position == consignorList.size() - 1) {
				holder.allLine.setVisibility(View.VISIBLE);
				holder.paddingLine.setVisibility(View.GONE);
			} else {
				holder.allLine.setVisibility(View.GONE);
				holder.paddingLine.setVisibility(View.VISIBLE);
			}

			// 设置整个布局响应事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The caller reads the pick from the recid and name extras.
					Intent intent = new Intent();
					intent.putExtra("recid", consignor.getRecid());
					intent.putExtra("name", consignor.getName());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			public TextView tv_name;
			public View paddingLine, allLine;
		}

	}

}
