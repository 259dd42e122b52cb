/*
 * Shows reward records as a paged, pull-to-refresh list with month header rows inserted between
 * groups. Each load runs GetRewardListTask, which reports back through mHandler. A REFRESH_DATA
 * message carries one page and a server time; the handler trims the page, advances startIndex, and
 * merges the records into rewardList before handing it to the adapter. startIndex is shared state:
 * 0 means a fresh load that clears the list, and it grows by the number of records kept from each
 * page. onResume starts a load whenever isDoResume is false, and onLoad clears that flag once a
 * reply or a stop message arrives.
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

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.RewardListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.RewardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetRewardListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 奖励列表
 *
 */
public class RewardListActivity extends Activity {
	/**
	 * Message codes handled by mHandler: REFRESH_DATA delivers a page, and STOP_PROGRESS only ends
	 * the loading state.
	 */
	public static final int REFRESH_DATA = 0x1;
	public static final int STOP_PROGRESS = 0x2;

	private RewardListAdapter mAdapter;

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private XListView mListView;

	private ProgressDialog progressDialog;
	/**
	 * The flat list the adapter shows: records mixed with header items that are created in this
	 * class.
	 */
	private ArrayList<RewardItem> rewardList = new ArrayList<RewardItem>();

	private RelativeLayout rl_title;
	private ImageView img_titleback;
	
	private MaterialDialog dialog;

	/** 每次请求的开始位, 用于请求下一页 */
	private int startIndex = 0;

