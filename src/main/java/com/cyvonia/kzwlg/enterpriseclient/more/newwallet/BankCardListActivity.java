/*
 * Lists the user's bank cards. It uses a list passed in the INTENT_CARD_LIST extra if there is
 * one, and otherwise fetches the list with GetBankCardListTask. Replies and row selections both go
 * through mHandler. In normal mode, tapping a row opens BankCardDetailActivity; in
 * withdraw-selection mode, a selected card is returned to the caller as the result. An empty list
 * opens AddBankCardActivity on its own when enterprise info exists and director auth passes.
 * Successful add, detail and delete flows all call requestData again, so the list is always
 * reloaded whole.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.AuthUtil;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.BankCardListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBankCardListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 银行卡列表页面
 */
public class BankCardListActivity extends Activity {
	/**
	 * Intent extra keys: the mode the caller wants, and an optional card list that replaces the
	 * network fetch.
	 */
	public static final String INTENT_MODE = "intent_mode";
	public static final int MODE_NORMAL = 0;
	public static final String INTENT_CARD_LIST = "intent_card_list";
	/** 提现返回值 */
	public static final int START4_WITHDRAW = 0x005;

	/** 第一次进入银行卡列表，卡列表为空 */
	public static final int START4_FIRST_ADD_CARD = 0x006;

	/** 添加银行卡返回值 */
	public static final int START4_ADD_CARD = 0x007;
	/** 卡片详情返回值 */
	public static final int START4_CARD_DETAIL = 0x008;

	/**
	 * 流转模式：0为普通模式，用户自己查看银行卡列表
	 */
	private int mode;

	/**
	 * In this mode a selected card goes back to the caller as the "bankcard" result extra instead
	 * of opening its details.
	 */
	public static final int MODE_SELECT_FOR_WITHDRAW = 0x0001;

	/**
	 * Limits the automatic add-card screen to the first fetched reply, so later refreshes of an
	 * empty list do not reopen it.
	 */
	private boolean isFirstLoad = true;

	public static final int REFRESH_DATA = 0x001;
	public static final int SELECTED_ITEM = 0x002;
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;

	/**
	 * 刷新进度圈
	 */
	private ProgressDialog progressDialog;

	/** Title布局 */
	private RelativeLayout rl_title;

	/**
	 * 银行卡列表数据
	 */
	private ArrayList<BankCardItem> cardList;

	/** 银行卡列表Adpater */
	private BankCardListAdapter mAdapter;
	private XListView mListView;
	/** 基本标题Title */
	private TextView tv_title;
	private ImageView img_titleback;
	private LinearLayout linear_add;

