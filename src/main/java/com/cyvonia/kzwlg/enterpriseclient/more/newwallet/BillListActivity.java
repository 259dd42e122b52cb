/*
 * Shows a paged list of bill records with a month header row inserted wherever consecutive records
 * fall in different months. onResume starts the first-page load, and pull-to-refresh and load-more
 * start further pages; each goes through GetBillListTask, which reports back to mHandler. On
 * REFRESH_DATA, updateList either rebuilds or extends dealList through parseDealData and
 * addDealItem, and onLoad then stops the list indicators and the dialog. runRequest, isListRefresh
 * and isDoResume are shared between the lifecycle callbacks, the list listener and the handler,
 * and they decide whether a new request may start and whether its rows replace or extend the list.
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
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.BillListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BillRecord;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBillListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;

public class BillListActivity extends Activity {
    private LayoutProportion layoutProportion;
    private ImageView img_titleback;
    private TextView tv_title;
    private RelativeLayout rl_title;

    private XListView mListView;
	private BillListAdapter mAdapter;
	
	/**
	 * Display rows in order: BillRecord entries from the server, with synthetic BillRecord header
	 * rows (itemType 2) inserted between months; the adapter is given this same list.
	 */
	private ArrayList<BillRecord> dealList = new ArrayList<BillRecord>();
	private ProgressDialog progressDialog;
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	public static final int START4_WITHDRAW = 5;
	private SJYZApp mApp;
	public boolean isDoResume = false;
	/**
	 * Set by requestData and cleared only by the handler, so refresh, load-more and onResume do
	 * nothing while a page is in flight.
	 */
	private boolean runRequest = false;
	/**
	 * Read by updateList: true replaces dealList with the new page, false appends the page after
	 * the existing rows.
	 */
	private boolean isListRefresh = true;


    /**
     * Returns false for every message, so the Handler's own handleMessage also runs after this
     * callback.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_DATA:

                runRequest = false;
                Bundle data = msg.getData();
                // A missing "servertime" key reads as 0, which is below 1000, so the device clock
                // is used as "now" for the header year checks.
                long nowTime = data.getLong("servertime");
                if (nowTime < 1000) {
                    nowTime = System.currentTimeMillis();
                }
                boolean hasMore = data.getBoolean("hasmore", false);
                ArrayList<BillRecord> tempList = (ArrayList<BillRecord>)msg.obj;
                updateList(tempList, nowTime, hasMore);
                onLoad();
                break;
            case STOP_PROGRESS:

                runRequest = false;
                onLoad();
                break;

            // Any other object sent with this code is shown as a short toast through its toString.
            case 13715:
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
        setContentView(R.layout.activity_cash_list);
        mApp = (SJYZApp) getApplication();
        layoutProportion = mApp.getProportion();
        
        initView();
    }
    private void initView(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");
        mListView = (XListView) findViewById(R.id.listview);
        
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        rl_title = (RelativeLayout) findViewById(R.id.title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        
        // Title bar height comes from the app-wide proportion object, not from the layout file.
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        mListView.setDividerHeight(0);
        // Load-more stays off until a REFRESH_DATA message reports "hasmore".
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new DealListListener());
        
        img_titleback.setOnClickListener(new ImgTitleBackOnClick());
        tv_title.setText("账单");
        }
    
    private class ImgTitleBackOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
        
    }

	/**
	 * First-page load started from onResume: unlike a pull refresh, it also shows the progress
	 * dialog, which onLoad hides.
	 */
	private void initData() {
		progressDialog.show();
		runRequest = true;
		isListRefresh = true;
		requestData(0);
	}
	/**
	 * Asks for a page of 20 records starting at offset. runRequest blocks refresh and load-more
	 * until REFRESH_DATA or STOP_PROGRESS clears it.
	 */
	private void requestData(int offset){
	    runRequest = true;
        new GetBillListTask(this, mHandler, null).execute(
                mApp.getDeviceId_2(), offset, 20);
	}

	/**
	 * Appends one page of records to dealList and adds header rows where the month changes;
	 * nowTime decides whether a header shows the year and whether the first page starts with a
	 * header. Example with nowTime in month 5 and records in months 5, 5, 4 of the same year: no
	 * header at the top, then r1 (type 0), r2 (type 1), header "4月", r3 (type 1).
	 */
	private void parseDealData(ArrayList<BillRecord> deals, long nowTime) {
		// updateList sets dealList to null before a refresh, so the list is recreated here.
		if(dealList == null){
			dealList = new ArrayList<BillRecord>();
		}
        for (int i = 0; i < deals.size(); i++) {
            BillRecord deal = deals.get(i);
            // Only the first record of a page needs to be compared with what came before; the rest
            // are handled by addDealItem looking ahead.
            if (i == 0) {
                // A non-empty list means this is a load-more page joining onto earlier rows.
                if (dealList.size() != 0) {//队列不为空
                    if (!isSameMonth(deal.getTime(), dealList
                            .get(dealList.size() - 1).getTime()))  {//不同月
                        // The earlier last row was typed 1 as the end of its page; it stays 1
                        // because a month change follows it.
                        dealList.get(dealList.size() - 1).setItemType(1);
                        BillRecord monthItem = new BillRecord();
                        if(!isSameYear(deal.getTime(), nowTime)){
                            Calendar monthDate = Calendar.getInstance();
                            monthDate.setTimeInMillis(deal.getTime());
                            monthItem.setMonthStr(monthDate.get(Calendar.YEAR) + "年"
                                    + (monthDate.get(Calendar.MONTH) + 1) + "月");
                        }else{
                            Calendar monthDate = Calendar.getInstance();
                            monthDate.setTimeInMillis(deal.getTime());
                            monthItem.setMonthStr((monthDate.get(Calendar.MONTH) + 1) + "月");
                        }
                        
                        monthItem.setItemType(2);
                        dealList.add(monthItem);

                        addDealItem(i, deal, deals,nowTime);
                    } else {//上一个加入的跟第一个相同
                        // Same month continues, so the earlier last row, typed 1 as the end of its
                        // page, becomes 0.
                        dealList.get(dealList.size() - 1).setItemType(0);
                        addDealItem(i, deal, deals,nowTime);
                    }
                } else {
                    // First page: a header goes on top only when the newest record is not in the
                    // current month.
                    if (!isSameMonth(deal.getTime(), nowTime)) {
                        BillRecord monthItem = new BillRecord();
                        if(!isSameYear(deal.getTime(), nowTime)){
                            Calendar monthDate = Calendar.getInstance();
                            monthDate.setTimeInMillis(deal.getTime());
                            monthItem.setMonthStr(monthDate.get(Calendar.YEAR) + "年"
                                    + (monthDate.get(Calendar.MONTH)+1) + "月");
                        }else{
                            Calendar monthDate = Calendar.getInstance();
                            monthDate.setTimeInMillis(deal.getTime());
                            monthItem.setMonthStr((monthDate.get(Calendar.MONTH)+1) + "月");
                        }
                        monthItem.setItemType(2);
                        dealList.add(monthItem);

                        addDealItem(i, deal, deals,nowTime);
                    } else {
                        addDealItem(i, deal, deals,nowTime);
                    }
                }
            } else {
                addDealItem(i, deal, deals,nowTime);
		    }
		}
	}

    /**
     * Adds one record and looks ahead at the next record in the same page: type 0 when the next
     * one is in the same month, type 1 followed by a header for the next record's month when it
     * differs. The header shows "year年month月" if that month is in a different year from nowTime,
     * else only "month月".
     */
    private void addDealItem(int i, BillRecord deal,
            ArrayList<BillRecord> deals, long nowTime) {
        if (i != deals.size() - 1) {
            if (isSameMonth(deal.getTime(), deals.get(i + 1).getTime())) {
                deal.setItemType(0);
                dealList.add(deal);
            } else {//月份不同先加入第一个再加入月份
                deal.setItemType(1);
                dealList.add(deal);

                BillRecord monthItem = new BillRecord();
                if(!isSameYear(deals.get(i+1).getTime(), nowTime)){
                    Calendar monthDate = Calendar.getInstance();
                    monthDate.setTimeInMillis(deals.get(i+1).getTime());
                    monthItem.setMonthStr(monthDate.get(Calendar.YEAR) + "年"
                            + (monthDate.get(Calendar.MONTH) +1) + "月");
                }else{
                    Calendar monthDate = Calendar.getInstance();
                    monthDate.setTimeInMillis(deals.get(i+1).getTime());
                    monthItem.setMonthStr((monthDate.get(Calendar.MONTH)+1) + "月");
                }
                monthItem.setItemType(2);
                dealList.add(monthItem);
            }
        } else {
            // The last record of a page is typed 1; a later load-more page may change it to 0 in
            // parseDealData.
            deal.setItemType(1);
            dealList.add(deal);
        }
    }
	
    /**
     * Compares calendar month and year in the default time zone, so the same month in different
     * years counts as different.
     */
    private boolean isSameMonth(long time1, long time2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int month1 = cal.get(Calendar.MONTH);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time2);
        int month2 = cal.get(Calendar.MONTH);
        int year2 = cal.get(Calendar.YEAR);
        return month1 == month2 && year1 == year2;
    }
    private boolean isSameYear(long time1, long time2) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int year1 = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time2);
        int year2 = cal.get(Calendar.YEAR);
        return year1 == year2;
    }

    /**
     * Called for every successful response; hasMore turns load-more on or off before the rows are
     * merged.
     */
    private void updateList(ArrayList<BillRecord> list, long parseDateTime,
            boolean hasMore) {
        mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System
                .currentTimeMillis()));
        mListView.setPullLoadEnable(hasMore);
        if (isListRefresh) {
            // Clearing the list makes parseDealData start a new one with no earlier row, so the
            // first-page header rules apply again.
            dealList = null;
            parseDealData(list, parseDateTime);

            if (mAdapter == null) {
            	// The adapter is created on the first response and gets the current dealList
            	// reference; later responses hand it the list through updateList.
            	mAdapter = new BillListAdapter(this, dealList,mHandler);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateList(dealList);
            }
        } else {
            parseDealData(list, parseDateTime);

            if (mAdapter == null) {
            	mAdapter = new BillListAdapter(this, dealList,mHandler);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateList(dealList);
        		}
        	}
    	}

    private void displayToast(String msg) {

        if (msg != null) {
            T.showShort(this, msg);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after both success and STOP_PROGRESS. Clearing isDoResume lets the next onResume reload
     * the first page.
     */
    private void onLoad() {
        isDoResume = false;
        mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System
                .currentTimeMillis()));
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Helper.hideProgress(progressDialog, this);
    }


    /***
     * 数据刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Prevents a second first-page load while one is running, or while another page is loading.
        // onLoad clears the flag, so each return to the screen after a finished load fetches again.
        if (!isDoResume && !runRequest) {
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
            if (!runRequest) {
                isListRefresh = true;
                // 交易记录列表数据
        		requestData(0);
            }
        }

        @Override
        public void onLoadMore() {
            if (!runRequest) {
                isListRefresh = false;
                // month header rows (itemType 2) are not records: the offset counts records only
                int records = 0;
                // Example: rows [header, r, r, header, r] give an offset of 3.
                for (BillRecord r : dealList) {
                    if (r.getItemType() != 2) {
                        records++;
                    }
                }
                requestData(records);
            }
        }

    }
}
