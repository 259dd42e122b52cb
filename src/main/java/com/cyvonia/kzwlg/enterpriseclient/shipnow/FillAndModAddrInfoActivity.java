/*
 * Lets the user fill in or edit the shipping side and the receiving side of a shipment (company,
 * address, phone and contact name) and hands the result back to the caller. onCreate reads the
 * starting ContactsInfo objects and mode flags from the launching intent. initView wires the
 * widgets and shows one or both sides, and initData copies the starting values into the edit
 * boxes. The company picker, the address picker and the system contacts picker are started for a
 * result, and onActivityResult writes their answers into the boxes and into the consignor and
 * consignee objects. The confirm button validates the text, rebuilds the edited objects, then
 * either returns them at once or first sends them through UpdateOrganizationInfoTask, whose
 * replies reach mHandler.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 填写并修改发货地址和收货地址
 */
public class FillAndModAddrInfoActivity extends Activity {

	// 错误弹出提示
	private static final String ERROR_CONSIGNOR_ORG_EMPTY = "请选择发货单位";
	/**
	 * Toast texts shown by the confirm handler when a required box is empty; which of them can
	 * appear depends on needSingle, onlyConsignee and isOrgRequired.
	 */
	private static final String ERROR_CONSIGNOR_EMPTY = "请填写完整收发货人信息";
	private static final String ERROR_PHONENUM_EMPTY = "请填写联系电话";
	private static final String ERROR_NAME_EMPTY = "请填写发货人姓名";
	private static final String ERROR_LOADADDRESS_EMPTY = "请选择装货地址";
	private static final String ERROR_CONSIGNEE_ORG_EMPTY = "请选择收货单位";
	private static final String ERROR_CONSIGNEEPHONENUM_EMPTY = "请填写联系电话";
	private static final String ERROR_CONSINEENAME_EMPTY = "请填写收货人姓名";
	private static final String ERROR_UNLOADADDRESS_EMPTY = "请选择卸货地址";

	/**
	 * Widgets bound in initView; the right-arrow images open pickers, and the phonebook images
	 * open the system contacts list.
	 */
	private TextView tv_title;
	private ImageView img_titleback;
	private ImageView img_rightarrow_consignor_org;
	private ImageView img_rightarrow_consignee_org;
	private ImageView img_rightarrow_consignor_addr;
	private ImageView img_rightarrow_consignee_addr;
	private ImageView img_consignor_phonebook;
	private ImageView img_consignee_phonebook;
	private ImageView img_consignor_org_divider;
	private ImageView img_consignor_addr_divider;
	private ImageView img_consignee_addr_divider;
	private EditText edt_consignor_org;
	private EditText edt_consignor_addr;
	private EditText edt_consignor_phonenum;
	private EditText edt_consignor_contact;
	private EditText edt_consignee_org;
	private EditText edt_consignee_addr;
	private EditText edt_consignee_phonenum;
	private EditText edt_consignee_contact;
	private Button btn_confirm;
	private LinearLayout ll_consignorbody;
	private LinearLayout ll_consigneebody;
	private LinearLayout lineConsignorBody;
	private LinearLayout dividerBtwConsignorAndConsignee;
	private LinearLayout lineAboveConsigneeBody;

	private RelativeLayout rl_title;

	/**
	 * Starting values from the intent, replaced by the confirm handler. Address picks write city,
	 * coordinates and, for a full contact pick, name and phone into them. Either may be null until
	 * a pick or a confirm creates it.
	 */
	private ContactsInfo consignor;
	private ContactsInfo consignee;
	private LayoutProportion layoutProportion;

	/**
	 * Name read by queryContacts alongside the number. onActivityResult copies it into a contact
	 * box and then resets it to an empty string, so it only carries a value between those two
	 * calls.
	 */
	private String contactName;
	/**
	 * Message codes for mHandler. They share values with the request codes below, but the handler
	 * switches on msg.what and onActivityResult on requestCode, so the two sets never meet.
	 */
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_UPDATE_INFO_BY_ID_SUCCESS = 101;
	private ProgressDialog progressdlg;

	/**
	 * Intent keys. With needSingle true only one side is shown and checked, and onlyConsignee
	 * picks which side that is.
	 */
	public static final String INTENT_NEED_SINGLE = "intent_need_single";
	public static final String INTENT_ONLY_CONSIGNEE = "intent_only_consignee";
	public static final String IS_CONSIGNOR = "is_consignor";
	/**
	 * When true, confirm sends the edited parties through UpdateOrganizationInfoTask and returns
	 * only after the success message; when false it returns them immediately.
	 */
	private boolean needRequest = false;

