/*
 * Shows the wallet balance and a paged list of transactions grouped by month, and controls the
 * withdraw button. mHandler is passed to GetDealListTask (and to GetMyWalletTask when opened from
 * a push) and turns their messages into state. For REFRESH_DATA it trims the page, merges it into
 * dealList with month headers via parseDealData and addDealItem, and calls refreshViews, which
 * hands dealList to DealListAdapter. startIndex is the shared paging cursor: initData and
 * onRefresh reset it to 0, onLoadMore reuses it, and each page advances it. isDoResume makes
 * onResume load once, until onLoad clears the flag after a response.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.LoginValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.GetDealListTask;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.GetMyWalletTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.view.MarqueeTextView;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

public class DealListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Message codes handled by mHandler. REFRESH_DATA carries a page of records in obj, and the
     * server time, balance and withdraw flags in its data bundle.
     */
    public static final int REFRESH_DATA = 1;

    public static final int STOP_PROGRESS = 2;

    public static final int IS_WALLETPWD_UNSET = 3;

    public static final int DEVICE_ERROR = 4;

    /**
     * Request code used when starting BankCardListActivity; onActivityResult only passes through
     * to the superclass.
     */
    public static final int START4_WITHDRAW = 5;

    /**
     * 交易记录信息列表
     */
    private ArrayList<DealRecordItem> dealList = new ArrayList<DealRecordItem>();

    /**
     * 余额 textView
     */
    private TextView tv_balance;

    /**
     * 提现 button
     */
    private Button btn_withDraw;

    /**
     * 返回按钮
     */
    private ImageView img_titleback;

    /**
     * 交易记录列表 listview
     */
    private XListView mListView;

    /**
     * listView 的数据适配器
     */
    private DealListAdapter mAdapter;

    /**
     * Application object: supplies the device id sent with each request, and its stored device id
     * is cleared on DEVICE_ERROR.
     */
    private SJYZApp mApp;

    /**
     * 获取账单列表信息的开始位置
     */
    private int startIndex = 0;

    /**
     * 余额信息
     */
    private double balance;

    /**
     * Shown only by initData, so the first load and resumes show it while pull-to-refresh and
     * load-more do not; onLoad hides it.
     */
    private ProgressDialog progressDialog;

    /**
     * 不能提现时显示的额外消息
     */
    private MarqueeTextView tv_extrades;

    /**
     * 提现操作的额外消息
     */
    private String withdrawExtrades;

    /**
     * Most recently created dialog; each click listener dismisses whichever dialog this currently
     * refers to.
     */
    private MaterialDialog dialog;

    /**
     * Guards onResume. It is true while a load started there is pending, and onLoad resets it to
     * false on every response, so each later resume reloads from the start.
     */
    public boolean isDoResume = false;

    /**
     * 钱包密码是否未设置
     */
    private boolean isWalletpwd_unset = true;

    /**
     * 是否允许提现
     */
    private boolean canWithdraw = true;

    /**
     * Created in a field initializer on the main thread, so callbacks run on that looper;
     * returning false lets the Handler's own handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_DATA: {
                Bundle bundle = msg.getData();
                // A missing serverTime reads as 0. Any value under 1000 falls back to the device
                // clock, and this time decides which month headers include a year.
                long nowTime = bundle.getLong("serverTime");
                canWithdraw = bundle.getBoolean("canwithdraw", true);
                withdrawExtrades = bundle.getString("withdraw_extrades");
                if (nowTime < 1000)
                    nowTime = System.currentTimeMillis();
                ArrayList<DealRecordItem> list = (ArrayList<DealRecordItem>) msg.obj;
                // A page fetched from index 0 replaces the list, which covers both initData and
                // pull-to-refresh.
                if (startIndex == 0)
                    dealList.clear();
                if (list != null) {
                    // 多请求的一条只用于判断是否还有更多数据
                    if (list.size() <= Constants.LIST_PAGE_SIZE)
                        mListView.setPullLoadEnable(false);
                    else {
                        // One row more than LIST_PAGE_SIZE is requested, and the extra row only
                        // signals that more pages exist. For example, with a page size of 10,
                        // receiving 11 rows enables load-more, keeps 10 rows and moves startIndex
                        // from 0 to 10; receiving 7 rows disables load-more and sets startIndex to
                        // 7.
                        mListView.setPullLoadEnable(true);
                        list.remove(list.size() - 1);
                    }

                    // Advanced after trimming, so the next request starts just past the last shown
                    // record.
                    startIndex += list.size();
                    parseDealData(list, nowTime);
                }
                // A missing key reads as 0.0 and sets the balance to 0; only a negative value
                // keeps the previous balance.
                if (bundle.getDouble("balance") >= 0)
                    balance = bundle.getDouble("balance");
                boolean isHasMore = bundle.getBoolean("hasmore", false);
                // The withdraw flags and extra text arrive in the same bundle, so the button state
                // is redrawn together with the list.
                refreshViews();
                onLoad();
                break;
            }
            // Ends the pull and load animations and hides progress without touching the data.
            case STOP_PROGRESS:
                onLoad();
                break;
            case IS_WALLETPWD_UNSET: {
                // obj must be a Boolean here; unboxing a null throws.
                isWalletpwd_unset = (Boolean) msg.obj;
                break;
            }
            case DEVICE_ERROR: {
                try {
                    // Any exception from dismissing is swallowed so that the login prompt still
                    // appears.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                dialog = new MaterialDialog(DealListActivity.this, false);
                dialog.setMessage("用户验证未通过请重新登录");
                dialog.setConfirmListener(new GoLoginClickListener());
                dialog.setCancelListener(new FinishClickListener());
                dialog.showDialog();
                // The stored device id is cleared after the prompt is shown.
                mApp.setDeviceId(null);
                break;
            }
            // Shows obj's text as a toast; nothing happens when obj is null.
            case 13715:
                if (msg.obj != null)
                    displayToast(msg.obj.toString());
                break;
            default:
                break;
            }
            return false;
        }
    });

    /**
     * Cancel action that only dismisses the current dialog; the activity stays open.
     */
    private class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Confirm action for the login prompt: dismisses the dialog and opens
     * LoginValidatePhoneActivity without finishing this activity.
     */
    private class GoLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            Intent intent = new Intent(DealListActivity.this, LoginValidatePhoneActivity.class);
            DealListActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_list);
        mApp = (SJYZApp) getApplication();
        // When opened from a push, GetMyWalletTask is started with mHandler instead of reading
        // extras. Otherwise the caller's extras seed canWithdraw, withdrawExtrades and
        // isWalletpwd_unset; note that the intent default for isWalletpwd_unset is false, unlike
        // the field's initial true.
        if (getIntent().getBooleanExtra("isPush", false))
            new GetMyWalletTask(this, mHandler, null).execute(mApp.getDeviceId_2());
        else {
            canWithdraw = getIntent().getBooleanExtra("canwithdraw", true);
            withdrawExtrades = getIntent().getStringExtra("withdraw_extrades");
            isWalletpwd_unset = getIntent().getBooleanExtra("walletpwd_unset", false);
        }
        // initView reads canWithdraw and withdrawExtrades, so the extras must be read before it
        // runs.
        initView();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(broadcastReceiver, new IntentFilter("com.cyvonia.kzwlg.driverclient.setpwdsuccess"));
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clears the flag so the next withdraw tap goes straight to the bank card list instead
            // of the password prompt.
            if ("com.cyvonia.kzwlg.driverclient.setpwdsuccess".equals(action)) {
                isWalletpwd_unset = false;
            }
        }

    };

    /**
     * 初始化 view
     */
    private void initView() {
        progressDialog = new ProgressDialog(DealListActivity.this);
        progressDialog.setMessage("请求中..");
        tv_balance = ((TextView) findViewById(R.id.tv_balance));
        btn_withDraw = ((Button) findViewById(R.id.btn_withdraw));
        mListView = ((XListView) findViewById(R.id.listview));
        img_titleback = ((ImageView) findViewById(R.id.img_titleback));
        tv_extrades = ((MarqueeTextView) findViewById(R.id.tv_extrades));
        mListView.setDividerHeight(0);
        // Load-more stays off until a page arrives with its extra row.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        img_titleback.setOnClickListener(this);
        btn_withDraw.setOnClickListener(this);
        // setOnClickListener marks a view clickable, so setClickable must come after it for
        // canWithdraw to take effect. The styling matches refreshViews: gray background when
        // blocked, and the marquee is shown only for non-empty withdrawExtrades.
        btn_withDraw.setClickable(canWithdraw);
        if (canWithdraw) {
            btn_withDraw.setBackgroundResource(R.drawable.btn_orange_x);
            tv_extrades.setVisibility(View.GONE);
        } else {
            btn_withDraw.setBackgroundResource(R.drawable.btn_gray_a);
            if (TextUtils.isEmpty(withdrawExtrades))
                tv_extrades.setVisibility(View.GONE);
            else {
                tv_extrades.setText(withdrawExtrades);
                tv_extrades.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示进度并从头请求数据
     */
    private void initData() {
        progressDialog.show();
        startIndex = 0;
        requestData();
    }

    private void requestData() {
        // Always asks for LIST_PAGE_SIZE_PLUS_ONE rows starting at startIndex; the extra row is
        // how REFRESH_DATA detects further pages.
        new GetDealListTask(DealListActivity.this, mHandler, null).execute(mApp.getDeviceId_2(), startIndex,
                Constants.LIST_PAGE_SIZE_PLUS_ONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_titleback: {
            finish();
            break;
        }
        case R.id.btn_withdraw: {
            // Withdrawing needs a balance of at least 0.1; below that, only a toast appears.
            if (balance >= 0.1) {
                // Without a wallet password, the user is offered ValidatePhoneActivity instead.
                // The flag becomes false through the broadcast receiver or an IS_WALLETPWD_UNSET
                // message.
                if (isWalletpwd_unset) {
                    dialog = new MaterialDialog(DealListActivity.this, true);
                    dialog.setMessage("设置钱包密码才能提现,是否前往设置钱包密码?");
                    dialog.setContentPadding(10, 0, 10, 0);
                    dialog.setConfirmListener(new GoValidatePhoneClickListener());
                    dialog.setCancelListener(new FinishClickListener());
                    dialog.setConfirmBtnText("是");
                    dialog.setCancelBtnText("否");
                    dialog.showDialog();
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(DealListActivity.this, BankCardListActivity.class);
                // The current balance is passed as the "balance" extra.
                intent.putExtra("balance", balance);
                startActivityForResult(intent, START4_WITHDRAW);
            } else {
                displayToast("金额不足，无法提现");
            }
            break;

        }
        default:
            break;
        }
    }

    /**
     * 将获取的交易记录列表转换为展示数据，并按月份插入分组项
     * 
     * @param list
     *            获取的数据列表
     * @param nowTime
     */
    private void parseDealData(ArrayList<DealRecordItem> list, long nowTime) {
        if (dealList == null)
            dealList = new ArrayList<DealRecordItem>();
        DealRecordItem deal;
        // Builds the display rows. Type 0 is a record followed by one of the same month, 1 is the
        // last record of a month, and 2 is a month header. For example, with nowTime in April and
        // a page of March, March, February of the same year on an empty list, the result is header
        // 3月, March(0), March(1), header 2月, February(1).
        for (int i = 0; i < list.size(); i++) {
            deal = list.get(i);
            if (i == 0) {
                if (dealList.size() == 0) {
                    // On a first page, a header is added only when the first record is outside the
                    // current month, so current-month records appear without a header.
                    if (!isSameMonth(deal.getTime(), nowTime)) {
                        DealRecordItem monthItem = new DealRecordItem();

                        // The year is added only for months outside nowTime's year. Date.getYear
                        // counts years since 1900 and getMonth is 0-based, hence the +1900 and +1.
                        if (!isSameYear(deal.getTime(), nowTime)) {
                            @SuppressWarnings("deprecation")
                            Date monthDate = new Date(deal.getTime());
                            monthItem.setMonthStr(new StringBuilder()
                                    .append(String.valueOf(monthDate.getYear() + 1900)).append("年")
                                    .append(monthDate.getMonth() + 1).append("月").toString());
                        } else {
                            @SuppressWarnings("deprecation")
                            Date monthDate = new Date(deal.getTime());
                            monthItem.setMonthStr(new StringBuilder().append(monthDate.getMonth() + 1).append("月")
                                    .toString());
                        }
                        monthItem.setItemType(2);
                        dealList.add(monthItem);
                        addDealItem(i, deal, list, nowTime);
                    } else {
                        addDealItem(i, deal, list, nowTime);
                    }

                } else {
                    // On later pages, the comparison is with the last shown row, which addDealItem
                    // always leaves as a record of type 1.
                    if (!isSameMonth(deal.getTime(), dealList.get(dealList.size() - 1).getTime())) {
                        // The previous page's last record stays type 1 and the new month's header
                        // follows it.
                        dealList.get(dealList.size() - 1).setItemType(1);
                        DealRecordItem monthItem = new DealRecordItem();

                        if (!isSameYear(deal.getTime(), nowTime)) {
                            @SuppressWarnings("deprecation")
                            Date monthDate = new Date(deal.getTime());
                            monthItem.setMonthStr(new StringBuilder()
                                    .append(String.valueOf(monthDate.getYear() + 1900)).append("年")
                                    .append(monthDate.getMonth() + 1).append("月").toString());
                        } else {
                            @SuppressWarnings("deprecation")
                            Date monthDate = new Date(deal.getTime());
                            monthItem.setMonthStr(new StringBuilder().append(monthDate.getMonth() + 1).append("月")
                                    .toString());
                        }
                        monthItem.setItemType(2);
                        dealList.add(monthItem);
                        addDealItem(i, deal, list, nowTime);
                    } else {
                        // When the same month continues across the page boundary, the previous
                        // page's last record becomes a middle row and no header is repeated.
                        dealList.get(dealList.size() - 1).setItemType(0);
                        addDealItem(i, deal, list, nowTime);
                    }
                }

            } else {
                addDealItem(i, deal, list, nowTime);
            }
        }
    }

    /**
     * Looks one record ahead within the page. The same month gives type 0; a month change gives
     * type 1 plus a header for the next record's month. The page's last record is always type 1,
     * so the next page can reclassify it.
     */
    private void addDealItem(int i, DealRecordItem deal, ArrayList<DealRecordItem> list, long nowTime) {
        if (i != list.size() - 1) {
            if (isSameMonth(deal.getTime(), list.get(i + 1).getTime())) {
                deal.setItemType(0);
                dealList.add(deal);
            } else {
                deal.setItemType(1);
                dealList.add(deal);
                DealRecordItem monthItem = new DealRecordItem();
                if (!isSameYear(list.get(i + 1).getTime(), nowTime)) {
                    @SuppressWarnings("deprecation")
                    Date monthDate = new Date(list.get(i + 1).getTime());
                    monthItem.setMonthStr(new StringBuilder().append(String.valueOf(monthDate.getYear() + 1900))
                            .append("年").append(monthDate.getMonth() + 1).append("月").toString());
                } else {
                    @SuppressWarnings("deprecation")
                    Date monthDate = new Date(list.get(i + 1).getTime());
                    monthItem.setMonthStr(new StringBuilder().append(monthDate.getMonth() + 1).append("月").toString());
                }
                monthItem.setItemType(2);
                dealList.add(monthItem);
            }
        } else {
            deal.setItemType(1);
            dealList.add(deal);
        }
    }

    /**
     * Compares year and month in the device's default time zone, as Date's deprecated getters do.
     */
    private boolean isSameMonth(long time1, long time2) {
        @SuppressWarnings("deprecation")
        Date date1 = new Date(time1);
        @SuppressWarnings("deprecation")
        Date date2 = new Date(time2);
        if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth()) {
            return true;
        }
        return false;
    }

    private boolean isSameYear(long time1, long time2) {
        @SuppressWarnings("deprecation")
        Date date1 = new Date(time1);
        @SuppressWarnings("deprecation")
        Date date2 = new Date(time2);
        if (date1.getYear() == date2.getYear()) {
            return true;
        }
        return false;
    }

    /**
     * 刷新 ui 展示界面的 view
     */
    private void refreshViews() {
        // Redraws the withdraw state, which REFRESH_DATA may have changed from the values initView
        // used.
        btn_withDraw.setClickable(canWithdraw);
        if (canWithdraw) {
            btn_withDraw.setBackgroundResource(R.drawable.btn_orange_x);
            tv_extrades.setVisibility(View.GONE);
        } else {
            btn_withDraw.setBackgroundResource(R.drawable.btn_gray_a);
            if (TextUtils.isEmpty(withdrawExtrades))
                tv_extrades.setVisibility(View.GONE);
            else {
                tv_extrades.setText(withdrawExtrades);
                tv_extrades.setVisibility(View.VISIBLE);
            }
        }
        tv_balance.setText(DecimalFormatUtil.price_Format.format(balance) + "元");
        if (dealList != null) {
            // The adapter is created once and keeps a reference to dealList itself; later calls
            // pass the same list and just trigger a redraw.
            if (mAdapter == null) {
                mAdapter = new DealListAdapter(this, dealList, mHandler);
                mListView.setAdapter(mAdapter);
            } else
                mAdapter.updateList(dealList);
        }
    }

    /**
     * 显示提示信息
     */
    private void displayToast(String msg) {
        if (msg != null)
            Toast.makeText(DealListActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called after every response: clears isDoResume so the next onResume reloads, ends both
     * XListView animations and hides the progress dialog.
     */
    private void onLoad() {
        isDoResume = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Helper.hideProgress(progressDialog, DealListActivity.this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from 0 without the progress dialog; the handler then clears
        // dealList before adding the new page.
        startIndex = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Continues from startIndex, which the last page advanced.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the load while one started here is still pending. Once onLoad has run, every
        // return to the activity reloads, for example when coming back from BankCardListActivity.
        if (!isDoResume) {
            isDoResume = true;
            initData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Confirm action for the missing-password prompt: dismisses the dialog and opens
     * ValidatePhoneActivity. The receiver registered in onCreate updates isWalletpwd_unset when
     * its broadcast arrives.
     */
    private class GoValidatePhoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            Intent intent4Pwd = new Intent();
            intent4Pwd.setClass(DealListActivity.this, ValidatePhoneActivity.class);
            DealListActivity.this.startActivity(intent4Pwd);
        }
    }
}
