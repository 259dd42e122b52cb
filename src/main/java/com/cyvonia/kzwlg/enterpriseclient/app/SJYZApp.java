/*
 * Holds process-wide state for the app in one Application object, which other code reaches through
 * the static getInstance. onCreate sets up crash reporting, the preferences helper, the map SDK,
 * request URLs, the HTTPS flag and the bank logo table. The order matters: preferences must exist
 * before the HTTPS flag is read from them. Some values are persisted through SharedPrefsUtils
 * (server address, device id, HTTPS flag, region data version); the rest live only in memory
 * fields that other screens set and read. The transfer controllers and the image loader are built
 * on first request and then reused by every caller.
 */
package com.cyvonia.kzwlg.enterpriseclient.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.UploadAuthPicStatus;
import com.cyvonia.kzwlg.enterpriseclient.bean.CarType;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.ConnectionDetector;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.MeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnableControl;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.SimpleFileRunnableControl;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.SingleEsRunnableControl;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;
import com.cyvonia.kzwlg.push.UploadPushIDTask;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @Note 全局应用对象
 *
 */
public class SJYZApp extends Application {

    private CrashHandler crashHandler; // APP崩溃处理类

    // APP终端是否处于联网状态
    public ConnectionDetector cd = null;
    /**
     * Static cache of the screen proportions, filled by the first getProportion call and shared by
     * every later caller; setProportion can replace it.
     */
    private static LayoutProportion proportion = null;

    // 服务器地址
    public final static String DEFAULT_IP = "http://www.freight-portal.example";
    private RequestURL reqUrl = null; // APP相关的服务器地址
    private SharedPrefsUtils sharedPrefs; // 本地变量存储类

    // 设备ID
    private String deviceId = null;
    private String pushID; // 推送ID

    // 企业版入参内容
    private EnterpriseInfo enterInfo; // 企业配置信息
    private Staff staffInfo; // 员工信息
    /**
     * Assigned only in onCreate, so getInstance returns null to any caller that runs before the
     * Application has been created.
     */
    private static SJYZApp sjyzApp; // 代表企业手机驿站的APP
    private LocationInfo myLocPosition; // 当前位置

    // 数据库操作对象、最新版本号、行政区划集合
    private DBXzqhSQLExecute dbXzqhSQLExecute = null;
    private HashMap<String, XzqhInfo> xzqhMap = null; // 行政区划
	/**
	 * These region collections, like the map above, are kept only in memory and stay null until
	 * their setters are called; nothing in this class fills them.
	 */
	private XzqhInfoSet xzqhList = null;
	private ArrayList<XzqhInfoSet> xzqhProvinceSetList = null;
	private ArrayList<Integer> xzqhProvinceTypeList = null;

    private Handler sjyzActivityHandler;
    // 设备异常（用户离线、账号在其它设备上登录）确认时只弹出一个对话框
    private boolean isDeviceErrorDialogShowing = false;

