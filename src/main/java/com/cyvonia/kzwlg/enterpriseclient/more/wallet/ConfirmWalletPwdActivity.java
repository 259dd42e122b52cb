/*
 * A six-digit-or-longer wallet password is collected through NumericPadForPwd rather than the
 * system keyboard. Keypad callbacks keep the password field current. On submit, a registered
 * static OnCompletePWDListener receives the password and this screen's handler. That listener then
 * drives the progress dialog, error toast and closing through the MSG_ codes. Without a listener,
 * the password goes back to the caller under the "walletpwd" extra with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 确认钱包密码的可复用界面。
 * 通过setCompleteListener注册OnCompletePWDListener后,输入的密码交给该监听处理;
 * 未注册时以"walletpwd"作为结果返回。
 */
public class ConfirmWalletPwdActivity extends Activity {
	private Button btn_submit;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	/**
	 * The field stays null until the keypad first reports input, and the submit and delete checks
	 * treat null as empty.
	 */
	private String password = null;
	private SJYZApp mApp;
	private RelativeLayout titleLayout;
	private ImageView img_back;
	private LinearLayout layout_input;
	private NumericPadForPwd keyBoard;
	private Activity act;

	public static final int MSG_SHOWPROGRESS = 1001;// 显示加载框
	public static final int MSG_HIDEPROGRESS = 1002;// 关闭加载框
	public static final int MSG_SHOWTOAST = 1003;// 显示提示信息
	public static final int MSG_FINISH = 1004;// 完成关闭

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmpwd);
		act = this;
		layout_input = (LinearLayout)findViewById(R.id.layout_input);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_back = (ImageView) findViewById(R.id.img_titleback);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new SubmitClickListener());
		keyBoard = new NumericPadForPwd(act, layout_input, new NumericPadForPwd.InputFinishListener() {

			@Override
			public void onInput(String text) {
				// The field is replaced by whatever text the keypad reports, not appended to.
				password = text;
			}

			@Override
			public void inputDelete() {
				// This guard keeps substring(0, -1) from being called on an empty value and skips
				// null.
				if(!TextUtils.isEmpty(password)){
					password = password.substring(0, password.length()-1);
				}
			}

			@Override
			public void cleanText() {
				password = "";
			}
		});
		keyBoard.showKeyboard();
	}

	/**
	 * 提交事件
	 * 
	 */
	private class SubmitClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// "123456" passes; "12345" or empty shows the prompt.
			if (!TextUtils.isEmpty(password) && password.length()>= 6) {
				if(completeListener != null){
					completeListener.submit(password, handler);
				}else{
					Intent intent=new Intent();
					intent.putExtra("walletpwd", password);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}
			} else {
				Helper.displayToast(ConfirmWalletPwdActivity.this, "请输入密码");
			}

		}
	}

	/**
	 * A listener sends MSG_SHOWPROGRESS before its work and then one of the other codes.
	 * MSG_SHOWTOAST is used for failures.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWPROGRESS: {// 显示加载框
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(
							ConfirmWalletPwdActivity.this);
					progressDialog.setMessage("正在提交...");
				}
				progressDialog.show();
				break;
			}
			case MSG_HIDEPROGRESS: {// 隐藏加载框
				try {
					// The empty catch absorbs the error raised when a hide message arrives before
					// any show message has created the dialog.
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				break;
			}
			case MSG_SHOWTOAST: {// 显示提示信息
				// On failure, the keypad display and password are both cleared so the user
				// re-enters from scratch.
				keyBoard.clearTextView();
				password = "";
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				String msgStr = (String) msg.obj;
				if (!TextUtils.isEmpty(msgStr)) {
					T.showShort(ConfirmWalletPwdActivity.this, msgStr);
				}
				break;
			}
			case MSG_FINISH: {// 关闭
				finish();
				break;
			}
			}
			return true;
		}
	});
	
	/**
	 * The listener is static, so one registered before launch applies to every later instance
	 * until it is replaced.
	 */
	private static OnCompletePWDListener completeListener;
	public interface OnCompletePWDListener{
		/**
		 * 回调的监听事件
		 *@param password  已经获取到的password
		 *@param handler 用于回调消息
		 */
		public void submit(String password,Handler handler);
	}
	/**
	 * 注册提交密码时的回调方法
	 */
	public static void setCompleteListener(OnCompletePWDListener completeListener) {
		ConfirmWalletPwdActivity.completeListener = completeListener;
	}
	
	
}
