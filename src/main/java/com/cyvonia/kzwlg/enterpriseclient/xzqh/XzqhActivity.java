/*
 * Lets the user pick an administrative division (province, city or district) from a three-tab
 * picker and returns it to the caller as a CityData result, or first sends it through
 * ModifyInfoTask when asked to. Division codes are six-character strings read in pairs: the first
 * pair is the province, the second the city, the third the district, and "00" pairs mark a
 * higher-level node. onCreate loads or copies the division database into the shared SJYZApp state
 * and then shows the province list. Picks arrive as SELECT_* messages on mHandler, which is handed
 * to each list adapter; it narrows selectedXzqh and refills the single ListView with the child
 * level. selectedXzqh is the only navigation state: its code decides which level the tabs and list
 * show, and every exit path reads it.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.more.task.ModifyInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter.XzqhCityListViewAdapter;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter.XzqhDistricListViewAdapter;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.adapter.XzqhProvinceListViewAdapter;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhHelper;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.task.GetXzqhDataByAssetDbTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.task.GetXzqhDataByIncrementTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The three SELECT_* constants below serve both as mHandler message codes and as tab identifiers
 * for setTopTabSelected.
 */
public class XzqhActivity extends Activity {

    public final static String INTENT_DATA_PROVINCE = "province_data";
    /**
     * Extra key for the chosen CityData in the result Intent, used by the direct exit path and
     * after a successful ModifyInfoTask.
     */
    public final static String INTENT_DATA_CITY = "city_data";

    private SJYZApp app;
    private LayoutProportion layoutProportion;

    private RelativeLayout titleLayout;
    private RelativeLayout topbar;
    private TextView tv_confirm;
    private ImageView img_titleback;

    private TextView tv_province; // 省
    private TextView tv_city; // 市
    private TextView tv_distric;

    private ListView listView;

    /**
     * Current navigation node; null means nothing is chosen yet. Every path into
     * selectedOneXzqhAndExit sets it first, and modifyHandler reads it again after the task
     * returns.
     */
    private XzqhInfo selectedXzqh = null;

    /**
     * The province adapter is built in onCreate or initHandler, and the city and district adapters
     * on first use in getSubDistrictDataAndRefreshList. After that they are reused through
     * updateList so the tab clicks can reattach them.
     */
    private XzqhProvinceListViewAdapter mProvinceListAdapter;
    private XzqhCityListViewAdapter mCityListAdapter;
    private XzqhDistricListViewAdapter mDistricListAdapter;

    // 行政区划数据库初始化
    private ProgressDialog progressDialog;
    // 控制全国的显示
    public static final String NEED_NATION_WIDE = "needNationwide";
    /**
     * When true, parseNationwideData puts a "全国" entry with code "000000" and type 0 at the head
     * of the province lists.
     */
    private boolean needNationwide = false;
    // 是否可以选择全省
    public static final String CAN_SELECT_PROVINCE = "canSelectProvince";
    /**
     * When false, type 2 or 3 nodes whose code ends in "0000" can still be opened but not
     * returned, and their whole-level row is not offered.
     */
    private boolean canSelectProvince = true;
    //是否是修改市
    public static final String MODIFY_CITY = "hasModifyCity";
    /**
     * When true, the choice goes through ModifyInfoTask and the Activity finishes only after
     * modifyHandler gets a success message.
     */
    private boolean hasModifyCity=false;

    /**
     * Code-to-node map taken from app; used to climb from a city to its province and to replace
     * placeholder names with real ones.
     */
    private HashMap<String, XzqhInfo> xzqhMap;

    public static final int SELECT_PROVINCE = 1;
    public static final int SELECT_CITY = 2;
    public static final int SELECT_DISTRIC = 3;

    /**
     * Tab colours are parsed with Color.parseColor each time they are applied.
     */
    public static final String BG_COLOR_SELECTED = "#DDDDDD";
    public static final String BG_COLOR_UNSELECTED = "#F5F5F5";