    // 简单文件提交执行管理者
    private SimpleFileRunnableControl mSimpleFileRunnableControl;
    // 文件下载执行管理者
    private DownFileRunnableControl mDownFileRunnableControl;
    // 单一持久Http请求提交执行管理者
    private SingleEsRunnableControl mSingleEsRunnableControl;
    // 银行卡LOGO HashMap
    private HashMap<String, Integer> bankLogoMap = null;
    // 银行卡列表
    private ArrayList<BankCardItem> bankcardList;
    private ArrayList<BankItem> bankList = null;
    // 判断是否设置支付密码，true=未设置
    private boolean isNoPayPwd = true;
    // 定义全局管理Activity的List
    private List<Activity> activityList = new LinkedList<Activity>();
    // 图片下载管理
    private ImageLoader mImageLoader;
    // 车辆的最新信息
    private ArrayList<CarType> carTypeList;
    // 认证中上传证件照片的状态
    private UploadAuthPicStatus uploadAuthPicStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is set up before any other initialization in this method.
        this.crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        // 是否开启debug模式，true为开启,默认为false
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);

        // sharedPrefs must exist before initHttpJson4Https reads from it below; moving this line
        // after that call would dereference a null field.
        sharedPrefs = new SharedPrefsUtils(this);
        // Publishes the instance for getInstance; callers that reach it before this line get null.
        sjyzApp = this;

        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        reqUrl = new RequestURL(this.getApplicationContext());
        // Sets the static HttpJson flag that getServerIP reads, so the scheme of returned
        // addresses follows the saved preference only after this runs.
        initHttpJson4Https(); // 从SharedPreferences读取是否启用https请求标志
        initBankLogoMap();
    }

    /**
     * 初始化发送HTTP请求的HttpJson的https标志
     */
    private void initHttpJson4Https() {
        String isRequestBySSL = sharedPrefs.getValuesByKey("isRequestBySSL");
        // An unset or empty preference means requests go over HTTPS.
        if (TextUtils.isEmpty(isRequestBySSL)) {// 默认请求为SSL的HTTPS请求
            HttpJson.IsRequestBySSLClient = true;
        } else {
            // Boolean.valueOf yields true only for "true" in any letter case; any other stored
            // text, such as "1" or "yes", switches requests to plain HTTP.
            boolean isReqBySSL = Boolean.valueOf(isRequestBySSL);
            HttpJson.IsRequestBySSLClient = isReqBySSL;
        }
    }

    /**
     * Persists the address and sets MeActivity's refresh flag.
     */
    public void setServerIP(String serIP) { // 线上调试的时候配置使用
        sharedPrefs.setServerIP(serIP);
        MeActivity.isNeedRefresh = true;
    }

    public String getServerIP() {
        // Falls back to DEFAULT_IP when no address has been stored.
        String serverIP = sharedPrefs.getServerIP(DEFAULT_IP);
        if (HttpJson.IsRequestBySSLClient) { // 通过HTTPS发送请求
            serverIP = serverIP.replace("http://", "https://");
        } else { // 通过HTTP发送请求
            serverIP = serverIP.replace("https://", "http://");
        }
        return serverIP;
    }

    public LayoutProportion getProportion() {
        if (proportion != null) {
            return proportion;
        }
        // The display height is passed as the first constructor argument and the width as the
        // second.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        proportion = new LayoutProportion(dm.heightPixels, dm.widthPixels);
        setProportion(proportion);
        return proportion;
    }

    // 设置屏幕分辨率，单例模式
    public void setProportion(LayoutProportion proportion) {
        SJYZApp.proportion = proportion;
    }

    /**
     * 返回本APP的实例，单例模式
     */
    public static synchronized SJYZApp getInstance() {
        return sjyzApp;
    }

    /**
     * 获取本APP的本地变量存储类
     */
    public SharedPrefsUtils getSharedPrefs() {
        // Rebuilds the helper from the application context if the field is still null, for example
        // when this runs before onCreate has set it.
        if (null == sharedPrefs)
            sharedPrefs = new SharedPrefsUtils(this.getApplicationContext());
        return sharedPrefs;
    }

    public CrashHandler getCrashHandlerInstance() {
        return crashHandler;
    }

    public RequestURL getRequestURL() {
        return reqUrl;
    }

    public void setRequestUrl(RequestURL requrl) {
        this.reqUrl = requrl;
    }

    public void setEnterpriseInfo(EnterpriseInfo enterInfo) {
        this.enterInfo = enterInfo;

        // 向Bugly上传企业电话号码
        if (null != this.enterInfo
                && !TextUtils.isEmpty(this.enterInfo.getTelephone())) {
            // The enterprise telephone becomes the Bugly user id for crash reports; a null info or
            // an empty number leaves the previously set user id in place.
            CrashReport.setUserId(this.enterInfo.getTelephone());
        }
    }

    public EnterpriseInfo getEnterpriseInfo() {
        return enterInfo;
    }

    public Staff getStaffInfo() {
        return this.staffInfo;
    }

    public void setStaffInfo(Staff staffInfo) {
        this.staffInfo = staffInfo;
    }

    /**
     * 获取设备ID，首先从内存中取值，如果为空则从本地配置文件中取值
     *
     * @return String 返回从内存中获取的设备ID
     */
    public String getDeviceId_2() {
        // While the in-memory id is null or empty, each call re-reads the "device" key from
        // preferences, so a stored id is picked up even after a process restart.
        if (TextUtils.isEmpty(this.deviceId)) {
            this.deviceId = this.sharedPrefs.getValuesByKey("device");
        }
        return this.deviceId;
    }

    public void setDeviceId(String device) {
        this.deviceId = device;
        // Writes through to preferences under the same "device" key that getDeviceId_2 reads, so
        // the id survives restarts.
        this.sharedPrefs.saveValues("device", this.deviceId);
    }

    /* 推送ID上传 start */

    /**
     * 获取推送ID
     *
     * @return 调用此方法前需要首先对pushID赋值
     */
    public String getPushID() {
        return pushID;
    }

    /**
     * 设置PushID，同时上传到后台，需要记录日志
     *
     * @param pushID 推送ID
     */
    public void setPushID(String pushID) {
        this.pushID = pushID;
        // The upload starts only for a non-empty id; null or "" is still stored in the field but
        // not sent.
        if (!TextUtils.isEmpty(this.pushID)) {
            SJYZLog.v("Push", "开始上传PushID：" + this.pushID);
            // The task is given the application context rather than an activity, so it does not
            // hold on to a screen.
            new UploadPushIDTask(getApplicationContext(), null, null).upload();
        }
    }

    /* 推送ID上传 end */

    public void setMyLocPosition(LocationInfo locInfo) {
        myLocPosition = locInfo;
    }

    public LocationInfo getMyLocPosition() {
        return myLocPosition;
    }

    public void setBankCardList(ArrayList<BankCardItem> bankCardList) {
        bankcardList = bankCardList;
    }

    public ArrayList<BankCardItem> getBankCardList() {
        return bankcardList;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishActivitys() {
        // Finishes each tracked activity in the order it was added, then empties the list, so a
        // second call does nothing.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /* 行政区划变量及对应方法声明 Start */

    /**
     * 获取行政区划数据版本号 如果还没设置缺省为0
     */
    public long getXzqhDataVersion() {
        String versionNo = this.sharedPrefs.getValuesByKey("XzqhVersion");
        // A missing or empty preference returns 0; a stored value that is not a decimal long makes
        // parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(versionNo)) {
            return 0;
        }
        return Long.parseLong(versionNo);
    }

    /**
     * 存储行政区划数据最新版本号到sharedPrefs对应属性中
     *
     */
    public void setXzqhDataVersion(long version) {
        // Stored as decimal text, for example 20 becomes "20", which is the form
        // getXzqhDataVersion parses back.
        sharedPrefs.saveValues("XzqhVersion", Long.toString(version));
    }

    public DBXzqhSQLExecute getDBXzqhSQLExecute() {
        return dbXzqhSQLExecute;
    }

    public void setDBXzqhSQLExecute(DBXzqhSQLExecute dbXzqhSQLExecute) {
        this.dbXzqhSQLExecute = dbXzqhSQLExecute;
    }

    public HashMap<String, XzqhInfo> getXzqhMap() {
        return xzqhMap;
    }

    public void setXzqhMap(HashMap<String, XzqhInfo> xzqhMap) {
        this.xzqhMap = xzqhMap;
    }

    public XzqhInfoSet getXzqhList() {
        return xzqhList;
    }

    public void setXzqhList(XzqhInfoSet xzqhList) {
        this.xzqhList = xzqhList;
    }

    public ArrayList<XzqhInfoSet> getXzqhProvinceSetList() {
        return xzqhProvinceSetList;
    }

    public void setXzqhProvinceSetList(ArrayList<XzqhInfoSet> xzqhProvinceSetList) {
        this.xzqhProvinceSetList = xzqhProvinceSetList;
    }

    public ArrayList<Integer> getXzqhProvinceTypeList() {
        return xzqhProvinceTypeList;
    }

    public void setXzqhProvinceTypeList(ArrayList<Integer> xzqhProvinceTypeList) {
        this.xzqhProvinceTypeList = xzqhProvinceTypeList;
    }

    /* 行政区划变量及对应方法声明 End */

    public Handler getSJYZActivityHandler() {
        return sjyzActivityHandler;
    }

    public void setSJYZActivityHandler(Handler handler) {
        this.sjyzActivityHandler = handler;
    }

    /**
     * Lets callers show only one device-error dialog at a time; once the flag is true, it stays
     * true until setDeviceErrorDialogShowing(false) is called.
     */
    public boolean isDeviceErrorDialogShowing() {
        return isDeviceErrorDialogShowing;
    }

    public void setDeviceErrorDialogShowing(boolean isDeviceErrorDialogShowing) {
        this.isDeviceErrorDialogShowing = isDeviceErrorDialogShowing;
    }

    /**
     * 获取简单文件提交执行管理类实例
     *
     */
    public SimpleFileRunnableControl getSimpleFileRunnableControlInst() {
        // Created on the first call and reused afterwards, so every caller shares one controller
        // instance.
        if (mSimpleFileRunnableControl == null) {
            mSimpleFileRunnableControl = new SimpleFileRunnableControl();
        }
        return mSimpleFileRunnableControl;
    }

    public SingleEsRunnableControl getSingleEsRunnableControlInst() {
        // Same lazy pattern as the simple file controller: built once, then the same instance is
        // returned each time.
        if (mSingleEsRunnableControl == null) {
            mSingleEsRunnableControl = new SingleEsRunnableControl();
        }
        return mSingleEsRunnableControl;
    }

    /**
     * 获取文件下载执行类的实例
     */
    public DownFileRunnableControl getDownFileRunnableControlInst() {
        // Built on the first call; later calls return the same download controller.
        if (mDownFileRunnableControl == null) {
            mDownFileRunnableControl = new DownFileRunnableControl();
        }
        return mDownFileRunnableControl;
    }

    /**
     * 提前设置好银行LOGO对应的HashMap 银行标识+LOGO资源ID 格式
     */
    private void initBankLogoMap() {
        // Maps a bank code string to a drawable resource id; lookups use exact, case-sensitive
        // keys, and get returns null for a code not listed below.
        bankLogoMap = new HashMap<String, Integer>();
        bankLogoMap.put("BOC", R.drawable.bank_logo_zhonghang); // 中国银行
        bankLogoMap.put("PSBC", R.drawable.bank_logo_youzheng); // 中国邮政
        bankLogoMap.put("ICBC", R.drawable.bank_logo_gonghang); // 工商银行
        bankLogoMap.put("ABC", R.drawable.bank_logo_nonghang); // 农业银行
        bankLogoMap.put("CCB", R.drawable.bank_logo_jianhang); // 建设银行
        bankLogoMap.put("CEB", R.drawable.bank_logo_guangda); // 光大银行
        bankLogoMap.put("CIB", R.drawable.bank_logo_xingye); // 兴业银行
        bankLogoMap.put("COMM", R.drawable.bank_logo_jiaohang); // 交通银行
        bankLogoMap.put("CMB", R.drawable.bank_logo_zhaohang); // 招商银行
        bankLogoMap.put("GDB", R.drawable.bank_logo_guangfa); // 广发银行
        bankLogoMap.put("HXBANK", R.drawable.bank_logo_huaxia); // 华夏银行
        bankLogoMap.put("CMBC", R.drawable.bank_logo_minsheng); // 民生银行
        bankLogoMap.put("SPDB", R.drawable.bank_logo_pufa); // 浦发银行
        bankLogoMap.put("CITIC", R.drawable.bank_logo_zhongxin); // 中信银行
        bankLogoMap.put("SPABANK", R.drawable.bank_logo_pingan); // 平安银行
    }

    /**
     * Returns the map field itself, so entries a caller adds or removes affect every later lookup.
     */
    public HashMap<String, Integer> getBankLogoMap() {
        return bankLogoMap;
    }

    public void setBankList(ArrayList<BankItem> bankList) {
        this.bankList = bankList;
    }

    public ArrayList<BankItem> getBankList() {
        return bankList;
    }

    /**
     * Starts as true, meaning no payment password is set, and stays true until setNoPayPwd changes
     * it; the value is not saved to preferences.
     */
    public boolean isNoPayPwd() {
        return isNoPayPwd;
    }

    public void setNoPayPwd(boolean isNoPayPwd) {
        this.isNoPayPwd = isNoPayPwd;
    }

    public ImageLoader getImageLoader() {
        // Created on first use with this Application as its context, then reused for every later
        // call.
        if (mImageLoader == null)
            mImageLoader = new ImageLoader(this);
        return mImageLoader;
    }

    public ArrayList<CarType> getCarTypeList() {
        return carTypeList;
    }

    public void setCarTypeList(ArrayList<CarType> carTypeList) {
        this.carTypeList = carTypeList;
    }

    public UploadAuthPicStatus getUploadAuthPicStatus() {
        return uploadAuthPicStatus;
    }

    public void setUploadAuthPicStatus(UploadAuthPicStatus uploadAuthPicStatus) {
        this.uploadAuthPicStatus = uploadAuthPicStatus;
    }

}
