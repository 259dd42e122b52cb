/*
 * Collects an SMS verification code for a wallet flow and sends it to the server, either to
 * validate the code or, in add-card mode, to bind a bank card with it. On create the screen reads
 * the phone number and mode from the launching Intent. It registers an SMS content observer that
 * fills the input when a code arrives, and starts a background countdown thread that posts label
 * updates to disUIHandler on the main thread. Requesting a new code repeats the observer
 * registration and countdown once the server reports success. Submit sends either the add-card or
 * the validate request, and success returns RESULT_OK to the caller and finishes.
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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSObserver;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ValidateCaptchaActivity extends Activity{
	/**
	 * Length of the resend countdown in seconds; also the delay before EnableSendPhoneBtn runs (60
	 * * 1000 = 60000 ms).
	 */
	private static final int freezeSeconds = 60;
	private static final String X_SECOND_LATER_ENBALE = "秒后可获取";
	private static final String VERIFY_NULL = "验证码不能为空";
	/**
	 * Message codes read by disUIHandler: 0 shows the countdown text and locks the label, 1
	 * restores the label and stops the countdown, 2 hides the progress dialog.
	 */
	public static final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0;
	public static final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	public static final int ONLY_HIDE_BAFFLE = 2;
	public static final int FINISH_BAFFLE = 3;
	/**
	 * Modes come from the INTENT_MODE extra; they choose which request submit sends.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_ADD_CARD = 1;
	public static final int MODE_PAY = 2;
	
	/**
	 * A missing extra under this key falls back to MODE_NORMAL.
	 */
	public static final String INTENT_MODE = "intent_mode";
	
	private ImageView img_titleback,img_clear;
	private Button btn_submit;
	private RelativeLayout rl_title;
	private TextView tv_hint,tv_get_captcha;
	private EditText edt_captcha;
	private BankCardItem card;
	private SJYZApp app;
	private RequestURL requestUrl;
	private int mode;
	private String phoneNum;
	private LayoutProportion proportion;
	/**
	 * Read by the countdown thread on each pass; volatile so a write from the main thread is seen
	 * there. Setting it true ends the loop, after which the thread posts a reset message.
	 */
	public volatile boolean isStopChangeSeconds = false;
	private ProgressDialog progressDialog;
    /**
     * Replaced each time a new code is requested, and unregistered in onDestroy and when a code is
     * received.
     */
    public SMSObserver mObserver;
	/**
	 * Created during activity construction on the main thread, so its callbacks run there and may
	 * touch views even when posted from the countdown thread.
	 */
	private Handler disUIHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				tv_get_captcha.setClickable(false);
				tv_get_captcha.setText((String)msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				tv_get_captcha.setClickable(true);
				tv_get_captcha.setText("获取验证码");
				// Setting the flag here makes any countdown thread still running stop at its next
				// check.
				isStopChangeSeconds = true;
				break;
			case ONLY_HIDE_BAFFLE:
				Helper.hideProgress(progressDialog,ValidateCaptchaActivity.this);
				break;
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_validate_captcha);
		app = (SJYZApp)getApplication();
		requestUrl = app.getRequestURL();
		proportion = app.getProportion();
		// initView must run before initData, because initData writes to edt_captcha and tv_hint.
		initView();
		// In add-card mode initData overwrites this with the card's own phone number.
		phoneNum = getIntent().getStringExtra("telephone");
		mode = getIntent().getIntExtra(INTENT_MODE, MODE_NORMAL);
		initData();
	}
	@Override
	protected void onDestroy() {
		// Stops SMS change callbacks from reaching a destroyed screen.
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}
	private void initView(){
		 // Non-cancelable dialog shown by every request; the result callbacks hide it, either
		 // directly or through ONLY_HIDE_BAFFLE.
		 progressDialog = new ProgressDialog(this);
	     progressDialog.setMessage("请求中..");
	     progressDialog.setCancelable(false);

		rl_title = (RelativeLayout)findViewById(R.id.title);
		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		tv_hint = (TextView)findViewById(R.id.tv_hint);
		
		img_clear = (ImageView)findViewById(R.id.img_clear);
		edt_captcha = (EditText)findViewById(R.id.edt_captcha);
		tv_get_captcha = (TextView)findViewById(R.id.tv_get_captcha);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		
		// Title bar height comes from the app-wide layout proportions.
		rl_title.getLayoutParams().height = proportion.titleH;
		
		tv_get_captcha.setOnClickListener(new GetCaptchaOnClick());
		btn_submit.setOnClickListener(new BtnSubmitOnClick());
		img_titleback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ValidateCaptchaActivity.this.finish();
			}
		});
		img_clear.setOnClickListener(new ClearInputOnClick());
		edt_captcha.addTextChangedListener(new EdtCaptchaWatcher());
	}
	private void initData(){
		if(mode == MODE_ADD_CARD){
			// Add-card mode requires a "bankcard" extra; without it card is null and the next line
			// throws.
			card = (BankCardItem)getIntent().getSerializableExtra("bankcard");
			phoneNum = card.getTelephone();
			// A non-empty "captcha" extra pre-fills the input.
			String captcha = getIntent().getStringExtra("captcha");
			if(!TextUtils.isEmpty(captcha))edt_captcha.setText(captcha);
		}
		tv_hint.setText("请输入手机"+Helper.formatPhoneNumberWithAsterisk(phoneNum)+"收到的短信验证码");
		ContentResolver resolver = getContentResolver();
        Handler smsHandler = new SMSHandler(this,
				new ReceiveVerifyCodeListener());
		mObserver = new SMSObserver(resolver, smsHandler);
		// 注册短信变化监听
		resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
		// 启动倒计时
		isStopChangeSeconds = false;
		// The resend label starts frozen, as if a code had just been sent before this screen
		// opened.
		new Thread(new ChangeRemainSeconds()).start();
		// 1分钟后使发送验证码按钮可用
		disUIHandler.postDelayed(new EnableSendPhoneBtn(),
				freezeSeconds * 1000);
		Message msg = new Message();
		msg.what = ONLY_HIDE_BAFFLE;
		disUIHandler.sendMessage(msg);
	}
	/**
	 * Whitespace-only input comes back as "", which submit rejects.
	 */
	public String getCaptcha(){
		return edt_captcha.getText().toString().trim();
	}
	// 获取验证码
	private void doGetVerifycode() {
		// Posts {"identity": device id, "reqdata": {"telephone": phoneNum, "type": 0}} as UTF-8
		// JSON to captcha/send; DoGetCaptcha handles the reply. JSON errors are only printed, so
		// the request still goes out with whatever fields were set.
		progressDialog.show();
		DoGetCaptcha task = new DoGetCaptcha(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqData = new JSONObject();
			reqData.put("telephone", phoneNum);
			reqData.put("type", 0);
			submit.put("reqdata", reqData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetVerifyCode", submit.toString());
		StringEntity entity = null;
		try {
			// If this fails, entity stays null and the post is sent without a body.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestUrl.req("/servlets/en/wallet/captcha/send"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	private class DoGetCaptcha extends BaseAsyncTask{

		public DoGetCaptcha(Context c, Handler dataHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> cancel) {
			super(c, dataHandler, cancel);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(!isCancelled()){
				if(Helper.check(result)){
					// On success the code returned in respdata.captcha is written straight into
					// the input.
					String verify_code = result.optJSONObject("respdata").optString("captcha");
					edt_captcha.setText(verify_code);
					ContentResolver resolver = getContentResolver();
					// The old observer is unregistered before the new one replaces it in
					// mObserver.
					if (mObserver != null) {
						resolver.unregisterContentObserver(mObserver);
					}
			        Handler smsHandler = new SMSHandler(ValidateCaptchaActivity.this,
							new ReceiveVerifyCodeListener());
					mObserver = new SMSObserver(resolver, smsHandler);
					// 注册短信变化监听
					resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
					// 启动倒计时
					isStopChangeSeconds = false;
					new Thread(new ChangeRemainSeconds()).start();
					// 1分钟后使发送验证码按钮可用
					disUIHandler.postDelayed(new EnableSendPhoneBtn(),
							freezeSeconds * 1000);
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
					// On failure the toast shows the server's reason taken by Helper.getErrReason.
					T.showShort(ValidateCaptchaActivity.this, Helper.getErrReason(result));
				}
			}
		}
		
	}
	/**
	 * The "type" field follows mode: add-card 1, pay 2, anything else 0; for example mode 2 with
	 * input 123456 sends {"captcha": "123456", "type": 2} to captcha/validate.
	 */
	private void doValidataCaptcha(String captcha){
		progressDialog.show();
		DoValidateVerifycode task = new DoValidateVerifycode(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqData = new JSONObject();
			reqData.put("captcha", captcha);
			if(mode == MODE_ADD_CARD){
				reqData.put("type", 1);
			}else if(mode == MODE_PAY){
				reqData.put("type", 2);
			}else{
				reqData.put("type", 0);
			}
		
			submit.put("reqdata", reqData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the mode is logged here, not the code itself.
		SJYZLog.v("ValidateWalletCaptcha", "mode=" + mode);
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestUrl.req("/servlets/en/wallet/captcha/validate"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	private class DoValidateVerifycode extends BaseAsyncTask{

		public DoValidateVerifycode(Context c, Handler dataHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> cancel) {
			super(c, dataHandler, cancel);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(!isCancelled()){
				SJYZLog.v("ValidateCaptcha", result.toString());
				if(Helper.check(result)){
					Intent intent = new Intent();
					// An empty RESULT_OK intent tells the caller the code passed; the dialog is
					// hidden before finishing.
					setResult(RESULT_OK,intent);
					Helper.hideProgress(progressDialog,ValidateCaptchaActivity.this);
					ValidateCaptchaActivity.this.finish();
				}else{
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					disUIHandler.sendMessage(msg);
					T.showShort(ValidateCaptchaActivity.this, Helper.getErrReason(result));
				}
				
			}
		}
		
	}
	/**
	 * Builds the add-card body from the card passed in the Intent: bank recid as bankcode, holder
	 * name, card number, phone, plus the typed code.
	 */
	private void doAddBankcard(String captcha){
		progressDialog.show();
		DoAddBankcardTask task = new DoAddBankcardTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("bankcode", card.getBank().getRecid());
			reqData.put("name", card.getName());
			reqData.put("cardno", card.getCardNo());
			reqData.put("telephone", card.getTelephone());
			reqData.put("captcha", captcha);
			submit.put("reqdata", reqData);

		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestUrl.req("/servlets/en/wallet/bankcard/add"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	private class DoAddBankcardTask extends BaseAsyncTask{

		public DoAddBankcardTask(Context c, Handler dataHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> cancel) {
			super(c, dataHandler, cancel);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// The dialog is hidden before the result is checked, so both outcomes clear it.
			Helper.hideProgress(progressDialog,ValidateCaptchaActivity.this);
			if(Helper.check(result)){
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}else{
				T.showShort(ValidateCaptchaActivity.this, Helper.getErrReason(result));
			}
		}
		
	}
	/**
	 * While the countdown runs the handler keeps this label unclickable, so resends are limited to
	 * one per countdown.
	 */
	private class GetCaptchaOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			doGetVerifycode();
		}
		
	}
	private class BtnSubmitOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ValidateCaptchaActivity.this, edt_captcha);
			String verifyCode = getCaptcha();
			// Empty input after trimming shows a toast and sends no request.
			if (verifyCode.trim().length() == 0
					|| verifyCode.length() == 0) {
				T.showShort(ValidateCaptchaActivity.this, VERIFY_NULL);
				return;
			}
			// Add-card mode binds the card with the code; every other mode only validates it.
			if(mode == MODE_ADD_CARD){
				doAddBankcard(verifyCode);
			}else{
				doValidataCaptcha(verifyCode);
			}
		}
		
	}
	private class ClearInputOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			edt_captcha.setText("");
		}
		
	}
	/**
	 * SMSHandler calls this with the code taken from a new message; the observer is then
	 * unregistered so later messages do not overwrite the input.
	 */
	private class ReceiveVerifyCodeListener implements
			SMSHandler.ReceiveVerifyMsgListener {
		@Override
		public void onReceiveMsg(String verifycode) {
			// 收到验证码
			edt_captcha.setText(verifycode);
			getContentResolver().unregisterContentObserver(
					mObserver);
		}
	}
	private class EdtCaptchaWatcher implements TextWatcher{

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
			try {
				// The clear icon is visible only while the input holds text; any error hides it.
				if (s.toString().length() > 0) {
					img_clear.setVisibility(View.VISIBLE);
				} else {
					img_clear.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				img_clear.setVisibility(View.GONE);
			}
			
		}
		
	}
	/**
	 * Posts one label update per second from 60 down to 0, so "60" plus the suffix first and 61
	 * updates in a full run, then always posts the reset message whether the loop ran out or was
	 * stopped by the flag.
	 */
	private class ChangeRemainSeconds implements Runnable {
		@Override
		public void run() {
			int remainTime = freezeSeconds; // 倒计时60秒
			// Exits once remainTime drops below 0 or another path sets isStopChangeSeconds.
			while (remainTime >= 0 && !isStopChangeSeconds) {
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj = String.valueOf(remainTime) + X_SECOND_LATER_ENBALE;
				disUIHandler.sendMessage(msg);
				remainTime--;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {//do nothing
				}
			}
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			disUIHandler.sendMessage(msg);
		}

	}
	/**
	 * Posted 60 seconds after each countdown start; it only restores clickability and leaves the
	 * label text to the reset message.
	 */
	private class EnableSendPhoneBtn implements Runnable {
		@Override
		public void run() {
			tv_get_captcha.setClickable(true);
		}
	}
}
