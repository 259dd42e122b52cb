/*
 * Shows a pull-to-refresh list of items fetched by GetEnTypeListTask and returns the one the user
 * picks to the calling activity. onCreate builds the views, shows a progress dialog and starts the
 * first request. The task and the adapter both receive mHandler, and each result, selection and
 * stop signal arrives there as a message. The handler stores the list and builds or updates the
 * adapter. On a selection it puts the item in the result Intent under "entype" with RESULT_OK and
 * finishes.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnTypeItem;
import com.cyvonia.kzwlg.enterpriseclient.more.adapter.EnTypeListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.task.GetEnTypeListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EnTypeListActivity extends Activity {

	/**
	 * Message codes switched on in mHandler; senders put one of these values in Message.what.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int SELECTED_ITEM = 2;
	public static final int STOP_PROGRESS = 3;

	private RelativeLayout rl_title;
	private ImageView img_title_back;
	private SJYZApp app;
	private XListView mListView;
	private EnTypeListAdapter mAdapter;
	private ArrayList<EnTypeItem> enTypeList;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entype_list);
		app = (SJYZApp) this.getApplication();
		initView();
		initData();
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app-wide proportion values, not from the layout
		// file.
		rl_title.getLayoutParams().height = app.getProportion().titleH;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mListView.setXListViewListener(new EnTypeListListener());
		// Only pull-down refresh is used, so onLoadMore in the listener is left empty.
		mListView.setPullLoadEnable(false);
		img_title_back = (ImageView) findViewById(R.id.img_titleback);
		img_title_back.setOnClickListener(new ImgTitleBackOnClick());
	}

	private void initData() {
		// The dialog is shown only for the first load; later pull-to-refresh calls go straight to
		// requestData.
		progressDialog.show();
		requestData();
	}

	private void requestData() {
		new GetEnTypeListTask(this, mHandler, null)
				.execute(app.getDeviceId_2());
	}

	/**
	 * A null list leaves the current adapter and rows untouched. The adapter is created once, on
	 * the first non-null list, and later lists are passed to updateList.
	 */
	private void refreshData() {
		if (enTypeList != null) {
			if (mAdapter == null) {
				mAdapter = new EnTypeListAdapter(this, enTypeList, mHandler);
				mListView.setAdapter(mAdapter);

			} else {
				mAdapter.updateList(enTypeList);
			}

		}
	}

	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// Unchecked cast: the sender must put an ArrayList<EnTypeItem> in obj.
				enTypeList = (ArrayList<EnTypeItem>) msg.obj;
				refreshData();
				break;
			case SELECTED_ITEM:
				EnTypeItem enType = (EnTypeItem) msg.obj;
				if (enType != null) {
					Intent intent = new Intent();
					intent.putExtra("entype",enType);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					displayToast("数据异常，不可点击");
				}
				break;
			case STOP_PROGRESS:
				Helper.hideProgress(progressDialog, EnTypeListActivity.this);
				// Ends both the progress dialog and any pull-refresh animation, so the same
				// message serves the first load and later refreshes.
				onLoad();
				break;
			case 13715:
				// 服务异常
				if (msg.obj != null) {
					displayToast(msg.obj.toString());
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well; codes not listed
			// in the switch are ignored.
			return false;
		}
	});

	private void displayToast(String msg) {
		if (msg != null) {
			T.showShort(this, msg);
		}
	}

	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.getDefault());
		// Stamps the list header with the current time to the minute, formatted in the device
		// locale.
		mListView.setRefreshTime(sDateFormat.format(new Date()));
	}

	private class EnTypeListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			requestData();
		}

		@Override
		public void onLoadMore() {

		}
	}
}
