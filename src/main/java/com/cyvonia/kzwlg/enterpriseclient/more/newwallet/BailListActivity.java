/*
 * Shows a paged list of deposit detail records. Each request goes through GetBailListTask with the
 * device id, an offset and a page size of 20. Replies come back on mHandler: REFRESH_DATA passes
 * the records to updateList, and STOP_PROGRESS only ends the loading state. The isListRefresh flag
 * decides whether a reply replaces the list (page one) or is appended (load more). onLoad then
 * stops the list header and footer animations and hides the progress dialog. Page one loads in
 * onResume, and pull-to-refresh reloads it.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.BailListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBailListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

public class BailListActivity extends Activity{
	
	/** 刷新数据 */
	public static final int REFRESH_DATA = 0x001;
	/** 暂停转圈*/
	public static final int STOP_PROGRESS = 0x002;
	
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	/**
	 * 转圈
	 */
	private ProgressDialog progressDialog;
	
	/** 保证金列表Adpater */
	private BailListAdapter mAdapter;
	private XListView mListView;
	private TextView tv_title;
	private ImageView img_titleback;
	
	private RelativeLayout titleLayout;
	
	/** 保证金明细列表记录*/
	private ArrayList<DetailRecord> detailList = new ArrayList<DetailRecord>();
	
	/**
	 * initData runs from onResume only while this is false and no page is loading. onLoad resets it,
	 * so each resume after a finished load fetches page one again.
	 */
	public boolean isDoResume = false;
	/**
	 * Blocks pull-to-refresh and load-more while a request is in flight. REFRESH_DATA and
	 * STOP_PROGRESS clear it.
	 */
	private boolean runRequest = false;
	// 是否刷新首页  true:刷新首页
	private boolean isListRefresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initView();
	}
	
	private void initView(){
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		mListView = (XListView) findViewById(R.id.listview);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("保证金明细");
		mListView.setDividerHeight(0);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new DealListListener());
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	}
	
	private void initData(){
		// The dialog is shown only for the resume-driven load; pull-to-refresh relies on the list
		// header's own indicator.
		progressDialog.show();
		runRequest = true;
		// Makes the reply replace the list rather than append to it.
		isListRefresh = true;
		requestData(0);
	}
	
	private void requestData(int offset){
		runRequest = true;
		// Passing mHandler means the reply is handled by the callback below on the main thread; 20
		// is the page size, so offsets advance in steps of 20.
		new GetBailListTask(this, mHandler, null).execute(mApp.getDeviceId_2(),offset,20);
	}
	
	public Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				runRequest = false;
				Bundle data = msg.getData();
				long nowTime = data.getLong("servertime");
				// Bundle.getLong returns 0 when the key is absent, so a missing or implausibly
				// small server time falls back to the device clock.
				if(nowTime < 1000l)
					nowTime = System.currentTimeMillis();
				boolean hasMore = data.getBoolean("hasmore", false);
				// The cast is unchecked; the reply must carry an ArrayList of DetailRecord in obj.
				ArrayList<DetailRecord> tempList = (ArrayList<DetailRecord>) msg.obj;
				updateList(tempList, nowTime, hasMore);
				onLoad();
				break;
			case STOP_PROGRESS:
				runRequest = false;
				onLoad();
				break;
			// This reply only carries optional text for a toast, and the loading state is left as
			// it is.
			case 13715:
				if (msg.obj != null)
					displayToast(msg.obj.toString());
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	/**
	 * 保证金列表添加数据
	 * @param list 新增的数据集
	 * @param servertime 服务器时间
	 * @param hasMore 是否还有更多数据
	 */
	private void updateList(ArrayList<DetailRecord> list,long servertime,boolean hasMore) {
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		// The load-more footer appears only while the reply reports more data.
		mListView.setPullLoadEnable(hasMore);
		if (isListRefresh) {
			// On refresh the reply list becomes the backing list itself, so later appends modify
			// the same list object.
			detailList = list;
			if (mAdapter == null) {
				mAdapter = new BailListAdapter(this, detailList,mHandler);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(detailList);
			}
		} else {
			// Appending keeps earlier pages; detailList.size() is then the next offset, e.g. two
			// pages of 20 give offset 40.
			detailList.addAll(list);
			if (mAdapter == null) {
				mAdapter = new BailListAdapter(this, detailList,mHandler);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(detailList);
			}
		}
	}
	
	
	private void displayToast(String msg) {
		if (msg != null)
			T.showShort(this, msg);
	}
	
	/**
	 * 加载完成后listView的处理
	 */
	private void onLoad() {
		isDoResume = false;
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Helper.hideProgress(progressDialog, this);
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the load when one already ran since the last onLoad, or while a request is still
		// in flight.
		if(!isDoResume && !runRequest){
			isDoResume = true;
			initData();
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
	}



	private class ImgTitleBackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	private class DealListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Ignored while a request is in flight, so a refresh cannot overlap a load-more.
			if(!runRequest){
				isListRefresh = true;
				requestData(0);
			}
			
		}

		@Override
		public void onLoadMore() {
			if(!runRequest){
				isListRefresh = false;
				// The offset equals the number of rows already held, so the next page continues
				// where the list ends.
				requestData(detailList.size());
			}
		}
	}

}
