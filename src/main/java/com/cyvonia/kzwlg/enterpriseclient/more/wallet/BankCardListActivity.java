/*
 * Lists the user's bank cards together with an account balance passed in through the intent. When
 * the app holds no cached card list, it first opens AddBankCardActivity and builds its views only
 * if that returns RESULT_OK; otherwise it closes. Card data is loaded by GetBankCardListTask,
 * which is given mHandler. REFRESH_DATA messages carry the list in obj and feed the adapter, and
 * STOP_PROGRESS ends the refresh animation and the progress dialog.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.GetBankCardListTask;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class BankCardListActivity extends Activity
		implements View.OnClickListener, XListView.IXListViewListener {
	private SJYZApp mApp;
	private Context ctx;
	private Activity act;
	private Button btn_withDraw;
	private TextView tv_balance;
	private XListView mListView;
	private BankCardListAdapter mAdapter;
	private ArrayList<BankCardItem> cardList;
	private ProgressDialog progressDialog;
	private double balance;
	private ImageView img_titleback;
	private LinearLayout linear_add;
	private LinearLayout layout_input;
	/**
	 * Filled by initLogoMap and shared by reference with the adapter in refreshData.
	 */
	private HashMap<String, Integer> bankLogoMap = new HashMap<String, Integer>();
	public final static int REFRESH_DATA = 1;
	public final static int SELECTED_ITEM = 2;
	public final static int STOP_PROGRESS = 3;
	public final static int START4_WITHDRAW = 5;
	public final static int START4_FIRST_ADD_CARD = 6;
	public final static int START4_ADD_CARD = 7;

	/**
	 * Returning false lets the Handler's own handleMessage also run after this callback.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// The obj of a REFRESH_DATA message is expected to be an ArrayList of
				// BankCardItem.
				cardList = (ArrayList<BankCardItem>) msg.obj;
				refreshData();
				break;
			case STOP_PROGRESS:
				onLoad();
				break;
			// 网络错误
			case 13715:
				// Shows the message object's text as a toast; nothing is shown when obj is null.
				if (msg.obj != null) {
					displayToast(msg.obj.toString());
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_list);
		mApp = (SJYZApp) getApplication();
		balance = getIntent().getDoubleExtra("balance", 0);

		// In this branch initView is not called, so the views and progressDialog stay null until
		// the add screen returns RESULT_OK.
		if (mApp.getBankCardList() == null
				|| mApp.getBankCardList().size() == 0) {
			// 第一次添加卡
			Intent intent = new Intent();
			intent.setClass(this, AddBankCardActivity.class);
			intent.setAction("START4_FIRST_ADD_CARD");
			startActivityForResult(intent, START4_FIRST_ADD_CARD);
		} else {
			initView();
			initLogoMap();
			initData();
		}
	}

	private void initView() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_withDraw = (Button) findViewById(R.id.btn_withdraw);
		mListView = (XListView) findViewById(R.id.listview);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		
		img_titleback.setOnClickListener(this);
		linear_add.setOnClickListener(this);

		mListView.setDividerHeight(0);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
	}

	/**
	 * Shows the dialog that stays up until a STOP_PROGRESS message reaches onLoad.
	 */
	private void initData() {
		progressDialog.show();
		requestData();
	}

	private void requestData() {
		GetBankCardListTask task = new GetBankCardListTask(this, mHandler, null);
		task.execute(mApp.getDeviceId_2());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_titleback:
			finish();
			break;
		case R.id.linear_add:
			Intent intent = new Intent();
			intent.setClass(this, AddBankCardActivity.class);
			startActivityForResult(intent, START4_ADD_CARD);
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		if (cardList != null) {
			// The first list creates the adapter with balance and logo map; later lists reuse it.
			// A null list is ignored and leaves the current entries on screen.
			if (mAdapter == null) {
				mAdapter = new BankCardListAdapter(this, cardList, mHandler);
				mAdapter.setBalance(balance);
				mAdapter.setLogoMap(bankLogoMap);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(cardList);
				mAdapter.setBalance(balance);
			}
		}
	}

	private void displayToast(String str) {
		if (str != null)
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where the first-add screen was cancelled before initView
		// ran.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// On success the setup skipped in onCreate now runs; cancelling the first add closes this
		// screen too.
		case START4_FIRST_ADD_CARD:
			if (resultCode == RESULT_OK) {
				initView();
				initLogoMap();
				initData();
			} else {
				// 退出
				finish();
			}
			break;
		case START4_ADD_CARD:
			// A newly added card triggers a fresh request with the progress dialog.
			if (resultCode == RESULT_OK) {
				initData();
			}
			break;
		case START4_WITHDRAW:
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent();
				// Passes the withdrawal result on to this activity's caller and closes.
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		requestData();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 停止刷新
	 * */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Dismiss errors are ignored so that stopping the list animation still completes.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化LOGO
	 */
	private void initLogoMap() {
		// Maps five fixed bank id strings to logo drawables. onCreate and onActivityResult call it
		// before initData, so the map is filled before the first REFRESH_DATA hands it to the
		// adapter.
		bankLogoMap.put("BF40779C13A4C9D7B2E3C062843D5CCB",
				R.drawable.bank_logo_zhonghang);
		bankLogoMap.put("F4090A68E16E9DCAF166CB9BA5F5415D",
				R.drawable.bank_logo_youzheng);
		bankLogoMap.put("64F8068BEDFBAE1C6C5317529CBCE8FA",
				R.drawable.bank_logo_gonghang);
		bankLogoMap.put("9E6B53E574098EE9E4018A36B91B0310",
				R.drawable.bank_logo_nonghang);
		bankLogoMap.put("AEF281B4B3C9A01567163504B0F061C8",
				R.drawable.bank_logo_jianhang);
	}

}
