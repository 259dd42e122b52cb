/*
 * Collects an enterprise's registration details and a phone number, requests a verification code,
 * and submits both to the server. District, garden and type are picked in separate activities, and
 * onActivityResult writes each pick into the shared enterpriseInfo. The garden picker needs a
 * district first, and changing the district clears the garden. DoRequestVerifycode fills in the
 * code, watches incoming SMS and starts a countdown that drives the code button through
 * disUIHandler. CompleteBtnClickListener checks the fields in order and calls doSubmit, whose
 * DoFillInfo task saves the returned enterprise to preferences and the application object, then
 * opens the next screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnTypeItem;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSObserver;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;
import com.cyvonia.kzwlg.location.LocationUtils;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RegistMoreInfoActivity extends Activity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the district, garden
	 * and type codes.
	 */
	public static final int FORRESULT_EN_DISTRICT = 1001;
	public static final int FORRESULT_GARDEN_SELECT = 1002;
	public static final int FORRESULT_REFERRER_FROM_ADDRESSBOOK = 1003;
	public static final int FORRESULT_REFERRER_FROM_QRCODE = 1004;
	public static final int FORRESULT_ENTYPE_SELECT = 1005;

	private ProgressDialog progressDialog;

	/**
	 * Prompts shown by the checks in CompleteBtnClickListener; only the first failing check's
	 * prompt appears per click.
	 */
	private final String TOAST_NAME_EMPTY = "请输入企业名称且不少于两位字符";
	private final String TOAST_SNAME_EMPTY = "请输入企业简称且不少于两位字符";
	private final String TOAST_ENTYPE_EMPTY = "请输入企业类型";
	private final String TOAST_ENTERPRISE_DISTRICT_NOCHOSE = "请选择企业所在地";
	private final String TOAST_GARDEN_ERROR = "请选择所在园区";
	private final String TOAST_ADDRESS_ERROR = "请输入企业详细地址";
	private final String TOAST_SERVER_ERROR = "服务器返回数据异常";
	private final String TOAST_READLAW = "请阅读并同意相关条款";

	private final String TOAST_NOVERIFYCODE = "请填写验证码";
	private final String TOAST_ERROR_PHONENUM = "请输入正确的手机号码";
	private final String TOAST_EMPTY_PHONENUM = "请填写手机号码";

	/**
	 * Appended to the remaining count on the code button, so a tick with 45 left shows "45"
	 * followed by this text.
	 */
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	/**
	 * Length of the resend lock in seconds; it bounds the countdown loop and sets the delay before
	 * EnableSendPhoneBtn runs.
	 */
	private final int FREEZESECONDS = 60;

	/**
	 * Message codes handled by disUIHandler; the countdown thread and the request task post these
	 * instead of touching views from a worker thread.
	 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	public final int ONLY_HIDE_BAFFLE = 2;
	public final int FINISH_BAFFLE = 3;

	public final int ENTERPRISE_TYPE = 2;

	/**
	 * Written on the main thread by disUIHandler and read by the countdown thread, so it is
	 * volatile to keep the loop seeing the latest value.
	 */
	private volatile boolean isStopChangeSeconds = false;

	private RequestURL requestUrl;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private SharedPrefsUtils share;

	private RelativeLayout typelayout;
	private RelativeLayout gardenLayout;
	private RelativeLayout enDistrictLayout;

	/**
	 * Collects the picked location code, garden id and type code between screens; the validation
	 * and doSubmit read from it, and DoFillInfo refills it from the server reply.
	 */
	private EnterpriseInfo enterpriseInfo;
	private EditText edt_name;
	private EditText edt_sName;
	private EditText edt_detail_address;
	private EditText edt_phoneNum;
	private EditText edt_verifycode;

	private TextView tv_enDistrict;
	private TextView tv_type;
	private TextView tv_garden;
	private TextView tv_read;

	private ImageView img_titleback;
	private Button btn_submit;
	private Button btn_getVerifycode;
	private TextView line_name;
	private TextView line_sname;
	private TextView line_verify;
	private TextView line_phone;
	private TextView line_address;
	private CheckBox checkBox;
	private TextView tv_verifyCodeHint; //手机收不到验证码提示

	private LocationUtils locUtil;
	/**
	 * Time of the last back press that only showed the exit prompt; starts at zero, so the first
	 * press always lands in the prompt branch.
	 */
	private long mExitTime;
	/**
	 * The SMS observer registered after a code request; kept so it can be unregistered on the next
	 * request, on receipt, or in onDestroy.
	 */
	private SMSObserver mObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_moreinfo);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		requestUrl = new RequestURL(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		share = app.getSharedPrefs();
		enterpriseInfo = new EnterpriseInfo();

		initUI();
		// Runs after initUI so all views are bound before the location lookup starts.
		getLocation();
	}

	private void getLocation() {
		locUtil = new LocationUtils(this);
		// The location call runs on its own thread so onCreate returns without waiting for it.
		new Thread() {
			@Override
			public void run() {
				locUtil.getBaiduLocationData();
			};
		}.start();
	}

	private void initUI() {
		img_titleback = (ImageView) this.findViewById(R.id.img_titleback);
		typelayout = (RelativeLayout) this.findViewById(R.id.typelayout);
		gardenLayout = (RelativeLayout) this.findViewById(R.id.gardenLayout);
		enDistrictLayout = (RelativeLayout) this.findViewById(R.id.enDistrictLayout);
		btn_getVerifycode = (Button) this.findViewById(R.id.btn_get_verifycode);

		RelativeLayout titlelayout = (RelativeLayout) this.findViewById(R.id.titlelayout);
		LayoutParams params1 = titlelayout.getLayoutParams();
		// Changes the params object in place before the first layout pass, so the title bar is
		// measured at this height without a setLayoutParams call.
		params1.height = layoutProportion.titleH;

		btn_submit = (Button) findViewById(R.id.btn_submit);
		edt_name = (EditText) this.findViewById(R.id.edt_name);
		edt_sName = (EditText) this.findViewById(R.id.edt_sName);
		tv_type = (TextView) this.findViewById(R.id.tv_type);
		edt_detail_address = (EditText) this.findViewById(R.id.edt_detail_address);
		tv_enDistrict = (TextView) this.findViewById(R.id.tv_enDistrict);
		edt_phoneNum = (EditText) this.findViewById(R.id.edt_phone);
		edt_verifycode = (EditText) this.findViewById(R.id.edt_verify);

		tv_garden = (TextView) this.findViewById(R.id.tv_garden);
		line_name = (TextView) this.findViewById(R.id.line_name);
		line_sname = (TextView) this.findViewById(R.id.line_sname);
		line_address = (TextView) this.findViewById(R.id.line_address);
		line_phone = (TextView) this.findViewById(R.id.line_phone);
		line_verify = (TextView) this.findViewById(R.id.line_verify);
		checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		tv_read = (TextView) this.findViewById(R.id.tv_read);
		tv_verifyCodeHint = (TextView) this.findViewById(R.id.tv_verifyCodeHint);
		tv_verifyCodeHint.setOnClickListener(new VerifyCodeHintLayoutOnClick());

		// Terms box starts checked, so the final check only fails if the user clears it.
		checkBox.setChecked(true);

		img_titleback.setOnClickListener(new BtnTitleBackOnClick());
		typelayout.setOnClickListener(new ChooseEnTypeOnClick());
		tv_read.setText(Html.fromHtml("阅读并同意  <font color=blue><u>相关条款</u></font>"));
		tv_read.setOnClickListener(new ToLawListener());
		edt_detail_address.addTextChangedListener(new DetailsAddrInputWatcherListener());
		edt_detail_address.setOnFocusChangeListener(new AddressLayoutBgListener());
		edt_sName.setOnFocusChangeListener(new sNameLayoutBgListener());
		edt_name.setOnFocusChangeListener(new NameLayoutBgListener());
		edt_phoneNum.setOnFocusChangeListener(new PhoneLayoutBgListener());
		edt_verifycode.setOnFocusChangeListener(new VerifyLayoutBgListener());
		btn_submit.setOnClickListener(new CompleteBtnClickListener());

		enDistrictLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistMoreInfoActivity.this, XzqhActivity.class);
				startActivityForResult(intent, FORRESULT_EN_DISTRICT);
			}
		});

		gardenLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The garden list is looked up by the district code passed below, so it can't open
				// until a district is chosen.
				if (null == enterpriseInfo.getLocationCode() || "".equals(enterpriseInfo.getLocationCode())) {
					T.showShort(RegistMoreInfoActivity.this, "请先选择企业所在地");
					return;
				}

				Intent intent = new Intent(RegistMoreInfoActivity.this, SelectGardenActivity.class);
				intent.putExtra("location", enterpriseInfo.getLocationCode());
				startActivityForResult(intent, FORRESULT_GARDEN_SELECT);
				return;
			}
		});

		btn_getVerifycode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = edt_phoneNum.getText().toString().trim();

				// Checks the number before any request goes out; an empty field or one failing
				// Helper.isMobileNO stops here and doGetVerifycode is not called.
				if (TextUtils.isEmpty(phoneNum) || !Helper.isMobileNO(phoneNum)) {
					T.showShort(RegistMoreInfoActivity.this, "请输入正确的手机号码");
					return;
				}
				doGetVerifycode(phoneNum);
			}
		});

	}

	/**
	 * Shows the progress dialog and posts the phone number to the captcha send path. The body has
	 * the form {"reqdata":{"telephone":…,"type":4}}, and the type value is sent as is.
	 * DoRequestVerifycode hides the dialog and handles the reply.
	 */
	private void doGetVerifycode(String phoneNum) {
		progressDialog.show();
		DoRequestVerifycode task = new DoRequestVerifycode(this, null, null);

		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		// A JSON failure is only printed; the request still goes out with whatever was built.
		try {
			reqdata.put("telephone", phoneNum);
			reqdata.put("email", null);
			reqdata.put("type", 4);

			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("GetVerifyCode", submit.toString());

		// If encoding fails, entity stays null and the post is sent with it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/captcha/send"));
		post.setEntity(entity);

		task.execute(new HttpJson(post));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker changes nothing, so earlier choices stay as they were.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case FORRESULT_EN_DISTRICT:
			CityData locationCityData = (CityData) data.getSerializableExtra("city_data");
			// A garden belongs to the district it was picked under. If the code changes, for
			// example from code A to code B, the garden id, name and label are cleared. Picking
			// code A again keeps the garden. A null code also keeps it, though the location below
			// is still set to null.
			if (locationCityData.getCode() != null && !locationCityData.getCode().equals(enterpriseInfo.getLocationCode())) {
				enterpriseInfo.setGardenId(null);
				enterpriseInfo.setGardenName(null);
				tv_garden.setText("");
			}
			tv_enDistrict.setText(locationCityData.getName());
			enterpriseInfo.setLocationCode(locationCityData.getCode());
			enterpriseInfo.setLocationName(locationCityData.getName());
			break;
		case FORRESULT_GARDEN_SELECT:
			// Id and name come back as extras from SelectGardenActivity; the label shows the name,
			// while only the id is checked and submitted.
			enterpriseInfo.setGardenId(data.getStringExtra("recid"));
			enterpriseInfo.setGardenName(data.getStringExtra("name"));
			tv_garden.setText(enterpriseInfo.getGardenName());
			break;
		case FORRESULT_ENTYPE_SELECT:
			EnTypeItem enType = (EnTypeItem) data.getSerializableExtra("entype");
			// Only the code is kept; the label text is what the type check in
			// CompleteBtnClickListener reads.
			enterpriseInfo.setEnTypeCode(enType.getCode());
			tv_type.setText(enType.getName());
			break;
		}
	}

	/**
	 * Builds
	 * {"reqdata":{"telephone","captcha","enterprise":{name,sname,entypecode,location,garden,address}}}
	 * and posts it to the register info path. The progress dialog is shown here and hidden by
	 * DoFillInfo. As in doGetVerifycode, a failure while building or encoding is printed and the
	 * post still goes out.
	 */
	private void doSubmit(String phoneNum, String captcha, String name, String sname, String entypecode, String location, String gardenId,
			String address) {

		progressDialog.show();
		DoFillInfo task = new DoFillInfo(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		JSONObject enterprise = new JSONObject();
		try {

			reqdata.put("telephone", phoneNum);
			reqdata.put("captcha", captcha);

			enterprise.put("name", name);
			enterprise.put("sname", sname);
			enterprise.put("entypecode", entypecode);
			enterprise.put("location", location);
			enterprise.put("garden", gardenId);
			enterprise.put("address", address);
			reqdata.put("enterprise", enterprise);

			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("RegisterEn", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/registerinfo"));
		post.setEntity(entity);

		task.execute(new HttpJson(post));
	}

	private class DoFillInfo extends BaseAsyncTask {

		public DoFillInfo(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
			super(context, handler, taskMap);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The dialog is hidden before the cancel check, so it closes even for a cancelled
			// task.
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, RegistMoreInfoActivity.this);

			if (isCancelled()) {
				return;
			}

			// Success needs both Helper.check to pass and respdata to hold an enterprise object; a
			// passing check without that object still shows the server data prompt.
			if (Helper.check(result)) {
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null && respdata.optJSONObject("enterprise") != null) {
					JSONObject enterpriseObj = respdata.optJSONObject("enterprise");
					// Marks in preferences that the details were filled in, alongside the fields
					// saved below.
					share.saveValues("hasFilledInfo", "1");
					enterpriseInfo.setRecid(enterpriseObj.optString("recid"));
					enterpriseInfo.setName(enterpriseObj.optString("name", ""));
					enterpriseInfo.setsName(enterpriseObj.optString("sname"));
					enterpriseInfo.setEnType(enterpriseObj.optString("entype"));
					enterpriseInfo.setEnTypeCode(enterpriseObj.optString("entypecode"));
					enterpriseInfo.setLocationCode(enterpriseObj.optString("locationcode"));
					enterpriseInfo.setLocationName(enterpriseObj.optString("location"));
					enterpriseInfo.setGardenId(enterpriseObj.optString("gardenid"));
					enterpriseInfo.setGardenName(enterpriseObj.optString("garden"));
					enterpriseInfo.setAddress(enterpriseObj.optString("address"));
					enterpriseInfo.setCorporation(enterpriseObj.optString("corporation"));
					enterpriseInfo.setHxpwd(enterpriseObj.optString("hxpwd"));
					// The identity string from respdata is passed to app.setDeviceId, and the
					// refilled enterpriseInfo goes to the application object for later screens.
					String identity= respdata.optString("identity");
					app.setDeviceId(identity);
					app.setEnterpriseInfo(enterpriseInfo);

					// Name and short name are saved with an empty-string fallback and the other
					// fields without one; the id is read back from enterpriseInfo, set above from
					// recid.
					share.saveValues("id", enterpriseInfo.getRecid());
					share.saveValues("name", enterpriseObj.optString("name", ""));
					share.saveValues("sname", enterpriseObj.optString("sname", ""));
					share.saveValues("entypecode", enterpriseObj.optString("entypecode"));
					share.saveValues("locationCode", enterpriseObj.optString("locationcode"));
					share.saveValues("locationName", enterpriseObj.optString("location"));
					share.saveValues("gardenName", enterpriseObj.optString("garden"));
					share.saveValues("gardenId", enterpriseObj.optString("gardenid"));
					share.saveValues("address", enterpriseObj.optString("address"));

					// Stored as text with a default of 0, so a reply without certificatestate
					// saves "0".
					share.saveValues("certificateState", Integer.toString(enterpriseObj.optInt("certificatestate", 0)));
					// Sets the result for any caller, then opens the next screen and finishes this
					// one, so back does not return here.
					RegistMoreInfoActivity.this.setResult(RESULT_OK);
					Intent nextIntent = new Intent();
					nextIntent.setClass(RegistMoreInfoActivity.this, SJYZActivity.class);
					RegistMoreInfoActivity.this.startActivity(nextIntent);
					RegistMoreInfoActivity.this.finish();
				} else {
					T.showShort(RegistMoreInfoActivity.this, TOAST_SERVER_ERROR);
				}
			} else {
				T.showShort(RegistMoreInfoActivity.this, Helper.getErrReason(result));
			}
		}
	}

	private class ChooseEnTypeOnClick implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Hides the keyboard for both name fields before the type list opens over them.
			Helper.hideKeyboard(RegistMoreInfoActivity.this, edt_name);
			Helper.hideKeyboard(RegistMoreInfoActivity.this, edt_sName);
			Intent intent = new Intent();
			intent.setClass(RegistMoreInfoActivity.this, EnTypeListActivity.class);
			startActivityForResult(intent, FORRESULT_ENTYPE_SELECT);
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure. Name and short name must be
	 * at least 2 characters after trim, so "A" fails on the name prompt. Next come type label,
	 * district code, garden id, address, empty phone, empty code, phone format, and the terms box.
	 * Only when all pass is doSubmit called, with the type, location and garden taken from
	 * enterpriseInfo rather than from the labels.
	 */
	private class CompleteBtnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String name = edt_name.getText().toString().trim();
			String sName = edt_sName.getText().toString().trim();
			String enType = tv_type.getText().toString().trim();
			String address = edt_detail_address.getText().toString().trim();
			String phoneNum = edt_phoneNum.getText().toString().trim();
			String verifyCode = edt_verifycode.getText().toString().trim();

			if (TextUtils.isEmpty(name) || name.length() < 2) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_NAME_EMPTY);
				return;
			}
			if (TextUtils.isEmpty(sName) || sName.length() < 2) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_SNAME_EMPTY);
				return;
			}
			if (TextUtils.isEmpty(enType)) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_ENTYPE_EMPTY);
				return;
			}

			// District and garden are checked on enterpriseInfo, not the labels, because the ids
			// are what get submitted.
			if (enterpriseInfo == null || TextUtils.isEmpty(enterpriseInfo.getLocationCode())) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_ENTERPRISE_DISTRICT_NOCHOSE);
				return;
			}

			if (TextUtils.isEmpty(enterpriseInfo.getGardenId())) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_GARDEN_ERROR);
				return;
			}

			if (TextUtils.isEmpty(address)) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_ADDRESS_ERROR);
				return;
			}
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_EMPTY_PHONENUM);
				return;
			}
			if (TextUtils.isEmpty(verifyCode)) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_NOVERIFYCODE);
				return;
			}

			// The format check comes after the emptiness checks, so an empty number gets the "fill
			// in" prompt rather than the "correct number" one.
			if (!Helper.isMobileNO(phoneNum)) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_ERROR_PHONENUM);
				return;
			}

			if (verifyCode.length() == 0) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_NOVERIFYCODE);
				return;
			}

			if (!checkBox.isChecked()) {
				T.showShort(RegistMoreInfoActivity.this, TOAST_READLAW);
				return;
			}

			doSubmit(phoneNum, verifyCode, name, sName, enterpriseInfo.getEnTypeCode(), enterpriseInfo.getLocationCode(),
					enterpriseInfo.getGardenId(), address);
		}
	}

	private class DoRequestVerifycode extends BaseAsyncTask {

		public DoRequestVerifycode(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
			super(context, handler, taskMap);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			if (isCancelled()) {
				return;
			}
			SJYZLog.v("GetVerifyCode", result.toString());

			// On success, a captcha in respdata is written straight into the field. A missing
			// respdata throws inside the try, is caught, and leaves the field unchanged.
			if (Helper.check(result)) {
				/**
				 * 将返回的验证码填入输入框
				 */
				try {
					String verify_code = result.optJSONObject("respdata").optString("captcha");
					edt_verifycode.setText(verify_code);

				} catch (Exception e) {
					e.printStackTrace();
				}

				ContentResolver resolver = getContentResolver();
				// Unregisters any observer from an earlier request before replacing it, so at most
				// one observer from this screen stays registered.
				if (mObserver != null) {
					resolver.unregisterContentObserver(mObserver);
				}
				Handler smsHandler = new SMSHandler(RegistMoreInfoActivity.this, new ReceiveVerifyCodeListener());

				mObserver = new SMSObserver(resolver, smsHandler);

				resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);

				// Resets the stop flag before starting a new countdown thread; disUIHandler sets
				// it to true when a countdown ends.
				isStopChangeSeconds = false;
				new Thread(new ChangeRemainSeconds()).start();
				// Makes the button clickable again after FREEZESECONDS × 1000 = 60000 ms, separate
				// from the text countdown.
				disUIHandler.postDelayed(new EnableSendPhoneBtn(), FREEZESECONDS * 1000);

				// Both branches send this message so the progress dialog is hidden on the main
				// thread.
				Message msg = new Message();
				msg.what = ONLY_HIDE_BAFFLE;
				disUIHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = ONLY_HIDE_BAFFLE;
				disUIHandler.sendMessage(msg);
				T.showShort(RegistMoreInfoActivity.this, Helper.getErrReason(result));
			}
		}
	}

	private class ChangeRemainSeconds implements Runnable {
		@Override
		public void run() {
			// Counts from 60 down to 0 inclusive, so 61 ticks are sent about a second apart, each
			// locking the button and showing the count. After the loop, or a break on the flag,
			// the reset message restores the button.
			for (int i = FREEZESECONDS; i >= 0; i--) {
				if (isStopChangeSeconds) {
					break;
				}
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = String.valueOf(i) + X_SECOND_LATER_ENBALE;
				disUIHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Built on the main thread, so the callbacks that change the button and dialog run there.
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	private Handler disUIHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				btn_getVerifycode.setClickable(false);
				btn_getVerifycode.setText((String) msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				btn_getVerifycode.setClickable(true);
				btn_getVerifycode.setText("获取验证码");
				// Sets the flag once the reset message is handled, which ends any countdown loop
				// still running.
				isStopChangeSeconds = true;
				break;
			case ONLY_HIDE_BAFFLE:
				Helper.hideProgress(progressDialog, RegistMoreInfoActivity.this);
				break;
			}
			return false;
		}
	});

	private class EnableSendPhoneBtn implements Runnable {
		@Override
		public void run() {
			btn_getVerifycode.setClickable(true);
		}
	}

	private class ReceiveVerifyCodeListener implements SMSHandler.ReceiveVerifyMsgListener {
		@Override
		public void onReceiveMsg(String verifycode) {
			// Fills the field with the code taken from the SMS, then unregisters the observer so
			// later messages do not overwrite it.
			edt_verifycode.setText(verifycode);
			getContentResolver().unregisterContentObserver(mObserver);
		}
	}

	private class BtnTitleBackOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			RegistMoreInfoActivity.this.finish();
		}
	}

	/**
	 * Keeps the address on one line. Earlier edits were already stripped, so any newline is inside
	 * the just-inserted text, at or after start. Pasting "x\ny" at 1 into "ab" gives "ax\nyb",
	 * which becomes "axyb" with the cursor at 1. The setText call fires this watcher again, but
	 * the text no longer has a newline, so it stops there.
	 */
	private class DetailsAddrInputWatcherListener implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().contains("\n")) {
				String newText = s.toString().replaceAll("\n", "");
				edt_detail_address.setText(newText);
				edt_detail_address.setSelection(start);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class ToLawListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RegistMoreInfoActivity.this, LawWebViewActivity.class);
			// Passes intent_mode 1 to LawWebViewActivity; what that value selects is decided
			// there.
			intent.putExtra("intent_mode", 1);
			startActivity(intent);
		}
	}

	/**
	 * This and the four listeners below give a field's underline the highlight color while it has
	 * focus and the plain gray when it loses focus.
	 */
	private class AddressLayoutBgListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				line_address.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_address.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		}
	}

	private class sNameLayoutBgListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				line_sname.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_sname.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		}
	}

	private class NameLayoutBgListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				line_name.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_name.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		}
	}

	private class PhoneLayoutBgListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				line_phone.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_phone.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		}
	}

	private class VerifyLayoutBgListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean b) {
			if (b) {
				line_verify.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_verify.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		}
	}

	private class VerifyCodeHintLayoutOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			toHotline();
		}
	}
	
	/**
	 * Builds the dialog message from the hint and hotline text resources. Confirm calls
	 * Helper.callPhone with the hotline number resource and then dismisses; cancel only dismisses.
	 */
	private void toHotline() {
		final MaterialDialog d = new MaterialDialog(this, true);
		d.setMessage(getResources().getString(R.string.verifyCodeHint) + getResources().getString(R.string.hotlineText));
		d.setTitle("提示");
		d.setConfirmBtnText("拨电话");
		d.setCancelBtnText("再等等");
		d.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callPhone(RegistMoreInfoActivity.this, getResources().getString(R.string.hotlineNumber));
				d.dismiss();
			}
		});
		d.showDialog();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the SMS observer so the ContentResolver does not keep calling back into a
		// destroyed activity.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Handles back on key down only, and returns true so the default back handling never runs.
		// A press more than 2000 ms after the last prompt shows the prompt again; otherwise the
		// screen closes. Example: a prompt at t=10000 and a second press at 11500 gives a gap of
		// 1500, so the screen finishes.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				T.showShort(this, "再按一次退出注册界面");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
}
