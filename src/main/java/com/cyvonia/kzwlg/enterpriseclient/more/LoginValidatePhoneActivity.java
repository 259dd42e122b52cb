/*
 * Logs a user in by phone number and a one-time code. The send-code button posts the number to the
 * captcha endpoint, and on success the activity starts a countdown thread and an SMS content
 * observer that can fill in the code. Submitting posts the number and code to the login-verify
 * endpoint, whose result either stores enterprise and staff data and opens the home screen, or
 * sends the user to the registration screen. The worker thread and the async tasks reach the UI
 * only through messages to disUIHandler, and onDestroy tears down the countdown flag, the pending
 * messages, the observer and the progress dialog together.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.homepage.SJYZActivity;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSObserver;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 手机号码验证页面
 */
public class LoginValidatePhoneActivity extends Activity {
	/**
	 * Request code for the registration screen; onActivityResult closes this activity only when
	 * that screen returns RESULT_OK under this code.
	 */
	private static final int FORRESULT_REGISTER = 1001;

	private final String TOAST_READLAW = "请阅读并同意相关条款";
	private final String TOAST_NOVERIFYCODE = "请填写验证码";
	private final String TOAST_ERROR_PHONENUM = "请输入正确的手机号码";
	private final String TOAST_EMPTY_PHONENUM = "请填写手机号码";
	
	/**
	 * Appended to the remaining-second count by ChangeRemainSeconds to build the send button's
	 * label, e.g. "60" + this suffix.
	 */
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	/**
	 * Length in seconds of the delay before EnableSendPhoneBtn runs; multiplied by 1000 for
	 * postDelayed.
	 */
	private final int FREEZESECONDS = 60;
	// 用来改变发送手机验证码按钮的文本的消息类型
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0x0000;
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 0x0001;
	public final int ONLY_HIDE_BAFFLE = 0x0002;
	public final int FINISH_BAFFLE = 0x0003;

	/** 验证码类型：邮箱修改 **/
	public static final int TYPE_CAPTCHA_CHANGE_EMAIL = 0x0006;
	/** 验证码类型：电话修改 **/
	public static final int TYPE_CAPTCHA_CHANGE_TELE = 0x0005;
	/** 验证码类型：登录 **/
	public static final int TYPE_CAPTCHA_LOGIN = 0x0003;
	/** 验证码类型：注册 **/
	public static final int TYPE_CAPTCHA_REGISTER = 0x0004;	
	public final int ENTERPRISE_TYPE = 0x0002;// 企业类型

	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private EditText edt_phoneNum, edt_verifycode;
	private TextView tv_read, tv_verifyCodeHint, line_phone, line_verify;
	private Button btn_getVerifycode,  btn_submit, btn_register;
	private CheckBox checkBox;
	private ProgressDialog progressDialog; // 加载动画
	private SharedPrefsUtils share;
	private SMSObserver mObserver; // 短信内容观察类

	private RequestURL requestUrl;
	/**
	 * Written on the main thread and polled by the countdown thread; volatile so the worker sees a
	 * stop request without other synchronization.
	 */
	private volatile boolean isStopChangeSeconds = false;

	/**
	 * Runs on the main thread, so the countdown thread and the async tasks can change views only
	 * by sending it messages.
	 */
	private Handler disUIHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A countdown message disables the button and shows its text, the reset message
			// restores the label and stops any countdown, and the hide message closes the progress
			// dialog.
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				LoginValidatePhoneActivity.this.btn_getVerifycode
						.setClickable(false);
				LoginValidatePhoneActivity.this.btn_getVerifycode
						.setText((String) msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				LoginValidatePhoneActivity.this.btn_getVerifycode
						.setClickable(true);
				LoginValidatePhoneActivity.this.btn_getVerifycode.setText("获取验证码");
				isStopChangeSeconds = true;
				break;
			case ONLY_HIDE_BAFFLE:
				Helper.hideProgress(progressDialog,
						LoginValidatePhoneActivity.this);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_validatephone);

		app = (SJYZApp) LoginValidatePhoneActivity.this.getApplication();
		layoutProportion = app.getProportion();
		requestUrl = new RequestURL(LoginValidatePhoneActivity.this);
		// One dialog is reused for both requests: shown before each request and hidden through
		// ONLY_HIDE_BAFFLE, or by onDestroy when a result navigates away.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		share = app.getSharedPrefs();