	private HashMap<String, Integer> bankLogoMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		mode = getIntent().getIntExtra(INTENT_MODE, MODE_NORMAL);
		initView();
		// Must be set before initData, because refreshData hands this map to a new adapter.
		bankLogoMap = mApp.getBankLogoMap();
		initData();
	}

	/** 视图初始 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		mListView = (XListView) findViewById(R.id.listview);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		linear_add.setOnClickListener(new AddBankCardOnClick());
		mListView.setDividerHeight(0);
		mListView.setXListViewListener(new BankCardListListener());
		mListView.setPullLoadEnable(false);
		if (mode == MODE_NORMAL) {
			tv_title.setText("我的银行卡");
		}
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// When the caller supplies the list, no request is made and the auto-add check runs right
		// away on that list.
		cardList = (ArrayList<BankCardItem>) getIntent().getSerializableExtra(
				INTENT_CARD_LIST);
		if (cardList == null) {
			requestData();
		} else {
			refreshData();
			onLoad();
			// Unlike the fetched path, this check is not limited by isFirstLoad; it only runs once
			// because initData runs once per onCreate.
			if ((cardList == null || cardList.size() == 0)
					&& mApp.getEnterpriseInfo() != null
					&& AuthUtil.hasDirectorAuthPass(this)) {
				Intent intent = new Intent();
				intent.setClass(BankCardListActivity.this,
						AddBankCardActivity.class);
				intent.setAction("START4_FIRST_ADD_CARD");
				startActivityForResult(intent, START4_FIRST_ADD_CARD);
			}
		}
	}


	private void requestData() {
		progressDialog.show();
		// The fetch is keyed by the device id and has no paging; the whole list comes back in one
		// reply.
		new GetBankCardListTask(this, mHandler, null).execute(mApp
				.getDeviceId_2());
	}

	public Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				// The fetched list replaces cardList entirely; a null obj leaves the adapter
				// untouched in refreshData.
				cardList = (ArrayList<BankCardItem>) msg.obj;
				refreshData();
				onLoad();
				if (isFirstLoad) {
					if ((cardList == null || cardList.size() == 0)
							&& mApp.getEnterpriseInfo() != null
							&& AuthUtil.hasDirectorAuthPass(BankCardListActivity.this)) {
						Intent intent = new Intent();
						intent.setClass(BankCardListActivity.this,
								AddBankCardActivity.class);
						intent.setAction("START4_FIRST_ADD_CARD");
						startActivityForResult(intent, START4_FIRST_ADD_CARD);
					}
					isFirstLoad = false;
				}

				break;
			// This reply only carries optional text for a toast; onLoad still stops the spinner
			// and the refresh header.
			case 13715:
				if (msg.obj != null)
					displayToast(msg.obj.toString());
				onLoad();
				break;
			case SELECTED_ITEM:
				// The position is already shifted past the header: tapping the header gives -1,
				// and with 3 cards position 3 is out of range, so both show the stale-data toast.
				int position = (Integer) msg.obj;
				if (position < 0 || (position > cardList.size() - 1)) {
					T.showShort(BankCardListActivity.this, "数据已过期，请下拉刷新后重试");
					break;
				}
				if (mode == MODE_SELECT_FOR_WITHDRAW) {
					Intent intent = new Intent();
					// 对象实现了序列化接口
					intent.putExtra("bankcard", (Serializable) cardList.get(position));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (mAdapter != null) {
						// Closes any open row actions before opening the detail screen.
						mAdapter.closeAllItem();
					}
					Intent intent = new Intent();
					intent.setClass(BankCardListActivity.this,
							BankCardDetailActivity.class);
					intent.putExtra("bankcard", (Serializable) cardList.get(position));
					startActivityForResult(intent, START4_CARD_DETAIL);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 刷新列表数据
	 */
	private void refreshData() {
		if (cardList != null) {
			if (mAdapter == null) {
				// Only normal mode gets the delete handler and a row click listener; in other
				// modes the adapter gets mHandler and the flag false.
				if (mode == MODE_NORMAL) {
					mAdapter = new BankCardListAdapter(this, cardList,
							mHandler, true);
					mAdapter.setDeleteBankcardHandler(deleteHandler);
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Message msg = new Message();
									msg.what = SELECTED_ITEM;
									// 列表首项为下拉刷新头，位置需减一
									msg.obj = position - 1;
									mHandler.sendMessage(msg);
								}
							});
				} else {
					mAdapter = new BankCardListAdapter(this, cardList,
							mHandler, false);
				}
				mAdapter.setLogoMap(bankLogoMap);
				mListView.setAdapter(mAdapter);

			} else {
				// Later replies reuse the adapter and only swap its data.
				mAdapter.updateList(cardList);
			}
		}
	}

	private void displayToast(String msg) {
		if (msg != null)
			T.showShort(this, msg);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window is not left attached after the activity is gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Passes a successful result up to this screen's caller and closes.
		case START4_WITHDRAW:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case START4_FIRST_ADD_CARD:
			// After a first add, a successful result reloads the list; a cancel in withdraw mode
			// closes the screen, since no card can be chosen.
			if (resultCode == RESULT_OK) {
				requestData();
			} else {
				if (mode == MODE_SELECT_FOR_WITHDRAW) {
					finish();
				}
			}
			break;
		case START4_ADD_CARD:
			if (resultCode == RESULT_OK) {
				requestData();
			}
			break;
		case START4_CARD_DETAIL:
			if (resultCode == RESULT_OK) {
				requestData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 加载完成后listView的处理
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Helper.hideProgress(progressDialog, this);
		// The refresh time shows as year-month-day hours:minutes in the device locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		mListView.setRefreshTime(sDateFormat.format(new Date()));
	}

	private class BankCardListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			requestData();
		}

		/**
		 * Paging is disabled in initView, so this is never needed.
		 */
		@Override
		public void onLoadMore() {
		}
	}

	/** 添加银行卡的listener */
	private class AddBankCardOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mApp.getEnterpriseInfo() != null
					&& AuthUtil.hasDirectorAuthPass(BankCardListActivity.this)) {
				Intent intent = new Intent();
				intent.setClass(BankCardListActivity.this,
						AddBankCardActivity.class);
				startActivityForResult(intent, START4_ADD_CARD);
			} else {
				T.showShort(BankCardListActivity.this, "请您先通过身份认证后再添加银行卡");
			}
		}

	}

	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/** 删除银行卡的Handler返回值回调 */
	private Handler deleteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// mAdapter is non-null here because this handler is only given to an existing adapter;
			// its open rows close before the list reloads.
			if (msg.what == 0) {
				Helper.hideProgress(progressDialog, BankCardListActivity.this);
				T.showShort(BankCardListActivity.this, "该银行卡取消绑定成功");
				mAdapter.closeAllItem();
				requestData();
			} else {
				Helper.hideProgress(progressDialog, BankCardListActivity.this);
				T.showShort(BankCardListActivity.this, (String) msg.obj);
			}
			return false;
		}
	});
}
