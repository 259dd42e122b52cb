/*
 * Collects consignor and consignee details (organization, address with city and coordinates,
 * contact name and phone) on one screen, then hands them back to the caller or sends them to the
 * backend. onCreate reads the launch extras into mode flags and any prefilled ContactsInfo
 * objects; initView wires the listeners and hides sections; initData copies the prefilled values
 * into the widgets. The organization, address and address-book rows start picker screens whose
 * results come back through onActivityResult and update the shared consignor/consignee objects and
 * organization fields. The confirm listener validates against the mode flags and rebuilds both
 * contacts. It then either finishes with them as the result or starts UpdateOrganizationInfoTask
 * and waits for mHandler to finish the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.GoodsOrg;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.UpdateOrganizationInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 设置收发货信息界面
 */
public class SetAdditionalInfoActivity extends Activity {

    /**
     * 发货单位名称
     */
    private String selectedConsignorEnName;
    /**
     * 收货单位名称
     */
    private String selectedConsigneeEnName;
    /**
     * 发货单位ID
     */
    private String consignorOrgId;
    /**
     * 收货单位ID
     */
    private String consigneeOrgId;
    /**
     * 联系人姓名
     */
    private String contactName;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They only
     * share a number range with the MSG_ handler codes below (100 and 101 appear in both sets);
     * the two sets are never compared with each other, so this causes no clash.
     */
    private static final int FORRESULT_CONSIGNOR_ADDRESSBOOK = 100;
    private static final int FORRESULT_CONSIGNOR_ORG = 101;
    private static final int FORRESULT_CONSIGNOR_ADDR = 102;
    private static final int FORRESULT_CONSIGNEE_ORG = 103;
    private static final int FORRESULT_CONSIGNEE_ADDR = 104;
    private static final int FORRESULT_CONSIGNEE_ADDRESSBOOK = 105;

    /**
     * Toast texts used by the confirm validation. Each check shows one message and returns at the
     * first field that fails.
     */
    private static final String ERROR_CONSIGNOR_ORG_EMPTY = "请选择发货单位";
    private static final String ERROR_CONSIGNEE_ORG_EMPTY = "请选择收货单位";
    private static final String ERROR_CONSIGNOR_EMPTY = "请填写收发货人信息";
    private static final String ERROR_PHONENUM_EMPTY = "请填写联系电话";
    private static final String ERROR_CONSIGNEEPHONENUM_EMPTY = "请填写联系电话";
    private static final String ERROR_NAME_EMPTY = "请填写发货人姓名";
    private static final String ERROR_CONSINEENAME_EMPTY = "请填写收货人姓名";
    private static final String ERROR_LOADADDRESS_EMPTY = "请选择装货地址";
    private static final String ERROR_UNLOADADDRESS_EMPTY = "请选择卸货地址";

    /**
     * Message codes handled by mHandler, which is passed to UpdateOrganizationInfoTask; STOP only
     * closes the progress dialog, while UPDATE_INFO_BY_ID_SUCCESS also returns the contacts and
     * finishes.
     */
    public static final int MSG_STOP_PROGRESS = 100;
    public static final int MSG_UPDATE_INFO_BY_ID_SUCCESS = 101;
    /**
     * Boolean extra sent to SelectGoodsOrgActivity: true from the consignor organization row,
     * false from the consignee row.
     */
    public static final String IS_CONSIGNOR = "is_consignor";
    public static final String INTENT_SUPPLY = "intent_SupplyInfo";
    public static final String INTENT_FROM_SHEET = "intent_from_sheet";
    public static final String INTENT_NEED_SINGLE = "intent_need_single";
    public static final String INTENT_ONLY_CONSIGNEE = "intent_only_consignee";
    /**
     * Read in onCreate with a default of true, so city changes are allowed unless the caller
     * passes false; the value is forwarded to the address picker.
     */
    public static final String INTENT_CAN_MODIFY_CITY = "intent_can_modify_city";// 是否可以修改城市
    /**
     * When true, the single-side validation also rejects an empty organization name; in two-sided
     * mode it has no effect.
     */
    public static final String INTENT_ORG_REQUIRED = "intent_org_required";// 收发货单位是否必填
    public static final String INTENT_TITLESTR = "intent_titlestr";
    /**
     * Chooses between finishing directly with the result and calling the backend first in
     * BtnConfirmOnClick.
     */
    public static final String INTENT_NEED_REQUEST = "intent_need_request";

