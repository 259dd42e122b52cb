/*
 * Shows inquiry sheets in two tabs, all sheets and the sheets the user has quoted on, as a paged
 * pull-to-refresh list with a right-side drawer for filters. Tab buttons, pull gestures, the empty
 * view and the drawer's confirm button all call requestListData. It picks DoSearchSheetTask or
 * GetMyQuoteRecordsTask by isMyQuoteList and passes an offset and the confirmed filter fields.
 * Each task answers through its own Handler, which replaces or extends that tab's list and toggles
 * the empty view. The drawer edits temp* copies of the filters, filled from the confirmed fields
 * when it opens and copied back on confirm. The handlers read isMyQuoteList and isListRefresh when
 * a reply arrives, so both must be set before a request starts.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.adapter.QuotedSheetListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.adapter.SearchSheetListAdapter;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.DoSearchSheetTask;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.GetMyQuoteRecordsTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.HackyDrawerLayout;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.ui.widget.XListView.IXListViewListener;

import java.util.ArrayList;

/**
 * 询价单列表界面
 */
public class SheetListActivity extends Activity {

    /**
     * One list view is shared by both tabs, and whichever adapter the latest refresh attached
     * decides what it shows.
     */
    private XListView listView = null;
    private QuotedSheetListAdapter quoteAdapter = null;
    private SearchSheetListAdapter searchAdapter = null;
    /**
     * Read by the update methods when a reply arrives: true means the reply replaces the tab's
     * list, false means it is appended as the next page.
     */
    private boolean isListRefresh = true;
    /**
     * The loaded rows of each tab; their sizes are the offsets for the next load-more request.
     */
    private ArrayList<InquirySheetInfo> allSheetList = new ArrayList<InquirySheetInfo>();
    private ArrayList<InquirySheetInfo> quoteSheetList = new ArrayList<InquirySheetInfo>();

    /**
     * Which tab is active; false is the all-sheets tab, which is also the first one requested.
     */
    private boolean isMyQuoteList = false;

    /**
     * Whether confirmed filters differ from the defaults; it only drives the filter button's label
     * and icon.
     */
    private boolean isSelected = false;
    /**
     * The confirmed filters, sent with every request; the name fields only refill the drawer's
     * labels.
     */
    private String consignorid = null;
    private String consignorName = null;//的回显数据
    private int selectedState = 0;// 报价状态：0 不限，1 竞价，2 成交，3 流标
    private String startcitycode = null;
    private String startcity = null;//始发地的回显数据
    private String endcitycode = null;
    private String endcity = null;//目的地的显数据
    /**
     * Confirmed "cooperated consignor" flag, sent only by the all-sheets request.
     */
    private boolean isCooperated = false;

    /**
     * Pending drawer choices; they reach the confirmed fields only through the confirm button, so
     * closing the drawer any other way drops them.
     */
    private boolean tempIsCooperated = false;
    private String tempStartCity = null;
    private String tempStartCityCode = null;
    private String tempEndCity = null;
    private String tempEndCityCode = null;
    private int tempSelectedState = 0;
    private String tempConsignorId = null;
    private String tempConsignorName = null;//货主id  名称

    /**
     * Reused across requests: each request passes it to Helper.showProgress and stores the result,
     * and each handler passes it to Helper.hideProgress.
     */
    private ProgressDialog progressDialog;

    private HackyDrawerLayout drawerLayout;
    private RelativeLayout rl_title;
    public SJYZApp app;
    private LayoutProportion layoutProportion;

    private ImageView img_titleback;
    private RelativeLayout rl_filter_title;
    private RelativeLayout titleBtnLayout;
    private Button btn_all, btn_myquote;
    private RelativeLayout rl_select;
    private TextView tv_select;
    private ImageView img_select;
    private RelativeLayout rl_closed;
    private RelativeLayout rl_consignor;
    private TextView tv_consignor;
    private TextView tv_state;
    private LinearLayout ll_state;
    private Button btn_state_bidding, btn_state_success, btn_state_fail;
    private RelativeLayout rl_startcity;
    private TextView tv_startcity;
    private RelativeLayout rl_endcity;
    private TextView tv_endcity;
    private TextView tv_other;
    private LinearLayout ll_other;
    private Button btn_cooperated, btn_clear, btn_confirm;