	// 手机通讯录
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.NUMBER, Phone.DISPLAY_NAME };
	/**
	 * Column positions inside PHONES_PROJECTION; they must follow the array order, number first
	 * and name second.
	 */
	private final static int PHONES_NUMBER_INDEX = 0;
	private final static int PHONES_NAME_INDEX = 1;

	/**
	 * Application object that supplies the layout proportions used for the title bar height.
	 */
	private SJYZApp app;

	// 请求码
	private static final int FORRESULT_CONSIGNOR_ADDRESSBOOK = 100;
	/**
	 * Request codes for startActivityForResult; onActivityResult routes each picker's result by
	 * them.
	 */
	private static final int FORRESULT_CONSIGNOR_ORG = 101;
	private static final int FORRESULT_CONSIGNOR_ADDR = 102;
	private static final int FORRESULT_CONSIGNEE_ORG = 103;
	private static final int FORRESULT_CONSIGNEE_ADDR = 104;
	private static final int FORRESULT_CONSIGNEE_ADDRESSBOOK = 105;

	// intent传进来的数据
	public static final String INTENT_SUPPLY = "intent_SupplyInfo";
	/**
	 * Keys for extras read in onCreate. INTENT_CAN_MODIFY_CITY defaults to true and is passed on
	 * unchanged to the address picker.
	 */
	public static final String INTENT_FROM_SHEET = "intent_from_sheet";
	public static final String INTENT_CAN_MODIFY_CITY = "intent_can_modify_city";
	public static final String INTENT_ORG_REQUIRED = "intent_org_required";

	public static final String INTENT_TITLESTR = "intent_titlestr";
	// 是否需要发送网络请求更新信息
	public static final String INTENT_NEED_REQUEST = "intent_need_request";

	/**
	 * Optional title text; when it is null or empty, the layout's own title stays.
	 */
	private String titleStr;

	// 是否可以修改城市
	private boolean canModifyCity;
	// 单位是否为必填项
	private boolean isOrgRequired;

	// 选中的收货方单位
	private String consigneeOrgId;
	// 选中的收货方单位名称
	private String selectedConsigneeEnName;
	// 选中的发货方单位
	private String consignorOrgId;
	// 选中的发货方单位名称
	private String selectedConsignorEnName;
	// 货源信息
	private SupplyInfo supplyInfo;
	// 运单信息
	private WaybillInfo waybillInfo;
	/**
	 * Record id from the "recid" extra, passed as the first argument to
	 * UpdateOrganizationInfoTask.doQuery.
	 */
	private String supplyId;
	private boolean needSingle = false;
	private boolean onlyConsignee = false;
	// 为true时发货单位不可修改
	private boolean isFromSheet = false;

	/**
	 * Reads every extra before initView and initData run, since both depend on these flags and
	 * starting objects. Missing booleans default to false, except INTENT_CAN_MODIFY_CITY, which
	 * defaults to true.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fill_and_mod_addr_info);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		consignor = (ContactsInfo) getIntent().getSerializableExtra(
				"consignor");
		consignee = (ContactsInfo) getIntent().getSerializableExtra(
				"consignee");
		supplyId = getIntent().getStringExtra("recid");
		supplyInfo = (SupplyInfo) getIntent().getSerializableExtra(
				"goods");

		isFromSheet = getIntent()
				.getBooleanExtra(INTENT_FROM_SHEET, false);

		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra(
				"waybill");

		needSingle = getIntent().getBooleanExtra(INTENT_NEED_SINGLE, false);
		onlyConsignee = getIntent()
				.getBooleanExtra(INTENT_ONLY_CONSIGNEE, false);
		canModifyCity = getIntent().getBooleanExtra(INTENT_CAN_MODIFY_CITY,
				true);
		isOrgRequired = getIntent().getBooleanExtra(INTENT_ORG_REQUIRED, false);
		titleStr = getIntent().getStringExtra(INTENT_TITLESTR);
		needRequest = getIntent().getBooleanExtra(INTENT_NEED_REQUEST, false);

		// initView must run first: it binds the views that initData writes to and attaches the
		// company-name watchers, which initData's setText calls then trigger.
		initView();
		initData();
	}

	// 更新收发货人信息
	private void requstAddInfo() {
		// Shows a progress dialog, then sends the record id and both current party objects to the
		// update task, which is given mHandler. By now the confirm handler has already replaced
		// the side or sides being edited with the rebuilt copies.
		progressdlg = Helper.showProgress(FillAndModAddrInfoActivity.this,
				progressdlg, " 更新中，请稍后...", true, false);
		new UpdateOrganizationInfoTask(FillAndModAddrInfoActivity.this, mHandler, null)
				.doQuery(supplyId,
						consignor, consignee);
	}

	/**
	 * Handles reply messages on the main thread. MSG_STOP_PROGRESS only closes the dialog. 13715
	 * closes it and shows the String carried in msg.obj. MSG_UPDATE_INFO_BY_ID_SUCCESS returns the
	 * current objects and closes the screen. Every message is reported as handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressdlg, FillAndModAddrInfoActivity.this);
				break;
			case 13715:
				Helper.hideProgress(progressdlg, FillAndModAddrInfoActivity.this);
				// showToast skips null, so a 13715 message without text just closes the dialog.
				showToast((String) msg.obj);
				break;
			case MSG_UPDATE_INFO_BY_ID_SUCCESS:
				// 更新成功
				Helper.hideProgress(progressdlg, FillAndModAddrInfoActivity.this);
				// Both objects go into the result here, even in single-side mode; the confirm
				// handler has created both before any request is sent.
				Intent intent = new Intent();
				intent.putExtra("consignor",
						consignor);
				intent.putExtra("consignee",
						consignee);
				setResult(RESULT_OK, intent);
				FillAndModAddrInfoActivity.this.finish();
				break;

			default:
				break;
			}
			return true;
		}
	});

	// 初始化view
	private void initView() {

		rl_title = (RelativeLayout) findViewById(R.id.title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);

		// 发货方组织
		edt_consignor_org = (EditText) findViewById(R.id.edt_consignor_org);
		// 发货方地址
		edt_consignor_addr = (EditText) findViewById(R.id.edt_consignor_addr);
		// 发货方联系电话
		edt_consignor_phonenum = (EditText) findViewById(R.id.edt_consignor_phonenum);
		// 发货方联系人
		edt_consignor_contact = (EditText) findViewById(R.id.edt_consignor_contact);
		// 收货方组织
		edt_consignee_org = (EditText) findViewById(R.id.edt_consignee_org);
		// 收货方地址
		edt_consignee_addr = (EditText) findViewById(R.id.edt_consignee_addr);
		// 收货方联系电话
		edt_consignee_phonenum = (EditText) findViewById(R.id.edt_consignee_phonenum);
		// 收货方联系人
		edt_consignee_contact = (EditText) findViewById(R.id.edt_consignee_contact);

		img_rightarrow_consignor_org = (ImageView) findViewById(R.id.img_rightarrow_consignor_org);
		img_rightarrow_consignee_org = (ImageView) findViewById(R.id.img_rightarrow_consignee_org);

		img_rightarrow_consignor_addr = (ImageView) findViewById(R.id.img_rightarrow_consignor_addr);
		img_rightarrow_consignee_addr = (ImageView) findViewById(R.id.img_rightarrow_consignee_addr);

		img_consignor_phonebook = (ImageView) findViewById(R.id.img_consignor_phonebook);
		img_consignee_phonebook = (ImageView) findViewById(R.id.img_consignee_phonebook);

		img_consignor_org_divider = (ImageView) findViewById(R.id.img_consignor_org_divider);

		img_consignor_addr_divider = (ImageView) findViewById(R.id.img_consignor_addr_divider);
		img_consignee_addr_divider = (ImageView) findViewById(R.id.img_consignee_addr_divider);

		ll_consignorbody = (LinearLayout) findViewById(R.id.ll_consignorbody);
		ll_consigneebody = (LinearLayout) findViewById(R.id.ll_consigneebody);
		lineConsignorBody = (LinearLayout) findViewById(R.id.lineConsignorBody);
		dividerBtwConsignorAndConsignee = (LinearLayout) findViewById(R.id.dividerBtwConsignorAndConsignee);
		lineAboveConsigneeBody = (LinearLayout) findViewById(R.id.lineAboveConsigneeBody);

		// 确定
		btn_confirm = (Button) findViewById(R.id.btn_confirm);

		// Title bar height comes from the app-wide LayoutProportion and overrides the layout file.
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		if (!TextUtils.isEmpty(titleStr)) {
			tv_title.setText(titleStr);
		}

		// 事件监听初始化
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard for the shipping contact and phone boxes, then closes without
				// setting a result, so the caller receives a cancel.
				Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
						edt_consignor_contact);
				Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
						edt_consignor_phonenum);
				finish();
			}
		});
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
		img_rightarrow_consignor_org
				.setOnClickListener(new SelectConsignorListener());
		img_rightarrow_consignee_org
				.setOnClickListener(new SelectConsigneeListener());
		img_rightarrow_consignor_addr
				.setOnClickListener(new SelectConsignorAddressListener());
		img_rightarrow_consignee_addr
				.setOnClickListener(new SelectConsigneeAddressListener());
		img_consignor_phonebook
				.setOnClickListener(new ConsignorContactsOnClick());
		img_consignee_phonebook
				.setOnClickListener(new ConsigneeContactsOnClick());

		// These watchers clear the chosen company id when the typed company name drifts from the
		// picked one. They are attached before initData fills the boxes.
		edt_consignor_org.addTextChangedListener(new EdtConsignorOrgOnChanged());
		edt_consignee_org.addTextChangedListener(new EdtConsigneeOrgOnChanged());

		// 如果只填写一方的信息
		if (needSingle) {

			// Single mode: onlyConsignee shows only the receiving block and hides
			// lineConsignorBody; otherwise only the shipping block is shown. The divider between
			// the blocks is hidden in both cases.
			if (onlyConsignee) {
				ll_consignorbody.setVisibility(View.GONE);
				ll_consigneebody.setVisibility(View.VISIBLE);
				lineConsignorBody.setVisibility(View.GONE);
			} else {
				ll_consignorbody.setVisibility(View.VISIBLE);
				ll_consigneebody.setVisibility(View.GONE);
			}

			dividerBtwConsignorAndConsignee.setVisibility(View.GONE);
			lineAboveConsigneeBody.setVisibility(View.GONE);
		} else {
			// Both blocks are shown, and the divider views keep the visibility the layout gives
			// them.
			ll_consignorbody.setVisibility(View.VISIBLE);
			ll_consigneebody.setVisibility(View.VISIBLE);
		}
	}

	// 初始化数据
	private void initData() {
		// The company id and picked name are taken only when the company name is non-empty. They
		// are stored after setText, so the watcher still sees a null picked name at that moment
		// and leaves the id alone.
		if (consignor != null) {
			if (!TextUtils.isEmpty(consignor.getOrganization())) {
				edt_consignor_org.setText(consignor.getOrganization());
				consignorOrgId = consignor.getOrganizationId();
				selectedConsignorEnName = consignor.getOrganization();
			}
			// The address picker arrow appears only when a company id is known, because
			// SelectConsignorAddressListener will not open without one; otherwise the box is for
			// typing only.
			if (!TextUtils.isEmpty(consignor.getOrganizationId())) {
				img_rightarrow_consignor_addr.setVisibility(View.VISIBLE);
				img_consignor_addr_divider.setVisibility(View.VISIBLE);
				edt_consignor_addr.setHint("输入或选择地址");
			} else {
				img_rightarrow_consignor_addr.setVisibility(View.GONE);
				img_consignor_addr_divider.setVisibility(View.GONE);
				edt_consignor_addr.setHint("输入地址");
			}
			if (!TextUtils.isEmpty(consignor.getAddress())) {
				edt_consignor_addr.setText(consignor.getAddress());
			}
			if (!TextUtils.isEmpty(consignor.getName())) {
				edt_consignor_contact.setText(consignor.getName());
			}
			if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
				edt_consignor_phonenum.setText(consignor.getPhoneNum());
			}
		}

		// The receiving side follows the same filling rules as the shipping side.
		if (consignee != null) {
			if (!TextUtils.isEmpty(consignee.getOrganization())) {
				edt_consignee_org.setText(consignee.getOrganization());
				consigneeOrgId = consignee.getOrganizationId();
				selectedConsigneeEnName = consignee.getOrganization();
			}
			if (!TextUtils.isEmpty(consignee.getOrganizationId())) {
				img_rightarrow_consignee_addr.setVisibility(View.VISIBLE);
				img_consignee_addr_divider.setVisibility(View.VISIBLE);
				edt_consignee_addr.setHint("输入或选择地址");
			} else {
				img_rightarrow_consignee_addr.setVisibility(View.GONE);
				img_consignee_addr_divider.setVisibility(View.GONE);
				edt_consignee_addr.setHint("输入地址");
			}
			if (!TextUtils.isEmpty(consignee.getAddress())) {
				edt_consignee_addr.setText(consignee.getAddress());
			}
			if (!TextUtils.isEmpty(consignee.getName())) {
				edt_consignee_contact.setText(consignee.getName());
			}
			if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
				edt_consignee_phonenum.setText(consignee.getPhoneNum());
			}
		}

		// Coming from a sheet, the shipping company is fixed: its picker arrow and divider are
		// hidden and the box is disabled. The address arrow keeps the state set above.
		if(isFromSheet){
			// 发货单位不能修改
			img_rightarrow_consignor_org.setVisibility(View.GONE);
			img_consignor_org_divider.setVisibility(View.GONE);
			edt_consignor_org.setEnabled(false);
		}
	}

	// 通过id获取手机通讯录信息
	private String queryContacts(final long id) {
		// Looks up one row of the phone table by its _id and returns the number with a leading +86
		// removed, then passed through Helper.replaceBlank. The display name goes into contactName
		// as a side effect. Returns null when the cursor is null or empty, and in that case
		// contactName keeps its old value.
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, "_id=" + id, null, null);
		String phoneNumber = null;
		if (phoneCursor != null && phoneCursor.moveToNext()) {
			// 得到手机号码
			phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
			// 得到联系人名称
			contactName = phoneCursor.getString(PHONES_NAME_INDEX);
			// Closed here after the two reads; the else branch closes a cursor that had no row.
			phoneCursor.close();
			// Example: +8612345 becomes 12345. A number stored without the prefix is kept as it
			// is.
			if (phoneNumber.startsWith("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
			phoneNumber = Helper.replaceBlank(phoneNumber);
		} else if (phoneCursor != null) {
			phoneCursor.close();
		}
		return phoneNumber;
	}

	// 显示toast
	private void showToast(String s) {
		if (s != null) {
			T.showShort(FillAndModAddrInfoActivity.this, s);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful returns are handled, so a cancelled picker leaves every box untouched.
		// The data shape each case expects is the one its launching listener asks for.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从手机通讯录获取发货方联系方式
			case FORRESULT_CONSIGNOR_ADDRESSBOOK:
				try {
					// The picked row id is the part of the URI path after its first six
					// characters; for example, a path of /data/42 gives 42. A path that doesn't
					// fit throws, and the catch below shows the same permission hint as an empty
					// number does.
					Uri uri = data.getData();
					long contact_id = Long.parseLong(uri.getEncodedPath()
							.toString().substring(6));
					String temp_phoneNum = queryContacts(contact_id);
					// An empty number stops here with a hint and leaves both boxes unchanged; the
					// return exits onActivityResult entirely.
					if (TextUtils.isEmpty(temp_phoneNum)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								"无法获取号码，请检查权限设置后重试");
						return;
					}
					edt_consignor_phonenum.setText(temp_phoneNum);
					// The name fills the contact box only when the lookup found one, and
					// contactName is then cleared so a later pick cannot reuse it.
					if (!TextUtils.isEmpty(contactName)) {
						edt_consignor_contact.setText(contactName);
						contactName = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(FillAndModAddrInfoActivity.this,
							"无法获取号码，请检查权限设置后重试");
				}
				break;
			// 选择发货方单位
			case FORRESULT_CONSIGNOR_ORG:
				// setText runs before selectedConsignorEnName is updated, so the watcher compares
				// the new name with the previous pick and may clear consignorOrgId and hide the
				// address arrow. The lines after it then restore the id and the arrow from the new
				// pick.
				GoodsOrg consignorOrg = (GoodsOrg) data.getSerializableExtra("data");
				if (consignorOrg != null) {
					edt_consignor_org.setText(consignorOrg.getEnname());
					selectedConsignorEnName = consignorOrg
							.getEnname();
					consignorOrgId = consignorOrg.getRecid();
					// A company without a recid leaves the address box for typing only.
					if (!TextUtils.isEmpty(consignorOrgId)) {
						img_consignor_addr_divider.setVisibility(View.VISIBLE);
						img_rightarrow_consignor_addr
								.setVisibility(View.VISIBLE);
						edt_consignor_addr.setHint("输入或选择地址");
					} else {
						img_consignor_addr_divider.setVisibility(View.GONE);
						img_rightarrow_consignor_addr.setVisibility(View.GONE);
						edt_consignor_addr.setHint("输入地址");
					}
				}
				break;
			// 获取发货方地址
			case FORRESULT_CONSIGNOR_ADDR:
				// 获取地址成功
				ContactsInfo startAddr = (ContactsInfo) data
						.getSerializableExtra("contact");
				// consignor can still be null when the screen started without one, so it is
				// created before either branch writes into it.
				if (consignor == null) {
					consignor = new ContactsInfo();
				}
				// A full contact from the picker replaces city, city code, address, coordinates,
				// name and phone, and the name and phone boxes are refilled to match. The company
				// fields are left alone.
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
					// 其余方式获取收发地址
					String addr = data
							.getStringExtra("address");
					// 经纬度信息
					double lat = data.getDoubleExtra(
							"lat", 0.0);
					double lng = data.getDoubleExtra(
							"lng", 0.0);
					// 若名称不为空，则将名称拼接到地址后
					String poiName = data
							.getStringExtra("name");
					// The place name is appended with no separator: an address of Road 5 and a
					// name of Gate B give Road 5Gate B. Missing coordinates read as 0.0. In this
					// branch, city, name and phone keep their earlier values.
					if (!TextUtils.isEmpty(poiName)) {
						addr += poiName;
					}
					consignor.setAddress(addr);
					consignor.setLat(lat);
					consignor.setLng(lng);
				}
				// After either branch the address box shows consignor's address, which overwrites
				// any typed text.
				edt_consignor_addr.setText(consignor.getAddress());
				break;
			// 选择收货方单位
			case FORRESULT_CONSIGNEE_ORG:
				// Same ordering as the shipping company case: the watcher may clear consigneeOrgId
				// during setText, and the assignments below put the new id back.
				GoodsOrg consigneeOrg = (GoodsOrg) data.getSerializableExtra("data");
				if (consigneeOrg != null) {
					edt_consignee_org.setText(consigneeOrg
							.getEnname());
					selectedConsigneeEnName = consigneeOrg
							.getEnname();
					consigneeOrgId = consigneeOrg.getRecid();
					if (!TextUtils.isEmpty(consigneeOrgId)) {
						img_consignee_addr_divider.setVisibility(View.VISIBLE);
						img_rightarrow_consignee_addr
								.setVisibility(View.VISIBLE);
						edt_consignee_addr.setHint("输入或选择地址");
					} else {
						img_consignee_addr_divider.setVisibility(View.GONE);
						img_rightarrow_consignee_addr.setVisibility(View.GONE);
						edt_consignee_addr.setHint("输入地址");
					}
				}
				break;
			// 获取收货地址
			case FORRESULT_CONSIGNEE_ADDR:
				// 获取地址成功
				ContactsInfo endAddr = (ContactsInfo) data
						.getSerializableExtra("contact");
				// Mirrors the shipping address case for the receiving side, including the creation
				// of a missing object.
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
					// 其余方式获取收发地址
					String addr = data
							.getStringExtra("address");
					// 经纬度信息
					double lat = data.getDoubleExtra(
							"lat", 0.0);
					double lng = data.getDoubleExtra(
							"lng", 0.0);
					// 若名称不为空，则将名称拼接到地址后
					String poiName = data
							.getStringExtra("name");
					// Appended without a separator, as on the shipping side.
					if (!TextUtils.isEmpty(poiName)) {
						addr += poiName;
					}
					consignee.setAddress(addr);
					consignee.setLat(lat);
					consignee.setLng(lng);
				}
				edt_consignee_addr.setText(consignee.getAddress());
				break;
			// 从手机通讯录获取收货方联系方式
			case FORRESULT_CONSIGNEE_ADDRESSBOOK:
				try {
					// Same id extraction and lookup as the shipping contact case, but the results
					// go into the receiving side's boxes.
					Uri uri = data.getData();
					long contact_id = Long.parseLong(uri.getEncodedPath()
							.toString().substring(6));
					String temp_phoneNum = queryContacts(contact_id);
					if (TextUtils.isEmpty(temp_phoneNum)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								"无法获取号码，请检查权限设置后重试");
						return;
					}
					edt_consignee_phonenum.setText(temp_phoneNum);
					if (!TextUtils.isEmpty(contactName)) {
						edt_consignee_contact.setText(contactName);
						contactName = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(FillAndModAddrInfoActivity.this,
							"无法获取号码，请检查权限设置后重试");
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Confirm flow: hide the keyboard, read all eight boxes, validate, rebuild the shown side or
	 * sides as new ContactsInfo objects, then either return them or send them to the update task.
	 */
	private class BtnConfirmOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 保存并提交，如果不需要提交，则关闭当前界面
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_org);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_addr);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);

			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignee_org);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignee_addr);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignee_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignee_phonenum);

			// 获取用户输入
			String consignor_org = edt_consignor_org.getText().toString()
					.trim();
			// All eight values are trimmed before they are checked and stored, so input made only
			// of spaces counts as empty.
			String consignor_addr = edt_consignor_addr.getText().toString()
					.trim();
			String consignor_phonenum = edt_consignor_phonenum.getText()
					.toString().trim();
			String consignor_contact = edt_consignor_contact.getText()
					.toString().trim();
			String consignee_org = edt_consignee_org.getText().toString()
					.trim();
			String consignee_addr = edt_consignee_addr.getText().toString()
					.trim();
			String consignee_phonenum = edt_consignee_phonenum.getText()
					.toString().trim();
			String consignee_contact = edt_consignee_contact.getText()
					.toString().trim();

			// Created here so the copies below can read city and coordinates even when no picker
			// has run.
			if (consignor == null) {
				consignor = new ContactsInfo();
			}
			if (consignee == null) {
				consignee = new ContactsInfo();
			}
			// Single mode checks the visible side box by box in a fixed order: company (only when
			// isOrgRequired), address, phone, then name. It stops at the first empty box and shows
			// that box's toast.
			if (needSingle) {
				if (!onlyConsignee) {
					// 根据是否要求单位来判断发货单位是否为必选项
					if (isOrgRequired && TextUtils.isEmpty(consignor_org)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_CONSIGNOR_ORG_EMPTY);
						return;
					}

					if (TextUtils.isEmpty(consignor_addr)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_LOADADDRESS_EMPTY);
						return;
					}
					if (TextUtils.isEmpty(consignor_phonenum)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_PHONENUM_EMPTY);
						return;
					}
					if (TextUtils.isEmpty(consignor_contact)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_NAME_EMPTY);
						return;
					}
				} else {
					// 根据是否要求单位来判断收货单位是否为必选项
					if (isOrgRequired && TextUtils.isEmpty(consignee_org)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_CONSIGNEE_ORG_EMPTY);
						return;
					}

					if (TextUtils.isEmpty(consignee_addr)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_UNLOADADDRESS_EMPTY);
						return;
					}

					if (TextUtils.isEmpty(consignee_phonenum)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_CONSIGNEEPHONENUM_EMPTY);
						return;
					}

					if (TextUtils.isEmpty(consignee_contact)) {
						T.showShort(FillAndModAddrInfoActivity.this,
								ERROR_CONSINEENAME_EMPTY);
						return;
					}
				}
			} else {
				// With both sides shown, the only check is that the eight boxes are not all empty;
				// one filled box on either side is enough to pass.
				if (TextUtils.isEmpty(consignor_org)
						&& TextUtils.isEmpty(consignor_addr)
						&& TextUtils.isEmpty(consignor_phonenum)
						&& TextUtils.isEmpty(consignor_contact)
						&& TextUtils.isEmpty(consignee_org)
						&& TextUtils.isEmpty(consignee_addr)
						&& TextUtils.isEmpty(consignee_phonenum)
						&& TextUtils.isEmpty(consignee_contact)) {
					T.showShort(FillAndModAddrInfoActivity.this,
							ERROR_CONSIGNOR_EMPTY);
					return;
				}
			}
			// The new object carries the typed text plus the company id from the last pick or
			// start value. City, city code and coordinates come from the old object, which address
			// picks may have updated.
			ContactsInfo consignorInfo = new ContactsInfo();
			// 设置发货方信息
			if (!needSingle || !onlyConsignee) {
				// Runs unless only the receiving side is shown.
				consignorInfo.setOrganizationId(consignorOrgId);
				consignorInfo.setOrganization(consignor_org);
				consignorInfo.setCity(consignor.getCity());
				consignorInfo.setCityCode(consignor.getCityCode());
				consignorInfo.setAddress(consignor_addr);
				if (consignor != null) {
					consignorInfo.setLat(consignor.getLat());
					consignorInfo.setLng(consignor.getLng());
				}
				consignorInfo.setName(consignor_contact);
				consignorInfo.setPhoneNum(consignor_phonenum);
				// The field is replaced, so the handler's success path and any later confirm see
				// the rebuilt object.
				consignor = consignorInfo;
			}

			// Runs unless only the shipping side is shown; in that mode consignee stays as it was.
			if (!needSingle || onlyConsignee) {
				ContactsInfo consigneeInfo = new ContactsInfo();
				consigneeInfo.setOrganizationId(consigneeOrgId);
				consigneeInfo.setOrganization(consignee_org);
				consigneeInfo.setCity(consignee.getCity());
				consigneeInfo.setCityCode(consignee.getCityCode());
				consigneeInfo.setAddress(consignee_addr);
				if (consignee != null) {
					consigneeInfo.setLat(consignee.getLat());
					consigneeInfo.setLng(consignee.getLng());
				}
				consigneeInfo.setName(consignee_contact);
				consigneeInfo.setPhoneNum(consignee_phonenum);
				consignee = consigneeInfo;
			}

			// With needRequest the screen stays open until mHandler gets the success message;
			// otherwise the result goes back at once.
			if (needRequest) {
				requstAddInfo();
			} else {
				Intent intent = new Intent();
				// Only the shown sides go into this result, whereas the success message path puts
				// in both.
				if (!needSingle || !onlyConsignee) {
					intent.putExtra("consignor", consignorInfo);
				}
				if (!needSingle || onlyConsignee) {
					intent.putExtra("consignee", consignee);
				}

				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	// 监听修改发货单位
	private class EdtConsignorOrgOnChanged implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 当前输入的名称与选中的单位不同时，将单位id置空
			if (!TextUtils.isEmpty(selectedConsignorEnName)
					&& !selectedConsignorEnName.equals(s.toString().trim())) {
				// Any mismatch with the picked name drops the id, and nothing here restores it:
				// typing back the exact picked name leaves the id null until the company is picked
				// again. With no picked name, the watcher does nothing.
				consignorOrgId = null;
				// 单位改动后隐藏地址选择
				img_consignor_addr_divider.setVisibility(View.GONE);
				img_rightarrow_consignor_addr.setVisibility(View.GONE);
				// The address box falls back to typing only, in line with the picker listener that
				// refuses an empty id.
				edt_consignor_addr.setHint("输入地址");
			}

		}

	}

	// 监听修改收货单位
	private class EdtConsigneeOrgOnChanged implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 当前输入的名称与选中的单位不同时，将单位id置空
			if (!TextUtils.isEmpty(selectedConsigneeEnName)
					&& !selectedConsigneeEnName.equals(s.toString().trim())) {
				// Same rule as the shipping watcher, applied to the receiving company.
				consigneeOrgId = null;
				// 单位改动后隐藏地址选择
				img_consignee_addr_divider.setVisibility(View.GONE);
				img_rightarrow_consignee_addr.setVisibility(View.GONE);
				edt_consignee_addr.setHint("输入地址");
			}

		}

	}

	// 监听从手机通讯录获取发货方联系信息
	private class ConsignorContactsOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the system picker so the result URI points at a single phone row that
			// queryContacts can read by _id. If the picker cannot be started, only a toast is
			// shown.
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			try {
				// 跳转到系统联系人界面
				Intent intent = new Intent(Intent.ACTION_PICK);
				// Using the phone table as the data limits the picker to entries that have a
				// number.
				intent.setData(Phone.CONTENT_URI);
				// 此处请求码为100
				startActivityForResult(intent, FORRESULT_CONSIGNOR_ADDRESSBOOK);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				T.showShort(FillAndModAddrInfoActivity.this, "无法打开通讯录");
			}
		}
	}

	// 监听从手机通讯录获取收货方联系信息
	private class ConsigneeContactsOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides the keyboard for the shipping boxes, as the other listeners do, then starts
			// the picker with the receiving side's request code so the result lands in that case.
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			try {
				// 跳转到系统联系人界面
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(Phone.CONTENT_URI);
				// 此处请求码为105
				startActivityForResult(intent, FORRESULT_CONSIGNEE_ADDRESSBOOK);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				T.showShort(FillAndModAddrInfoActivity.this, "无法打开通讯录");
			}
		}
	}

	// 监听发货单位选择
	private class SelectConsignorListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens SelectGoodsOrgActivity for the shipping side, marked by IS_CONSIGNOR true and
			// type 1. onActivityResult reads the chosen GoodsOrg back from the "data" extra.
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			Intent intent = new Intent();
			intent.setClass(FillAndModAddrInfoActivity.this,
					SelectGoodsOrgActivity.class);
			intent.putExtra(IS_CONSIGNOR, true);
			intent.putExtra("type", 1);
			startActivityForResult(intent, FORRESULT_CONSIGNOR_ORG);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 监听收货单位选择
	private class SelectConsigneeListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Same as the shipping company picker, but with IS_CONSIGNOR false and type 2.
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			Intent intent = new Intent();
			intent.setClass(FillAndModAddrInfoActivity.this,
					SelectGoodsOrgActivity.class);
			intent.putExtra(IS_CONSIGNOR, false);
			intent.putExtra("type", 2);
			startActivityForResult(intent, FORRESULT_CONSIGNEE_ORG);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	// 监听发货地址选择
	private class SelectConsignorAddressListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			// Addresses are listed per company, so without a company id the picker is not opened
			// and a prompt is shown instead.
			if (TextUtils.isEmpty(consignorOrgId)) {
				T.showShort(FillAndModAddrInfoActivity.this, "请先选择发货单位");
			} else {
				Intent intent = new Intent();
				intent.setClass(FillAndModAddrInfoActivity.this,
						SelectGoodsAddrActivity.class);
				intent.putExtra("isFromMap", false);
				// 1为发货方，2为收货方
				intent.putExtra("type", 1);
				// 组织id
				intent.putExtra("recid", consignorOrgId);
				intent.putExtra(INTENT_CAN_MODIFY_CITY,
						canModifyCity);
				// 如果是货源
				if (supplyInfo != null) {
					// Supply info takes precedence over waybill info for the preset start city;
					// with neither, no location extra is sent.
					LocationInfo selectedCity = new LocationInfo();
					selectedCity.setCity(supplyInfo.getStartcity());
					// 该处直接放置了城市代码
					selectedCity.setCityCode(supplyInfo.getStartcitycode());
					intent.putExtra("location",
							selectedCity);
					// intent_is_bulk is sent only for goods types 1 and 2; any other type sends
					// nothing and leaves the picker's own default.
					if (supplyInfo.getGoodsType() == 1) {
						intent.putExtra("intent_is_bulk", false);
					} else if (supplyInfo.getGoodsType() == 2) {
						intent.putExtra("intent_is_bulk", true);
					}
				} else if (waybillInfo != null) {
					LocationInfo selectedCity = new LocationInfo();
					selectedCity.setCity(waybillInfo.getStartCity());
					// 该处直接放置了城市代码
					selectedCity.setCityCode(waybillInfo.getStartCityCode());
					intent.putExtra("location",
							selectedCity);
				}
				startActivityForResult(intent, FORRESULT_CONSIGNOR_ADDR);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	// 监听收货地址选择
	private class SelectConsigneeAddressListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_contact);
			Helper.hideKeyboard(FillAndModAddrInfoActivity.this,
					edt_consignor_phonenum);
			// Mirrors the shipping address listener, using type 2, the receiving company id and
			// the end city.
			if (TextUtils.isEmpty(consigneeOrgId)) {
				T.showShort(FillAndModAddrInfoActivity.this, "请先选择收货单位");
			} else {
				Intent intent = new Intent();
				intent.setClass(FillAndModAddrInfoActivity.this,
						SelectGoodsAddrActivity.class);
				intent.putExtra("isFromMap", false);
				// 1为发货方，2为收货方
				intent.putExtra("type", 2);
				// 组织id
				intent.putExtra("recid", consigneeOrgId);
				intent.putExtra(INTENT_CAN_MODIFY_CITY,
						canModifyCity);
				// 如果是货源
				if (supplyInfo != null) {
					LocationInfo selectedCity = new LocationInfo();
					selectedCity.setCity(supplyInfo.getEndcity());
					// 该处直接放置了城市代码
					selectedCity.setCityCode(supplyInfo.getEndcitycode());
					intent.putExtra("location",
							selectedCity);
					// 添加批量和零担的标记
					if (supplyInfo.getGoodsType() == 1) {
						intent.putExtra("intent_is_bulk", false);
					} else if (supplyInfo.getGoodsType() == 2) {
						intent.putExtra("intent_is_bulk", true);
					}
				} else if (waybillInfo != null) {
					LocationInfo selectedCity = new LocationInfo();
					selectedCity.setCity(waybillInfo.getEndCity());
					// 该处直接放置了城市代码
					selectedCity.setCityCode(waybillInfo.getEndCityCode());
					intent.putExtra("location",
							selectedCity);
				}
				startActivityForResult(intent, FORRESULT_CONSIGNEE_ADDR);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
}
