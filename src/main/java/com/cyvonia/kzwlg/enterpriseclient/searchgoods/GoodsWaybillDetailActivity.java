/*
 * Shows one waybill's details and lets the user cancel it or assign a driver. onCreate builds a
 * placeholder WaybillInfo holding only an id, taken from a push payload, a passed waybill or a
 * bare "waybill_id" extra, and always refetches that id with GetAppointWaybillByIdTask. mHandler
 * receives the reply, stores it in waybillInfo and serverTime, and calls initViewByData to fill
 * the views that initView bound. The bottom buttons start CancelActivity or AppointDriverActivity
 * for a result. onActivityResult either closes this screen with a result after a cancel, or
 * re-renders with the returned waybill and sets needRefreshList, which finishActivity turns into
 * RESULT_OK when the screen closes.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.task.GetAppointWaybillByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.CancelActivity;
import com.cyvonia.kzwlg.push.PushEntity;

public class GoodsWaybillDetailActivity extends Activity {

    public SJYZApp mApp;
    private LayoutProportion layoutProportion;

    private LinearLayout bottomlayout;
    private LinearLayout bottomDivider;
    private Button btn_orange;
    private Button btn_white;
    private ImageView img_avatar;
    private ImageView img_certificate;
    private ImageView img_fkp;
    private ImageView img_hzg;
    private ImageView img_phone;
    private ImageView img_titleback;
    private RelativeLayout titleLayout;
    private TextView tv_endPlace_addr;
    private TextView tv_endPlace_city;
    private RelativeLayout enterpriseLayout;
    private TextView tv_enterprise_name;
    private TextView tv_enterprise_phonenum;
    private TextView tv_freight;
    private TextView tv_loadTime;
    private TextView tv_pay_type;
    private TextView tv_price;
    private TextView tv_des;
    private TextView tv_quantity;
    private TextView tv_startPlace_addr;
    private TextView tv_startPlace_city;
    private TextView tv_waybillTime;
    private TextView tv_waybillTimeStr;
    private TextView tv_weight;

    private ProgressDialog progressDialog;

    /**
     * The waybill currently shown. It is a placeholder carrying only recid until the fetch
     * succeeds, then it is replaced by the server copy, or by the copy returned from the driver
     * screen. Click handlers read it at click time, not at render time.
     */
    private WaybillInfo waybillInfo;
    private PushEntity pushEntity;
    private boolean isPush = false;

    private TextView tv_consignorName;
    private TextView tv_consignorNum;
    private ImageView img_consignorPhone;

    private TextView tv_consigneeName;
    private TextView tv_consigneeNum;
    private ImageView img_consigneePhone;

    private RelativeLayout consignorLayout;
    private RelativeLayout consigneeLayout;
    private RelativeLayout driverLayout;

    /**
     * Starts as the device clock and is overwritten from the fetch reply. It feeds the load-time
     * text and is passed on to the cancel and assign-driver screens.
     */
    private long serverTime = System.currentTimeMillis();
    private TextView tv_driver;
    private RelativeLayout rl_price;
    private RelativeLayout rl_quantity;
    private RelativeLayout rl_freight;

    /**
     * Set only after a driver assignment comes back; finishActivity then reports RESULT_OK so the
     * caller knows its list is stale.
     */
    private boolean needRefreshList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_waybill_detail);
        // The cast requires the manifest to use SJYZApp as the Application class. Otherwise a
        // ClassCastException is thrown here.
        mApp = (SJYZApp) this.getApplication();
        layoutProportion = mApp.getProportion();
        // Must run after layoutProportion is set, because initView reads titleH. It must also run
        // before any rendering, since initViewByData dereferences every view field it binds.
        initView();

        // The dialog is shown just before each fetch. mHandler hides it on success or on
        // MSG_STOP_PROGRESS.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中...");
        isPush = getIntent().getBooleanExtra("isPush", false);
        if (isPush) {
            waybillInfo = new WaybillInfo();
            pushEntity = (PushEntity) getIntent().getSerializableExtra("data");

            // The id is stored on the placeholder so that waybillInfo already has a recid before
            // the reply arrives.
            waybillInfo.setRecid(pushEntity.getWaybillId());
            progressDialog.show();
            new GetAppointWaybillByIdTask(GoodsWaybillDetailActivity.this, mHandler, null).doRequest(pushEntity.getWaybillId());
        } else {
            // Even when a full waybill is passed in, only its recid matters, because the request
            // below refetches and replaces it. Without the extra, the placeholder is built from
            // the "waybill_id" string instead.
            waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
            if (null == waybillInfo) {
                waybillInfo = new WaybillInfo();

                String waybillId = getIntent().getStringExtra("waybill_id");
                waybillInfo.setRecid(waybillId);
            }

            progressDialog.show();
            new GetAppointWaybillByIdTask(GoodsWaybillDetailActivity.this, mHandler, null).doRequest(waybillInfo.getRecid());
        }
    }

    /**
     * Fills every detail view from one waybill. It reads both the parameter and the waybillInfo
     * field. Both calls in this class pass waybillInfo itself, so they are the same object. It can
     * run more than once, after the fetch and again after a driver is assigned, so each branch
     * sets visibility both ways where the code allows.
     */
    private void initViewByData(WaybillInfo waybill) {
        if (null != waybillInfo.getEnInfo()) {
            // The avatar is loaded only when the enterprise has an avatar with a non-empty file
            // id. Otherwise img_avatar is left as it is.
            if (null != waybillInfo.getEnInfo().getAvatar() && !TextUtils.isEmpty(waybillInfo.getEnInfo().getAvatar().getFid())) {
                ImageLoader mImageLoader = new ImageLoader(this);
                mImageLoader.loadImage(waybillInfo.getEnInfo().getAvatar().getFid(), img_avatar, 2);
            }
            // 企业详情
            enterpriseLayout.setOnClickListener(new EnLayoutOnClick());
            tv_enterprise_name.setText(waybillInfo.getEnInfo().getName());

            // 优先显示联系方式，没有时显示电话
            if (!TextUtils.isEmpty(waybill.getEnInfo().getContactway())) {
                tv_enterprise_phonenum.setText(waybill.getEnInfo().getContactway());
            } else {
                tv_enterprise_phonenum.setText(waybillInfo.getEnInfo().getTelephone());
            }

            // Each of the three badges is driven by its own flag and is shown or hidden
            // independently of the others.
            if (waybillInfo.getEnInfo().isHasClaim()) {
                img_fkp.setVisibility(View.VISIBLE);
            } else {
                img_fkp.setVisibility(View.GONE);
            }
            if (waybillInfo.getEnInfo().isCooperated()) {
                img_hzg.setVisibility(View.VISIBLE);
            } else {
                img_hzg.setVisibility(View.GONE);
            }
            if (waybillInfo.getEnInfo().isCertificated())
                img_certificate.setVisibility(View.VISIBLE);
            else
                img_certificate.setVisibility(View.GONE);

            // BtnPhoneOnClick applies the same contact-way-then-telephone preference as the
            // displayed number, so the dialled number matches the text.
            img_phone.setOnClickListener(new BtnPhoneOnClick());
        }

        // The driver row appears only when the driver name is non-empty. The telephone, if
        // present, is appended after two spaces, giving "name  telephone". A driver with a
        // telephone but no name still hides the row.
        if (null != waybill.getDriverInfo()) {
            String driverStr = "";
            String driverName = waybillInfo.getDriverInfo().getName();
            if (null != driverName) {
                driverStr += driverName;
            }

            if (TextUtils.isEmpty(driverStr)) {
                driverLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(waybill.getDriverInfo().getTelephone())) {
                    driverStr += "  ";
                    driverStr += waybill.getDriverInfo().getTelephone();
                }

                driverLayout.setVisibility(View.VISIBLE);
                tv_driver.setText(driverStr);
            }
        } else {
            driverLayout.setVisibility(View.GONE);
        }

        tv_startPlace_city.setText(waybill.getStartCity());

        tv_endPlace_city.setText(waybill.getEndCity());

        String priceStr = Helper.formatFreight(waybill.getPrice(), true) + SupplyUtil.getPriceTypeStr(
                waybill.getPriceType(), waybill.getUnit());
        // A non-zero freight hides the unit-price row entirely. The row is shown only when freight
        // is zero.
        if (!Helper.isZero(waybill.getFreight())) {
            rl_price.setVisibility(View.GONE);
        } else {
            // Both the half-width and the full-width yen sign are removed. Neither character is
            // special in a regular expression, so replaceAll acts as a plain replace here.
            tv_price.setText(priceStr.replaceAll("¥", "").replaceAll("￥", ""));
            rl_price.setVisibility(View.VISIBLE);
        }

        // Price type 0 uses the combined tv_weight line and hides rl_quantity. Types 1 to 3 hide
        // tv_weight and use rl_quantity. Any other type touches neither.
        if (waybill.getPriceType() == 0) {
            tv_weight.setVisibility(View.VISIBLE);
            rl_quantity.setVisibility(View.GONE);
            // Example: weight 12 and volume 30 give formatDouble(12)+"吨"+formatDouble(30)+"方".
            // Weight 12 with volume 0 gives only the 吨 part. Both zero hide the line.
            if (!Helper.isZero(waybill.getWeight()) && !Helper.isZero(waybill.getVolume())) {
                tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨"
                        + Helper.formatDouble(waybill.getVolume()) + "方");
                tv_weight.setVisibility(View.VISIBLE);
            } else if (!Helper.isZero(waybill.getWeight())) {
                tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
                tv_weight.setVisibility(View.VISIBLE);
            } else if (!Helper.isZero(waybill.getVolume())) {
                tv_weight.setText(Helper.formatDouble(waybill.getVolume()) + "方");
                tv_weight.setVisibility(View.VISIBLE);
            } else {
                tv_weight.setVisibility(View.GONE);
            }

        } else
            if (waybill.getPriceType() == 1) {
                tv_weight.setVisibility(View.GONE);
                rl_quantity.setVisibility(View.VISIBLE);
                // Type 1 prefers weight over volume and uses the unit suffix from SupplyUtil
                // rather than a fixed 吨 or 方. When both are zero, tv_quantity keeps its earlier
                // text and visibility.
                if (!Helper.isZero(waybill.getWeight())) {
                    tv_quantity.setText(Helper.formatDouble(waybill.getWeight())
                            + SupplyUtil.getPriceTypeStr(waybill.getPriceType(),
                            waybill.getUnit()));
                    tv_quantity.setVisibility(View.VISIBLE);
                } else if (!Helper.isZero(waybill.getVolume())) {
                    tv_quantity.setText(Helper.formatDouble(waybill.getVolume())
                            + SupplyUtil.getPriceTypeStr(waybill.getPriceType(),
                            waybill.getUnit()));
                    tv_quantity.setVisibility(View.VISIBLE);
                }
            } else
                // 按吨
                if (waybill.getPriceType() == 2) {
                    tv_weight.setVisibility(View.GONE);
                    rl_quantity.setVisibility(View.VISIBLE);
                    // Only weight is shown for type 2 and only volume for type 3. A zero amount
                    // leaves tv_quantity as it was.
                    if (!Helper.isZero(waybill.getWeight())) {
                        tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
                        tv_quantity.setVisibility(View.VISIBLE);
                    }
                } else
                    // 按体积
                    if (waybill.getPriceType() == 3) {
                        tv_weight.setVisibility(View.GONE);
                        rl_quantity.setVisibility(View.VISIBLE);
                        if (!Helper.isZero(waybill.getVolume())) {
                            tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
                            tv_quantity.setVisibility(View.VISIBLE);
                        }
                    }

        tv_des.setText(waybill.getGoodsDes());

        // The load time is formatted relative to serverTime, so it depends on the fetch reply
        // having set that field first.
        tv_loadTime.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(), serverTime, true) + "装车");

        // States 9 and 10 show both buttons. The orange button reads 重新派车 when the waybill already
        // has a named driver and 派车 otherwise. States 15 and 18 show only the cancel button. Every
        // other state hides the whole bottom bar.
        if (waybill.getState() == 9
                || waybill.getState() == 10) {// 可取消、可派车
            bottomlayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btn_white.setVisibility(View.VISIBLE);
            btn_white.setOnClickListener(new BtnCancelOnClick());
            btn_orange.setVisibility(View.VISIBLE);
            btn_orange.setOnClickListener(new BtnAppointClick());
            if (null != waybillInfo.getDriverInfo() && !TextUtils.isEmpty(waybill.getDriverInfo().getName())) {
                btn_orange.setText("重新派车");
            } else {
                btn_orange.setText("派车");
            }

        } else if (waybill.getState() == 15 || waybill.getState() == 18) {
            // 仅可取消运单
            bottomlayout.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            btn_white.setVisibility(View.VISIBLE);
            btn_white.setOnClickListener(new BtnCancelOnClick());
            btn_orange.setVisibility(View.GONE);
        } else {
            bottomlayout.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        // 成交时间
        tv_waybillTimeStr.setText("成交时间");
        // A traded time of 0 is shown as "-" instead of a formatted date.
        if (waybill.getTradedtime() == 0)
            tv_waybillTime.setText("-");
        else {
            tv_waybillTime.setText(Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
        }

        // 支付方式
        tv_freight.setText("");
        // The freight text is cleared and its row hidden on every render, whatever the waybill
        // holds.
        tv_pay_type.setTextColor(Color.parseColor("#f58332"));
        rl_freight.setVisibility(View.GONE);

        // The address line and the contact row are decided separately: an address with no name
        // still shows the address. When there is no consignor at all, only the address line is
        // hidden and consignorLayout keeps its previous visibility.
        if (null != waybill.getConsignor()) {
            if (!TextUtils.isEmpty(waybill.getConsignor().getAddress())) {
                tv_startPlace_addr.setText(waybill.getConsignor().getAddress());
                tv_startPlace_addr.setVisibility(View.VISIBLE);
            } else {
                tv_startPlace_addr.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(waybill.getConsignor().getName())) {
                tv_consignorName.setText(waybill.getConsignor().getName());
                tv_consignorNum.setText(waybill.getConsignor().getPhoneNum());
                // The listener captures the phone number as it is at render time. An empty number
                // is handled at click time with a toast instead of a call.
                img_consignorPhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignor().getPhoneNum()));
                consignorLayout.setVisibility(View.VISIBLE);
            } else {
                consignorLayout.setVisibility(View.GONE);
            }
        } else {
            tv_startPlace_addr.setVisibility(View.GONE);
        }

        // The consignee section follows the same rules as the consignor section above.
        if (null != waybill.getConsignee()) {
            if (!TextUtils.isEmpty(waybill.getConsignee().getAddress())) {
                tv_endPlace_addr.setText(waybill.getConsignee().getAddress());
                tv_endPlace_addr.setVisibility(View.VISIBLE);
            } else {
                tv_endPlace_addr.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(waybill.getConsignee().getName())) {
                tv_consigneeName.setText(waybill.getConsignee().getName());
                tv_consigneeNum.setText(waybill.getConsignee().getPhoneNum());
                img_consigneePhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignee().getPhoneNum()));
                consigneeLayout.setVisibility(View.VISIBLE);
            } else {
                consigneeLayout.setVisibility(View.GONE);
            }
        } else {
            tv_endPlace_addr.setVisibility(View.GONE);
        }
    }

    /**
     * Sets RESULT_OK before finish only when a driver was assigned here. Otherwise the caller sees
     * whatever result was set before, by default RESULT_CANCELED.
     */
    private void finishActivity() {
        if (needRefreshList) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity so that the refresh result is set. The event is
        // then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds every view field used later and sizes the title bar from the shared layout
     * proportions. The back arrow also goes through finishActivity.
     */
    private void initView() {
        titleLayout = (RelativeLayout) findViewById(R.id.title);
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        img_avatar = (ImageView) findViewById(R.id.img_logo);
        tv_enterprise_name = (TextView) findViewById(R.id.tv_enterprise_name);
        tv_enterprise_phonenum = (TextView) findViewById(R.id.tv_enterprise_phonenum);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        enterpriseLayout = (RelativeLayout) findViewById(R.id.enterpriseLayout);
        img_certificate = (ImageView) findViewById(R.id.img_certificate);
        img_fkp = (ImageView) findViewById(R.id.img_fkp);
        img_hzg = (ImageView) findViewById(R.id.img_hzg);
        tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city);
        tv_startPlace_addr = (TextView) findViewById(R.id.tv_startPlace_addr);
        tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city);
        tv_endPlace_addr = (TextView) findViewById(R.id.tv_endPlace_addr);
        tv_des = (TextView) findViewById(R.id.tv_des);

        tv_weight = (TextView) findViewById(R.id.tv_weight);

        tv_loadTime = (TextView) findViewById(R.id.tv_time);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        rl_freight = (RelativeLayout) findViewById(R.id.rl_freight);

        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        tv_quantity = (TextView) findViewById(R.id.tv_quantity);
        rl_quantity = (RelativeLayout) findViewById(R.id.rl_quantity);

        tv_waybillTime = (TextView) findViewById(R.id.tv_waybilltime);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);

        bottomlayout = (LinearLayout) findViewById(R.id.bottomlayout);
        bottomDivider = (LinearLayout) findViewById(R.id.bottomDivider);
        btn_orange = (Button) findViewById(R.id.btn_orange);
        btn_white = (Button) findViewById(R.id.btn_white);

        tv_waybillTimeStr = (TextView) findViewById(R.id.tv_waybilltimeStr);

        consignorLayout = (RelativeLayout) findViewById(R.id.consignorLayout);
        tv_consignorName = (TextView) findViewById(R.id.tv_consignorName);
        tv_consignorNum = (TextView) findViewById(R.id.tv_consignorNum);
        img_consignorPhone = (ImageView) findViewById(R.id.img_consignorPhone);

        consigneeLayout = (RelativeLayout) findViewById(R.id.consigneeLayout);
        tv_consigneeName = (TextView) findViewById(R.id.tv_consigneeName);
        tv_consigneeNum = (TextView) findViewById(R.id.tv_consigneeNum);
        img_consigneePhone = (ImageView) findViewById(R.id.img_consigneePhone);

        driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
        tv_driver = (TextView) findViewById(R.id.tv_driver);
    }

    /**
     * Handles the results of requests
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are dispatched on the main looper, so updating views here is allowed.
            switch (msg.what) {
                case WaybillConst.MSG_GETWAYBILLBYID_SUCCESS:

                    Helper.hideProgress(progressDialog, GoodsWaybillDetailActivity.this);

                    serverTime = msg.getData().getLong("servertime",System.currentTimeMillis());

                    waybillInfo = (WaybillInfo) msg.obj;

                    serverTime = msg.getData().getLong("servertime");

                    // The views are filled only when the reply carries a waybill object.
                    if (null != waybillInfo) {
                        initViewByData(waybillInfo);
                    }
                    break;

                case WaybillConst.MSG_STOP_PROGRESS:
                    Helper.hideProgress(progressDialog, GoodsWaybillDetailActivity.this);
                    break;

                // Shows the message object's text as a short toast when one is attached, and does
                // nothing otherwise.
                case 13715:

                    if (msg.obj != null) {
                        T.showShort(GoodsWaybillDetailActivity.this, msg.obj.toString());
                    }
                    break;
            }
            // Returning true marks every message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are processed. Cancelled or failed sub-screens leave this screen
        // unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    // After a successful cancel, this screen closes at once and hands the caller
                    // an "intent_action" of 1001 plus the waybill id, so the caller can act on
                    // that record.
                    case WaybillConst.FORRESULT_CANCEL:

                        Intent intent = new Intent();
                        intent.putExtra("intent_action",1001);
                        intent.putExtra("waybill_id",waybillInfo.getRecid());
                        setResult(RESULT_OK, intent);
                        finish();


                        break;
                    // 1013 is the request code used by BtnAppointClick. The returned intent must
                    // carry a "waybill" extra. It replaces the shown waybill only if it has a
                    // driver, and then marks the caller's list for refresh.
                    case 1013:

                        WaybillInfo waybill = (WaybillInfo) data.getSerializableExtra("waybill");

                        DriverInfo tempDriver = waybill.getDriverInfo();
                        if (null != tempDriver) {
                            needRefreshList = true;
                            waybillInfo = waybill;
                            initViewByData(waybillInfo);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls the enterprise's contact way when it is non-empty and falls back to its telephone. It
     * is attached only when enterprise info exists.
     */
    private class BtnPhoneOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(waybillInfo.getEnInfo().getContactway())) {
                Helper.callPhone(GoodsWaybillDetailActivity.this, waybillInfo.getEnInfo().getContactway());
            } else {
                Helper.callPhone(GoodsWaybillDetailActivity.this, waybillInfo.getEnInfo().getTelephone());
            }
        }
    }

    /**
     * Opens CancelActivity with the current waybill, the server time and a flag saying the request
     * comes from this search screen. The result returns to onActivityResult under
     * FORRESULT_CANCEL.
     */
    private class BtnCancelOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 执行取消操作
            Intent intent = new Intent();
            intent.setClass(GoodsWaybillDetailActivity.this, CancelActivity.class);
            intent.putExtra("waybill", waybillInfo);
            intent.putExtra("servertime", serverTime);
            intent.putExtra("intent_from_search_goods", true);


            startActivityForResult(intent, WaybillConst.FORRESULT_CANCEL);

        }
    }

    private class EnLayoutOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Opens the driver-assignment screen with the current waybill and server time. The chosen
     * result comes back under request code 1013.
     */
    private class BtnAppointClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.setClass(GoodsWaybillDetailActivity.this, AppointDriverActivity.class);
            intent.putExtra("waybill", waybillInfo);
            intent.putExtra("servertime", serverTime);

            startActivityForResult(intent, 1013);
        }
    }

    /**
     * Dials a fixed consignor or consignee number captured when the listener was created. An empty
     * or null number shows a toast instead of dialling.
     */
    private class ContactPhoneOnClick implements View.OnClickListener {
        private String phoneNum;

        public ContactPhoneOnClick(String phone) {
            this.phoneNum = phone;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(phoneNum)) {
                T.showShort(GoodsWaybillDetailActivity.this, "缺少对方号码，无法拨打电话");
            } else {
                Helper.callPhone(GoodsWaybillDetailActivity.this, phoneNum);
            }
        }
    }
}
