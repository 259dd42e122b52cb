/*
 * Verifies the signed-in user's phone number with an SMS code before the wallet payment password
 * can be set or changed. The activity shows a phone number and posts a send-code request. It then
 * starts a 60-second countdown thread that drives the send button's text through disUIHandler,
 * while an SMS observer fills the code field when a message arrives. The next button posts the
 * entered code for checking. On success the activity opens either the set-password screen or the
 * identity-check screen and finishes. The progress dialog is shown before each request and hidden
 * through the handler, or dismissed directly on success.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 验证手机号码（获取并核对短信验证码）
 */
public class ValidatePhoneActivity extends Activity {

	private RelativeLayout rl_title;
	private Button btn_next, btn_getVerifycode;
	private ImageView img_titleBack;
	private TextView tv_phoneNumHint, tv_verifycodehint;
	private TextView tv_verifyCodeHint; //验证码提示文字
	private EditText edt_verifycode;

	private LayoutProportion layoutProportion;
	private SJYZApp app;
	private RequestURL requestUrl; // 获取请求地址的对象

	private RelativeLayout verifycodeLayout; //获取验证码button的父容器，用来作装饰用
	
	private ProgressDialog progressDialog;

	private SMSObserver mObserver;

	/**
	 * Read once in onCreate and used only to choose the next screen after validation;
	 * doGetVerifycode reads app.isNoPayPwd() again at send time instead of using this field.
	 */
	private boolean noPayPwd; // 是否没有支付密码true表示没有，false表示有
	
	private final String VERIFY_NULL = "验证码不能为空";
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	
	/**
	 * Message codes for disUIHandler; the countdown runs on a worker thread, so it changes the
	 * button only by posting these messages, since views must be touched on the UI thread.
	 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;  //设置改变发送验证码按钮文字的msg
	public final int MSG_RESET_SENDPHONE_BTN_TEXT  = 1;  //设置重新设置发送验证码按钮文字的msg
	
	public final int ONLY_HIDE_BAFFLE = 2; //仅仅将遮罩层去掉的msg
	public final int FINISH_BAFFLE = 3;    //去掉遮罩层并结束当前Activity的msg
	
	private final int freezeSeconds = 60; //倒计时时间（倒计时60秒不能点击）
	
	/**
	 * Written on the UI thread by the reset message and cleared before each new countdown, and
	 * read by the countdown thread on every pass; volatile makes each write visible to that loop
	 * without locking.
	 */
	private volatile boolean isStopChangeSeconds = false; //是否停止改变倒计时的秒值

	/*
	 * UI操作handle
	 */
	private Handler disUIHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread, because the Handler is created by the activity's field
			// initializer and takes that thread's looper.
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT: //这边是执行改变文字的操作  这是每一秒传一次来改变
				btn_getVerifycode.setClickable(false);
				btn_getVerifycode.setText((String)msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT: //改变发送验证码按钮文字的msg（改为原文字并且可点击）
				btn_getVerifycode.setClickable(true);
				btn_getVerifycode.setText("获取验证码");
				isStopChangeSeconds = true; //倒计时结束 所以设置，让倒计时的线程获取到这个变量后退出.因为在这个位置跟退出的线程是在两个线程。
				break;
			case ONLY_HIDE_BAFFLE: //取消遮罩层。（ProgressDialog）
				Helper.hideProgress(progressDialog, ValidatePhoneActivity.this);
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which is
			// empty because it is not overridden here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validatephone);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		requestUrl = new RequestURL(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		noPayPwd = app.isNoPayPwd();
		initView();
	}

