/*
 * Displays one of several bundled agreement or notice pages in a web view, chosen by the int extra
 * INTENT_MODE, which defaults to MODE_LOGIN. It also hides a server-address dialog, opened by
 * three taps on the right icon followed by a tap on the title. Confirming the dialog stores the
 * HTTPS choice and the server address in shared preferences and in the app, and clears the device
 * id. It then asks the home activity to close through its registered handler and finishes this
 * activity 500 ms later; the toast tells the user to reopen the app.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.ProgressWebView;

public class LawWebViewActivity extends Activity {

    /**
     * Intent extra key; callers put one of the MODE_ values below under it.
     */
    public static final String INTENT_MODE = "intent_mode";
    /**
     * 登录页面
     */
    public static final int MODE_LOGIN = 1;
    /**
     * 快捷支付注册
     */
    public static final int MODE_ADD_BANKCARD = 2;
    /**
     * 金融服务协议
     */
    public static final int MODE_DEBTS = 3;

    /**
     * 委托运输合同
     */
    public static final int MODE_SHIPMENT = 4;


    /**
     * 货物安全运输保险条款
     */
    public static final int MODE_INSURANCE_TRANSPORT = 5;

    /**
     * 人身意外伤害保险条款
     */
    public static final int MODE_INSURANCE_ACCIDENT = 6;

    /**
     * 投保须知条款
     */
    public static final int MODE_INSURANCE_LAW = 7;

    /**
     * 不保货物须知
     */
    public static final int MODE_INSURANCE_UNINSURE = 8;

    /**
     * 理赔须知
     */
    public static final int MODE_INSURANCE_CLAIM = 9;


    private SJYZApp app;
    private LayoutProportion layoutProportion;
    private ImageView img_titleback;
    private ImageView img_right;
    private TextView tv_title;
    private ProgressWebView webView;
    /**
     * Counts taps on the right icon since the last reset; the title click handler reads it.
     */
    private int count = 0;
    private EditText setHomeURL;
    private CheckBox checkBox;
    /**
     * Copied from the intent in onCreate and read only there.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_register_law);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        // A missing extra gives MODE_LOGIN, which falls to the final branch and shows law.html.
        mode = getIntent().getIntExtra(INTENT_MODE, MODE_LOGIN);
        initView();
        // Each mode maps to one page of the app's assets and a title. MODE_LOGIN and any unlisted
        // value fall through to law.html and keep the layout's own title.
        if (mode == MODE_ADD_BANKCARD) {
            webView.loadUrl("file:///android_asset/law_kjzf.html");
            tv_title.setText("相关条款");
        } else if (mode == 3) {
            webView.loadUrl("file:///android_asset/law/baitiao.html");
            tv_title.setText("白条协议");
        } else if (mode == MODE_SHIPMENT) {
            webView.loadUrl("file:///android_asset/law/transport.html");
            tv_title.setText("货物运输协议");
        } else if (mode == MODE_INSURANCE_TRANSPORT) {
            webView.loadUrl("file:///android_asset/law/hybxtk.html");
            tv_title.setText("保险条款");
        } else if (mode == MODE_INSURANCE_ACCIDENT) {
            webView.loadUrl("file:///android_asset/law/rsbxtk.html");
            tv_title.setText("保险条款");
        } else if (mode == MODE_INSURANCE_LAW) {
            webView.loadUrl("file:///android_asset/law/tbxz.html");
            tv_title.setText("投保须知");
        } else if (mode == MODE_INSURANCE_UNINSURE) {
            webView.loadUrl("file:///android_asset/law/bbhw.html");
            tv_title.setText("不保货物须知");
        } else if (mode == MODE_INSURANCE_CLAIM) {
            webView.loadUrl("file:///android_asset/law/lpxz.html");
            tv_title.setText("理赔须知");
        } else {
            webView.loadUrl("file:///android_asset/law.html");
        }
    }

    private void initView() {
        RelativeLayout titlelayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titlelayout.getLayoutParams().height = layoutProportion.titleH;
        webView = (ProgressWebView) findViewById(R.id.webView);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        img_right = (ImageView) findViewById(R.id.img_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // 先点右侧图标三次，再点标题，打开服务器地址设置
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly three is required. With 3 the dialog opens and count stays 3, so later
                // title taps open it again. Any other value, including 4 or more, resets count to
                // 0 and the icon taps must be repeated.
                if (count == 3) {
                    showServerURLSetting();
                } else {
                    count = 0;
                }
            }
        });
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                count++;
            }
        });
    }

    private void showServerURLSetting() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(LawWebViewActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_changeurl, null);
        setHomeURL = (EditText) view.findViewById(R.id.edittext);
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        final SharedPrefsUtils share = app.getSharedPrefs();
        // The setting is stored as the text of a boolean. An empty or missing value checks the
        // box, so HTTPS is the default. Otherwise Boolean.valueOf gives true only for "true",
        // ignoring case.
        String isHTTPS = share.getValuesByKey("isRequestBySSL");
        if (TextUtils.isEmpty(isHTTPS)) {
            checkBox.setChecked(true);
        } else {
            boolean isSSL = Boolean.valueOf(isHTTPS);
            checkBox.setChecked(isSSL);
        }
        // Prefills the field from share.getServerIP, with SJYZApp.DEFAULT_IP passed as its
        // fallback argument.
        setHomeURL.setText(share.getServerIP(SJYZApp.DEFAULT_IP));
        dialog.setTitle("服务器地址");
        dialog.setMessage("请勿修改(勾选后自动添加https://，不必修改前部分)");
        dialog.setView(view);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hiding the keyboard is best effort; any exception is printed and the save
                // continues.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(setHomeURL.getWindowToken(),
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                app.setDeviceId("");
                String url = setHomeURL.getText().toString();
                // The choice is written both to preferences and to the static
                // HttpJson.IsRequestBySSLClient field, which code in this process reads.
                if (checkBox.isChecked()) {
                    share.saveValues("isRequestBySSL", String.valueOf(true));
                    HttpJson.IsRequestBySSLClient = true;
                } else {
                    share.saveValues("isRequestBySSL", String.valueOf(false));
                    HttpJson.IsRequestBySSLClient = false;
                }
                SJYZLog.d("MyDebug", "url:" + url);
                url = url.replaceAll("https://", "http://");
                SJYZLog.d("MyDebug", "url:" + url);
                app.setServerIP(url);
                // Preferences get the trimmed text as typed, without the scheme rewrite that was
                // applied to the app's value.
                share.modifyServerIP(setHomeURL.getText().toString().trim());
                T.showShort(LawWebViewActivity.this, "修改了服务器地址为  " + setHomeURL.getText().toString() + "  请重新进入程序");
                Handler sjyzActHandler = app.getSJYZActivityHandler();
                // The handler is null when the home activity has not registered one; in that case
                // only this screen closes.
                if (sjyzActHandler != null) {
                    sjyzActHandler.sendEmptyMessage(SJYZActivity.FINISH_MYSELF);

                }
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        finish();

                    }
                }, 500);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }
}