    private RelativeLayout nodataLayout;
    private RelativeLayout bottomlayout;

    // 页面请求码
    private final int REQUEST_CODE_START = 1004;
    /**
     * Request codes that onActivityResult uses to tell the destination, start-city and consignor
     * pickers apart.
     */
    private final int REQUEST_CODE_END = 1005;
    private final int REQUEST_CODE_CONSIGNOR = 1006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheet_list);

        // The app's layout proportions must be read before initView, which sizes both title bars
        // from them.
        app = SJYZApp.getInstance();
        layoutProportion = app.getProportion();
        initView();
        // The first load uses the all-sheets tab, because isMyQuoteList starts false.
        requestListData(true);
    }

    /** 初始化界面 */
    private void initView() {
        drawerLayout = (HackyDrawerLayout) findViewById(R.id.drawerlayout);

        // 标题栏
        rl_title = (RelativeLayout) findViewById(R.id.title);
        // Both the main title bar and the drawer's title bar get the same height from the shared
        // proportions.
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        rl_filter_title = (RelativeLayout) findViewById(R.id.rl_filter_title);
        rl_filter_title.getLayoutParams().height = layoutProportion.titleH;
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        titleBtnLayout = (RelativeLayout) findViewById(R.id.titleBtnLayout);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_myquote = (Button) findViewById(R.id.btn_myquote);
        rl_select = (RelativeLayout) findViewById(R.id.rl_select);
        tv_select = (TextView) findViewById(R.id.tv_select);
        img_select = (ImageView) findViewById(R.id.img_select);
        rl_closed = (RelativeLayout) findViewById(R.id.rl_closed);

        // 中间内容
        rl_consignor = (RelativeLayout) findViewById(R.id.rl_consignor);
        tv_consignor = (TextView) findViewById(R.id.tv_consignor);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ll_state = (LinearLayout) findViewById(R.id.ll_state);
        btn_state_bidding = (Button) findViewById(R.id.btn_state_bidding);
        btn_state_success = (Button) findViewById(R.id.btn_state_success);
        btn_state_fail = (Button) findViewById(R.id.btn_state_fail);
        rl_startcity = (RelativeLayout) findViewById(R.id.rl_startcity);
        tv_startcity = (TextView) findViewById(R.id.tv_startcity);
        rl_endcity = (RelativeLayout) findViewById(R.id.rl_endcity);
        tv_endcity = (TextView) findViewById(R.id.tv_endcity);
        tv_other = (TextView) findViewById(R.id.tv_other);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        btn_cooperated = (Button) findViewById(R.id.btn_cooperated);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        // 列表界面
        listView = (XListView) findViewById(R.id.listview);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
        bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);

        img_titleback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 切换列表 数据
        btn_all.setOnClickListener(new BtnAllListOnClick());
        btn_myquote.setOnClickListener(new BtnMyQuoteListOnClick());

        listView.setDividerHeight(0);
        // Pull-down and pull-up gestures from the list reach SheetListListener.
        listView.setXListViewListener(new SheetListListener()); // 设置listview的监听
        // Tapping the empty-data view retries a full refresh of the current tab.
        nodataLayout.setOnClickListener(new NoDataLayoutOnClick());

        // With the drawer locked closed, the filter button below, which calls openDrawer, is the
        // way shown here to open it.
        drawerLayout.setDrawerLockMode(HackyDrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        rl_select.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads pending choices from the confirmed filters before opening, so edits left
                // unconfirmed last time are not shown again.
                initSelected();
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        rl_closed = (RelativeLayout) findViewById(R.id.rl_closed);
        rl_closed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        rl_consignor.setOnClickListener(new SelectConsignorOnClick());

        // 状态
        btn_state_bidding.setOnClickListener(new FilterStateOnClick());
        btn_state_success.setOnClickListener(new FilterStateOnClick());
        btn_state_fail.setOnClickListener(new FilterStateOnClick());
        btn_cooperated.setOnClickListener(new FilterCooperatedOnClick());

        // 其他
        rl_startcity.setOnClickListener(new SrcLayoutOnClick());

        rl_endcity.setOnClickListener(new DestLayoutOnClick());

        btn_clear.setOnClickListener(new BtnClearOnClick());
        btn_confirm.setOnClickListener(new BtnConfirmOnClick());

        // Attaching a listener makes the bottom layout clickable, so taps on it stop there and do
        // not fall through to views behind it.
        bottomlayout.setOnClickListener(new DoNothingClickListener());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling a picker leaves the pending choices unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CONSIGNOR:
                // Results only update pending fields and drawer labels; they take effect when the
                // confirm button is pressed.
                tempConsignorId = data.getStringExtra("recid");
                tempConsignorName = data.getStringExtra("name");
                tv_consignor.setText(tempConsignorName);
                break;
            case REQUEST_CODE_START:
                CityData startCity = (CityData) data.getSerializableExtra("city_data");
                tempStartCityCode = startCity.getCode();
                tempStartCity = startCity.getName();
                tv_startcity.setText(startCity.getName());
                // Orange text marks a chosen city; clearTempSelected and initSelected restore grey
                // "全国" when none is chosen.
                tv_startcity.setTextColor(Color.parseColor("#f58332"));
                break;
            case REQUEST_CODE_END:
                CityData endCity = (CityData) data.getSerializableExtra("city_data");
                tempEndCityCode = endCity.getCode();
                tempEndCity = endCity.getName();
                tv_endcity.setText(endCity.getName());
                tv_endcity.setTextColor(Color.parseColor("#f58332"));
                break;
        }
    }

    /**
     * Opens the region picker for the destination; its result comes back under REQUEST_CODE_END.
     */
    private class DestLayoutOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SheetListActivity.this, XzqhActivity.class);
            startActivityForResult(intent, REQUEST_CODE_END);
        }
    }

    /**
     * Opens the same region picker for the start city, told apart only by REQUEST_CODE_START.
     */
    private class SrcLayoutOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SheetListActivity.this, XzqhActivity.class);
            startActivityForResult(intent, REQUEST_CODE_START);
        }
    }

    private class FilterCooperatedOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Flips the pending flag and restyles the button; nothing is requested until confirm.
            setBtnCooperatedState(!tempIsCooperated);
        }
    }

    /**
     * The three state buttons act like radio buttons that can all be off. Tapping the selected one
     * resets to 0 (no limit), and tapping another selects it: with state 2, tapping success gives
     * 0, while tapping bidding gives 1.
     */
    private class FilterStateOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_state_bidding:
                    if (tempSelectedState == 1) {
                        setBtnStateFilter(0);
                    } else {
                        setBtnStateFilter(1);
                    }

                    break;
                case R.id.btn_state_success:
                    if (tempSelectedState == 2) {
                        setBtnStateFilter(0);
                    } else {
                        setBtnStateFilter(2);
                    }

                    break;
                case R.id.btn_state_fail:
                    if (tempSelectedState == 3) {
                        setBtnStateFilter(0);
                    } else {
                        setBtnStateFilter(3);
                    }

                    break;
            }

        }
    }

    /**
     * Opens the cooperated-consignor picker; its result supplies "recid" and "name" under
     * REQUEST_CODE_CONSIGNOR.
     */
    private class SelectConsignorOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(SheetListActivity.this, CooperatedConsignorActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CONSIGNOR);
        }
    }

    /** 查看全部询价单 */
    private class BtnAllListOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Only acts when switching tabs, so tapping the active tab does not reload.
            if (isMyQuoteList) {
                isMyQuoteList = false;

                titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
                btn_myquote.setTextColor(Color.WHITE);
                btn_all.setTextColor(Color.parseColor("#f58332"));

                // Switching tabs drops every filter, pending and confirmed, and shows the filter
                // rows that belong to the new tab.
                changeFilterItems();

                // The other tab's rows are emptied, so coming back to it later starts from a fresh
                // page rather than old data.
                if (quoteSheetList != null) {
                    quoteSheetList.clear();
                    if (quoteAdapter != null) {
                        quoteAdapter.updateList(quoteSheetList);
                    }
                }
                // Load-more stays off until a reply reports "hasmore".
                listView.setPullLoadEnable(false);

                requestListData(true);
            }
        }
    }

    /** 查看我报过价的询价单 */
    private class BtnMyQuoteListOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Mirror of the all-sheets handler: only a real switch updates the title, clears the
            // all-sheets rows and reloads.
            if (!isMyQuoteList) {
                isMyQuoteList = true;

                titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_right);
                btn_myquote.setTextColor(Color.parseColor("#f58332"));
                btn_all.setTextColor(Color.WHITE);

                changeFilterItems();

                if (allSheetList != null) {
                    allSheetList.clear();
                    if (searchAdapter != null) {
                        searchAdapter.updateList(allSheetList);
                    }
                }
                listView.setPullLoadEnable(false);

                requestListData(true);
            }
        }
    }

    private class NoDataLayoutOnClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            requestListData(true);
        }
    }

    /**
     * Pull-down reloads from offset 0; pull-up asks for the next page starting at the current row
     * count.
     */
    private class SheetListListener implements IXListViewListener {

        @Override
        public void onRefresh() {
            isListRefresh = true;
            requestListData(true);
        }

        @Override
        public void onLoadMore() {
            isListRefresh = false;
            requestListData(false);
        }

    }

    /**
     * The state row only applies to the quoted tab and the cooperated row only to the all-sheets
     * tab. Each request sends only its own tab's filters, so a hidden row never affects results.
     */
    private void changeFilterItems() {
        clearSelectedWhileSwitchTab();

        if (this.isMyQuoteList) {
            tv_state.setVisibility(View.VISIBLE);
            ll_state.setVisibility(View.VISIBLE);
            tv_other.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
        } else {
            tv_state.setVisibility(View.GONE);
            ll_state.setVisibility(View.GONE);
            tv_other.setVisibility(View.VISIBLE);
            ll_other.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the confirmed filters, which apply to the next request, then the pending drawer
     * choices and labels, and resets the filter button to its unfiltered look.
     */
    private void clearSelectedWhileSwitchTab() {
        // 立即生效
        clearSelected();
        // 清空右侧抽屉内容
        clearTempSelected();
        changeSelectedState(false);
    }

    /**
     * Only changes the filter button's text and icon; it has no effect on requests.
     */
    private void changeSelectedState(boolean newState) {
        isSelected = newState;
        if (isSelected) {
            tv_select.setText("已筛选");
            img_select.setImageResource(R.drawable.icon_sx_m);
        } else {
            tv_select.setText("筛选");
            img_select.setImageResource(R.drawable.icon_sx);
        }
    }

    private void requestListData(boolean isListRefresh) {
        // Must be stored before the request because the update methods read it when the reply
        // arrives, not from the call.
        this.isListRefresh = isListRefresh;
        if (isListRefresh) {
            if (isMyQuoteList) {
                requestQuoteListData(0);
            } else {
                requestAllListData(0);
            }
        } else {
            // Load-more uses the current row count as offset: with 20 rows loaded, the next
            // request asks from offset 20.
            if (isMyQuoteList) {
                requestQuoteListData(quoteSheetList.size());
            } else {
                requestAllListData(allSheetList.size());
            }
        }
    }

    /**
     * Handles replies from the all-sheets task. what 0 means success, with the rows in obj and
     * "hasmore" and "servertime" in the data bundle. Any other what carries an optional error
     * message in obj.
     */
    private Handler allListHandler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every reply, success or failure, hides the progress dialog and ends both refresh and
            // load-more animations.
            Helper.hideProgress(progressDialog, SheetListActivity.this);

            listView.stopRefresh();
            listView.stopLoadMore();
            if (msg.what == 0) {
                ArrayList<InquirySheetInfo> tempList = (ArrayList<InquirySheetInfo>) msg.obj;
                Bundle bundle = msg.getData();
                boolean hasMore = bundle.getBoolean("hasmore");
                long serverTime = bundle.getLong("servertime", System.currentTimeMillis());
                updateAllList(tempList, serverTime, hasMore);
            } else {
                // A failure is shown only when the all-sheets tab is still active; after a tab
                // switch the error is dropped silently.
                if (!isMyQuoteList) {
                    showListDataByList(allSheetList);

                    String msgStr = (String) msg.obj;
                    // An empty or missing message falls back to the generic "请求失败" toast.
                    if (TextUtils.isEmpty(msgStr)) {
                        T.showShort(SheetListActivity.this, "请求失败");
                    } else {
                        T.showShort(SheetListActivity.this, msgStr);
                    }
                }
            }

            return true;
        }
    });

    /**
     * Same protocol as allListHandler, for the quoted-sheets task; results go to updateQuoteList.
     */
    private Handler quoteListHandler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Helper.hideProgress(progressDialog, SheetListActivity.this);

            listView.stopRefresh();
            listView.stopLoadMore();
            if (msg.what == 0) {
                ArrayList<InquirySheetInfo> tempList = (ArrayList<InquirySheetInfo>) msg.obj;
                Bundle bundle = msg.getData();
                boolean hasMore = bundle.getBoolean("hasmore");
                long serverTime = bundle.getLong("servertime", System.currentTimeMillis());
                updateQuoteList(tempList, serverTime, hasMore);
            } else {
                // Errors surface only while the quoted tab is active, and the empty view is
                // re-checked against the rows already held.
                if (isMyQuoteList) {
                    showListDataByList(quoteSheetList);

                    String msgStr = (String) msg.obj;
                    if (TextUtils.isEmpty(msgStr)) {
                        T.showShort(SheetListActivity.this, "请求失败");
                    } else {
                        T.showShort(SheetListActivity.this, msgStr);
                    }
                }
            }

            return true;
        }
    });

    /**
     * Sends only the confirmed filters; selectedState is not sent because the all-sheets query has
     * no state filter.
     */
    private void requestAllListData(int offset) {
        progressDialog = Helper.showProgress(SheetListActivity.this, progressDialog, 1);
        new DoSearchSheetTask(SheetListActivity.this, allListHandler, null).requestData(offset, this.isCooperated,
                this.consignorid, this.startcitycode, this.endcitycode);
    }

    /**
     * The quoted-sheets query sends the state filter but not the cooperated flag.
     */
    private void requestQuoteListData(int offset) {
        progressDialog = Helper.showProgress(SheetListActivity.this, progressDialog, 1);
        new GetMyQuoteRecordsTask(SheetListActivity.this, quoteListHandler, null).requestData(offset,
                this.consignorid, this.startcitycode, this.endcitycode, selectedState);
    }

    /**
     * Applies a successful all-sheets reply. The refresh time and load-more state are set at once,
     * and the rows are used only if the all-sheets tab is still active.
     */
    private void updateAllList(ArrayList<InquirySheetInfo> list, long servertime, boolean hasMore) {
        // 更新Listview
        listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis())); // 刷新的时间
        // hasMore from the reply decides whether the list offers another page.
        listView.setPullLoadEnable(hasMore);
        if (!isMyQuoteList) {
            if (isListRefresh) {
                // On refresh the reply's list object becomes the tab's list, so later load-more
                // pages are appended to it.
                allSheetList = list;
                if (searchAdapter == null) {
                    searchAdapter = new SearchSheetListAdapter(SheetListActivity.this, allSheetList);
                } else {
                    searchAdapter.updateList(allSheetList);
                }

                // The adapter is attached again on each refresh because the list view may still be
                // holding the other tab's adapter.
                listView.setAdapter(searchAdapter);
            } else {
                // Listview已和adapter绑定，列表数据更新会同时更新显示
                allSheetList.addAll(list);
                // Load-more normally finds the adapter already made; it is built and attached here
                // only if none exists yet.
                if (searchAdapter == null) {
                    searchAdapter = new SearchSheetListAdapter(SheetListActivity.this, allSheetList);
                    listView.setAdapter(searchAdapter);
                } else {
                    searchAdapter.updateList(allSheetList);
                }

            }

            // Shows the empty view when the tab has no rows after the update.
            showListDataByList(this.allSheetList);
        }
    }

    /**
     * Mirror of updateAllList for the quoted tab and its adapter, used only while that tab is
     * active.
     */
    private void updateQuoteList(ArrayList<InquirySheetInfo> list, long servertime, boolean hasMore) {
        // 更新Listview
        listView.setRefreshTime(Helper.formatTimeMMddHHmm(System.currentTimeMillis())); // 刷新的时间
        listView.setPullLoadEnable(hasMore);
        if (isMyQuoteList) {
            if (isListRefresh) {
                quoteSheetList = list;
                if (quoteAdapter == null) {
                    quoteAdapter = new QuotedSheetListAdapter(SheetListActivity.this, quoteSheetList);
                } else {
                    quoteAdapter.updateList(quoteSheetList);
                }

                listView.setAdapter(quoteAdapter);
            } else {
                // Listview已和adapter绑定，列表数据更新会同时更新显示
                quoteSheetList.addAll(list);
                if (quoteAdapter == null) {
                    quoteAdapter = new QuotedSheetListAdapter(SheetListActivity.this, quoteSheetList);
                    listView.setAdapter(quoteAdapter);
                } else {
                    quoteAdapter.updateList(quoteSheetList);
                }
            }

            showListDataByList(this.quoteSheetList);
        }

    }

    private void showListDataByList(ArrayList<InquirySheetInfo> list) {
        // Null or empty shows the retry view and hides the list; any row shows the list.
        if (list == null || list.size() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    // 抽屉相关方法
    // 抽屉内状态按钮
    private void setBtnStateFilter(int newState) {
        // Stores the pending state and highlights at most one state button; 0 or any value other
        // than 1 to 3 leaves all three white.
        tempSelectedState = newState;

        switch (tempSelectedState) {
            case 1:
                setBtnStateOrange(btn_state_bidding);
                setBtnStateWhite(btn_state_success);
                setBtnStateWhite(btn_state_fail);
                break;
            case 2:
                setBtnStateWhite(btn_state_bidding);
                setBtnStateOrange(btn_state_success);
                setBtnStateWhite(btn_state_fail);
                break;
            case 3:
                setBtnStateWhite(btn_state_bidding);
                setBtnStateWhite(btn_state_success);
                setBtnStateOrange(btn_state_fail);
                break;
            default:
                setBtnStateWhite(btn_state_bidding);
                setBtnStateWhite(btn_state_success);
                setBtnStateWhite(btn_state_fail);
                break;
        }
    }

    // 抽屉内合作货主按钮
    private void setBtnCooperatedState(boolean newState) {
        // Pending flag and button style always change together here, so the button reflects the
        // value confirm will use.
        tempIsCooperated = newState;
        if (tempIsCooperated) {
            setBtnStateOrange(btn_cooperated);
        } else {
            setBtnStateWhite(btn_cooperated);
        }
    }

    // 清空筛选条件
    private void clearSelected() {
        // Resets only the confirmed filters; the drawer's pending fields and labels are cleared
        // separately by clearTempSelected.
        this.consignorid = null;
        this.consignorName = null;
        selectedState = 0;
        isCooperated = false;

        startcity = null;
        startcitycode = null;
        endcity = null;
        endcitycode = null;
    }

    // 清空抽屉内选项
    private void clearTempSelected() {
        // The clear button calls this, and the drawer then shows defaults, but the confirmed
        // filters stay until confirm copies these empty values across.
        tempConsignorId = null;
        tempConsignorName = null;
        tv_consignor.setText("");

        setBtnStateFilter(0);
        setBtnCooperatedState(false);

        tempStartCity = null;
        tempStartCityCode = null;
        tempEndCity = null;
        tempEndCityCode = null;

        // "全国" in grey is the label for no city chosen.
        tv_startcity.setText("全国");
        tv_startcity.setTextColor(Color.parseColor("#8f8f8f"));
        tv_endcity.setText("全国");
        tv_endcity.setTextColor(Color.parseColor("#8f8f8f"));
    }

    // 点击抽屉时，根据数据对抽屉内容初始化
    // 抽屉选择
    private void initSelected() {
        // Copies every confirmed filter into its pending field, then restyles the buttons and
        // labels from those values.
        tempConsignorId = consignorid;
        tempConsignorName = consignorName;

        tempStartCity = startcity;
        tempStartCityCode = startcitycode;
        tempEndCity = endcity;
        tempEndCityCode = endcitycode;
        tempIsCooperated = this.isCooperated;
        tempSelectedState = this.selectedState;

        setBtnCooperatedState(tempIsCooperated);
        setBtnStateFilter(tempSelectedState);

        // A label is shown only when its id or code is set; without a code the city label falls
        // back to grey "全国".
        if (!TextUtils.isEmpty(tempConsignorId)) {
            tv_consignor.setText(tempConsignorName);
        } else {
            tv_consignor.setText("");
        }

        if (!TextUtils.isEmpty(tempStartCityCode)) {
            tv_startcity.setText(tempStartCity);
            tv_startcity.setTextColor(Color.parseColor("#f58332"));
        } else {
            tv_startcity.setText("全国");
            tv_startcity.setTextColor(Color.parseColor("#8f8f8f"));
        }
        if (!TextUtils.isEmpty(tempEndCityCode)) {
            tv_endcity.setText(tempEndCity);
            tv_endcity.setTextColor(Color.parseColor("#f58332"));
        } else {
            tv_endcity.setText("全国");
            tv_endcity.setTextColor(Color.parseColor("#8f8f8f"));
        }
    }

    // 抽屉点击 开始
    private class BtnClearOnClick implements OnClickListener {

        @Override
        public void onClick(View view) {
            // 清空抽屉内选项
            clearTempSelected();
        }
    }

    /**
     * Commits the drawer: updates the filter button look, copies pending choices into the
     * confirmed fields, reloads from offset 0 and closes the drawer.
     */
    private class BtnConfirmOnClick implements OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Filters count as set if any pending choice differs from its default: a consignor id,
            // a state other than 0, the cooperated flag, or either city code.
            if (TextUtils.isEmpty(tempConsignorId) && tempSelectedState == 0 && tempIsCooperated == false
                    && TextUtils.isEmpty(tempStartCityCode) && TextUtils.isEmpty(tempEndCityCode)) {
                changeSelectedState(false);
            } else {
                changeSelectedState(true);
            }

            // Copied before requestListData, because the request methods read only the confirmed
            // fields.
            consignorid = tempConsignorId;
            consignorName = tempConsignorName;
            selectedState = tempSelectedState;
            startcitycode = tempStartCityCode;
            startcity = tempStartCity;
            endcitycode = tempEndCityCode;
            endcity = tempEndCity;
            isCooperated = tempIsCooperated;
            requestListData(true);
            drawerLayout.closeDrawer(Gravity.END);
        }

    }
    // 抽屉点击 结束

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //重写返回键  抽屉处于打开状态  点击 返回键的点击事件为 关闭    抽屉
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open drawer and only finishes the activity when the drawer is
            // not visible. Only the back key's down event is handled here; other events take the
            // default path.
            if (drawerLayout.isDrawerVisible(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                finish();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // 设置按钮样式
    private void setBtnStateOrange(Button btn) {
        // Selected look: orange background with white text.
        btn.setBackgroundResource(R.drawable.btn_orange_x);
        btn.setTextColor(Color.WHITE);
    }

    // 设置按钮样式
    private void setBtnStateWhite(Button btn) {
        // Unselected look: white background with grey text.
        btn.setBackgroundResource(R.drawable.btn_white_x);
        btn.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Consumes clicks on the bottom layout without doing anything.
     */
    private class DoNothingClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

        }

    }
}