	@Override
	protected void onDestroy() {
		// The observer exists only after a successful send, so it may still be null here;
		// unregistering keeps it from outliving the activity.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_getVerifycode = (Button) findViewById(R.id.btn_get_verifycode);
		img_titleBack = (ImageView) findViewById(R.id.img_titleback);
		edt_verifycode = (EditText) findViewById(R.id.edt_verifycode);
		tv_verifycodehint = (TextView) findViewById(R.id.tv_verifycodehint);
		tv_phoneNumHint = (TextView) findViewById(R.id.tv_phoneNum_hint);
		verifycodeLayout = (RelativeLayout) findViewById(R.id.verifycodelayout);
		tv_verifyCodeHint = (TextView) findViewById(R.id.tv_verifyCodeHint);
		//添加验证码提示的点击事件监听器
		tv_verifyCodeHint.setOnClickListener(new VerifyCodeHintLayoutOnClick());
		
		//添加编辑框text变化的监听器。
		edt_verifycode.addTextChangedListener(new HideHintWatcherListener());
		//添加编辑框焦点改变的监听器。
		edt_verifycode.setOnFocusChangeListener(new ChangeLayoutBgListener());
		// 获取验证码按钮点击事件
		btn_getVerifycode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetVerifycode();
			}
		});
		// 返回按钮点击事件
		img_titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下一步按钮点击事件
		btn_next.setOnClickListener(new BtnNextClickListener());

		// 手机号码显示
		String phoneNum = null;
		// Lookup order is the staff telephone, then the enterprise telephone; if both are missing
		// a toast is shown and the stored "telephone" preference is used instead.
		if (app.getStaffInfo() != null && !TextUtils.isEmpty(app.getStaffInfo().getTelephone())) {
			phoneNum = app.getStaffInfo().getTelephone();
		} else if (app.getEnterpriseInfo() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getTelephone())) {
			phoneNum = app.getEnterpriseInfo().getTelephone();
		} else {
			T.showShort(this, "数据错误未获取到手机号码，请重启APP后重试");
		}
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = app.getSharedPrefs().getValuesByKey("telephone");
		}
		// The text shown here is what doGetVerifycode later sends, trimmed, as the telephone
		// field.
		tv_phoneNumHint.setText(phoneNum);
	}

	private void displayToast(String err) {
		T.showShort(this, err);
	}
	
	
	/**
	 * Trimmed so spaces around a pasted or filled-in code neither reach the server nor count as
	 * input.
	 */
	public String getVerifyCode(){
		return edt_verifycode.getText().toString().trim();
	}
	/**
	 * 获取验证码
	 */
	private void doGetVerifycode() {
		// 弹出
		progressDialog.show();
		// The dialog shown above is hidden by an ONLY_HIDE_BAFFLE message in onPostExecute on both
		// the success and the error path.
		DoRequestVerifycode task = new DoRequestVerifycode(this, null, null);

		JSONObject submit = new JSONObject();
		try {
			/**
			 * 获取验证码传
			 * “{"identity":"设备唯一标识","reqdata":{"telephone":"手机号码","type":"0"}}”
			 * 0:没有支付密码 1:设置支付密码 2:设置新的支付密码
			 */
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("telephone", tv_phoneNumHint.getText().toString().trim());
			// type is 1 when the app reports no payment password and 2 otherwise.
			if (app.isNoPayPwd()) {
				reqData.put("type", 1);
			} else {
				reqData.put("type", 2);
			}
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("SendCaptcha", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// requestUrl.req builds the full address from this path; the response arrives in
		// DoRequestVerifycode.onPostExecute.
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/wallet/captcha/send"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));

	}
	
	private void doValidataVerifycode(String captcha) {
		//弹出
		progressDialog.show();
		DoValidateVerifycode task = new DoValidateVerifycode(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			/**
			 * 核对验证码传
			 * “{"identity":"设备唯一标识","reqdata":{"captcha":"验证码","type":""}}”
			 * 0:没有支付密码 1:设置支付密码 2:设置新的支付密码
			 */
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("captcha", captcha);
			// The check request sends type 0 whatever noPayPwd holds.
			reqData.put("type", 0);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("ValidateWalletCaptcha", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/wallet/captcha/validate"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	
	/**
	 * 获取验证码
	 */
	private class DoRequestVerifycode extends BaseAsyncTask {

		public DoRequestVerifycode(Context ctx, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> task) {
			super(ctx, handler, task);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// 取消
			if (this.isCancelled()) {
				return;
			}
			SJYZLog.v("GetVerifyCode", result.toString());
			// On success the server may return the code in respdata.captcha; a non-empty value is
			// filled in at once, without waiting for the SMS.
			if (Helper.check(result)) {
				String verify_code = null;
				JSONObject respData = result.optJSONObject("respdata");
				if (respData != null) {
					verify_code = respData.optString("captcha");
				}
				if (!TextUtils.isEmpty(verify_code)) {
					edt_verifycode.setText(verify_code);
				}
				ContentResolver resolver = getContentResolver();
				Handler smsHandler = new SMSHandler(ValidatePhoneActivity.this, new ReceiveVerifyCodeListener());
				// Any earlier observer is unregistered first, so repeated sends leave only one
				// observer on the SMS content URI; passing true also reports changes under that
				// URI's child paths.
				if (mObserver != null) {
					resolver.unregisterContentObserver(mObserver);
				}
				mObserver = new SMSObserver(resolver, smsHandler);
				resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);

				// The flag is cleared before the thread starts so the new countdown can run; the
				// thread sends 61 ticks, from 60 down to 0, one per second, and then the reset
				// message.
				isStopChangeSeconds = false; //设置倒计时的可以启动。
				new Thread(new ChangeRemainSeconds()).start();

				// Separately from the thread, the button becomes clickable again after 60 000 ms.
				// Tick i is sent at roughly (60 - i) seconds, so "0秒后可获取" appears near 60 s. The
				// reset message, which restores the label, follows after the last one-second
				// sleep, near 61 s.
				disUIHandler.postDelayed(new EnableSendPhoneBtn(), 1000 * freezeSeconds); //倒计时程序
				Message msg = new Message();
				msg.what = ONLY_HIDE_BAFFLE;
				disUIHandler.sendMessage(msg);
			} else {

				Message msg = new Message();
				msg.what = ONLY_HIDE_BAFFLE;
				disUIHandler.sendMessage(msg);

				displayToast(Helper.getErrReason(result));
			}

		}
	}
	
	private class DoValidateVerifycode extends BaseAsyncTask {

		public DoValidateVerifycode(Context ctx, Handler handler, HashMap<UUID,AsyncTask<HttpJson, Integer, JSONObject>> task) {
			super(ctx, handler, task);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// 取消
			if (this.isCancelled()) {
				return;
			}
			
			SJYZLog.v("ValidateWalletCaptcha", result.toString());
			// Success dismisses the dialog directly rather than through the handler, because the
			// activity finishes right after starting the next screen.
			if(Helper.check(result)) {
				/**
				 * 根据点击过来的页面看是否需要输入原密码。
				 */
				Intent intent4Pwd = new Intent();
				//如果是状态变为设置支付密码，那么就直接跳转到设置支付密码。
				if(noPayPwd) {
					intent4Pwd.setClass(ValidatePhoneActivity.this, SetPayPwdActivity.class);
				} else {
					if(app.getStaffInfo() != null) {  //如果是用户类型，就直接跳转
						intent4Pwd.setClass(ValidatePhoneActivity.this, SetPayPwdActivity.class);
					} else {  //如果是企业类型，就要先输入原密码
						intent4Pwd.setClass(ValidatePhoneActivity.this, CheckIdentityActivity.class);
					}
				}
				progressDialog.dismiss();
				startActivity(intent4Pwd);
				finish();
			} else {
				// On failure the dialog is hidden and the server's reason is shown; the entered
				// code stays in the field.
				Message msg = new Message();
				msg.what = ONLY_HIDE_BAFFLE;
				disUIHandler.sendMessage(msg);
				displayToast(Helper.getErrReason(result));
			}
		}
	}
	/**
	 * 发送按钮可以点击
	 */
	private class EnableSendPhoneBtn implements Runnable {

		@Override
		public void run() {
			// Only clickability is restored here; the label keeps the countdown text until the
			// thread's reset message arrives.
			btn_getVerifycode.setClickable(true); //发送验证码按钮可以点击
		}
	}
	
	/*
	 * 根据输入框内容显示或隐藏提示文字的监控器
	 */
	private class HideHintWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// setText from the response or from an SMS also passes through here, so a filled-in
			// code hides the hint as typing does.
			if(TextUtils.isEmpty(s)){
				tv_verifycodehint.setVisibility(View.VISIBLE); //为空时就显示
			} else {
				tv_verifycodehint.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * 验证码提示 ----点击监听事件
	 */
	private class VerifyCodeHintLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View view) {
			toHotline();
		}
	}

	private class ChangeLayoutBgListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// The decorative parent of the code field switches between its active and normal
			// backgrounds as the field gains or loses focus.
			if (hasFocus) {
				verifycodeLayout.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				verifycodeLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	/**
	 * 倒计时的线程
	 */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			// An early exit happens when the flag turns true between ticks; either way control
			// reaches the reset message below.
			for (int i = freezeSeconds; i >= 0; i--) {
				if(!isStopChangeSeconds) { //如果可以执行。
					Message msg = new Message();
					msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
					msg.obj = String.valueOf(i) + X_SECOND_LATER_ENBALE;
					disUIHandler.sendMessage(msg);
					try {
						// An interrupt ends the sleep early and is swallowed, so it only shortens
						// that one tick.
						Thread.sleep(1000); //每次暂停一秒
					} catch (Exception e) {
						
					}
				} else { //如果已停止就直接退出。
					break;
				}
			}
			// Sent whether the loop ran out or was stopped, so the button always ends clickable
			// with its original text.
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIHandler.sendMessage(msg);
		}
	}
	
	/*
	 * 下一步按钮的监听事件
	 */
	private class BtnNextClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ValidatePhoneActivity.this, edt_verifycode);
			String verifyCode = getVerifyCode();
			// A code that is empty after trimming shows a toast, and no request is made.
			if(verifyCode.trim().length() == 0 || verifyCode.length() == 0) {
				displayToast(VERIFY_NULL);
				return;
			}
			doValidataVerifycode(verifyCode);
			
		}

	}
	
	/*
	 * 接收广播接收器到的验证码的回调接口
	 */
	private class ReceiveVerifyCodeListener implements SMSHandler.ReceiveVerifyMsgListener {

		@Override
		public void onReceiveMsg(String verifycode) {
			// Unregistering after the first code stops later changes to the SMS store from
			// overwriting the field.
			edt_verifycode.setText(verifycode); //设置输入框
			//解除短信广播接收器。防止由于系统。多次对接受到的广播做处理
			ValidatePhoneActivity.this.getContentResolver().unregisterContentObserver(mObserver);
		}

	}
	
	private void toHotline() {
		final MaterialDialog dialog = new MaterialDialog(this, true);
		// The message joins two string resources. Confirm dials the hotline number resource
		// through Helper.callPhone and then closes the dialog, while cancel only closes it.
		dialog.setMessage(getResources().getString(R.string.verifyCodeHint) + getResources().getString(R.string.hotlineText));
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("拨电话");
		dialog.setCancelBtnText("再等等");
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callPhone(ValidatePhoneActivity.this, getResources().getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}
}
