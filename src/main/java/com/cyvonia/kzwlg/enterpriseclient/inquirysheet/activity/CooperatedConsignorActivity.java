/*
 * Shows a pageable list of consignors from the server and returns the tapped one to the calling
 * activity. onCreate builds the views and requests offset 0. Pull-to-refresh requests offset 0
 * again, load-more requests the current list size as its offset, and isListRefresh records which
 * kind of load is pending. GetCooperatedConsignorTask replies through mHandler: what 0 carries the
 * list, with hasmore and servertime in its Bundle, and any other value carries an error text.
 * updataList replaces or appends to consignorList, then switches between the list and the no-data
 * layout. Tapping a row sets RESULT_OK with recid and name extras and finishes.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity;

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

/**
 * 选择合作过的委托人列表
 * 
 */
public class CooperatedConsignorActivity extends Activity {

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;

	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private XListView listView;
	private RelativeLayout nodataLayout;//无数据异常界面

	private ConsignorListAdapter adapter;
	/**
	 * True when the pending load replaces the list and false when it appends; the listener sets it
	 * before each request and updataList reads it.
	 */
	private boolean isListRefresh = true;
	/**
	 * Backing list shared with the adapter. After a refresh it becomes the very list object
	 * carried by the message, so later appends grow that object.
	 */
	private ArrayList<SheetConsignor> consignorList = new ArrayList<SheetConsignor>();

	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperated_consignor);

		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initUI();
		// Relies on isListRefresh starting true, so the first page replaces the empty list.
		requestConsignor(0);
	}

	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout)findViewById(R.id.nodataLayout);

		img_titleback.setOnClickListener(new TitleBackListener());
		listView.setDividerHeight(0);
		listView.setXListViewListener(new DriverFlowListListener());

		titleLayout.getLayoutParams().height = layoutProportion.titleH;
	}

	private void requestConsignor(int offset) {
		// Every request shows the progress dialog, and the handler hides it on every reply,
		// success or failure.
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		new GetCooperatedConsignorTask(this, mHandler, null).doRequest(offset);
	}

	private void updataList(ArrayList<SheetConsignor> list, long servertime,
			boolean hasMore) {
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(servertime));
		// Load-more stays enabled only while the server reports more rows.
		listView.setPullLoadEnable(hasMore);

		if (isListRefresh) {
			consignorList = list;
			if (adapter == null) {
				adapter = new ConsignorListAdapter(this, consignorList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(consignorList);
			}
		} else {
			// Example: with 20 rows shown and a load-more page of 20, the list grows to 40, and
			// the next load-more asks for offset 40.
			consignorList.addAll(list);
			if (adapter == null) {
				adapter = new ConsignorListAdapter(this, consignorList);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(consignorList);
			}
		}

		// Checked on the merged list, so an empty load-more page keeps the existing rows visible.
		showDataLayoutByList(consignorList);
	}

	/**
	 * 根据list是否为空显示界面
	 * 
	 * @param modeList
	 */
	private void showDataLayoutByList(ArrayList<SheetConsignor> modeList) {
		if (modeList.size() == 0) {
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
		}
	}

	private class TitleBackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CooperatedConsignorActivity.this.finish();
		}
	}

	private class ConsignorListAdapter extends BaseAdapter {
		/**
		 * The adapter reads this reference directly; updateList swaps it and redraws.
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
			this.consignorList = list;

			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CooperatedConsignorActivity.this,
						R.layout.listitem_cooperated_consignor, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.paddingLine = convertView.findViewById(R.id.paddingLine);
				holder.allLine = convertView.findViewById(R.id.allLine);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SheetConsignor consignor = consignorList.get(position);

			holder.tv_name.setText(consignor.getName());
			// The last row shows allLine and hides paddingLine; every other row does the reverse.
			if (position == consignorList.size() - 1) {
				holder.allLine.setVisibility(View.VISIBLE);
				holder.paddingLine.setVisibility(View.GONE);
			} else {
				holder.allLine.setVisibility(View.GONE);
				holder.paddingLine.setVisibility(View.VISIBLE);
			}

			// A new listener is set on each bind, so a recycled row always returns the consignor
			// now at its position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("recid", consignor.getRecid());
					intent.putExtra("name", consignor.getName());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView tv_name;
		public View paddingLine;
		public View allLine;
	}

	/**
	 * Runs on the thread that created the activity, so the list and views can be touched directly
	 * here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Both stop calls run for every reply, so whichever of refresh or load-more is active
			// ends.
			Helper.hideProgress(progressDialog, CooperatedConsignorActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();

			if (msg.what == 0) {
				// Unchecked cast: for what 0 the task must put an ArrayList<SheetConsignor> in
				// obj.
				ArrayList<SheetConsignor> tempList = (ArrayList<SheetConsignor>) msg.obj;

				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");
				// A missing servertime falls back to the device clock, and a missing hasmore reads
				// as false.
				long serverTime = bundle.getLong("servertime",
						System.currentTimeMillis());

				updataList(tempList, serverTime, hasMore);
			} else {
				String msgStr = (String) msg.obj;
				// On failure the current list is kept and the layout is recomputed from it, so a
				// failed first load shows the no-data view.
				showDataLayoutByList(consignorList);
				// An empty or null error text falls back to a generic failure toast.
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(CooperatedConsignorActivity.this, "请求失败");
				} else {
					T.showShort(CooperatedConsignorActivity.this, msgStr);
				}
			}

			return true;
		}
	});

	private class DriverFlowListListener implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestConsignor(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// The offset equals the rows already held, so the next page starts right after them.
			requestConsignor(consignorList.size());
		}

	}
}
