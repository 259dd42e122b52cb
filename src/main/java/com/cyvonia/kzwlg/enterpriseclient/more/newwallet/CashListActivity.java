/*
 * Shows a paged list of balance detail records that are loaded through GetCashListTask into a
 * pull-to-refresh XListView. onResume, pull-to-refresh and load-more all call requestData, and the
 * task replies to mHandler, whose REFRESH_DATA case either replaces cashList or appends to it,
 * depending on isListRefresh. runRequest keeps a second request from starting before the handler
 * has seen REFRESH_DATA or STOP_PROGRESS, and onLoad then ends the loading indicators and the
 * dialog.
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

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.CashListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetCashListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

/**
 * 类说明：余额明细列表
 */
public class CashListActivity extends Activity {
    private ImageView img_titleback;
    private TextView tv_title;
    private RelativeLayout rl_title;

    private XListView mListView;
	private CashListAdapter mAdapter;
	
	/**
	 * Holds only server records with no header rows, so its size is the offset for the next page.
	 */
	private ArrayList<DetailRecord> cashList = new ArrayList<DetailRecord>();
	private ProgressDialog progressDialog;
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	private SJYZApp mApp;
	public boolean isDoResume = false;
	private boolean runRequest = false;
	/**
	 * true means the next response replaces cashList, false means it is appended.
	 */
	private boolean isListRefresh = true;

    /**
     * Returns false for every message, so the Handler's own handleMessage still runs afterwards.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_DATA:

                runRequest = false;
                Bundle data = msg.getData();
                long nowTime = data.getLong("servertime");
                // A missing "servertime" reads as 0, so the device clock is used; here the value
                // only passes through to updateList.
                if (nowTime < 1000) {
                    nowTime = System.currentTimeMillis();
                }
                boolean hasMore = data.getBoolean("hasmore", false);
                ArrayList<DetailRecord> tempList = (ArrayList<DetailRecord>)msg.obj;
                updateList(tempList, nowTime, hasMore);
                onLoad();
                break;
            case STOP_PROGRESS:

                runRequest = false;
                onLoad();
                break;

            // Any other object sent with this code is shown as a short toast.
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
        initView();
    }
    private void initView(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");
        mListView = (XListView) findViewById(R.id.listview);
        
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("余额明细");
        mListView.setDividerHeight(0);
        // Load-more stays disabled until a response reports "hasmore".
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new DealListListener());
        
        img_titleback.setOnClickListener(new ImgTitleBackOnClick());
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rl_title.getLayoutParams().height = mApp.getProportion().titleH;
        
        }
    
    private class ImgTitleBackOnClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
        
    }

	private void initData() {
		progressDialog.show();
		runRequest = true;
		isListRefresh = true;
		requestData(0);
	}
	/**
	 * Page of 20 records from offset. runRequest stays set until REFRESH_DATA or STOP_PROGRESS arrives.
	 */
	private void requestData(int offset){
	    runRequest = true;
        new GetCashListTask(this, mHandler, null).execute(
                mApp.getDeviceId_2(), offset, 20);
	}



    /**
     * parseDateTime is accepted but not read here; hasMore turns load-more on or off.
     */
    private void updateList(ArrayList<DetailRecord> list, long parseDateTime,
            boolean hasMore) {
        mListView.setRefreshTime(Helper.formatTimeMMddHHmm(System
                .currentTimeMillis()));
        mListView.setPullLoadEnable(hasMore);
        if (isListRefresh) {
            // After a refresh, cashList is the very list from the message, so a later load-more
            // appends into that object.
            cashList= list;

            if (mAdapter == null) {
            	mAdapter = new CashListAdapter(this, cashList,mHandler);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateList(cashList);
            }
        } else {
            cashList.addAll(list);

            if (mAdapter == null) {
            	mAdapter = new CashListAdapter(this, cashList,mHandler);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateList(cashList);
        		}
        	}
    	}

    private void displayToast(String msg) {

        if (msg != null) {
            T.showShort(this, msg);
        }
    }



    /**
     * Runs after success and after STOP_PROGRESS; clearing isDoResume lets the next onResume
     * reload the first page.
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
        // Only one first-page load runs at a time, until onLoad clears the flag, and none while
        // another page is loading.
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
                // Example: after two full pages cashList holds 40 records, so the next request
                // starts at offset 40.
                requestData(cashList.size());
            }
        }

    }
}