    /**
     * Application object; it is only used to get the layout proportions that size the title bar.
     */
    private SJYZApp app;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private ImageView img_titleback;
    private RelativeLayout rl_consignor_org;
    private TextView tv_consignor_org;
    private RelativeLayout rl_consignor_addr;
    private TextView tv_consignor_addr;
    private EditText edt_consignor_phonenum;
    private EditText edt_consignor_contact;
    private ImageView img_rightarrow_consignor_org;
    private ImageView img_consignor_phonebook;
    private RelativeLayout rl_consignee_org;
    private TextView tv_consignee_org;
    private RelativeLayout rl_consignee_addr;
    private TextView tv_consignee_addr;
    private EditText edt_consignee_phonenum;
    private EditText edt_consignee_contact;
    private ImageView img_consignee_phonebook;
    private Button btn_confirm;
    private LinearLayout ll_consignorbody;
    private LinearLayout ll_consigneebody;
    private LinearLayout lineConsignorBody;
    private LinearLayout dividerBtwConsignorAndConsignee;
    private LinearLayout lineAboveConsigneeBody;
    private LayoutProportion layoutProportion;
    /**
     * Working copies of the two parties. They start from the launch extras (possibly null), the
     * address picker writes city, code, address, coordinates, name and phone into them, and
     * confirm replaces them with freshly built objects.
     */
    private ContactsInfo consignor;
    private ContactsInfo consignee;
    /**
     * Supplies the start/end city and goods type passed to the address picker; when it is null,
     * waybillInfo supplies the cities instead.
     */
    private SupplyInfo supplyInfo;
    private WaybillInfo waybillInfo;
    /**
     * Record id from the "recid" extra; it is passed with both contacts to
     * UpdateOrganizationInfoTask.
     */
    private String supplyId;
    /**
     * 是否需要到接口更新。若为true，调用接口更新；若为false，直接将信息返回
     */
    private boolean needRequest = false;
    /** 是否是从运单页跳转过来的 */
    private boolean isFromSheet = false;
    /** 是否只显示发货或收货信息之一 */
    private boolean needSingle = false;
    /** 是否只填写收货信息 */
    private boolean onlyConsignee = false;
    /** 是否能修改城市，为true能，false不能 */
    private boolean canModifyCity = false;
    /**
     * Whether the organization must be chosen in single-side mode; see INTENT_ORG_REQUIRED.
     */
    private boolean isOrgRequired = false;
    /** 标题文字 */
    private String titleStr = null;
    /**
     * 进度对话框
     */
    private ProgressDialog progressdlg;

    /**
     * Called when the activity is first created.
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All extras are read before initView and initData run, because those methods depend on
        // titleStr, needSingle, onlyConsignee, isFromSheet and the prefilled contacts.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_additional_info);
        app = (SJYZApp) getApplication();
        layoutProportion = app.getProportion();
        // Either contact may be absent from the intent; later code replaces a null with an empty
        // ContactsInfo before dereferencing it.
        consignor = (ContactsInfo) getIntent().getSerializableExtra("consignor");
        consignee = (ContactsInfo) getIntent().getSerializableExtra("consignee");
        supplyId = getIntent().getStringExtra("recid");
        supplyInfo = (SupplyInfo) getIntent().getSerializableExtra("goods");
        isFromSheet = getIntent().getBooleanExtra(INTENT_FROM_SHEET, false);
        waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
        needSingle = getIntent().getBooleanExtra(INTENT_NEED_SINGLE, false);
        onlyConsignee = getIntent().getBooleanExtra(INTENT_ONLY_CONSIGNEE, false);
        // The intent default of true takes precedence over the field's initial false, so a caller
        // that omits this extra gets a modifiable city.
        canModifyCity = getIntent().getBooleanExtra(INTENT_CAN_MODIFY_CITY, true);
        isOrgRequired = getIntent().getBooleanExtra(INTENT_ORG_REQUIRED, false);
        titleStr = getIntent().getStringExtra(INTENT_TITLESTR);
        needRequest = getIntent().getBooleanExtra(INTENT_NEED_REQUEST, false);
        // initView must come first: initData writes into views that are found there.
        initView();
        initData();
    }

    /**
     * 到后台更新收发货信息
     */
    private void requstAddInfo() {
        // Shows a progress dialog whose cancel flags come from Helper; mHandler hides it again on
        // STOP, success and the 13715 message.
        progressdlg = Helper.showProgress(this, progressdlg, " 更新中，请稍后...", true, false);
        // Sends supplyId and the just-rebuilt consignor and consignee; the result comes back
        // asynchronously as messages on mHandler.
        new UpdateOrganizationInfoTask(this, mHandler, null).doQuery(
                supplyId, consignor, consignee);
    }

