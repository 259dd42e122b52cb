/*
 * Shows a pull-to-refresh list of payment methods and returns the one the user taps to the caller
 * through setResult. onCreate reads the preselected recid, pay scene and amount from the intent,
 * then requestData fetches the list through GetPaymentTask, which is given mHandler;
 * ChoosePayTypeAdapter gets the same handler. Every UI step runs in mHandler. REFRESH_DATA marks
 * the preselected row and fills the adapter, STOP_PROGRESS only ends the loading state,
 * SELECTED_ITEM finishes with the chosen PaymentItem, and 13715 shows text from msg.obj.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.adapter.ChoosePayTypeAdapter;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetPaymentTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 选择支付方式
 */
public class ChoosePayTypeActivity extends Activity {

    /**
     * 选择支付方式的extra
     */
    public static final String EXTRA_SELECT_PAYMENT = "extra_select_payment";
    public static final String EXTRA_SELECT_PAYMENTRECID = "extra_select_paymentrecid";
    public static final String EXTRA_PAY_SCENE = "extra_pay_scene";

    private RelativeLayout rl_title;
    private ImageView img_titleback;
    private XListView mListView;
    private SJYZApp mApp;
    private ProgressDialog progressDialog;
    private ChoosePayTypeAdapter mAdapter;
    private ArrayList<PaymentItem> paymentList;
    /**
     * Default recid, which onCreate replaces with the EXTRA_SELECT_PAYMENTRECID extra;
     * REFRESH_DATA compares each row's recid against it.
     */
    private String selectPaymentRecid = "9700";
    private int payScene = -1;
    private double amount;

    protected double cash;

    public static final int REFRESH_DATA = 1;
    public static final int STOP_PROGRESS = 2;
    public static final int SELECTED_ITEM = 3;

    private boolean isTest = false;
    /**
     * Returning false lets the Handler fall through to its own handleMessage, which is the default
     * no-op because no subclass overrides it.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    // onLoad runs first, so the pull-down header and the progress dialog stop
                    // whether or not the list is empty.
                    onLoad();
                    paymentList = (ArrayList<PaymentItem>) msg.obj;
                    if(paymentList.size() > 0){
                        for(int i=0; i<paymentList.size(); i++){
                            // Only the first row whose recid matches is flagged; the break leaves
                            // later duplicates unselected. Each refresh replaces paymentList with
                            // the message's list, and the preselected row is flagged again from
                            // selectPaymentRecid.
                            if(selectPaymentRecid.equals(paymentList.get(i).recid)){
                                paymentList.get(i).isSelected = true;
                                break;
                            }
                        }
                    }else{
                        T.showShort((SJYZApp)getApplicationContext(), "无可用的支付方式");
                    }
                    // Runs even when the list is empty, so the adapter still receives the new,
                    // empty list.
                    refreshData();
                    break;
                case STOP_PROGRESS:
                    onLoad();
                    break;
                case SELECTED_ITEM:
                    PaymentItem item = (PaymentItem)msg.obj;
                    if (item != null) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SELECT_PAYMENT, item);
                        // The "cash" extra is added only for the row with recid 9702, the recid
                        // the test list gives the wallet-balance row.
                        if("9702".equals(item.recid)){
                            intent.putExtra("cash", cash);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }else{
                        T.showShort((SJYZApp)getApplication(), "数据异常，不可点击");
                    }
                    break;
                case 13715:
                    // 显示任务返回的提示信息
                    if(msg.obj != null){
                        T.showShort((SJYZApp)getApplication(), msg.obj.toString());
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
        setContentView(R.layout.activity_choose_pay_type);
        mApp = (SJYZApp) this.getApplication();
        selectPaymentRecid = getIntent().getStringExtra(EXTRA_SELECT_PAYMENTRECID);
        payScene = getIntent().getIntExtra(EXTRA_PAY_SCENE, -1);
        amount = getIntent().getDoubleExtra("amount", 0);
        initView();
        initData();
    }


    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
        rl_title.getLayoutParams().height = mApp.getProportion().titleH;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");
        mListView = (XListView) findViewById(R.id.lv_payment_type_list);
        mListView.setDividerHeight(0);
        mListView.setXListViewListener(new PaymentListener());//下拉刷新
        mListView.setPullLoadEnable(false);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initData() {
        progressDialog.show();
        requestData();
    }

    /**
     * 获取支付方式列表
     */
    private void requestData() {
        // With isTest set, a fixed two-row list goes through the same REFRESH_DATA path instead of
        // the server: a disabled wallet-balance row (9702) and a row with recid 9700.
        if(isTest){
            Message msg = new Message();
            msg.what = REFRESH_DATA;
            ArrayList<PaymentItem> paymentItems = new ArrayList<>();
            PaymentItem walletItem = new PaymentItem(R.drawable.ye_icon, "钱包余额"+ DecimalFormatUtil.price_Format.format(0)+"元", "9702");
            walletItem.isEnable = false;
            paymentItems.add(walletItem);
            PaymentItem aliPaymentItem = new PaymentItem(R.drawable.zhifubao, "支付宝", "9700");
            paymentItems.add(aliPaymentItem);
            msg.obj = paymentItems;
            mHandler.sendMessage(msg);
        }else{
            // The task is posted with the pay scene and amount from the launching intent; any
            // reply can reach this page only through mHandler, which the task receives.
            new GetPaymentTask(this, mHandler, null).post(payScene, amount);
        }
    }

    /**
     * Builds the adapter from the first non-null list and afterwards only swaps the list in, so
     * the ListView keeps one adapter for the page's lifetime.
     */
    private void refreshData() {
        if (paymentList != null) {
            if (mAdapter == null) {
                mAdapter = new ChoosePayTypeAdapter(this, paymentList, mHandler);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateList(paymentList);
            }
        }
    }

    /**
     * Ends both the header and footer animations, stamps the refresh header with the current time
     * as yyyy-MM-dd HH:mm in the default locale, and hides the progress dialog.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        mListView.setRefreshTime(sDateFormat.format(new Date()));
        Helper.hideProgress(progressDialog, this);
    }

    /**
     * Pull-down refresh calls requestData directly without showing the progress dialog; initView
     * disables load-more, so onLoadMore stays empty.
     */
    private class PaymentListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            requestData();
        }

        @Override
        public void onLoadMore() {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same slide-out animation as the title back arrow; the event
        // is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
