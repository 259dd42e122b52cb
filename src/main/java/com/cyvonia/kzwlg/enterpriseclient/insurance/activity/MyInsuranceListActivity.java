/*
 * Lists the user's insurance policies in a pull-to-refresh list that loads 20 items per page
 * through GetInsuranceListTask, with replies arriving on insuranceListHandler. The isListRefresh
 * flag is set before each request and tells the handler whether the returned page replaces the
 * list or is appended to it. When no policies are loaded, a no-data layout takes the list's place
 * and also works as a retry button. The insure text opens the clauses screen, and a RESULT_OK from
 * it reloads from the first item.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.adapter.InsuranceListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.task.GetInsuranceListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 
 * @Comments: 我的保单列表
 *
 */
public class MyInsuranceListActivity extends Activity{
	
	public SJYZApp app;

	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private TextView tv_insure;
	private XListView listView = null;
	private InsuranceListAdapter adapter = null;
	/**
	 * Must be set before each requestPolicyListData call: true replaces the list with the reply,
	 * false appends to it.
	 */
	private boolean isListRefresh = true;
	/**
	 * Starts empty, so a failed first load leaves the no-data layout showing.
	 */
	private ArrayList<InsuranceInfo> insuranceList = new ArrayList<InsuranceInfo>();
	private RelativeLayout nodataLayout;
	private ProgressDialog progressDialog;
	private LayoutProportion layoutProportion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_myinsurance);
		
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		
		initView();
		// First load from offset 0; isListRefresh already starts true, so the reply replaces the
		// list.
		requestPolicyListData(0);
	}

	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_insure = (TextView) findViewById(R.id.tv_insure);
		tv_insure.setOnClickListener(new InsureOnClick());
		listView = (XListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView.setDividerHeight(0);
		listView.setXListViewListener(new InsuranceListListener());
		
		nodataLayout.setOnClickListener(new NoDataLayoutOnClick());
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case InsuranceConst.FORRESULT_INSURANCE:
				isListRefresh = true;
				requestPolicyListData(0);
				break;

			default:
				break;
			}
		}
	}

	private class InsureOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent intent = new Intent();
			intent.setClass(MyInsuranceListActivity.this, InsuranceClausesActivity.class);
			startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
		}
	}

	private void requestPolicyListData(int offset){
		// The dialog is kept in a field so the handler can hide the same instance.
		progressDialog = Helper.showProgress(this, progressDialog, 1);
		// Requests 20 items starting at offset, where offset is the number of items already held.
		new GetInsuranceListTask(this, insuranceListHandler, null).requestData(offset, 20);
	}
	
	private Handler insuranceListHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Both pull indicators and the progress dialog are cleared on every reply, success or
			// failure, so none of them stays spinning.
			Helper.hideProgress(progressDialog, MyInsuranceListActivity.this);
			listView.stopRefresh();
			listView.stopLoadMore();
			// what 0 means success: obj holds the page, and the bundle carries hasmore and
			// servertime, with servertime falling back to device time when missing.
			if (msg.what == 0) {
				ArrayList<InsuranceInfo> tempList = (ArrayList<InsuranceInfo>) msg.obj;
				Bundle bundle = msg.getData();
				boolean hasMore = bundle.getBoolean("hasmore");
				long serverTime = bundle.getLong("servertime", System.currentTimeMillis());
				updateList(tempList,serverTime, hasMore);
			}else {
				// On failure the current list stays as it is; an empty message falls back to a
				// generic "request failed" toast.
				showListDataByList(insuranceList);
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					T.showShort(MyInsuranceListActivity.this, "请求失败");
				}else {
					T.showShort(MyInsuranceListActivity.this, msgStr);
				}
			}
			return true;
		}
	});
	
	private class InsuranceListListener implements XListView.IXListViewListener
	{
		@Override
		public void onRefresh() 
		{
			isListRefresh = true;
			requestPolicyListData(0);
		}

		@Override
		public void onLoadMore() 
		{
			isListRefresh = false;
			// The offset equals the items already loaded; for example, after 20 items the next
			// request starts at 20.
			requestPolicyListData(insuranceList.size());
		}
	}
	
	
	private void updateList(ArrayList<InsuranceInfo> list,long servertime, boolean hasMore)
	{
		listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		// The load-more footer is enabled only while the server reports more items.
		listView.setPullLoadEnable(hasMore);
		
		if(isListRefresh)
		{
			// The field now points at the returned list itself, so later pages are appended into
			// that list object.
			insuranceList = list;
			if(adapter == null)
			{
				// servertime is passed only when the adapter is first created; later updates do
				// not pass a newer server time.
				adapter = new InsuranceListAdapter(this, insuranceList, servertime, null);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.updateList(insuranceList);
			}
		}
		else
		{
			// Appends the page to the existing list and then hands the whole list to the adapter
			// again.
			insuranceList.addAll(list);
			if(adapter == null)
			{
				adapter = new InsuranceListAdapter(this, insuranceList, servertime, null);
				listView.setAdapter(adapter);
			}
			else
			{
				adapter.updateList(insuranceList);
			}
		}
		showListDataByList(insuranceList);
	}
	
	private void showListDataByList(ArrayList<InsuranceInfo> list){
		if(list.size() == 0)
		{
			nodataLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			nodataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private class NoDataLayoutOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			isListRefresh = true;
			requestPolicyListData(0);
		}
		
	}
}
