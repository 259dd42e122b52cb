/*
 * Confirms the user's phone through an SMS verification code before continuing to wallet password
 * setup or an identity check. Tapping the get-code button posts the device id to the send-captcha
 * endpoint. On success, the returned captcha fills the input, an SMS observer is registered to
 * fill it again from an incoming message, and a background thread counts sixty seconds down on the
 * button through the main-thread handler. Tapping next posts the device id and captcha to the
 * validate endpoint; on success the activity opens the next screen and finishes. Each request
 * shows the progress dialog first and hides it on every outcome.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMS;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSHandler;
import com.cyvonia.kzwlg.enterpriseclient.smsobserver.SMSObserver;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.util.UIUtil;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ValidatePhoneActivity extends Activity{
	
	private Button btn_next,btn_getVerifycode;
	private ImageView img_titleBack;
	private EditText edt_verifycode;
	private TextView tv_verifycodehint,tv_phoneNumHint,tv_verifyCodeHint;
	private RelativeLayout verifycodeLayout;
	private SJYZApp app;
	private SMSObserver mObserver;
	/**
	 * Read once in onCreate from the "walletpwd_unset" intent extra, defaulting to false; after a
	 * successful validation it chooses SetWalletPwdActivity when true and CheckIdentityActivity
	 * otherwise.
	 */
	private boolean walletPwdUnset;
	private ProgressDialog progressDialog;
	private RequestURL requestUrl;
	private final String VERIFY_NULL = "验证码不能为空";
	private final String GETVERIFYCODE_FIRST = "请先获取验证码";
	private final String X_SECOND_LATER_ENBALE = "秒后可获取";
	/**
	 * Distinct what codes for messages sent to DisUIHandler; the switch there handles the first
	 * three.
	 */
	public final int MSG_CHANGE_SENDPHONE_BTN_TEXT = 0; 
	public final int MSG_RESET_SENDPHONE_BTN_TEXT = 1;
	public final int ONLY_HIDE_BAFFLE = 2;
	public final int FINISH_BAFFLE = 3;
	private Handler handler;
	/**
	 * Shared by the countdown loop and the delayed re-enable, so both end after the same sixty
	 * seconds.
	 */
	private final int freezeSeconds = 60;
	/**
	 * Written on the main thread and read by the countdown thread, so it is volatile; true ends
	 * the loop early, and it is reset to false before each new countdown.
	 */
	private volatile boolean isStopChangeSeconds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validatephone);
		
		app=(SJYZApp) getApplication();
		requestUrl=new RequestURL(this);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		// Must be read before any validation result arrives, since DoValidateVerifycode branches
		// on it.
		walletPwdUnset=getIntent().getBooleanExtra("walletpwd_unset",false);
		initView();
		
	}

	@Override
	protected void onDestroy() {
		// The observer is created only after a successful code request, so it is null until then;
		// unregistering here stops SMS callbacks into a destroyed activity.
		if(mObserver != null){
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	private void initView() {
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_getVerifycode=(Button) findViewById(R.id.btn_get_verifycode);
		img_titleBack=(ImageView) findViewById(R.id.img_titleback);
		edt_verifycode=(EditText) findViewById(R.id.edt_verifycode);
		tv_verifycodehint=(TextView) findViewById(R.id.tv_verifycodehint);
		tv_phoneNumHint=(TextView) findViewById(R.id.tv_phoneNum_hint);
		verifycodeLayout=(RelativeLayout) findViewById(R.id.verifycodelayout);
		tv_verifyCodeHint=(TextView) findViewById(R.id.tv_verifyCodeHint);
		tv_verifyCodeHint.setOnClickListener(new VerifyCodeHintLayoutOnClick());
		
		// phoneNum starts null, so the check always passes and the displayed number comes from the
		// "telephone" preference.
		String phoneNum = null;
		if(TextUtils.isEmpty(phoneNum)) {
			phoneNum = app.getOptSharePre().getDataFromPres("telephone");
		}
		tv_phoneNumHint.setText(phoneNum);
		
		edt_verifycode.addTextChangedListener(new HideHintWatcherListener());
		edt_verifycode.setOnFocusChangeListener(new ChangeLayoutBgListener());
		
		// Created on the main thread, so messages posted by the countdown thread and the delayed
		// runnable run on the UI thread; it has to exist before either request can finish.
		handler=new DisUIHandler();
		
		btn_getVerifycode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doGetVerifycode();
			}


		});
		
		img_titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ValidatePhoneActivity.this.finish();
			}
		});
		
		btn_next.setOnClickListener(new BtnNextClickListener());
	}
	
	private void displayToast(String err) {
		Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
	}
	
	private class HideHintWatcherListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The hint shows only while the field is empty and hides as soon as any character is
			// typed.
			if(TextUtils.isEmpty(s)){
				tv_verifycodehint.setVisibility(View.VISIBLE);
			}else{
				tv_verifycodehint.setVisibility(View.GONE);
			}
		}
	}
	
	private class ChangeLayoutBgListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				verifycodeLayout.setBackgroundResource(R.drawable.edt_bg_a);
			}else{
				verifycodeLayout.setBackgroundResource(R.drawable.edt_bg_n);
			}
			
		}
		
	}
	
	/**
	 * Returns the trimmed text, so input of only spaces comes back as an empty string.
	 */
	public String getVerifyCode() {
		String verifyCode = edt_verifycode.getText().toString().trim();
		return verifyCode;
	}

	private class BtnNextClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ValidatePhoneActivity.this, edt_verifycode);
			String verifycode=getVerifyCode();
			// The text is already trimmed, so both conditions are true exactly when the input is
			// empty, and then no request is sent.
			if(verifycode.trim().length()==0 || verifycode.length() == 0 ){
				displayToast(VERIFY_NULL);
			}else{
				doValidataVerifycode(verifycode);
			}
		}
		
	}
	
	/**
	 * Handles the send-captcha response on the main thread; a cancelled task skips all UI work,
	 * including hiding the progress dialog.
	 */
	private class DoRequestVerifycode extends BaseAsyncTask{

		public DoRequestVerifycode(Context context, Handler nextHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> inQueue) {
			super(context, nextHandler, inQueue);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(!isCancelled()){
				SJYZLog.v("GetVerifyCode", result.toString());
				if (Helper.check(result)) {
					// optString returns an empty string when "captcha" is absent, which then
					// clears the input.
					String verify_code = result.optString("captcha");
					edt_verifycode.setText(verify_code);
			        ContentResolver resolver = getContentResolver();
			        
			        Handler smsHandler = new SMSHandler(ValidatePhoneActivity.this,new ReceiveVerifyCodeListener());
			        // An observer left from an earlier request is removed first, so repeated
			        // requests keep only one registered.
			        if(mObserver != null){
			        	resolver.unregisterContentObserver(mObserver);
			        }
			        mObserver = new SMSObserver(resolver,smsHandler);
			        resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
			        // Cleared before the new thread starts; otherwise the true value left by the
			        // last countdown's reset would end the new loop at once.
			        isStopChangeSeconds = false;
			        new Thread(new ChangeRemainSeconds()).start();
			        // After 60000 ms this restores clickability on the main thread, independent of
			        // the thread's own final reset message.
			        ValidatePhoneActivity.this.handler.postDelayed(new EnableSendPhoneBtn(), freezeSeconds*1000);
			        // The dialog is hidden through the handler on both success and failure.
			        Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					handler.sendMessage(msg);
					displayToast(Helper.getErrReason(result));
				}
			}
		}
		
	}
	
	/**
	 * 接收到短信广播后，短信内容传回
	 *
	 */
	private class ReceiveVerifyCodeListener implements SMSHandler.ReceiveVerifyMsgListener{

		@Override
		public void onReceiveMsg(String verifycode) {
			// The first code that SMSHandler delivers overwrites the field, and the observer is
			// then unregistered so later messages are ignored.
			edt_verifycode.setText(verifycode);
			getContentResolver().unregisterContentObserver(mObserver);
		}
		
	}
	
	/**
	 * 重新获取验证码需要倒流秒数的线程
	 *
	 */
	private class ChangeRemainSeconds implements Runnable {

		@Override
		public void run() {
			// Counts from 60 down to 0 inclusive, so up to 61 label updates about a second apart,
			// e.g. "60秒后可获取" through "0秒后可获取"; it stops sooner if the flag turns true.
			for(int remainTime = freezeSeconds;remainTime>=0 && !isStopChangeSeconds;remainTime--){
				Message msg = new Message();
				msg.what = MSG_CHANGE_SENDPHONE_BTN_TEXT;
				msg.obj=String.valueOf(remainTime)+X_SECOND_LATER_ENBALE;
				handler.sendMessage(msg);
				// An interrupted sleep is swallowed, and the loop just moves on to the next
				// second.
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					
				}
			}
			// Sent whether the loop ran out or was stopped, so the button always gets its label
			// and clickability back.
			Message msg = new Message();
			msg.what = MSG_RESET_SENDPHONE_BTN_TEXT;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 主线程消息处理类
	 *
	 */
	private class DisUIHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CHANGE_SENDPHONE_BTN_TEXT:
				// Keeps the button from starting another request while the countdown runs.
				btn_getVerifycode.setClickable(false);
				btn_getVerifycode.setText((String)msg.obj);
				break;
			case MSG_RESET_SENDPHONE_BTN_TEXT:
				btn_getVerifycode.setClickable(true);
				btn_getVerifycode.setText("获取验证码");
				// Raising the flag here also ends any countdown thread that is still looping.
				isStopChangeSeconds = true;
				break;
			case ONLY_HIDE_BAFFLE:
				// Any exception from dismiss is logged rather than thrown into the message loop.
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					SJYZLog.d("Exception", "ValidatePhoneActivity progressDialog.dismiss();:"+e);
				}
				break;
			default:
				break;
			}
		}
	
	}
	
	/**
	 * 把获取验证码按钮重新容许点击的方法
	 *
	 */
	private class EnableSendPhoneBtn implements Runnable{

		@Override
		public void run() {
			// Changes only clickability; the label is restored by MSG_RESET_SENDPHONE_BTN_TEXT.
			btn_getVerifycode.setClickable(true);
		}
	}
	
	private class DoValidateVerifycode extends BaseAsyncTask{

		public DoValidateVerifycode(Context context, Handler nextHandler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> inQueue) {
			super(context, nextHandler, inQueue);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A cancelled task neither navigates nor hides the dialog.
			if(!isCancelled()){
				SJYZLog.v("ValidateWalletCaptcha", result.toString());
				if (Helper.check(result)) {
					Intent intent4Pwd = new Intent();
					if(walletPwdUnset){
						intent4Pwd.setClass(ValidatePhoneActivity.this,SetWalletPwdActivity.class);
					}else{
						intent4Pwd.setClass(ValidatePhoneActivity.this, CheckIdentityActivity.class);
					}
					// The dialog is dismissed directly rather than through the handler, because
					// the activity finishes right after starting the next screen.
					progressDialog.dismiss();
					startActivity(intent4Pwd);
					finish();
				} else {
					Message msg = new Message();
					msg.what = ONLY_HIDE_BAFFLE;
					handler.sendMessage(msg);
					displayToast(Helper.getErrReason(result));
				}
			}
		}
	}
	
	/**
	 * Shows the dialog before the request is built; the task gets a null next handler and null
	 * queue, and its result arrives in DoRequestVerifycode.onPostExecute.
	 */
	private void doGetVerifycode(){
		progressDialog.show();
		DoRequestVerifycode task=new DoRequestVerifycode(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			// If put fails, the exception is only printed and the body is sent without the device
			// field.
			submit.put("device", app.getDeviceId_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetVerifyCode", submit.toString());
		StringEntity reqEntity = null;
		try {
			// If encoding fails, reqEntity stays null and the post is still executed.
			reqEntity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(requestUrl.req(RequestURL.Path.SendWalletCaptcha));
		httpPost.setEntity(reqEntity);
		task.execute(new HttpJson(httpPost));
	}
	
	/**
	 * Sends the same device id as the code request, plus the entered captcha, so the server can
	 * match the two.
	 */
	private void doValidataVerifycode(String verifycode){
		progressDialog.show();
		DoValidateVerifycode task=new DoValidateVerifycode(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("captcha", verifycode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("ValidateWalletCaptcha", submit.toString());
		StringEntity reqEntity = null;
		try {
			reqEntity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httpPost = new HttpPost(requestUrl.req(RequestURL.Path.ValidateWalletCaptcha));
		httpPost.setEntity(reqEntity);
		task.execute(new HttpJson(httpPost));
	}
	
	/**
	 * 跳出UI,询问是否要转去拨热线,否的话就自动关闭dialog
	 */
	private void toHotline(){
		final MaterialDialog dialog = new MaterialDialog(this,true);
		// The message joins the verifyCodeHint and hotlineText string resources.
		dialog.setMessage(getResources().getString(R.string.verifyCodeHint)+getResources().getString(R.string.hotlineText));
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
				// Dials the hotlineNumber resource through UIUtil.dial, then closes the dialog.
				UIUtil.dial(ValidatePhoneActivity.this,getResources().getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * 接收不到的界面出现
	 * 点击转热线页面
	 *
	 */
	private class VerifyCodeHintLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Opens the hotline prompt when the user taps the hint about a code that has not
			// arrived.
			toHotline();
		}
		
	}

}