	/**
	 * Guards onResume: it is set while a load runs and cleared in onLoad, so every resume after a
	 * finished load reloads from the start.
	 */
	public boolean isDoResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_list);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		initView();
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		mListView = (XListView) findViewById(R.id.listview);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		mListView.setDividerHeight(0);
		// Pull-up loading stays off until a page shows that more records exist.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new DealListListener());

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	}

	private void initData() {
		// Only loads started from onResume show the dialog; pull refresh and load-more use the
		// list's own indicators.
		progressDialog.show();
		startIndex = 0;
		requestData();
	}
	
	private void requestData() {
		GetRewardListTask task = new GetRewardListTask(this, mHandler, null);
		// Asks for one more record than a page holds, starting at startIndex; the extra record
		// only tells the handler whether a next page exists.
		task.execute(mApp.getDeviceId_2(), startIndex, Constants.LIST_PAGE_SIZE_PLUS_ONE);
		
	}

	/**
	 * Public so it can be passed to GetRewardListTask and RewardListAdapter. The callback returns
	 * false, so Handler.handleMessage is also called after it.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case RewardListActivity.REFRESH_DATA:
				Bundle data = msg.getData();

				long nowTime = data.getLong("serverTime");
				// Values below 1000 ms, including the 0 that getLong returns for a missing key,
				// are treated as absent.
				if (nowTime < 1000l) {
					// 若无 serverTime 或 serverTime 非正常值, 则使用本地时间
					nowTime = System.currentTimeMillis();
				}
				
				ArrayList<RewardItem> deals = (ArrayList<RewardItem>) msg.obj;
				// startIndex still holds the value used for this request, so 0 marks a first page
				// or a refresh, and the old rows are dropped.
				if (startIndex == 0) {
					rewardList.clear();
				}
				
				if (deals != null) {
					// With a page size of 10, for example: 11 records enable pull-up, drop the
					// 11th, and move startIndex from 0 to 10; 7 records disable pull-up and move
					// it to 7.
					if (deals.size() <= Constants.LIST_PAGE_SIZE) {
						mListView.setPullLoadEnable(false);
					} else {
						// 多请求的一条只用于判断是否还有下一页, 不显示
						mListView.setPullLoadEnable(true);
						deals.remove(deals.size() - 1);
					}

					startIndex += deals.size();
					parseDealData(deals, nowTime);
				}

				data.getBoolean("hasmore", false);
				
				refreshViews();

				// Runs even when deals is null, so the refresh indicators and the dialog stop
				// after every REFRESH_DATA message.
				onLoad();
				
				break;
			case RewardListActivity.STOP_PROGRESS:
				
				onLoad(); // 关闭刷新过程
				
				break;
			// Messages with this what value carry text in obj, which is shown as a short toast.
			case 13715:
				// 统一消息模板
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

	/**
	 * 解析请求消息
	 *
	 * @param deals
	 * @param nowTime
	 */
	private void parseDealData(ArrayList<RewardItem> deals, long nowTime) {
		if (rewardList == null) {
			rewardList = new ArrayList<RewardItem>();
		}
		
		// Only a page's first record needs special handling: it is compared with the last row
		// already in rewardList, or with nowTime when the list is empty. Every later record goes
		// to addDealItem, which looks ahead to the next record.
		for (int i = 0; i < deals.size(); i++) {
			RewardItem deal = deals.get(i);
			if (i == 0) {
				if (rewardList.size() != 0) {
					// If the page opens a new month, the previous last row stays type 1 and a type
					// 2 header for the new month goes in before the record. Otherwise that row
					// goes back to type 0, since its month group continues.
					if (!isSameMonth(deal.getTime(), rewardList.get(rewardList.size() - 1).getTime())) {
						rewardList.get(rewardList.size() - 1).setItemType(1);
						
						RewardItem monthItem = new RewardItem();
						// Header text leaves out the year for months of the current year (such as
						// "3月") and includes it otherwise; Date.getYear counts from 1900 and
						// getMonth from 0, hence the offsets.
						if (!isSameYear(deal.getTime(), nowTime)) {
							Date monthDate = new Date(deal.getTime());
							monthItem.setMonthStr(new StringBuilder().append(monthDate.getYear() + 1900).append("年").append(monthDate.getMonth() + 1).append("月").toString());
						} else {
							monthItem.setMonthStr(new StringBuilder().append(new Date(deal.getTime()).getMonth() + 1).append("月").toString());
						}
						monthItem.setItemType(2);
						rewardList.add(monthItem);
						addDealItem(i, deal, deals, nowTime);
					} else {
						rewardList.get(rewardList.size() - 1).setItemType(0);
						addDealItem(i, deal, deals, nowTime);
					}
				} else {
					// On an empty list, records from the current month get no header, while any
					// other month starts with one.
					if (!isSameMonth(deal.getTime(), nowTime)) {
						RewardItem monthItem = new RewardItem();
						if (!isSameYear(deal.getTime(), nowTime)) {
							Date monthDate = new Date(deal.getTime());
							monthItem.setMonthStr(new StringBuilder().append(monthDate.getYear() + 1900).append("年").append(monthDate.getMonth() + 1).append("月").toString());
						} else {
							monthItem.setMonthStr(new StringBuilder().append(new Date(deal.getTime()).getMonth() + 1).append("月").toString());
						}
						monthItem.setItemType(2);
						rewardList.add(monthItem);
						addDealItem(i, deal, deals, nowTime);
					} else {
						addDealItem(i, deal, deals, nowTime);
					}
				}
			} else {
				addDealItem(i, deal, deals, nowTime);
			}
		}
	}
	
	/**
	 *  交易列表页添加交易数据
	 * @param i
	 * @param deal
	 * @param deals
	 * @param nowTime
	 */
	private void addDealItem(int i,RewardItem deal,ArrayList<RewardItem> deals,long nowTime) {
		// Type 0 marks a record followed by one from the same month; type 1 marks a record that
		// ends its month group, either before a header or as the page's last record.
		if (i != deals.size() - 1) {
			if (isSameMonth(deal.getTime(), deals.get(i+1).getTime())) {
				deal.setItemType(0);
				rewardList.add(deal);
			} else {
				deal.setItemType(1);
				rewardList.add(deal);
				
				RewardItem monthItem = new RewardItem();
				// The header is built from the next record's time, because it introduces that
				// record's month.
				if (!isSameYear(deals.get(i+1).getTime(), nowTime)) {
					Date monthDate = new Date(deals.get(i+1).getTime());
					monthItem.setMonthStr(new StringBuilder().append(monthDate.getYear() + 1900).append("年").append(monthDate.getMonth() + 1).append("月").toString());
				} else {
					monthItem.setMonthStr(new StringBuilder().append(new Date(deals.get(i+1).getTime()).getMonth() + 1).append("月").toString());
				}
				monthItem.setItemType(2);
				rewardList.add(monthItem);
			}
		} else {
			// A page's last record is always marked type 1; the first record of the next page may
			// reset it to 0.
			deal.setItemType(1);
			rewardList.add(deal);
		}
	}
	
	/**
	 * 是否同一月份
	 * @param time1
	 * @param time2
	 * @return
	 */
	private boolean isSameMonth(long time1,long time2) {
		// Date's deprecated getters read year and month in the device's default time zone, so both
		// comparisons depend on it.
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 是否同一年份
	 * @param time1
	 * @param time2
	 * @return
	 */
	private boolean isSameYear(long time1,long time2) {
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);
		if (date1.getYear() == date2.getYear()) {
			return true;
		}
		
		return false;
	}

	private void refreshViews() {
		if (rewardList != null) {
			// The adapter is created once; later loads pass the same rewardList to updateList.
			if (mAdapter == null) {
				mAdapter = new RewardListAdapter(this,rewardList,mHandler);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.updateList(rewardList);
			}
		}
	}

	private void displayToast(String msg) {
		if (msg != null) {
			T.showShort(this, msg);
		}
	}

	private void onLoad() {
		// Clearing the flag lets the next onResume reload from the start.
		isDoResume = false;
		
		mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis()));
		// Both stop calls run whichever gesture started the load, so refresh and load-more share
		// this one completion path.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Helper.hideProgress(progressDialog, this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skips a second load while one is still running.
		if (!isDoResume) {
			isDoResume = true;
			initData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class DealListListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			// Resetting to 0 makes the handler clear rewardList when the reply arrives.
			startIndex = 0; // 刷新从头开始
			requestData();
		}

		@Override
		public void onLoadMore() {
			// Keeps startIndex, so the request continues after the records already shown.
			requestData();
		}

	}

	/**
	 * 标题栏,返回
	 */
	private class ImgTitleBackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