    public static final String TXT_COLOR_SELECTED = "#000000";
    public static final String TXT_COLOR_UNSELECTED = "#8F8F8F";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xzqh);
        app = (SJYZApp) getApplication();
        // layoutProportion must be set before initView, which sizes both title bars from it.
        layoutProportion = app.getProportion();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载..");
        // Without extras, the picker shows no nationwide row, lets provinces be chosen and returns
        // the choice directly.
        needNationwide = getIntent().getBooleanExtra(NEED_NATION_WIDE, false);
        canSelectProvince=getIntent().getBooleanExtra(CAN_SELECT_PROVINCE, true);
        hasModifyCity=getIntent().getBooleanExtra(MODIFY_CITY, false);
        initView();
        // initXzqhDB may post a message to initHandler. That message is handled only after
        // onCreate returns, so the province list built below is built again there.
        initXzqhDB();
        // parseNationwideData reads the type list without a null check, so an empty list is stored
        // in app first.
        if (app.getXzqhProvinceTypeList() == null) {
            ArrayList<Integer> xzqhProvinceTypeList = new ArrayList<Integer>();
            app.setXzqhProvinceTypeList(xzqhProvinceTypeList);
        }
        xzqhMap = app.getXzqhMap();

        parseNationwideData();
        // The adapter gets the app's province set list and type list, which parseNationwideData
        // keeps aligned at index 0.
        mProvinceListAdapter = new XzqhProvinceListViewAdapter(this, app.getXzqhProvinceSetList(), app.getXzqhProvinceTypeList(), mHandler);
        listView.setAdapter(mProvinceListAdapter);
        Helper.setListViewHeightBasedOnChildren(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
        tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);

        topbar = (RelativeLayout) this.findViewById(R.id.topbar);
        tv_province = (TextView) this.findViewById(R.id.tv_province);
        tv_city = (TextView) this.findViewById(R.id.tv_city);
        tv_distric = (TextView) this.findViewById(R.id.tv_distric);
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        topbar.getLayoutParams().height = layoutProportion.titleH;
        listView.setDividerHeight(0);
        img_titleback.setOnClickListener(new BtnReturnOnClick());
        tv_province.setOnClickListener(new TopTabOnClick());
        tv_city.setOnClickListener(new TopTabOnClick());
        tv_distric.setOnClickListener(new TopTabOnClick());


        tv_confirm.setOnClickListener(new ConfirmOnClick());
    }

    /**
     * 初始化行政区化数据库
     */
    private void initXzqhDB() {
        DBXzqhSQLExecute dbXzqhSQLExecute = new DBXzqhSQLExecute(app, new DBXzqhHelper(app));
        // The SQL helper is stored in app so later code reaches this same instance through app.
        app.setDBXzqhSQLExecute(dbXzqhSQLExecute);
        // Version 0 means there is no local data yet: the bundled database is copied from assets
        // under a progress dialog that cannot be cancelled.
        if (app.getXzqhDataVersion() == 0) {
            // 第一次拷贝行政区化数据库
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {
                GetXzqhDataByAssetDbTask getXzqhDataByAssetDbTask = new GetXzqhDataByAssetDbTask(this, initHandler);
                // The copy and the load run on the calling thread inside onCreate. Only the
                // outcome goes through initHandler: message 0 for success, 1 for an IOException.
                getXzqhDataByAssetDbTask.copyDataBase();
                dbXzqhSQLExecute.getAllXzqhInfo();
                Message msg = new Message();
                msg.what = 0;
                initHandler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 1;
                initHandler.sendMessage(msg);
            }
        } else {
            // With data already on the device, rows are loaded from the database only when the
            // app's list is null or empty. GetXzqhDataByIncrementTask then starts with mHandler as
            // its handler; otherwise nothing is reloaded.
            if (app.getXzqhList() == null || app.getXzqhList().size() == 0) {
                dbXzqhSQLExecute.getAllXzqhInfo();
                // 更新数据
                GetXzqhDataByIncrementTask getXzqhDataByIncrementTask = new GetXzqhDataByIncrementTask(this, mHandler, null);
                getXzqhDataByIncrementTask.dorequest();
            }
        }

    }

    /**
     * 处理全国数据展现
     */
    private void parseNationwideData() {

        // This can run twice in one start (from onCreate and from initHandler case 0), so each
        // branch checks index 0 first. Insertion happens only when the type list is empty or does
        // not start with 0; removal happens only when it does. The type list must be non-null.
        if (needNationwide) {
            // 处理全国数据
            if (app.getXzqhProvinceTypeList().size() > 0) {
                // 包含不处理,,不包含，插入
                if (app.getXzqhProvinceTypeList().get(0) != 0) {
                    // Type 0 and the "全国" set both go to index 0 so the type list and the set list
                    // stay index-aligned for the province adapter.
                    app.getXzqhProvinceTypeList().add(0, 0);
                    XzqhInfoSet nationWideInfoSet = new XzqhInfoSet();
                    XzqhInfo nationWideInfo = new XzqhInfo();
                    nationWideInfo.setCode("000000");
                    nationWideInfo.setType(0);
                    nationWideInfo.setUnselectable(false);
                    nationWideInfo.setName("全国");
                    nationWideInfoSet.add(nationWideInfo);
                    // 添加到app
                    if (app.getXzqhProvinceSetList() == null) {
                        ArrayList<XzqhInfoSet> itemArrayList = new ArrayList<XzqhInfoSet>();
                        app.setXzqhProvinceSetList(itemArrayList);
                    }
                    // On an empty list, add(0, x) and add(x) give the same result; either way the
                    // nationwide set ends up first.
                    if (app.getXzqhProvinceSetList().size() > 0) {
                        app.getXzqhProvinceSetList().add(0, nationWideInfoSet);
                    } else {
                        app.getXzqhProvinceSetList().add(nationWideInfoSet);
                    }
                }
            } else {
                // With an empty type list, the insertion is the same as above and 0 becomes the
                // only type.
                app.getXzqhProvinceTypeList().add(0);

                XzqhInfoSet nationWideInfoSet = new XzqhInfoSet();
                XzqhInfo nationWideInfo = new XzqhInfo();
                nationWideInfo.setCode("000000");
                nationWideInfo.setType(0);
                nationWideInfo.setUnselectable(false);
                nationWideInfo.setName("全国");
                nationWideInfoSet.add(nationWideInfo);

                // 添加到app
                if (app.getXzqhProvinceSetList() == null) {
                    ArrayList<XzqhInfoSet> itemArrayList = new ArrayList<XzqhInfoSet>();
                    app.setXzqhProvinceSetList(itemArrayList);
                }
                if (app.getXzqhProvinceSetList().size() > 0) {
                    app.getXzqhProvinceSetList().add(0, nationWideInfoSet);
                } else {
                    app.getXzqhProvinceSetList().add(nationWideInfoSet);
                }
            }
        } else {
            // 去除
            if (app.getXzqhProvinceTypeList().size() > 0 && app.getXzqhProvinceTypeList().get(0) == 0) {
                // 去除
                app.getXzqhProvinceTypeList().remove(0);
                // The head set is removed only if its first item has code "000000", so a list
                // without the nationwide entry keeps its first province.
                if (app.getXzqhProvinceSetList()!=null&&app.getXzqhProvinceSetList().size() > 0 && "000000".equals(app.getXzqhProvinceSetList().get(0).get(0).getCode())) {
                    app.getXzqhProvinceSetList().remove(0);
                }
            }
        }
    }

    /**
     * 获取下级城市，并刷新列表
     * 
     * @param parentNode
     */
    private void getSubDistrictDataAndRefreshList(XzqhInfo parentNode) {
        // Filters the app's flat division list by code prefix. selectedCity() is tested first
        // because a city code such as "110100" also satisfies selectedProvince(). A nationwide
        // code "000000" satisfies neither, so the list stays as it is; nothing changes either when
        // the data list is null.
        XzqhInfoSet listData = app.getXzqhList();
        // 加载全市列表
        if (selectedCity()) {
            // Districts share the city's first four characters and do not end in "00": for parent
            // "110100", "110101" and "110102" are kept and "110100" itself is skipped.
            String tempCode2 = parentNode.getCode().substring(0, 4);
            if (listData != null) {
                ArrayList<XzqhInfoSet> itemArrayList = new ArrayList<XzqhInfoSet>();
                XzqhInfoSet stringList = new XzqhInfoSet();

                // A selectable parent gets a leading "全市" row that carries the parent's own code
                // and the return flag, so choosing it returns the city itself.
                if (!parentNode.isUnselectable()) {
                    // 增加一个存储本级的节点
                    XzqhInfo xzqhInfo = new XzqhInfo();
                    xzqhInfo.setCode(parentNode.getCode());
                    xzqhInfo.setName("全市");
                    xzqhInfo.setReturn(true);
                    xzqhInfo.setSname(parentNode.getSname());
                    xzqhInfo.setUnselectable(parentNode.isUnselectable());
                    stringList.add(xzqhInfo);
                }

                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getCode().substring(0, 4).equals(tempCode2)) {
                        if (!listData.get(i).getCode().substring(4, 6).equals("00")) {
                            stringList.add(listData.get(i));
                        }
                    }
                }

                // The adapters take a list of sets, and here it always holds exactly one. The
                // adapter is reattached even when reused, because another level's adapter may be
                // on the ListView. The height is recomputed after each change.
                itemArrayList.add(stringList);
                if (mDistricListAdapter == null) {
                    mDistricListAdapter = new XzqhDistricListViewAdapter(this, itemArrayList, mHandler);
                    listView.setAdapter(mDistricListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                } else {
                    mDistricListAdapter.updateList(itemArrayList);
                    listView.setAdapter(mDistricListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                }
            }
        } else if (selectedProvince()) {
            // Cities share the province's first two characters, are not the province row and end
            // in "00": for parent "440000", "440100" is kept while "440000" and "440103" are
            // skipped.
            String tempCode2 = parentNode.getCode().substring(0, 2);
            if (listData != null) {
                ArrayList<XzqhInfoSet> itemArrayList = new ArrayList<XzqhInfoSet>();
                XzqhInfoSet stringList = new XzqhInfoSet();

                // A selectable parent gets a whole-level row unless canSelectProvince is false and
                // the parent is type 2 or 3. Its name follows the type: 1 gives "全市", 2 "全省", 3 or
                // 4 "全区"; for any other type no name is set.
                if (!parentNode.isUnselectable() && (canSelectProvince || (!canSelectProvince && !(parentNode.getType() == 2) && !(parentNode.getType() == 3)))) {
                    // 增加一个存储本级的节点
                    XzqhInfo xzqhInfo = new XzqhInfo();
                    xzqhInfo.setCode(parentNode.getCode());
                    switch (parentNode.getType()) {
                        case 1:
                            xzqhInfo.setName("全市");
                            break;
                        case 2:
                            xzqhInfo.setName("全省");
                            break;
                        case 3:
                        case 4:
                            xzqhInfo.setName("全区");
                            break;

                    }

                    xzqhInfo.setReturn(true);
                    xzqhInfo.setSname(parentNode.getSname());
                    xzqhInfo.setUnselectable(parentNode.isUnselectable());
                    stringList.add(xzqhInfo);
                }

                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getCode().substring(0, 2).equals(tempCode2)) {
                        if (!listData.get(i).getCode().substring(2, 6).equals("0000")) {
                            if (listData.get(i).getCode().substring(4, 6).equals("00")) {
                                stringList.add(listData.get(i));
                            }
                        }
                    }
                }

                itemArrayList.add(stringList);
                if (mCityListAdapter == null) {
                    mCityListAdapter = new XzqhCityListViewAdapter(this, itemArrayList, mHandler);
                    listView.setAdapter(mCityListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                } else {
                    mCityListAdapter.updateList(itemArrayList);
                    listView.setAdapter(mCityListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                }
            }
        }
    }

    /**
     * 判断两个节点是否属于同一个省
     * 
     * @param parent1
     * @param parent2
     * @return 编码前两位相同时为true
     */
    private boolean isFromSameProvince(XzqhInfo parent1, XzqhInfo parent2) {
        // Compares only the first two characters. The result is false when either node is null or
        // either code is null or empty, so with no earlier selection it is false. Example:
        // "110000" and "110105" give true.
        boolean result = false;
        if (parent1 != null && parent2 != null) {
            if (!TextUtils.isEmpty(parent1.getCode()) && !TextUtils.isEmpty(parent2.getCode())) {
                String code1 = parent1.getCode().substring(0, 2);
                String code2 = parent2.getCode().substring(0, 2);
                if (code1.equals(code2)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Takes the chosen XzqhInfo in obj, and for province and city messages an optional "isReturn"
     * boolean in the data bundle; it is also passed to GetXzqhDataByIncrementTask. Returning false
     * leaves the message unconsumed, which only passes it on to the base Handler's empty
     * handleMessage.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            XzqhInfo tempXzqhInfo;
            switch (msg.what) {
                case SELECT_PROVINCE:
                    tempXzqhInfo = (XzqhInfo) msg.obj;
                    boolean isReturn = msg.getData() == null ? false : msg.getData().getBoolean("isReturn", false);
                    if (tempXzqhInfo != null) {
                        // 判断所选的节点与之前选的是否属同一个省
                        if (!isFromSameProvince(selectedXzqh, tempXzqhInfo)) {
                            tv_city.setText("市");
                        }
                        selectedXzqh = tempXzqhInfo;
                        // A return row ends the picker at once; otherwise the child level is
                        // listed and the tabs move on. For "000000", no child list is built, yet
                        // the tab switches and the province tab shows "全国".
                        if (isReturn) {
                            //直接选定并退出
                            selectedOneXzqhAndExit(tempXzqhInfo);
                        }
                        else
                        {
                            // 通过下级节点展现列表
                            getSubDistrictDataAndRefreshList(selectedXzqh);
                            // 设定tab选择行政区状态
                            setTopTabSelected(SELECT_CITY);
                            tv_province.setText(selectedXzqh.getName());
                            tv_province.setTextColor(Color.parseColor(TXT_COLOR_SELECTED));
                        }
                    }
                    break;
                case SELECT_CITY:
                    tempXzqhInfo = (XzqhInfo) msg.obj;
                    // The same pattern one level down. selectedXzqh is replaced before either
                    // path, so modifyHandler can read it later.
                    boolean isReturnCity = msg.getData() == null ? false : msg.getData().getBoolean("isReturn", false);
                    if (tempXzqhInfo != null) {
                        selectedXzqh = tempXzqhInfo;
                        if(isReturnCity){
                            //选择了市直接退出
                            selectedOneXzqhAndExit(tempXzqhInfo);
                        }
                        else
                        {
                            // 通过下级节点展现列表
                            getSubDistrictDataAndRefreshList(selectedXzqh);
                            // 设定tab选择行政区状态
                            setTopTabSelected(SELECT_DISTRIC);
                            tv_city.setText(selectedXzqh.getName());
                            tv_city.setTextColor(Color.parseColor(TXT_COLOR_SELECTED));
                        }
                    }
                    break;
                // District rows are the last level and always go to the exit path, which still
                // refuses unselectable nodes.
                case SELECT_DISTRIC:
                    tempXzqhInfo = (XzqhInfo) msg.obj;
                    if (tempXzqhInfo != null) {
                        selectedXzqh = tempXzqhInfo;
                        selectedOneXzqhAndExit(tempXzqhInfo);
                    }
                    break;
                // Shows obj as text when present, then falls through into default, which only
                // breaks.
                case 13715:
                    if (msg.obj != null) {
                        showToast("" + msg.obj);
                    }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 初始化数据库
     */
    private Handler initHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Helper.hideProgress(progressDialog, XzqhActivity.this);
            switch (msg.what) {
                case 0:
                    // Same guard as in onCreate, because parseNationwideData needs a non-null type
                    // list.
                    if (app.getXzqhProvinceTypeList() == null) {
                        ArrayList<Integer> xzqhProvinceTypeList = new ArrayList<Integer>();
                        app.setXzqhProvinceTypeList(xzqhProvinceTypeList);
                    }
                    parseNationwideData();
                    mProvinceListAdapter = new XzqhProvinceListViewAdapter(XzqhActivity.this, app.getXzqhProvinceSetList(), app.getXzqhProvinceTypeList(), mHandler);
                    listView.setAdapter(mProvinceListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                    break;
                default:
                    T.showShort(XzqhActivity.this, "行政区划数据初始化失败");
                    break;
            }
            return true;
        }
    });

    /**
     * Receives the result of the ModifyInfoTask started in selectedOneXzqhAndExit. Message 0
     * counts as success and returns the same CityData the direct path would build from
     * selectedXzqh. Any other value shows obj as text, or "修改失败！" when obj is empty, and keeps the
     * picker open.
     */
    private Handler modifyHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Helper.hideProgress(progressDialog, XzqhActivity.this);
            if (msg.what == 0) {
                CityData city = new CityData();
                city.setCode(selectedXzqh.getCode());
                city.setName(selectedXzqh.getName());
                // Placeholder rows carry the parent's code, so the real name is read from the map
                // by that code; the map must hold that code.
                if ("全省".equals(selectedXzqh.getName()) || "全市".equals(selectedXzqh.getName()) || "全区".equals(selectedXzqh.getName())) {
                    XzqhInfo cityInfo = app.getXzqhMap().get(selectedXzqh.getCode());
                    city.setName(cityInfo.getName());
                }

                Intent intent = new Intent();
                intent.putExtra(INTENT_DATA_CITY, city);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String errmsg=(String) msg.obj;
                if(TextUtils.isEmpty(errmsg)){
                    errmsg="修改失败！";
                }
                T.showShort(XzqhActivity.this, errmsg);
            }
            return true;

        }
    });

    /**
     * Null messages are dropped; all others go to T.showShort.
     */
    private void showToast(String msg) {
        if (msg != null) {
            T.showShort(this, msg);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down of Back is consumed; it finishes without setResult, so the caller gets
        // the default cancelled result. The matching key-up and all other keys go through the
        // normal dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            doExit();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Sets listView's height to the measured heights of all rows plus a divider between each pair;
     * for example, three 50-pixel rows with divider height 0 give 150. The cast requires a
     * XzqhCityListViewAdapter, and a null adapter leaves the height unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, ArrayList<XzqhInfoSet> itemArrayList) {
        XzqhCityListViewAdapter listAdapter = (XzqhCityListViewAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void doExit() {
        // Used by both the back key and the title back button.
        finish();
    }

    private boolean selectedProvince() {

        // True for any non-empty code whose first pair is not "00", so province, city and district
        // codes all qualify, while "000000" does not. Codes are taken to be six characters long.
        return (selectedXzqh != null) && (!TextUtils.isEmpty(selectedXzqh.getCode())) && (!"00".equals(selectedXzqh.getCode().substring(0, 2)));
    }

    private boolean selectedCity() {

        // True only at city level, where the middle pair is non-zero and the last pair is "00":
        // "440100" passes, while "440000" and "440103" fail.
        return (selectedXzqh != null) && (!TextUtils.isEmpty(selectedXzqh.getCode())) && (!"0000".equals(selectedXzqh.getCode().substring(2, 6)) && "00".equals(selectedXzqh.getCode().substring(4, 6)));
    }

    /**
     * 设置头部三个tab的背景颜色
     * 
     * @param selected
     */
    private void setTopTabSelected(int selected) {
        // Highlights exactly one of the three tabs, and a value other than the SELECT_* codes
        // changes nothing. Text colours and labels are left to the callers.
        switch (selected) {

            case SELECT_PROVINCE:
                tv_province.setBackgroundColor(Color.parseColor(BG_COLOR_SELECTED));
                tv_city.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                tv_distric.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                break;
            case SELECT_CITY:
                tv_province.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                tv_city.setBackgroundColor(Color.parseColor(BG_COLOR_SELECTED));
                tv_distric.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                break;
            case SELECT_DISTRIC:
                tv_province.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                tv_city.setBackgroundColor(Color.parseColor(BG_COLOR_UNSELECTED));
                tv_distric.setBackgroundColor(Color.parseColor(BG_COLOR_SELECTED));
                break;

            default:
                break;
        }
    }

    private void selectedOneXzqhAndExit(XzqhInfo xzqhInfo) {
        // Refuses unselectable nodes. When canSelectProvince is false, it also refuses type 2 or 3
        // nodes whose code ends in "0000". In both cases the picker stays open with a text.
        // Example: with canSelectProvince false, a type 2 node "440000" is refused, while a type 1
        // node "110000" passes.
        if(xzqhInfo.isUnselectable())
        {
            showToast(xzqhInfo.getName()+"当前不可选");
        }
        else if(!canSelectProvince&&"0000".equals(xzqhInfo.getCode().substring(2, 6))&&(xzqhInfo.getType()==2||xzqhInfo.getType()==3))
        {
            showToast(xzqhInfo.getName()+"当前不可选");
        }
        else
        {
            CityData city = new CityData();
            city.setCode(xzqhInfo.getCode());
            city.setName(xzqhInfo.getName());
            // The "全省", "全市" and "全区" rows carry their parent's code, so the returned name is
            // taken from the map entry for that code instead of the placeholder.
            if ("全省".equals(xzqhInfo.getName()) || "全市".equals(xzqhInfo.getName()) || "全区".equals(xzqhInfo.getName())) {
                XzqhInfo cityInfo = app.getXzqhMap().get(xzqhInfo.getCode());
                city.setName(cityInfo.getName());
            }
            // The code is passed as the fifth of nine arguments, and the outcome is handled in
            // modifyHandler, which also hides the dialog shown here.
            if(hasModifyCity){
                progressDialog.show();
                new ModifyInfoTask(this, modifyHandler, null).execute(null, null, null, null, city.getCode(), null, null, null, null);
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra(INTENT_DATA_CITY, city);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The province tab resets navigation and the city tab steps back one level from a city. The
     * district tab has a listener but no case, so clicking it does nothing.
     */
    private class TopTabOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tv_province:
                    // Any selection from province level downwards is cleared so the next pick
                    // starts from scratch; the list always switches back to the province adapter.
                    if (selectedProvince()) {
                        selectedXzqh = null;
                        tv_province.setTextColor(Color.parseColor(TXT_COLOR_UNSELECTED));
                        tv_city.setTextColor(Color.parseColor(TXT_COLOR_UNSELECTED));
                        tv_province.setText("省");
                        tv_city.setText("市");

                    }
                    setTopTabSelected(SELECT_PROVINCE);
                    listView.setAdapter(mProvinceListAdapter);
                    Helper.setListViewHeightBasedOnChildren(listView);
                    break;

                case R.id.tv_city:
                    // Only a city-level selection climbs back: its first pair plus "0000" looks up
                    // the province node, so "440100" becomes "440000", and the city list is shown
                    // again. With a district or a province selected, the click does nothing.
                    if (selectedCity()) {
                        if (selectedXzqh != null) {
                            tv_city.setTextColor(Color.parseColor(TXT_COLOR_UNSELECTED));
                            String parentCode = selectedXzqh.getCode().substring(0, 2) + "0000";
                            if (xzqhMap == null) {
                                xzqhMap = app.getXzqhMap();
                            }
                            selectedXzqh = xzqhMap.get(parentCode);
                            tv_city.setText("市");
                        }
                        setTopTabSelected(SELECT_CITY);
                        listView.setAdapter(mCityListAdapter);
                        Helper.setListViewHeightBasedOnChildren(listView);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private class ConfirmOnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Returns whatever node is current, so after opening a province this returns that
            // province, subject to the same checks as row picks.
            if (selectedXzqh == null) {
                showToast("请至少选择一个行政区划");
            } else {
                selectedOneXzqhAndExit(selectedXzqh);
            }
        }
    }

    private class BtnReturnOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            doExit();
        }
    }
}