		initUI();
	}

	/**
	 * Binds the views and listeners; onCreate must set up layoutProportion before this runs,
	 * because the title height is read from it.
	 */
	private void initUI() {
		RelativeLayout titlelayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titlelayout.getLayoutParams().height = layoutProportion.titleH;

		btn_getVerifycode = (Button) findViewById(R.id.btn_get_verifycode);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_register = (Button) findViewById(R.id.btn_register);
		
		checkBox = (CheckBox) this.findViewById(R.id.checkbox);
		tv_read = (TextView) this.findViewById(R.id.tv_read);
		edt_phoneNum = (EditText) this.findViewById(R.id.edt_phoneNum);
		edt_verifycode = (EditText) this.findViewById(R.id.edt_verifycode);
		tv_verifyCodeHint = (TextView) this
				.findViewById(R.id.tv_verifyCodeHint);

		line_phone = (TextView) this.findViewById(R.id.line_phone);
		line_verify = (TextView) this.findViewById(R.id.line_verify);

		tv_verifyCodeHint
				.setOnClickListener(new VerifyCodeHintLayoutOnClick());
		
		btn_register.setOnClickListener(new BtnRegisterClickListener());

		// The terms checkbox starts checked, so submit is blocked only if the user unchecks it.
		checkBox.setChecked(true);
		tv_read.setText(Html.fromHtml("阅读并同意  "
				+ "<font color=blue><u>相关条款</u></font>"));
		tv_read.setOnClickListener(new ToLawListener());

		edt_verifycode
				.setOnFocusChangeListener(new ChangeVerifyLayoutBgListener());
		edt_phoneNum
				.setOnFocusChangeListener(new ChangePhoneNumLayoutBgListener());

		btn_submit.setOnClickListener(new BtnSubmitClickListener());
		btn_getVerifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNum = edt_phoneNum.getText().toString().trim();
				// The code request is sent only for a non-empty number that Helper.isMobileNO
				// accepts; otherwise nothing is posted and the progress dialog is not shown.
				if (!TextUtils.isEmpty(phoneNum) && Helper.isMobileNO(phoneNum)) {
					doGetVerifycode(phoneNum);
				} else {
					T.showShort(LoginValidatePhoneActivity.this, "请输入正确的手机号码");
				}
			}
		});
	}
	
	/**
	 * Posts {"reqdata":{"telephone":…,"type":3}} to the captcha send endpoint. The answer is
	 * handled in DoRequestVerifycode.onPostExecute, which also starts the countdown.
	 */
	private void doGetVerifycode(String phoneNum) {
		progressDialog.show();
		DoRequestVerifycode task = new DoRequestVerifycode(this, null, null);

		JSONObject submit = new JSONObject();		
		JSONObject reqdata = new JSONObject();
		try {
			reqdata.put("telephone", phoneNum);
			// Under org.json, putting a null value removes the key, so the sent body carries no
			// email field.
			reqdata.put("email", null);
			// Login requests always use the login captcha type; the other TYPE_CAPTCHA values are
			// not sent from this class.
			reqdata.put("type", TYPE_CAPTCHA_LOGIN);
			submit.put("reqdata", reqdata);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetVerifyCode", submit.toString());
		StringEntity se = null;
		try {
			se = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/captcha/send"));
		post.setEntity(se);
		task.execute(new HttpJson(post));
	}
	
	/**
	 * Posts the number and the typed code to the login-verify endpoint. The number is handed to
	 * DoValidateVerifycode so its result handler can store it without reading the field again.
	 */
	private void doValidataVerifycode(String phoneNum, String captcha) {
		progressDialog.show();
		DoValidateVerifycode task = new DoValidateVerifycode(this, null, null, phoneNum);

		JSONObject submit = new JSONObject();		
		JSONObject reqdata = new JSONObject();
		try {
			reqdata.put("telephone", phoneNum);
			reqdata.put("captcha", captcha);
			submit.put("reqdata", reqdata);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("LoginVerify", submit.toString());
		StringEntity se = null;
		try {
			se = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/login/verify"));
		post.setEntity(se);
		task.execute(new HttpJson(post));
	}

	/**
	 * Runs on its own thread. For i from 60 down to 0 it sends a label such as "60秒后可获取", then
	 * "59…", and so on, sleeping one second after each, which gives 61 labels over about 61
	 * seconds. It then sends the reset message. Setting isStopChangeSeconds ends the loop early,
	 * and the reset is still sent.
	 */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			int i = 60;
			while (i >= 0) {
				if (isStopChangeSeconds) {
					break;
				}
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = "" + (i) + X_SECOND_LATER_ENBALE;
				disUIHandler.sendMessage(msg);
				i--;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}

			// Sent whether the loop ran out or was stopped; its handler sets isStopChangeSeconds
			// to true, which ends any loop still polling the flag.
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles the captcha-send response on the main thread. Only on success does it fill the code,
	 * arm SMS listening and start the cooldown.
	 */
	private class DoRequestVerifycode extends BaseAsyncTask {
		public DoRequestVerifycode(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
			super(context, handler, taskList);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The base class's post-execute step runs first; a cancelled task then does nothing
			// further here.
			super.onPostExecute(result);
			if (!isCancelled()) {
				SJYZLog.v("GetVerifyCode", result.toString());
				if (Helper.check(result)) {
					// 拿到验证码
					try {
						// If the server returns the code in respdata.captcha, it is put in the
						// field directly. A missing respdata makes optString throw, which the
						// catch absorbs, leaving the field as it was.
						JSONObject rdata = result.optJSONObject("respdata");
						String verify_code = rdata.optString("captcha");
						edt_verifycode.setText(verify_code);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 监听短信变化
					ContentResolver resolver = getContentResolver();

					Handler handler = new SMSHandler(
							LoginValidatePhoneActivity.this,
							new ReceiveVerifyCodeListener());

					// Any previous observer is unregistered before it is replaced, so repeated
					// code requests leave only one observer registered.
					if (mObserver != null) {
						resolver.unregisterContentObserver(mObserver);
					}
					mObserver = new SMSObserver(resolver, handler);

					// 第2个参数表示所有的信息变化
					resolver.registerContentObserver(SMS.CONTENT_URI, true,
							mObserver);

					isStopChangeSeconds = false;
					// Cleared before starting, because a finished countdown leaves the flag true
					// and would make the new thread exit at once.
					new Thread(new ChangeRemainSeconds()).start();

					// 发验证码的
					disUIHandler
							.postDelayed(new EnableSendPhoneBtn(),
									FREEZESECONDS * 1000);

					// The progress dialog is hidden only after the observer, the countdown and the
					// delayed re-enable are all set up.
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
				} else {
					// On failure no countdown starts, so the send button stays clickable for a
					// retry.
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
					T.showShort(LoginValidatePhoneActivity.this,
							Helper.getErrReason(result));
				}
			}
		}
	}
	
	/**
	 * Handles the login-verify response. Success stores the profile and opens the home screen. Two
	 * specific error codes open registration instead, and any other error is shown in place.
	 */
	private class DoValidateVerifycode extends BaseAsyncTask {
		String phoneNum;
		
		public DoValidateVerifycode(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList, String phoneNum) {
			super(context, handler, taskList);
			this.phoneNum = phoneNum;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (Helper.check(result)) {
					// The number is saved on any success, even when respdata is absent.
					share.saveValues("telephone", phoneNum);					
					//Data返回正常
					JSONObject respdata = result.optJSONObject("respdata");
					// Without respdata, the enterprise, staff and device-id steps are skipped, but
					// navigation to the home screen still happens.
					if (respdata != null) {
						String device = respdata.optString("identity");

						EnterpriseInfo companyInfo = new EnterpriseInfo();
						Staff staffInfo = new Staff();

						JSONObject en = respdata.optJSONObject("enterprise");						
						if (en != null) {
							companyInfo.setRecid(en.optString("recid"));
							companyInfo.setTelephone(en.optString("telephone"));
							companyInfo.setName(en.optString("name"));
							companyInfo.setsName(en.optString("sname"));
							companyInfo.setEnType(en.optString("entype"));
							companyInfo.setEmail(en.optString("email"));
							companyInfo.setLocationCode(en
									.optString("locationcode"));
							companyInfo.setLocationName(en
									.optString("location"));
							companyInfo.setGardenId(en.optString("gardenid"));
							companyInfo.setGardenName(en.optString("garden"));
							companyInfo.setAddress(en.optString("address"));
							companyInfo.setCorporation(en
									.optString("corporation"));
							// Each state field falls back to 0 when the key is missing or not
							// numeric.
							companyInfo.setCertificateState(en.optInt("certificatestate", 0));
							companyInfo.setBizlicState(en.optInt("bizlicstate", 0));
							companyInfo.setOrgcodeState(en.optInt("orgcodestate", 0));
							companyInfo.setTranspermitState(en.optInt("transpermitstate", 0));
							
							// An avatar FileBean is created only when avatarfid is non-empty;
							// otherwise the existing avatar on the new object is left untouched.
							if (!TextUtils.isEmpty(en.optString("avatarfid"))) {
								FileBean file = new FileBean();
								file.setFid(en.optString("avatarfid"));
								companyInfo.setAvatar(file);
							}
							companyInfo.setHxpwd(en.optString("hxpwd"));
							companyInfo.setHaspmp(respdata.optBoolean("haspmp"));
							companyInfo.setCurrentCompanyId(respdata.optString("companyid"));
							
							share.saveValues("id", companyInfo.getRecid());
							share.saveValues("name", companyInfo.getName());
							share.saveValues("sname", companyInfo.getsName());
							share.saveValues("entype", companyInfo.getEnType());
							share.saveValues("email", companyInfo.getEmail());
							share.saveValues("locationCode",
									companyInfo.getLocationCode());
							share.saveValues("locationName",
									companyInfo.getLocationName());
							share.saveValues("gardenId",
									companyInfo.getGardenId());
							share.saveValues("gardenName",
									companyInfo.getGardenName());
							share.saveValues("address", companyInfo.getAddress());
							share.saveValues("corporation",
									companyInfo.getCorporation());
							
							// The same values go both to shared prefs, for later launches, and to
							// the app object, for the current session.
							app.setEnterpriseInfo(companyInfo);						
							
							// Staff is cleared whenever an enterprise is present, so a response
							// with an enterprise but no staff leaves no staff from an earlier
							// login; the staff block below may set it again.
							app.setStaffInfo(null);
						}

						// When neither enterprise nor staff is present, the app's staff info is
						// not changed here.
						JSONObject st = respdata.optJSONObject("staff");
						if (st != null) {
							staffInfo.setRecid(st.optString("recid"));
							staffInfo.setName(st.optString("name"));
							staffInfo.setEnname(st.optString("enname"));
							staffInfo.setTelephone(st.optString("telephone"));
							staffInfo.setEmail(st.optString("email"));
							if (!TextUtils.isEmpty(st.optString("avatarfid"))) {
								FileBean file = new FileBean();
								file.setFid(st.optString("avatarfid"));
								staffInfo.setAvatar(file);
							}
							staffInfo.setHxpwd(st.optString("hxpwd"));
							
							app.setStaffInfo(staffInfo);
							
							
						}
						
						// optString yields an empty string when "identity" is missing, so the
						// device id is always overwritten on success.
						app.setDeviceId(device);
						
						// The prefs migration runs once; later logins skip it once
						// hasUpdateToVersion2 reports it done.
						if (!share.hasUpdateToVersion2()) {
							share.updateToVersion2();
						}
						
					}
	
					// finish() removes this screen from the back stack; the progress dialog is
					// closed by onDestroy rather than by a hide message.
					Intent intent = new Intent();
					intent.setClass(LoginValidatePhoneActivity.this,
							SJYZActivity.class);
					startActivity(intent);
					finish();
				} else {
					// Codes 2005 and 2006 take the same path: the number is stored, hasFilledInfo
					// is set to "0", and the registration screen replaces this one.
					if (Helper.getErrCode(result) == 2005) {
						share.saveValues("telephone", phoneNum);
						share.saveValues("hasFilledInfo", "0");
						Intent intent4Pwd = new Intent();
						intent4Pwd.setClass(LoginValidatePhoneActivity.this,
								RegistMoreInfoActivity.class);
						startActivity(intent4Pwd);
						finish();
						
					} else if (Helper.getErrCode(result) == 2006) {
						share.saveValues("telephone", phoneNum);
						share.saveValues("hasFilledInfo", "0");
						Intent intent4Pwd = new Intent();
						intent4Pwd.setClass(LoginValidatePhoneActivity.this,
								RegistMoreInfoActivity.class);
						startActivity(intent4Pwd);
						finish();
						
					} else {
						// Only this branch hides the dialog explicitly, since this activity stays
						// on screen.
						Message msg = new Message();
						msg.what = ONLY_HIDE_BAFFLE;
						disUIHandler.sendMessage(msg);
						T.showShort(LoginValidatePhoneActivity.this,
								Helper.getErrReason(result));
					}
				}
			}
		}
	}
	
	/**
	 * Checks run in order: empty number, number format, empty code, terms checkbox. The first that
	 * fails shows its message and stops, and only if all pass is a request sent.
	 */
	private class BtnSubmitClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(LoginValidatePhoneActivity.this,
					LoginValidatePhoneActivity.this.edt_verifycode);

			String phoneNum = LoginValidatePhoneActivity.this.edt_phoneNum.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)){
				T.showShort(LoginValidatePhoneActivity.this, TOAST_EMPTY_PHONENUM);
			} else {
				if (Helper.isMobileNO(phoneNum)) {
					
					String verifyCode = LoginValidatePhoneActivity.this.edt_verifycode
							.getText().toString().trim();
					// An empty code never reaches the server; the user must type one or have it
					// filled by the send response or the SMS observer.
					if (verifyCode.length() == 0) {
						T.showShort(LoginValidatePhoneActivity.this,
								TOAST_NOVERIFYCODE);
					} else if (phoneNum.length() == 0) {
						T.showShort(LoginValidatePhoneActivity.this,
								TOAST_ERROR_PHONENUM);
					} else if (!checkBox.isChecked()) {
						T.showShort(LoginValidatePhoneActivity.this,
								TOAST_READLAW);
					} else { // 都什么条件足够了，提交
						// The submit button stays enabled during the request, and the progress
						// dialog is the only cue that one is pending.
						doValidataVerifycode(phoneNum, verifyCode);
					}
					
				} else {
					T.showShort(LoginValidatePhoneActivity.this,
							"请输入正确的手机号码");
				}
			}
			
		}
		
	}

	// 验证码输入框背景监听器
	private class ChangeVerifyLayoutBgListener implements
			View.OnFocusChangeListener {

		/**
		 * Switches the line under the code field between a focused and an unfocused color; the
		 * phone-field listener below does the same for its line.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				line_verify.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_verify.setBackgroundColor(Color.parseColor("#e5e5e5"));

			}

		}

	}

	// 手机号码输入框背景监听器
	private class ChangePhoneNumLayoutBgListener implements
			View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				line_phone.setBackgroundColor(Color.parseColor("#f58332"));
			} else {
				line_phone.setBackgroundColor(Color.parseColor("#e5e5e5"));

			}

		}

	}

	/**
	 * Posted with a FREEZESECONDS delay on disUIHandler, so onDestroy's removeCallbacksAndMessages
	 * cancels it if the screen closes first.
	 */
	private class EnableSendPhoneBtn implements Runnable {
		@Override
		public void run() {
			btn_getVerifycode.setClickable(true);
		}
	}

	private class ToLawListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginValidatePhoneActivity.this,
					LawWebViewActivity.class);
			// Mode 1 is passed to LawWebViewActivity under "intent_mode"; that screen decides
			// which content it shows.
			int where = 1;
			intent.putExtra("intent_mode", where);
			startActivity(intent);
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, and any other request code, leave this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_REGISTER:
				finish();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The countdown thread stops at its next check of the flag, within about one second of
		// sleep, so it does not keep sending messages to a destroyed activity.
		isStopChangeSeconds = true;
		// A null token removes every pending message and runnable, including the delayed
		// re-enable.
		disUIHandler.removeCallbacksAndMessages(null);
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		// Dismissed here because the navigation branches finish the activity without hiding the
		// dialog first.
		progressDialog.dismiss();
		super.onDestroy();
	}

	// 验证码提示布局事件
	private class VerifyCodeHintLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			toHotline();
		}
	}

	/**
	 * Shows a two-button dialog whose text joins the verifyCodeHint and hotlineText strings.
	 * Confirm dials the hotlineNumber resource through Helper.callPhone, and either button
	 * dismisses the dialog.
	 */
	private void toHotline() {
		final MaterialDialog dialog = new MaterialDialog(this, true);

		dialog.setMessage(getResources().getString(R.string.verifyCodeHint)
				+ getResources().getString(R.string.hotlineText));
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("拨电话");
		dialog.setCancelBtnText("再等等");
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Helper.callPhone(
						LoginValidatePhoneActivity.this,
						LoginValidatePhoneActivity.this.getResources()
								.getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	// 监听验证码事件
	private class ReceiveVerifyCodeListener implements
			SMSHandler.ReceiveVerifyMsgListener {

		/**
		 * Called through SMSHandler with the code taken from an incoming message. It overwrites
		 * whatever is in the code field and then unregisters the observer, so only the first
		 * matching message is used.
		 */
		@Override
		public void onReceiveMsg(String verifycode) {
			edt_verifycode.setText(verifycode);
			// 停止观察
			LoginValidatePhoneActivity.this.getContentResolver()
					.unregisterContentObserver(mObserver);
		}
	}
	
	private class BtnRegisterClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Started for a result under FORRESULT_REGISTER so that a successful registration also
			// closes this screen, through onActivityResult.
			Intent intent = new Intent(LoginValidatePhoneActivity.this,
					RegistMoreInfoActivity.class);
			startActivityForResult(intent, FORRESULT_REGISTER);
		}
	};
}
