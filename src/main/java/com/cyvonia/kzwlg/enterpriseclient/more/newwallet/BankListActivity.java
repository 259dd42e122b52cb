/*
 * Shows a pull-to-refresh list of banks and hands the one the user picks back to the calling
 * screen. onCreate binds the views and reads the logo map. initData then either reuses the bank
 * list cached on the application object or shows a progress dialog and starts GetBankListTask.
 * Everything that arrives afterwards comes through mHandler as messages: a new list to cache and
 * show, a signal to stop the progress and refresh header, an error text to toast, or a picked
 * bank. A picked bank is returned with RESULT_OK and closes the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.BankListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBankListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BankListActivity extends Activity {

	/**
	 * 刷新list数据
	 */
	public static final int REFRESH_DATA = 1;
	/**
	 * 选择好item了，关闭Activity
	 */
	public static final int SELECTED_ITEM = 2;
	/**
	 * 获取数据后停止刷新掉
	 */
	public static final int STOP_PROGRESS = 3;

	/**
	 * 顶部的布局
	 */
	private RelativeLayout rl_title;
	/**
	 * 返回按钮
	 */
	private ImageView img_title_back;
	private XListView mListView;
	private BankListAdapter mAdapter;
	private ArrayList<BankItem> bankList;
	private ProgressDialog progressDialog;
	private SJYZApp app;
	private HashMap<String, Integer> bankLogoMap=null;
	/**
	 * initView must run before initData, because initData may show progressDialog and refreshData
	 * needs mListView, and both are created in initView. bankLogoMap is read before initData so
	 * the adapter receives it when it is first built.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		app = (SJYZApp) getApplication();
		initView();
		bankLogoMap = app.getBankLogoMap();
		initData();

	}

	/**
	 * Only pull-down refresh does anything: it repeats the bank-list request. onLoadMore is empty,
	 * and load-more is switched off in initView.
	 */
	private class BankListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {

			requestData();
		}

		@Override
		public void onLoadMore() {
		}

	}

	/**
	 * The Callback returns false for every message, so the Handler's own handleMessage still runs
	 * after it.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// The list from the message replaces the application-wide cache, so a later visit
				// to this screen shows it without a new request.
				bankList = (ArrayList<BankItem>) msg.obj;
				app.setBankList(bankList);
				refreshData();
				break;
			case STOP_PROGRESS:
				Helper.hideProgress(progressDialog, BankListActivity.this);
				onLoad();
				break;
			// 网络异常等错误提示
			case 13715:
				// A message of this kind with a null obj shows nothing.
				if (msg.obj != null) {
					displayToast(msg.obj.toString());
				}
				break;
			case SELECTED_ITEM:
				
				BankItem bank = (BankItem) msg.obj;
				// A null bank keeps the screen open and only shows a toast, so no result is set.
				if (bank != null) {
					Intent intent = new Intent();
					intent.putExtra("bank", bank);
					setResult(RESULT_OK, intent);
					BankListActivity.this.finish();
				}else{
					displayToast("数据异常，不可点击");
				}
				break;
			}

			return false;
		}
	});

	/**
	 * 初始化组件
	 */
	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app-wide layout proportion, not from the layout
		// file.
		rl_title.getLayoutParams().height = app.getProportion().titleH;
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mListView.setXListViewListener(new BankListListener());
		mListView.setPullLoadEnable(false);
		img_title_back = (ImageView) findViewById(R.id.img_titleback);
		img_title_back.setOnClickListener(new ImgTitleBackOnClick());
	}

	private void initData() {
		bankList = app.getBankList();
		// A non-empty cached list is shown at once with no server call. A null or empty cache
		// shows the dialog and fetches the list.
		if (bankList != null && bankList.size() > 0) {
			refreshData();
		} else {
			progressDialog.show();
			requestData();
		}
	}

	private void requestData() {
		// The device identity is the task's only execute argument. The third constructor argument
		// is passed as null.
		new GetBankListTask(this, mHandler, null)
				.execute(app.getDeviceId_2());
	}
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		if (bankList != null) {
			// The first call creates the adapter and attaches it. Later calls only pass the new
			// list to updateList, so the logo map is set only once.
			if (mAdapter == null) {
				mAdapter = new BankListAdapter(this, bankList, mHandler);
				mListView.setAdapter(mAdapter);
				mAdapter.setLogoMap(bankLogoMap);
			} else {
				mAdapter.updateList(bankList);
			}
		}
	}

	/**
	 * 提示数据
	 * 
	 * @param mString
	 */
	private void displayToast(String mString) {
		if (mString != null) {
			T.showShort(this, mString);
		}
	}

	/**
	 * Ends both the refresh and load-more animations, then stamps the header with the current time
	 * at minute precision in the device locale.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.getDefault());
		mListView.setRefreshTime(sDateFormat.format(new Date()));
	}
	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			BankListActivity.this.finish();

		}

	}
}
