/*
 * Shows a pull-to-refresh list of banks and returns the bank the user picks. onCreate first builds
 * the views, then fills the recid-to-logo map, then shows a progress dialog and starts
 * GetBankListTask with mHandler. Results come back as messages. REFRESH_DATA carries the new list,
 * and STOP_PROGRESS ends the refresh and closes the dialog. A SELECTED_ITEM message carrying a
 * BankItem finishes the activity with RESULT_OK and that bank in the "bank" extra.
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
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.GetBankListTask;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行列表
 * 
 * 
 */
public class BankListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context ctx;
	private Activity act;

	private ImageView img_title_back;
	private XListView mListView;
	private ProgressDialog progressDialog;

	private Button btn_withDraw;
	private BankListAdapter mAdapter;
	private TextView tv_balance;

	/**
	 * Message codes that mHandler switches on; any other code except 13715 is ignored.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int SELECTED_ITEM = 2;
	public static final int STOP_PROGRESS = 3;

	/**
	 * Latest list from a REFRESH_DATA message; the adapter keeps a reference to this list.
	 */
	private ArrayList<BankItem> bankList;

	/**
	 * Filled once in initLogoMap and shared by reference with the adapter, which reads it on every
	 * row bind.
	 */
	private HashMap<String, Integer> bankLogoMap = new HashMap<String, Integer>();

	private LinearLayout layout_input;

	/**
	 * Created on the activity's thread, so every message, including those sent by the task and by
	 * row taps, is handled on that thread.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_DATA:
				bankList = (ArrayList<BankItem>) msg.obj;
				refreshData();
				break;
			case STOP_PROGRESS:
				onLoad();
				break;
			// Shows the message's text as a toast; a message with no object shows nothing.
			case 13715:

				if (msg.obj != null) {
					displayToast(msg.obj.toString());
				}

				break;

			case SELECTED_ITEM:

				// The tapped bank becomes this screen's result; a null bank leaves the screen open
				// and shows an error toast instead.
				BankItem bank = (BankItem) msg.obj;
				if (bank != null) {
					Intent intent = new Intent();
					intent.putExtra("bank", bank);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					displayToast("数据异常，不可点击");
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

		setContentView(R.layout.activity_bank_list);

		// initView has to run before initData, because initData shows the progress dialog that
		// initView creates.
		initView();
		initLogoMap();
		initData();
	}

	/**
	 * Keys are bank recid strings in the form the adapter compares against; any bank whose recid
	 * is not listed here gets the default logo.
	 */
	private void initLogoMap() {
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

	private void initView() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		tv_balance = (TextView) findViewById(R.id.tv_balance);

		mListView = (XListView) findViewById(R.id.listview);
		mListView.setDividerHeight(0);
		mListView.setXListViewListener(this);
		// Only pull-to-refresh is active; loading more is switched off, and onLoadMore does
		// nothing.
		mListView.setPullLoadEnable(false);

		img_title_back = (ImageView) findViewById(R.id.img_titleback);
		img_title_back.setOnClickListener(this);

	}

	private void initData() {

		progressDialog.show();

		requestData();
	}

	private void requestData() {

		new GetBankListTask(this, mHandler, null).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_titleback:

			finish();
			break;
		}

	}

	/**
	 * The first non-null list creates the adapter and attaches it; later lists only replace the
	 * adapter's data. A null list leaves the screen as it is.
	 */
	private void refreshData() {

		if (bankList != null) {
			if (mAdapter == null) {
				mAdapter = new BankListAdapter(this, bankList, mHandler);
				mListView.setAdapter(mAdapter);
				mAdapter.setLogoMap(bankLogoMap);
			} else {
				mAdapter.updateList(bankList);
			}
		}

	}

	private void displayToast(String text) {

		if (text != null)
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRefresh() {
		// A pull refresh runs the same request again without showing the progress dialog; the
		// list's own refresh indicator is stopped by STOP_PROGRESS.
		requestData();

	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Any exception from dismiss is ignored, so stopping the refresh indicators above is never
		// undone by the dialog.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

}
