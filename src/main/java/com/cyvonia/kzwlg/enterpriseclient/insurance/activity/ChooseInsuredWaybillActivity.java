/*
 * Shows a paged, pull-to-refresh list of insured waybills and a button to start a new policy.
 * onCreate builds the views and requests the first page from offset 0. GetInsuredWaybillListTask
 * posts its result to insuredWaybillListHandler, which hides the progress dialog and passes the
 * page to updateList. The isListRefresh flag is set by the list listener before each request and
 * decides whether the page replaces insuredWaybillList or is appended to it. The insure button
 * opens FillInPolicyFragmentActivity for a result, and a RESULT_OK return closes this screen with
 * RESULT_OK as well.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.adapter.InsuredWaybillAdapter;
import com.cyvonia.kzwlg.enterpriseclient.insurance.task.GetInsuredWaybillListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.ui.widget.XListView.IXListViewListener;

import java.util.ArrayList;

public class ChooseInsuredWaybillActivity extends Activity {

	public static final int REFRESH_LIST = 101;
	private XListView listView = null;
	private InsuredWaybillAdapter adapter = null;
	/**
	 * True means the next page replaces the list and false means it is appended. It starts true,
	 * so the load started in onCreate replaces the list.
	 */
	private boolean isListRefresh = true;
	/**
	 * Every row loaded so far. Its size is the offset for the next load-more request.
	 */
	private ArrayList<WaybillInfo> insuredWaybillList = new ArrayList<WaybillInfo>();
	public SJYZApp app;
	private TextView tv_insure;
	private ImageView img_titleback;

	private ProgressDialog progressDialog;

	private LayoutProportion layoutProportion;

	private RelativeLayout rl_title;
	private RelativeLayout nodataLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurewaybill_list);
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		initView();
		requestInsuredWaybillListData(0);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// Title bar height comes from the app-wide layout proportions, not from the layout XML.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_insure = (TextView) findViewById(R.id.tv_insure);
		tv_insure.setOnClickListener(new InsureOnClick());
		listView = (XListView) findViewById(R.id.listview);

		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);

		img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setDividerHeight(0);
		listView.setXListViewListener(new InsuredWaybillListListener());

		// Tapping the empty-state placeholder requests the first page again.
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());

	}

	private class NoDataLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			requestInsuredWaybillListData(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The policy was filled in and confirmed, so this picker closes and reports RESULT_OK to
		// its own caller.
		case InsuranceConst.FORRESULT_INSURANCE:
			Intent intentForRet = new Intent();
			setResult(RESULT_OK, intentForRet);
			finish();
			break;
		}
	}

	private class InsureOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChooseInsuredWaybillActivity.this, FillInPolicyFragmentActivity.class);
			startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
		}
	}

	/**
	 * Shows the progress dialog and starts the task with the offset and a page size of 20. The
	 * result arrives later as a message to insuredWaybillListHandler.
	 */
	private void requestInsuredWaybillListData(int offset) {
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		new GetInsuredWaybillListTask(ChooseInsuredWaybillActivity.this, insuredWaybillListHandler, null).exe(offset,
				20);
	}

	/**
	 * hasMore turns the load-more footer on or off. A refresh replaces the list and a load-more
	 * appends to it. Either way a new adapter is made on first use, and after that the existing
	 * adapter is given the list.
	 */
	private void updateList(ArrayList<WaybillInfo> list, long servertime, boolean hasMore) {
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		listView.setPullLoadEnable(hasMore);
		if (isListRefresh) {
			// Takes the task's list by reference, so later load-more pages are added to that same
			// list.
			insuredWaybillList = list;
			if (adapter == null) {
				adapter = new InsuredWaybillAdapter(ChooseInsuredWaybillActivity.this, insuredWaybillList, servertime,
						null);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(insuredWaybillList);
			}
			listView.setAdapter(adapter);
		} else {
			insuredWaybillList.addAll(list);
			if (adapter == null) {
				adapter = new InsuredWaybillAdapter(ChooseInsuredWaybillActivity.this, insuredWaybillList, servertime,
						null);
				listView.setAdapter(adapter);
			} else {
				adapter.updateList(insuredWaybillList);
			}
		}
		// Visibility is decided from the merged list, not from the page just received.
		showListDataByList(insuredWaybillList);
	}
	
	/**
	 * An empty list shows the placeholder and hides the list view. Any rows show the list and hide
	 * the placeholder.
	 */
	private void showListDataByList(ArrayList<WaybillInfo> list){
		if (list.size() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	private class InsuredWaybillListListener implements IXListViewListener {

		@Override
		public void onRefresh() {
			isListRefresh = true;
			requestInsuredWaybillListData(0);
		}

		@Override
		public void onLoadMore() {
			isListRefresh = false;
			// Offset equals the rows already loaded. For example, after two pages of 20 the
			// request starts at 40.
			requestInsuredWaybillListData(insuredWaybillList.size());

		}

	}

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and its callbacks
	 * may touch views.
	 */
	private Handler insuredWaybillListHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Progress and both list animations are stopped before the branch, so success and
			// failure both end the spinners.
			Helper.hideProgress(progressDialog, ChooseInsuredWaybillActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			if (msg.what == InsuranceConst.MSG_REFRESH_DATA) {
				ArrayList<WaybillInfo> tempList = (ArrayList<WaybillInfo>) msg.obj;
				Bundle bundle = msg.getData();
				// A missing "hasmore" reads as false, which disables load-more.
				boolean hasMore = bundle.getBoolean("hasmore");
				// If the bundle has no "time", the device clock is used instead.
				long serverTime = bundle.getLong("time", System.currentTimeMillis());
				updateList(tempList, serverTime, hasMore);
			} else {
				// On failure the current rows are kept. If nothing has loaded yet, this shows the
				// placeholder so the user can tap to retry.
				showListDataByList(insuredWaybillList);
			}
			return true;
		}
	});
}