    /**
     * Handler built with a Callback so all task messages are processed here on the thread that
     * created the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every branch except default first dismisses the progress dialog, so a message code
            // that is not listed leaves the dialog showing.
            switch (msg.what) {
                case MSG_STOP_PROGRESS:
                    Helper.hideProgress(progressdlg, SetAdditionalInfoActivity.this);
                    break;
                // 更新成功
                case MSG_UPDATE_INFO_BY_ID_SUCCESS:
                    // On success, the same consignor and consignee objects that were sent are
                    // returned with RESULT_OK, and the screen finishes.
                    Helper.hideProgress(progressdlg, SetAdditionalInfoActivity.this);
                    Intent intent = new Intent();
                    intent.putExtra("consignor", consignor);
                    intent.putExtra("consignee", consignee);
                    SetAdditionalInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                    SetAdditionalInfoActivity.this.finish();
                    break;
                // Another code from the task; the dialog is hidden and msg.obj, cast to String, is
                // shown as a toast when it is not null.
                case 13715:
                    Helper.hideProgress(progressdlg, SetAdditionalInfoActivity.this);
                    showToast((String) msg.obj);
                    break;
                default:
                    break;
            }
            // Returning true marks the message as handled so the Handler's own handleMessage is
            // not called.
            return true;
        }
    });

    /**
     * 初始化该页面的组件
     */
    private void initView() {
        // Plain view lookups; any id missing from activity_additional_info would leave a null that
        // fails when the listeners or visibility calls below run.
        rl_title = (RelativeLayout) findViewById(R.id.title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        rl_consignor_org = (RelativeLayout) findViewById(R.id.rl_consignor_org);
        tv_consignor_org = (TextView) findViewById(R.id.tv_consignor_org);
        rl_consignor_addr = (RelativeLayout) findViewById(R.id.rl_consignor_addr);
        tv_consignor_addr = (TextView) findViewById(R.id.tv_consignor_addr);
        edt_consignor_phonenum = (EditText) findViewById(R.id.edt_consignor_phonenum);
        edt_consignor_contact = (EditText) findViewById(R.id.edt_consignor_contact);
        img_rightarrow_consignor_org = (ImageView) findViewById(R.id.img_rightarrow_consignor_org);
        img_consignor_phonebook = (ImageView) findViewById(R.id.img_consignor_phonebook);
        rl_consignee_org = (RelativeLayout) findViewById(R.id.rl_consignee_org);
        tv_consignee_org = (TextView) findViewById(R.id.tv_consignee_org);
        rl_consignee_addr = (RelativeLayout) findViewById(R.id.rl_consignee_addr);
        tv_consignee_addr = (TextView) findViewById(R.id.tv_consignee_addr);
        edt_consignee_phonenum = (EditText) findViewById(R.id.edt_consignee_phonenum);
        edt_consignee_contact = (EditText) findViewById(R.id.edt_consignee_contact);
        img_consignee_phonebook = (ImageView) findViewById(R.id.img_consignee_phonebook);
        ll_consignorbody = (LinearLayout) findViewById(R.id.ll_consignorbody);
        ll_consigneebody = (LinearLayout) findViewById(R.id.ll_consigneebody);
        lineConsignorBody = (LinearLayout) findViewById(R.id.lineConsignorBody);
        dividerBtwConsignorAndConsignee = (LinearLayout) findViewById(R.id.dividerBtwConsignorAndConsignee);
        lineAboveConsigneeBody = (LinearLayout) findViewById(R.id.lineAboveConsigneeBody);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        /* 设置标题栏高度 */
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        // The layout's default title stays unless the caller supplied a non-empty title string.
        if (!TextUtils.isEmpty(titleStr)) {
            tv_title.setText(titleStr);
        }
        // Back arrow hides the keyboard for the consignor fields and finishes without setting a
        // result, so the caller receives RESULT_CANCELED.
        img_titleback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Helper.hideKeyboard(SetAdditionalInfoActivity.this,
                        edt_consignor_contact);
                Helper.hideKeyboard(SetAdditionalInfoActivity.this,
                        edt_consignor_phonenum);
                SetAdditionalInfoActivity.this.finish();
            }
        });
        // Each row gets its own listener class; all of them launch pickers whose results are
        // handled in onActivityResult by request code.
        btn_confirm.setOnClickListener(new BtnConfirmOnClick());
        // 选择发货单位
        rl_consignor_org.setOnClickListener(new SelectConsignorListener());
        // 选择收货单位
        rl_consignee_org.setOnClickListener(new SelectConsigneeListener());
        // 选择发货地址
        rl_consignor_addr.setOnClickListener(new SelectConsignorAddressListener());
        // 选择收货地址
        rl_consignee_addr.setOnClickListener(new SelectConsigneeAddressListener());
        // 从通讯录获取联系电话
        img_consignor_phonebook.setOnClickListener(new ConsignorContactsOnClick());
        img_consignee_phonebook.setOnClickListener(new ConsigneeContactsOnClick());
        // 只显示一方时，根据是否只填写收货信息显示发货信息还是收货信息
        if (needSingle) {
            // Consignee-only mode: hides the consignor section and its separator line and shows
            // only the consignee section.
            if (onlyConsignee) {
                ll_consignorbody.setVisibility(View.GONE);
                ll_consigneebody.setVisibility(View.VISIBLE);
                lineConsignorBody.setVisibility(View.GONE);
            } else {
                ll_consignorbody.setVisibility(View.VISIBLE);
                ll_consigneebody.setVisibility(View.GONE);
            }
            // In either single-side mode, the divider and the line above the consignee section are
            // hidden so that only one section is visible.
            dividerBtwConsignorAndConsignee.setVisibility(View.GONE);
            lineAboveConsigneeBody.setVisibility(View.GONE);
        } else {
            // Two-sided mode shows both sections and leaves the divider lines as the layout sets
            // them.
            ll_consignorbody.setVisibility(View.VISIBLE);
            ll_consigneebody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置控件的信息
     */
    private void initData() {
        // Copies only non-empty values, so placeholders in the layout stay for missing fields; a
        // null consignor leaves the whole section blank.
        if (consignor != null) {
            if (!TextUtils.isEmpty(consignor.getOrganization())) {
                tv_consignor_org.setText(consignor.getOrganization());
            }
            if (!TextUtils.isEmpty(consignor.getAddress())) {
                tv_consignor_addr.setText(consignor.getAddress());
            }
            if (!TextUtils.isEmpty(consignor.getName())) {
                edt_consignor_contact.setText(consignor.getName());
            }
            if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
                edt_consignor_phonenum.setText(consignor.getPhoneNum());
            }
            // The organization id and name are recorded only when a name exists. This is what lets
            // the address row open without choosing the organization again.
            if (!TextUtils.isEmpty(consignor.getOrganization())) {
                consignorOrgId = consignor.getOrganizationId();
                selectedConsignorEnName = consignor.getOrganization();
            }
        }
        if (consignee != null) {
            if (!TextUtils.isEmpty(consignee.getOrganization())) {
                tv_consignee_org.setText(consignee.getOrganization());
            }
            if (!TextUtils.isEmpty(consignee.getAddress())) {
                tv_consignee_addr.setText(consignee.getAddress());
            }
            if (!TextUtils.isEmpty(consignee.getName())) {
                edt_consignee_contact.setText(consignee.getName());
            }
            if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
                edt_consignee_phonenum.setText(consignee.getPhoneNum());
            }
            if (!TextUtils.isEmpty(consignee.getOrganization())) {
                consigneeOrgId = consignee.getOrganizationId();
                selectedConsigneeEnName = consignee.getOrganization();
            }
        }
        // Coming from a waybill locks the consignor organization: the row stops taking clicks and
        // its arrow is hidden, while the address and contact fields stay editable.
        if (isFromSheet) {
            rl_consignor_org.setClickable(false);
            img_rightarrow_consignor_org.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form, rebuilds consignor and consignee from the current selections and text
     * fields, then either returns them or sends them to the backend depending on needRequest.
     */
    private class BtnConfirmOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the keyboard for all four text fields before validation, so the toasts are not
            // covered.
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignee_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignee_phonenum);

            // The text is trimmed, so input that is only spaces counts as empty in the checks
            // below.
            String consignor_phonenum = edt_consignor_phonenum.getText().toString()
                    .trim();
            String consignor_contact = edt_consignor_contact.getText().toString().trim();
            String consignee_phonenum = edt_consignee_phonenum.getText().toString()
                    .trim();
            String consignee_contact = edt_consignee_contact.getText().toString().trim();
            /* 防止空指针 */
            if (consignor == null) {
                // Ensures both objects exist so getAddress, getCity and the other getters below
                // can be called when nothing was passed in or picked.
                consignor = new ContactsInfo();
            }
            if (consignee == null) {
                consignee = new ContactsInfo();
            }
            // Single-side mode checks only the visible party, in this order: organization (only if
            // isOrgRequired), address, phone, then name.
            if (needSingle) {
                if (!onlyConsignee) {
                    // The organization check uses the selected name field, not the contact object,
                    // so it reflects the last org picker result or the prefilled value.
                    if (isOrgRequired && TextUtils.isEmpty(selectedConsignorEnName)) {
                        T.showShort(SetAdditionalInfoActivity.this,
                                ERROR_CONSIGNOR_ORG_EMPTY);
                        return;
                    }
                    // The address comes from the consignor object, which only the address picker
                    // or a prefilled contact fills; it cannot be typed in.
                    if (TextUtils.isEmpty(consignor.getAddress())) {
                        T.showShort(SetAdditionalInfoActivity.this,
                                ERROR_LOADADDRESS_EMPTY);
                        return;
                    }
                    if (TextUtils.isEmpty(consignor_phonenum)) {
                        T.showShort(SetAdditionalInfoActivity.this, ERROR_PHONENUM_EMPTY);
                        return;
                    }
                    if (TextUtils.isEmpty(consignor_contact)) {
                        T.showShort(SetAdditionalInfoActivity.this, ERROR_NAME_EMPTY);
                        return;
                    }
                } else {
                    if (isOrgRequired && TextUtils.isEmpty(selectedConsigneeEnName)) {
                        T.showShort(SetAdditionalInfoActivity.this,
                                ERROR_CONSIGNEE_ORG_EMPTY);
                        return;
                    }
                    if (TextUtils.isEmpty(consignee.getAddress())) {
                        T.showShort(SetAdditionalInfoActivity.this,
                                ERROR_UNLOADADDRESS_EMPTY);
                        return;
                    }
                    if (TextUtils.isEmpty(consignee_phonenum)) {
                        T.showShort(SetAdditionalInfoActivity.this, ERROR_PHONENUM_EMPTY);
                        return;
                    }
                    if (TextUtils.isEmpty(consignee_contact)) {
                        T.showShort(SetAdditionalInfoActivity.this,
                                ERROR_CONSINEENAME_EMPTY);
                        return;
                    }
                }
            } else {
                // Two-sided mode rejects the form only when all eight values are empty. For
                // example, a form with only the consignee phone filled passes, and both parties
                // are then built with the other fields empty.
                if (TextUtils.isEmpty(selectedConsignorEnName)
                        && TextUtils.isEmpty(consignor.getAddress())
                        && TextUtils.isEmpty(consignor_phonenum)
                        && TextUtils.isEmpty(consignor_contact)
                        && TextUtils.isEmpty(selectedConsigneeEnName)
                        && TextUtils.isEmpty(consignee.getAddress())
                        && TextUtils.isEmpty(consignee_phonenum)
                        && TextUtils.isEmpty(consignee_contact)) {
                    T.showShort(SetAdditionalInfoActivity.this, ERROR_CONSIGNOR_EMPTY);
                    return;
                }
            }
            // Fresh objects are built so that the returned data holds exactly the current
            // on-screen values; in consignee-only mode consignorInfo stays empty and consignor is
            // left unchanged.
            ContactsInfo consignorInfo = new ContactsInfo();
            // 只填写收货信息时，不设置发货信息
            if (!needSingle || !onlyConsignee) {
                // The organization comes from the picker fields, the location fields from the
                // working consignor, and the name and phone from the edit texts.
                consignorInfo.setOrganizationId(consignorOrgId);
                consignorInfo.setOrganization(selectedConsignorEnName);
                consignorInfo.setCity(consignor.getCity());
                consignorInfo.setCityCode(consignor.getCityCode());
                consignorInfo.setAddress(consignor.getAddress());
                if (consignor != null) {
                    consignorInfo.setLat(consignor.getLat());
                    consignorInfo.setLng(consignor.getLng());
                }
                consignorInfo.setName(consignor_contact);
                consignorInfo.setPhoneNum(consignor_phonenum);
                // Replacing the field is what makes requstAddInfo and the success handler send and
                // return the rebuilt object.
                consignor = consignorInfo;
            }
            ContactsInfo consigneeInfo = new ContactsInfo();
            // 只填写发货信息时，不设置收货信息
            if (!needSingle || onlyConsignee) {
                // Mirrors the consignor build for the consignee; it is skipped only in
                // consignor-only single mode.
                consigneeInfo.setOrganizationId(consigneeOrgId);
                consigneeInfo.setOrganization(selectedConsigneeEnName);
                consigneeInfo.setCity(consignee.getCity());
                consigneeInfo.setCityCode(consignee.getCityCode());
                consigneeInfo.setAddress(consignee.getAddress());
                if (consignee != null) {
                    consigneeInfo.setLat(consignee.getLat());
                    consigneeInfo.setLng(consignee.getLng());
                }
                consigneeInfo.setName(consignee_contact);
                consigneeInfo.setPhoneNum(consignee_phonenum);
                // The consignee is replaced in the same way so that the backend request and the
                // returned result carry the new values.
                consignee = consigneeInfo;
            }
            // 需要到后台更新数据
            if (needRequest) {
                // The backend path finishes later in mHandler; this method returns with the screen
                // still open and the progress dialog showing.
                requstAddInfo();
            } else {// 直接返回数据
                // The direct path puts only the side or sides shown on the screen into the result,
                // under the same "consignor"/"consignee" keys that onCreate reads.
                Intent intent = new Intent();
                // 只填写收货信息时，不返回发货信息
                if (!needSingle || !onlyConsignee) {
                    // In consignee-only mode the "consignor" extra is left out entirely, so the
                    // caller sees no consignor key rather than an empty object.
                    intent.putExtra("consignor", consignorInfo);
                }
                if (!needSingle || onlyConsignee) {
                    intent.putExtra("consignee", consigneeInfo);
                }
                SetAdditionalInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                SetAdditionalInfoActivity.this.finish();
            }
        }

    }

    /**
     * 根据ID查询联系人的号码和姓名
     */
    private String queryContacts(long contactId) {
        // Looks up one row of phone data by _id and returns its number, or null if no row matches.
        // It also stores the display name in contactName as a side effect for onActivityResult to
        // read.
        String phoneNum = null;
        // 通过Android的ContentResolver来获取联系人信息
        ContentResolver resolver = getContentResolver();
        // 查询电话数据
        Cursor phones = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,
                "_id=" + contactId, null, null);
        // Reads only the first matching row, and the cursor is closed on both the hit and the miss
        // branch.
        if (phones != null && phones.moveToNext()) {
            // 取得电话号码
            phoneNum = phones.getString(PHONES_NUMBER_INDEX);
            // The name is stashed in the shared field instead of being returned, so the caller
            // must read contactName right after this call.
            contactName = phones.getString(PHONES_NAME_INDEX);
            phones.close();
            // Removes a leading "+86" by cutting three characters; for example "+86 139" becomes "
            // 139", and any remaining spaces are left for Helper.replaceBlank below.
            if (phoneNum.startsWith("+86")) {// 去掉国家码前缀
                phoneNum = phoneNum.substring(3);
            }
            // Helper.replaceBlank runs after the prefix is cut, so a number written as "+86 ..."
            // still loses the prefix first.
            phoneNum = Helper.replaceBlank((phoneNum));
        } else if (phones != null) {
            phones.close();
        }
        // Null when the cursor was null or empty; callers treat null and an empty string the same
        // way and show a toast.
        return phoneNum;
    }

    /**
     * 从通讯录获取号码
     */
    private static final String[] PHONES_PROJECTION = new String[]{Phone.NUMBER,
            Phone.DISPLAY_NAME};
    /**
     * Column positions in the cursor; they must match the order of PHONES_PROJECTION (number
     * first, then display name).
     */
    private static final int PHONES_NUMBER_INDEX = 0;
    private static final int PHONES_NAME_INDEX = 1;

    /**
     * 显示提示框
     */
    private void showToast(String message) {
        // Null messages are dropped silently, which guards the cast of msg.obj in the handler.
        if (message != null) {
            T.showShort(SetAdditionalInfoActivity.this, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored, leaving every field and working object as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FORRESULT_CONSIGNOR_ADDRESSBOOK:
                    try {
                        // The picked row's id is taken from its URI rather than from an extra.
                        Uri uri = data.getData();
                        // Drops the first six characters of the encoded path and parses the rest
                        // as a long. A null URI or a non-numeric remainder throws, and the catch
                        // below shows the same message as a failed lookup.
                        long contact_id = Long.parseLong(uri.getEncodedPath()
                                .toString().substring(6));
                        // Fills only the consignor fields. The name field is overwritten only when
                        // the contact had a name, and contactName is then cleared so it is not
                        // reused by the next pick.
                        String temp_phoneNum = queryContacts(contact_id);
                        if (TextUtils.isEmpty(temp_phoneNum)) {
                            T.showShort(SetAdditionalInfoActivity.this,
                                    "无法获取号码，请检查权限设置后重试");
                        } else {
                            edt_consignor_phonenum.setText(temp_phoneNum);
                            // The name field is written only after a number was found, so a
                            // contact without a number changes nothing.
                            if (!TextUtils.isEmpty(contactName)) {
                                edt_consignor_contact.setText(contactName);
                                contactName = "";
                            }
                        }
                    } catch (Exception e) {
                        // Any failure here, including a missing permission or a URI in an
                        // unexpected form, is reduced to a toast, and the fields are left
                        // untouched.
                        e.printStackTrace();
                        T.showShort(SetAdditionalInfoActivity.this,
                                "无法获取号码，请检查权限设置后重试");
                    }
                    break;
                case FORRESULT_CONSIGNOR_ORG:// 发货单位
                    // The org picker returns a GoodsOrg under "data"; a null result leaves the
                    // previous selection in place.
                    GoodsOrg consignorOrg = (GoodsOrg) data.getSerializableExtra("data");
                    if (consignorOrg != null) {
                        tv_consignor_org.setText(consignorOrg.getEnname());
                        selectedConsignorEnName = consignorOrg.getEnname();
                        // Storing the recid is what enables the consignor address row, which
                        // refuses to open while consignorOrgId is empty.
                        consignorOrgId = consignorOrg.getRecid();
                    }
                    break;
                case FORRESULT_CONSIGNEE_ORG:// 收货单位
                    GoodsOrg consigneeOrg = (GoodsOrg) data.getSerializableExtra("data");
                    if (consigneeOrg != null) {
                        tv_consignee_org.setText(consigneeOrg.getEnname());
                        selectedConsigneeEnName = consigneeOrg.getEnname();
                        consigneeOrgId = consigneeOrg.getRecid();
                    }
                    break;
                case FORRESULT_CONSIGNOR_ADDR:
                    // The address picker can answer in two forms: a full ContactsInfo under
                    // "contact", or separate address, lat, lng and name extras.
                    ContactsInfo startAddr = (ContactsInfo) data.getSerializableExtra("contact");
                    /* 防止空指针 */
                    if (consignor == null) {
                        consignor = new ContactsInfo();
                    }
                    // The full form also overwrites the contact name and phone, both in the object
                    // and in the edit texts, replacing anything the user typed.
                    if (startAddr != null) {
                        consignor.setCity(startAddr.getCity());
                        consignor.setCityCode(startAddr.getCityCode());
                        consignor.setAddress(startAddr.getAddress());
                        consignor.setLat(startAddr.getLat());
                        consignor.setLng(startAddr.getLng());
                        consignor.setName(startAddr.getName());
                        consignor.setPhoneNum(startAddr.getPhoneNum());
                        edt_consignor_contact.setText(consignor.getName());
                        edt_consignor_phonenum.setText(consignor.getPhoneNum());
                    } else {
                        // The bare form keeps the existing city and contact data and sets only the
                        // address and coordinates; a missing lat or lng becomes 0.
                        String addr = data.getStringExtra("address");
                        double lat = data.getDoubleExtra("lat", 0D);
                        double lng = data.getDoubleExtra("lng", 0D);
                        String poiName = data.getStringExtra("name");
                        // A place name is appended directly with no separator; for example address
                        // "A Road" and name "B Mall" give "A RoadB Mall".
                        if (!TextUtils.isEmpty(poiName)) {
                            addr = addr + poiName;
                        }
                        consignor.setAddress(addr);
                        consignor.setLat(lat);
                        consignor.setLng(lng);
                    }
                    // The row is refreshed from the object in both cases, so the displayed text
                    // always matches what confirm will read.
                    tv_consignor_addr.setText(consignor.getAddress());
                    break;
                case FORRESULT_CONSIGNEE_ADDR:
                    // Same two-form handling as the consignor address, written into consignee and
                    // its widgets.
                    ContactsInfo endAddr = (ContactsInfo) data.getSerializableExtra("contact");
                    /* 防止空指针 */
                    if (consignee == null) {
                        consignee = new ContactsInfo();
                    }
                    if (endAddr != null) {
                        consignee.setCity(endAddr.getCity());
                        consignee.setCityCode(endAddr.getCityCode());
                        consignee.setAddress(endAddr.getAddress());
                        consignee.setLat(endAddr.getLat());
                        consignee.setLng(endAddr.getLng());
                        consignee.setName(endAddr.getName());
                        consignee.setPhoneNum(endAddr.getPhoneNum());
                        edt_consignee_contact.setText(consignee.getName());
                        edt_consignee_phonenum.setText(consignee.getPhoneNum());
                    } else {
                        String addr = data.getStringExtra("address");
                        double lat = data.getDoubleExtra("lat", 0D);
                        double lng = data.getDoubleExtra("lng", 0D);
                        String poiName = data.getStringExtra("name");
                        if (!TextUtils.isEmpty(poiName)) {
                            addr = addr + poiName;
                        }
                        consignee.setAddress(addr);
                        consignee.setLat(lat);
                        consignee.setLng(lng);
                    }
                    tv_consignee_addr.setText(consignee.getAddress());
                    break;
                // Mirror of the consignor address-book case; it fills the consignee phone and,
                // when a name was found, the consignee name.
                case FORRESULT_CONSIGNEE_ADDRESSBOOK:
                    try {
                        Uri uri = data.getData();
                        long contact_id = Long.parseLong(uri.getEncodedPath()
                                .toString().substring(6));
                        String temp_phoneNum = queryContacts(contact_id);
                        if (TextUtils.isEmpty(temp_phoneNum)) {
                            T.showShort(SetAdditionalInfoActivity.this,
                                    "无法获取号码，请检查权限设置后重试");
                        } else {
                            edt_consignee_phonenum.setText(temp_phoneNum);
                            if (!TextUtils.isEmpty(contactName)) {
                                edt_consignee_contact.setText(contactName);
                                contactName = "";
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.showShort(SetAdditionalInfoActivity.this,
                                "无法获取号码，请检查权限设置后重试");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 选择发货地址的监听器
     */
    private class SelectConsignorAddressListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            // Addresses are looked up per organization, so the picker opens only after an
            // organization id exists, either prefilled in initData or chosen in the picker.
            if (TextUtils.isEmpty(consignorOrgId)) {
                T.showShort(SetAdditionalInfoActivity.this, "请先选择发货单位");
            } else {
                Intent intent = new Intent();
                intent.setClass(SetAdditionalInfoActivity.this,
                        SelectGoodsAddrActivity.class);
                intent.putExtra("isFromMap", false);
                // type 1 marks the consignor side and type 2 the consignee side; the same values
                // are sent to the org picker.
                intent.putExtra("type", 1);
                intent.putExtra("recid", consignorOrgId);
                intent.putExtra(INTENT_CAN_MODIFY_CITY, canModifyCity);
                // 将指定的城市传递到选择地址的界面
                if (supplyInfo != null) {
                    // A supply takes precedence over a waybill as the source of the start city
                    // passed as "location"; with neither, no location extra is sent.
                    LocationInfo selectedCity = new LocationInfo();
                    selectedCity.setCity(supplyInfo.getStartcity());
                    selectedCity.setCityCode(supplyInfo.getStartcitycode());
                    intent.putExtra("location",
                            selectedCity);
                    // Goods type 1 sends intent_is_bulk false and type 2 sends true; any other
                    // value sends no flag.
                    if (supplyInfo.getGoodsType() == 1) {
                        intent.putExtra("intent_is_bulk",
                                false);
                    } else if (supplyInfo.getGoodsType() == 2) {
                        intent.putExtra("intent_is_bulk",
                                true);
                    }
                } else if (waybillInfo != null) {
                    LocationInfo selectedCity = new LocationInfo();
                    selectedCity.setCity(waybillInfo.getStartCity());
                    selectedCity.setCityCode(waybillInfo.getStartCityCode());
                    intent.putExtra("location",
                            selectedCity);
                }
                // The reply is routed to the FORRESULT_CONSIGNOR_ADDR branch of onActivityResult.
                SetAdditionalInfoActivity.this.startActivityForResult(intent,
                        FORRESULT_CONSIGNOR_ADDR);
                SetAdditionalInfoActivity.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        }

    }

    /**
     * 选择收货地址的监听器
     */
    private class SelectConsigneeAddressListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            // Same rule for the consignee: the address needs consigneeOrgId. The keyboard calls
            // above and below target the consignor edit texts.
            if (TextUtils.isEmpty(consigneeOrgId)) {
                T.showShort(SetAdditionalInfoActivity.this, "请先选择收货单位");
            } else {
                Intent intent = new Intent();
                intent.setClass(SetAdditionalInfoActivity.this,
                        SelectGoodsAddrActivity.class);
                intent.putExtra("isFromMap", false);
                // Consignee side; the end city from supplyInfo or waybillInfo is sent as the
                // location instead of the start city.
                intent.putExtra("type", 2);
                intent.putExtra("recid", consigneeOrgId);
                intent.putExtra(INTENT_CAN_MODIFY_CITY, canModifyCity);
                // 将指定的城市传递到选择地址的界面
                if (supplyInfo != null) {
                    LocationInfo selectedCity = new LocationInfo();
                    selectedCity.setCity(supplyInfo.getEndcity());
                    selectedCity.setCityCode(supplyInfo.getEndcitycode());
                    intent.putExtra("location",
                            selectedCity);
                    if (supplyInfo.getGoodsType() == 1) {
                        intent.putExtra("intent_is_bulk",
                                false);
                    } else if (supplyInfo.getGoodsType() == 2) {
                        intent.putExtra("intent_is_bulk",
                                true);
                    }
                } else if (waybillInfo != null) {
                    LocationInfo selectedCity = new LocationInfo();
                    selectedCity.setCity(waybillInfo.getEndCity());
                    selectedCity.setCityCode(waybillInfo.getEndCityCode());
                    intent.putExtra("location",
                            selectedCity);
                }
                SetAdditionalInfoActivity.this.startActivityForResult(intent,
                        FORRESULT_CONSIGNEE_ADDR);
                SetAdditionalInfoActivity.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            }
        }

    }

    /**
     * 选择收货单位的监听器
     */
    private class SelectConsigneeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            // Opens the organization list with no current selection attached; the result arrives
            // under FORRESULT_CONSIGNEE_ORG.
            Intent intent = new Intent();
            intent.setClass(SetAdditionalInfoActivity.this,
                    SelectGoodsOrgActivity.class);
            // false marks the consignee side; the picker's choice replaces tv_consignee_org,
            // selectedConsigneeEnName and consigneeOrgId together.
            intent.putExtra(IS_CONSIGNOR, false);
            intent.putExtra("type", 2);
            SetAdditionalInfoActivity.this.startActivityForResult(intent,
                    FORRESULT_CONSIGNEE_ORG);
            SetAdditionalInfoActivity.this.overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    /**
     * 选择发货单位的监听器
     */
    private class SelectConsignorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            // Not attached when initData has made the row unclickable in the from-sheet case.
            Intent intent = new Intent();
            intent.setClass(SetAdditionalInfoActivity.this,
                    SelectGoodsOrgActivity.class);
            // true marks the consignor side; the result is handled under FORRESULT_CONSIGNOR_ORG.
            intent.putExtra(IS_CONSIGNOR, true);
            intent.putExtra("type", 1);
            SetAdditionalInfoActivity.this.startActivityForResult(intent,
                    FORRESULT_CONSIGNOR_ORG);
            SetAdditionalInfoActivity.this.overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    /**
     * Opens the system picker over phone numbers for the consignor; the chosen row is resolved by
     * queryContacts in onActivityResult.
     */
    private class ConsignorContactsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            try {
                // ACTION_PICK on Phone.CONTENT_URI asks for a single phone-data row, which matches
                // the _id lookup done in queryContacts.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(Phone.CONTENT_URI);
                startActivityForResult(intent, FORRESULT_CONSIGNOR_ADDRESSBOOK);
                SetAdditionalInfoActivity.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                // Shown when no app can handle the pick request or when starting it throws.
                T.showShort(SetAdditionalInfoActivity.this, "无法打开通讯录");
            }

        }
    }

    /**
     * Consignee version of the address-book pick; it differs from the consignor version only in
     * its request code.
     */
    private class ConsigneeContactsOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_contact);
            Helper.hideKeyboard(SetAdditionalInfoActivity.this, edt_consignor_phonenum);
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(Phone.CONTENT_URI);
                startActivityForResult(intent, FORRESULT_CONSIGNEE_ADDRESSBOOK);
                SetAdditionalInfoActivity.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                T.showShort(SetAdditionalInfoActivity.this, "无法打开通讯录");
            }

        }
    }

    /**
     * Only the superclass cleanup runs; the progress dialog and mHandler get no extra teardown
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
