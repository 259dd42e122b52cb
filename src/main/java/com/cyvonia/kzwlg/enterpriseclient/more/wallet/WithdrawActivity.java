/*
 * Lets the user withdraw wallet money to one bank card. The card and the balance arrive as intent
 * extras and fill the form. A tap on the withdraw button checks the typed amount against that
 * balance, registers a listener on ConfirmWalletPwdActivity and opens that screen. When that
 * screen hands back the password and its Handler, the activity stores both and posts the
 * withdrawal. DoWithdrawTask then reports the outcome to that Handler as message codes. The
 * password and Handler are fields shared by the listener and the task, so the task has a Handler
 * to report to only after the listener has run.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WithdrawActivity extends Activity {

	private ImageView img_titleback;
	private TextView tv_name, tv_bank, tv_cardNum;
	private EditText edt_sum;
	private Button btn_whithdraw;

	private RequestURL requestURL;
	private SJYZApp mApp;

	/**
	 * balance comes from the intent extra and defaults to 0, so without it every positive amount
	 * fails the balance check; amount holds the last parsed input and is the value that gets
	 * posted.
	 */
	private double balance, amount;

	private BankCardItem bankCard;
	private String bankcardID, bankcardNum;

	/**
	 * Set by the password listener and read by DoWithdrawTask; it stays null until the password
	 * screen has submitted once.
	 */
	private Handler completePWDHandler;

	/**
	 * Held from password submission until the request is built, and reset to null when the server
	 * rejects the withdrawal.
	 */
	private String walletpwd = null;

	private RelativeLayout rl_sum;

	/**
	 * Request code for the password screen; onActivityResult does nothing with it beyond the
	 * superclass call.
	 */
	public static final int WITHDRAW_CONFIRMWALL_PWD = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		mApp = (SJYZApp) getApplication();
		requestURL = mApp.getRequestURL();
		initView();
		initData();
	}

	private void initView() {
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_cardNum = (TextView) findViewById(R.id.tv_cardNum);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_name = (TextView) findViewById(R.id.tv_name);
		edt_sum = (EditText) findViewById(R.id.edt_sum);
		btn_whithdraw = (Button) findViewById(R.id.btn_withdraw);
		rl_sum = (RelativeLayout) findViewById(R.id.sumLayout);

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		btn_whithdraw.setOnClickListener(new BtnWithdrawOnClick());
		edt_sum.setOnFocusChangeListener(new SumLayoutBgListener());

		// Making the field focusable in touch mode lets requestFocus take effect, so the field
		// starts focused for the keyboard shown below.
		edt_sum.setFocusable(true);
		edt_sum.setFocusableInTouchMode(true);
		edt_sum.requestFocus();
		// The keyboard is shown after a 300 ms delay rather than at once, since showSoftInput
		// called during onCreate can be ignored before the window has focus.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edt_sum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_sum, 0);
			}
		}, 300);
	}

	private void initData() {
		// Without a "bankcard" extra the labels and amount stay blank and bankcardID stays null.
		bankCard = (BankCardItem) getIntent().getSerializableExtra("bankcard");
		balance = getIntent().getDoubleExtra("balance", 0);
		if (bankCard != null) {
			bankcardID = bankCard.getRecid();
			bankcardNum = bankCard.getCardNo();
			tv_name.setText(bankCard.getName());
			tv_bank.setText(bankCard.getBank().getName());
			tv_cardNum.setText(Helper.formatStr4BankCard(bankCard.getCardNo()));
			// Chooses the hint by the fractional part: 12.5 gives 0.5, so the hint shows 12.5;
			// 12.0 gives 0 and 12.05 gives about 0.05, both under 0.099, so the hint shows the
			// truncated 12. The field text is the same in both branches.
			if (balance % 1 >= 0.099) {
				edt_sum.setHint("本次可提现" + balance + "元");
				edt_sum.setText(Helper.formatDouble(balance));
			} else {
				edt_sum.setHint("本次可提现" + (int) balance + "元");
				edt_sum.setText(Helper.formatDouble(balance));
			}
		}
	}

	private void doWithdraw() {
		// A null handler and task map are passed, so results reach the password screen only
		// through completePWDHandler.
		DoWithdrawTask task = new DoWithdrawTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", mApp.getDeviceId_2());
			submit.put("bankcard", bankcardID);
			submit.put("walletpwd", walletpwd);
			submit.put("amount", amount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the wallet password is kept out of the log
		JSONObject logSubmit = new JSONObject();
		try {
			// Reparsing the text gives an independent copy, so removing the key leaves the request
			// body untouched; if the copy fails, the log shows an empty object.
			logSubmit = new JSONObject(submit.toString());
			logSubmit.remove("walletpwd");
		} catch (Exception e) {
		}
		SJYZLog.v("WithDraw", logSubmit.toString());
		StringEntity entity = null;
		// If encoding throws, entity stays null and the post goes out without a body.
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.WithDraw));
		post.setEntity(entity);
		HttpJson httpJson = new HttpJson(post);
		task.execute(httpJson);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	private class BtnWithdrawOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order: empty text, unparsable text, zero or negative, then more than
			// the balance; each shows a toast and stops, so the password screen opens only for 0 <
			// amount <= balance.
			String sum = edt_sum.getText().toString();
			if (TextUtils.isEmpty(sum)) {
				Helper.displayToast(WithdrawActivity.this, "请输入提现金额");
			} else {
				try {
					amount = Double.valueOf(sum);
				} catch (NumberFormatException e) {
					Helper.displayToast(WithdrawActivity.this, "请输入正确的金额");
					return;
				}
				if (amount <= 0) {
					Helper.displayToast(WithdrawActivity.this, "请输入正确的金额");
				} else if (amount > balance) {
					Helper.displayToast(WithdrawActivity.this, "提现金额大于余额,请输入正确的金额");
				} else {
					// The listener is set on the class before the screen starts, because the
					// password comes back through this listener and not through onActivityResult.
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener());
					Intent intent = new Intent(WithdrawActivity.this,
							ConfirmWalletPwdActivity.class);
					startActivityForResult(intent, WITHDRAW_CONFIRMWALL_PWD);
				}
			}
		}

	}

	private class ComplePasswordListener implements ConfirmWalletPwdActivity.OnCompletePWDListener {

		@Override
		public void submit(String walletPW, Handler handler) {
			// Message 1001 goes to the password screen's Handler before the request starts; the
			// Handler is kept so DoWithdrawTask can send 1003 or 1004 later.
			completePWDHandler = handler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			walletpwd = walletPW;
			doWithdraw();
		}
	}

	private class DoWithdrawTask extends BaseAsyncTask {

		public DoWithdrawTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
			super(context, handler, list);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// On success, after the toast and the app-level finishActivitys call, RESULT_OK is set
			// and this activity finishes before 1004 is sent to the password screen, if a Handler
			// was stored.
			if (Helper.check(result)) {
				Helper.displayToast(WithdrawActivity.this, "提现成功");
				mApp.finishActivitys();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				Message message = new Message();
				message.what = 1004;
				finish();
				if (completePWDHandler != null) {
					completePWDHandler.sendMessage(message);
				}
			} else {
				// On failure the password is dropped, so a retry needs a fresh entry; the server's
				// reason, or a default text when it is empty, goes to the password screen as
				// message 1003.
				walletpwd = null;
				String errmsg = Helper.getErrReason(result);
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "提现失败";
				}
				if (completePWDHandler != null) {
					Message message = new Message();
					message.what = 1003;
					message.obj = errmsg;
					completePWDHandler.sendMessage(message);
				}
			}
		}

	}

	private class SumLayoutBgListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Swaps the amount row's background between the focused and normal drawables.
			if (hasFocus) {
				rl_sum.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_sum.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}

	}

}
