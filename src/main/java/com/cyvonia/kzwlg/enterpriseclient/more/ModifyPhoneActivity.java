/*
 * Lets the user replace the phone number or email on file: the boolean extra MODIFY_PHONE picks
 * phone mode (the default) or email mode, and the same input field serves both. Tapping the
 * get-code button checks the input and sends a JSON request to the captcha endpoint through
 * DoRequestVerifycode. On success that task fills in any returned code, registers an SMS observer
 * that can fill it in later, and starts a countdown thread that posts button text to disUIHandler
 * once a second. The submit button runs ModifyInfoTask, whose reply reaches mHandler; mHandler
 * hands the new value back through setResult and finishes. countdownThread and isStopChangeSeconds
 * are shared between the UI thread and the countdown thread, and onDestroy stops the countdown and
 * unregisters the observer.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.task.ModifyInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler.ReceiveVerifyMsgListener;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSObserver;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ModifyPhoneActivity extends Activity {
	/**
	 * Intent extra key read in onCreate; if it is absent the screen opens in phone mode.
	 */
	public static final String MODIFY_PHONE = "modifyphone";
	private RequestURL requestUrl;
	/** 是否是修改手机号进入此界面 */
	private boolean isFromPhone;
	private ProgressDialog progressDialog;
	private ImageView img_titleback;
	/** 标题 */
	private TextView tv_title;
	/** 修改的号码 */
	private TextView tv_phoneStr;
	/** 修改的号码编辑框 */
	private EditText edt_phoneNum;
	/** 验证码输入框 */
	private EditText edt_verifycode;
	/** 验证码提示 */
	private TextView tv_verifyCodeHint;
	private Button btn_submit;
	/** 获取验证码按钮 */
	private Button btn_getVerifycode;
	/**
	 * Current email and telephone from the launching intent; they are used only to reject a new
	 * value equal to the old one.
	 */
	private String email;
	private String telephone;
	private final String TOAST_ERROR_PHONENUM = "请输入正确的手机号码";
	private final String TOAST_ERROR_EMAIL = "请输入正确的邮箱号";
	/** 手机号为空 */
	private final String TOAST_EMPTY_PHONENUM = "请填写手机号码";
	/** 新手机号和原手机号相同 */
	private final String TOAST_EQUAL_PHONENUM = "新手机号和原手机号相同,请重新输入";
	private final String TOAST_EQUAL_EMAIL = "邮箱和原邮箱相同,请重新输入";
	private final String TOAST_EMPTY_EMAIL = "请填写邮箱号";
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	private final String TOAST_NOVERIFYCODE = "请填写验证码";
	/** 点击发送验证码，按钮不可点击多少秒 */
	private final int FREEZESECONDS = 60;
	/** 修改获取验证码按钮字样 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;
	/** 重置获取验证码按钮字样 */
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	/**
	 * Message code that only dismisses the progress dialog shown while a code request is running.
	 */
	public final int ONLY_HIDE_BAFFLE = 2;
	public final int FINISH_BAFFLE = 3;
	/** 是否终止改变修改验证码按钮字样 */
	private volatile boolean isStopChangeSeconds = false;
	/** 当前修改验证码按钮字样的线程 */
	private volatile Thread countdownThread;
	/**
	 * At most one observer is registered at a time: a successful code request replaces it, and
	 * receiving a code or destroying the activity unregisters it.
	 */
	private SMSObserver mObserver;
	/** 在UI线程上进行的操作Handler */
	private Handler disUIHandler = new Handler(new Handler.Callback() {

		// The handler is created while the activity is built, which happens on the main thread, so
		// countdown messages are handled where views may be touched.
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				btn_getVerifycode.setClickable(false);
				btn_getVerifycode.setText((String) msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				// A countdown thread from an earlier request still sends its reset after a newer
				// thread has replaced it; comparing against countdownThread ignores that reset, so
				// the newer countdown is not unlocked early. After onDestroy countdownThread is
				// null, so every late reset is ignored.
				if (msg.obj != countdownThread) {
					break;
				}
				btn_getVerifycode.setClickable(true);
				btn_getVerifycode.setText("获取验证码");
				isStopChangeSeconds = true;
				break;
			case ONLY_HIDE_BAFFLE:
				Helper.hideProgress(progressDialog, ModifyPhoneActivity.this);
				break;

			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Receives the outcome of ModifyInfoTask: what == 0 is treated as success, and any other value
	 * as failure with an optional error string in obj.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(android.os.Message msg) {
			// The progress dialog shown by the submit listener is hidden before either branch
			// runs.
			Helper.hideProgress(progressDialog, ModifyPhoneActivity.this);
			if (msg.what == 0) {
				Intent intent = new Intent(ModifyPhoneActivity.this,
						ModifyInfoActivity.class);
				// The trimmed new value is returned under the key that matches the mode, so the
				// caller gets either "telephone" or "email", never both.
				if (isFromPhone) {
					intent.putExtra("telephone", edt_phoneNum.getText()
							.toString().trim());
				} else {
					intent.putExtra("email", edt_phoneNum.getText()
							.toString().trim());
				}
				setResult(RESULT_OK, intent);
				finish();
			} else {
				String errmsg = (String) msg.obj;
				// Falls back to a generic failure message when the task gave no text.
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "更换失败！";
				}
				T.showShort(ModifyPhoneActivity.this,
						errmsg);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		requestUrl = new RequestURL(this);
		isFromPhone = getIntent().getBooleanExtra(MODIFY_PHONE, true);
		email = getIntent().getStringExtra("email");
		telephone = getIntent().getStringExtra("telephone");
		initView();
	}

	@Override
	protected void onDestroy() {
		// The stop flag ends the countdown loop at its next check, and nulling countdownThread
		// also breaks the thread-identity test in that loop. Removing pending callbacks drops the
		// delayed EnableSendPhoneBtn and any queued text updates, so no view is touched after
		// destruction.
		isStopChangeSeconds = true;
		countdownThread = null;
		disUIHandler.removeCallbacksAndMessages(null);
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_phoneStr = (TextView) findViewById(R.id.tv_phoneStr);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		edt_verifycode = (EditText) findViewById(R.id.edt_verifycode);
		tv_verifyCodeHint = (TextView) findViewById(R.id.tv_verifyCodeHint);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// Places the cursor after any text the layout puts in the field.
		edt_phoneNum.setSelection(edt_phoneNum.length());
		/** 获取验证码按钮 */
		btn_getVerifycode = (Button) findViewById(R.id.btn_get_verifycode);

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		btn_submit.setOnClickListener(new CompleteBtnClickListener());

		tv_verifyCodeHint.setOnClickListener(new VerifyCodeHintLayoutOnClick());

		if (isFromPhone) {
			tv_title.setText("手机号");
			tv_phoneStr.setText("手机号");
		} else {
			tv_title.setText("邮箱");
			edt_phoneNum.setHint("请输入邮箱");
			// In email mode input is capped at 40 characters; phone mode keeps the layout's own
			// limits.
			edt_phoneNum
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							40) });
			tv_phoneStr.setText("邮箱    ");
		}

		edt_phoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The submit button is clickable only while the field is non-empty. Until the
				// first edit it keeps whatever state the layout gives it.
				String edt_content = edt_phoneNum.getText().toString();
				if (TextUtils.isEmpty(edt_content)) {
					btn_submit.setBackgroundResource(R.drawable.btn_gray_a);
					btn_submit.setClickable(false);
				} else {
					btn_submit.setBackgroundResource(R.drawable.btn_orange_x);
					btn_submit.setClickable(true);
				}
			}
		});

		btn_getVerifycode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String edt = edt_phoneNum.getText().toString().trim();
				if (isFromPhone) {
					// The format is checked before any request is made; doGetVerifycode gets the
					// value in the slot for the current mode and null in the other.
					if (!TextUtils.isEmpty(edt) && Helper.isMobileNO(edt)) {
						doGetVerifycode(edt, null);
					} else {
						T.showShort(ModifyPhoneActivity.this,
								TOAST_ERROR_PHONENUM);
					}
				} else {
					if (!TextUtils.isEmpty(edt) && Helper.isEmail(edt)) {
						doGetVerifycode(null, edt);
					} else {
						T.showShort(ModifyPhoneActivity.this, TOAST_ERROR_EMAIL);
					}
				}

			}
		});
	}

	/**
	 * Builds {"reqdata":{"telephone":…,"email":…,"type":5 or 6}}, where 5 means phone mode and 6
	 * means email mode. org.json's put with a null value removes the key, so only the field for
	 * the active mode is sent.
	 */
	private void doGetVerifycode(String phoneNum, String email) {
		progressDialog.show();
		// The task gets no handler and no task map, so its result is handled only in its own
		// onPostExecute.
		DoRequestVerifycode task = new DoRequestVerifycode(this, null, null);
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		try {
			reqdata.put("telephone", phoneNum);
			reqdata.put("email", email);
			if (isFromPhone) {
				// 验证
				reqdata.put("type", 5);
			} else {
				reqdata.put("type", 6);
			}
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetVerifyCode", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/user/captcha/send"));
		post.setEntity(entity);

		// The progress dialog shown at the start is dismissed by the ONLY_HIDE_BAFFLE message
		// posted from the task's onPostExecute.
		task.execute(new HttpJson(post));

	}

	/** 点击完成按钮监听 */
	private class CompleteBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order: empty input, value unchanged from the current one, then format,
			// then a non-empty verification code.
			final String edt_modify = edt_phoneNum.getText().toString().trim();

			if (isFromPhone) {
				if (TextUtils.isEmpty(edt_modify)) {
					T.showShort(ModifyPhoneActivity.this,
							TOAST_EMPTY_PHONENUM);
				} else if (edt_modify.equals(telephone)) {
					T.showShort(ModifyPhoneActivity.this,
							TOAST_EQUAL_PHONENUM);
				} else if (Helper.isMobileNO(edt_modify)) {
					String verifyCode = edt_verifycode.getText().toString()
							.trim();
					if (verifyCode.length() == 0) {
						T.showShort(ModifyPhoneActivity.this,
								TOAST_NOVERIFYCODE);
					} else if (edt_modify.length() == 0) {
						T.showShort(ModifyPhoneActivity.this,
								TOAST_ERROR_PHONENUM);
					} else {
						progressDialog.show();
						// ModifyInfoTask takes nine positional strings; phone mode fills only the
						// eighth (new number) and ninth (code).
						new ModifyInfoTask(ModifyPhoneActivity.this, mHandler, null)
								.execute(null, null, null, null, null, null,
										null, edt_modify, verifyCode);
					}
				} else {
					T.showShort(ModifyPhoneActivity.this,
							TOAST_ERROR_PHONENUM);
				}
			} else {
				// 修改邮箱
				if (TextUtils.isEmpty(edt_modify)) {
					T.showShort(ModifyPhoneActivity.this,
							TOAST_EMPTY_EMAIL);
				} else if (edt_modify.equals(email)) {
					T.showShort(ModifyPhoneActivity.this,
							TOAST_EQUAL_EMAIL);
				} else if (Helper.isEmail(edt_modify)) {
					String verifyCode = edt_verifycode.getText().toString()
							.trim();
					if (verifyCode.length() == 0) {
						T.showShort(ModifyPhoneActivity.this,
								TOAST_NOVERIFYCODE);
					} else if (edt_modify.length() == 0) {
						T.showShort(ModifyPhoneActivity.this,
								TOAST_ERROR_EMAIL);
					} else {
						progressDialog.show();
						// Email mode fills the fourth position with the new email and the ninth
						// with the code.
						new ModifyInfoTask(ModifyPhoneActivity.this, mHandler, null)
								.execute(null, null, null, edt_modify, null,
										null, null, null, verifyCode);
					}
				} else {
					T.showShort(ModifyPhoneActivity.this, TOAST_ERROR_EMAIL);
				}
			}
		}
	}

	private class DoRequestVerifycode extends BaseAsyncTask {

		public DoRequestVerifycode(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> allTasks) {
			super(context, handler, allTasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A cancelled task leaves the UI alone, including the progress dialog.
			if (!isCancelled()) {
				SJYZLog.v("GetVerifyCode", result.toString());
				if (Helper.check(result)) {
					try {
						// If the response has no respdata, optJSONObject returns null and the
						// resulting exception is caught, leaving the code field unchanged.
						String verify_code = result.optJSONObject("respdata")
								.optString("captcha");
						edt_verifycode.setText(verify_code);
					} catch (Exception e) {
						e.printStackTrace();
					}

					ContentResolver resolver = getContentResolver();
					Handler smsHandler = new SMSHandler(
							ModifyPhoneActivity.this,
							new ReceiveVerifyCodeListener());
					// Any earlier observer is removed first, so repeated requests never leave two
					// observers filling the same field.
					if (mObserver != null) {
						resolver.unregisterContentObserver(mObserver);
					}
					mObserver = new SMSObserver(resolver, smsHandler);
					// Passing true also reports changes to URIs below SMS.CONTENT_URI.
					resolver.registerContentObserver(SMS.CONTENT_URI, true,
							mObserver);
					// Resetting the flag and replacing countdownThread starts a fresh countdown.
					// An older thread fails the identity check on its next pass and exits.
					isStopChangeSeconds = false;
					countdownThread = new Thread(new ChangeRemainSeconds());
					countdownThread.start();
					// Re-enables clicking after 60 seconds, separately from the countdown's own
					// reset message.
					disUIHandler.postDelayed(new EnableSendPhoneBtn(),
							FREEZESECONDS * 1000);// 开个定时器，限制发送验证码的时间间隔
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
					T.showShort(ModifyPhoneActivity.this,
							Helper.getErrReason(result));
				}
			}
		}

	}

	/** 使发送验证码按钮可以继续发送短信 **/
	private class EnableSendPhoneBtn implements Runnable {

		@Override
		public void run() {
			// Restores only clickability; the button text is reset by the countdown's reset
			// message.
			btn_getVerifycode.setClickable(true);
		}
	}

	/** 子线程 每隔1秒重置发送验证码按钮的提示hint......... */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			// Starting at 60, the loop posts "60…", "59…" down to "0…": 61 updates one second
			// apart. It then sends a reset message carrying the thread itself, which disUIHandler
			// checks against countdownThread.
			int remainTime = FREEZESECONDS;
			while (remainTime >= 0 && !isStopChangeSeconds
					&& Thread.currentThread() == countdownThread) {
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = String.valueOf(remainTime) + X_SECOND_LATER_ENBALE;
				disUIHandler.sendMessage(msg);
				remainTime--;
				try {
					// An interrupted sleep is ignored and the loop continues.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			msg.obj = Thread.currentThread();
			disUIHandler.sendMessage(msg);
		}
	}

	private class ReceiveVerifyCodeListener implements
			ReceiveVerifyMsgListener {

		@Override
		public void onReceiveMsg(String verifycode) {
			// The observer is unregistered right after the first code arrives, so later SMS
			// messages do not overwrite the field.
			edt_verifycode.setText(verifycode);
			getContentResolver().unregisterContentObserver(mObserver);
		}
	}

	/** 点击获取电话号码提示旁的反馈热线弹出提示对话框 */
	private class VerifyCodeHintLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View view) {
			toHotline();
		}
	}

	/**
	 * Shows a dialog with the verification-code hint and hotline text; confirming dials the
	 * hotline number from resources.
	 */
	private void toHotline() {
		final MaterialDialog dialog = new MaterialDialog(this, true);
		dialog.setMessage(getResources().getString(R.string.verifyCodeHint)
				+ getResources().getString(R.string.hotlineText));
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("拨电话");
		dialog.setCancelBtnText("再等等");
		// 设置取消按钮监听
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View button) {
				dialog.dismiss();
			}
		});
		// 设置确定按钮监听
		dialog.setConfirmListener(new OnClickListener() {

			@Override
			public void onClick(View button) {
				Helper.callPhone(ModifyPhoneActivity.this, getResources().getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}

	/** 返回按钮监听 */
	private class ImgTitleBackOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
			finish();
		}

	}
}
