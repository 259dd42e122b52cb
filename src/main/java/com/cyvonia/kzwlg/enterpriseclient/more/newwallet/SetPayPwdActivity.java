/*
 * Collects a six-digit payment password twice on a custom numeric pad and posts it to the wallet
 * service. The pad callbacks set up in onCreate fill password in the first step and password_again
 * in the second, and show or hide the submit button by length. SubmitClickListener compares the
 * two entries: on a match it calls doSetPassword, otherwise it resets to the first step.
 * doSetPassword builds a JSON body and runs SetPasswordTask, whose onPostExecute hides the
 * progress dialog and finishes on success. The title back icon and the hardware back key both show
 * the same abandon dialog, held in the shared dialog field.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd.InputFinishListener;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 设置支付密码
 * 
 */
public class SetPayPwdActivity extends Activity {

	public static final String INTENAL_ACTION_SETPWD_SUCCESS = "com.cyvonia.kzwlg.driverclient.setpwdsuccess";
	/** 再次输入支付密码 **/
	private final String STR_INPUTPWD_AGAIN = "请再次输入支付密码";
	/** 两次输入的密码不一致,请重新输入支付密码 **/
	private final String STR_PWD_NOT_EQUALS = "两次输入的密码不一致,请重新输入支付密码";

	private Activity act;
	private Context ctx;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	/** 当前处于设置支付密码的第几步 **/
	private boolean isInFirststep = true;
	private NumericPadForPwd keyBoard;
	/**
	 * Shared by both back paths, so ConfirmClickListener and CancelClickListener always dismiss
	 * whichever dialog was shown last.
	 */
	private MaterialDialog dialog;

	private RelativeLayout rl_title;
	private LinearLayout layout_input;
	private Button btn_submit;
	private ImageView img_back;
	private TextView tv_tips;

	/**
	 * Both start null, and password_again stays null until the second step reports input.
	 */
	private String password = null;
	private String password_again = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pay_pwd);
		ctx = this;
		act = this;
		app = (SJYZApp) ctx.getApplicationContext();
		layoutProportion = app.getProportion();

		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		layout_input = (LinearLayout) findViewById(R.id.layout_input);
		img_back = (ImageView) findViewById(R.id.img_titleback);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new MaterialDialog(SetPayPwdActivity.this, false);
				dialog.setMessage("是否放弃设置密码?");
				dialog.setConfirmListener(new ConfirmClickListener());
				dialog.setCancelListener(new CancelClickListener());
				dialog.setConfirmBtnText("是");
				dialog.setCancelBtnText("否");
				dialog.showDialog();
			}
		});
		btn_submit.setOnClickListener(new SubmitClickListener());

		keyBoard = new NumericPadForPwd(act, layout_input,
				new InputFinishListener() {

					@Override
					public void onInput(String result) {
						// The first step advances only on exactly six characters: "123456"
						// switches the tip and clears the pad, while "12345" stays in step one.
						if (isInFirststep) {
							password = result;
							if (!TextUtils.isEmpty(password)
									&& password.length() == 6) {
								isInFirststep = false;
								tv_tips.setText(STR_INPUTPWD_AGAIN);
								// Clearing the pad lets the second copy be typed from empty rather
								// than appended to the first.
								keyBoard.clearTextView();
							}
						} else {
							password_again = result;
							// Submit is visible only while the second entry has six characters, so
							// password_again is non-null whenever the button can be pressed.
							if (TextUtils.isEmpty(password_again)
									|| password_again.length() != 6) {
								btn_submit.setVisibility(View.GONE);
							} else {
								btn_submit.setVisibility(View.VISIBLE);
							}
						}
					}

					@Override
					public void inputDelete() {
						if (isInFirststep) {
							if (!TextUtils.isEmpty(password)) {
								// Mirrors a pad deletion by dropping the last character; the empty
								// check avoids substring(0, -1), which would throw.
								password = password.substring(0,
										password.length() - 1);
							}
						} else {
							if (!TextUtils.isEmpty(password_again)) {
								password_again = password_again.substring(0,
										password_again.length() - 1);
							}
						}
						// Any deletion leaves fewer than six digits, so submit stays hidden until
						// onInput reports six again.
						btn_submit.setVisibility(View.GONE);
					}

					@Override
					public void cleanText() {
						if (isInFirststep) {
							password = "";
						} else {
							password_again = "";
						}
						btn_submit.setVisibility(View.GONE);
					}
				});
		keyBoard.showKeyboard();// 显示数字键盘
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the screen closes only through the dialog's
		// confirm button.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			dialog = new MaterialDialog(this, false);
			dialog.setMessage("是否放弃设置密码?");
			dialog.setConfirmListener(new ConfirmClickListener());
			dialog.setCancelListener(new CancelClickListener());
			dialog.setConfirmBtnText("是");
			dialog.setCancelBtnText("否");
			dialog.showDialog();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private class ConfirmClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Exceptions from dismissing are swallowed so that finish() still runs.
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			finish();
		}
	}

	private class CancelClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 提交按钮 **/
	private class SubmitClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Example: a first entry of "123456" and a second of "654321" clear both fields,
			// return to step one and show the mismatch tip.
			if (password_again.equals(password)) {
				doSetPassword(password_again);
			} else {
				password_again = "";
				password = "";
				isInFirststep = true;
				tv_tips.setText(STR_PWD_NOT_EQUALS);
				btn_submit.setVisibility(View.GONE);
				keyBoard.clearTextView();
			}
		}
	}

	/**
	 * 设置支付密码
	 * 
	 * @param password
	 *            支付密码
	 */
	private void doSetPassword(String password) {
		// Shown before the request is built; SetPasswordTask.onPostExecute hides it on both
		// success and failure.
		progressDialog.show();
		SetPasswordTask task = new SetPasswordTask(this, null, null);
		// Body shape: {"identity": device id, "reqdata": {"paypwd": password}}.
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("paypwd", password);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求体含支付密码, 不写入日志
		SJYZLog.v("SetWalletPwd", "submit pay password");
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The full URL comes from the app's request URL helper, with the wallet pay-password path
		// appended.
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/wallet/paypwd/set"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	private class SetPasswordTask extends BaseAsyncTask {

		/**
		 * doSetPassword passes null for handler and map, so only the context reaches the base
		 * task.
		 */
		public SetPasswordTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, SetPayPwdActivity.this);
			// On success the app-wide no-pay-password flag is cleared before the screen closes. On
			// failure the screen stays in step two with submit visible, so the same entry can be
			// resent.
			if (Helper.check(result)) {
				app.setNoPayPwd(false);
				finish();
				T.showShort(SetPayPwdActivity.this, "密码设置成功");
			} else {
				T.showShort(SetPayPwdActivity.this, Helper.getErrReason(result));
			}
		}
	}
}
