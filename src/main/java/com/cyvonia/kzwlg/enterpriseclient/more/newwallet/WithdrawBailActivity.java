/*
 * Lets the user withdraw from the bail balance. The balance comes from the "cash" intent extra and
 * is shown formatted, and MoneyWatcher normalises the typed amount and enables the button only for
 * a nonzero value. The click checks the amount against the balance, registers a listener on
 * ConfirmWalletPwdActivity and opens it. On submit the listener keeps the screen's handler and the
 * password and calls doWithdraw, which posts to the bail withdraw-apply endpoint. DoWithdrawTask
 * opens PaySuccessActivity on success or sends the error to the password screen on failure.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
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

public class WithdrawBailActivity extends Activity {

	private TextView tv_amount_bail;// 保证金余额
	private EditText edt_money;// 提现金额
	private Button btn_whithdraw;// 确认提现

	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private SJYZApp mApp;
	private RequestURL reqUrl;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDlg;// 数据加载对话框
	/**
	 * Set on submit; results are sent to it only when it is non-null.
	 */
	private Handler completePWDHandler;
	/**
	 * Bail balance and upper bound for the amount; it defaults to 0 when the extra is absent.
	 */
	private double cash;
	private String paypwd = null;
	private double amount;
	private ImageView img_clearMoney;// 清除金额

	public static final int WITHDRAW_CONFIRMWALL_PWD = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_mybail);

		mApp = (SJYZApp) getApplication();
		reqUrl = mApp.getRequestURL();
		layoutProportion = mApp.getProportion();
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("请稍候...");

		initView();
		initData();
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_clearMoney = (ImageView) findViewById(R.id.img_clear_money);

		edt_money = (EditText) findViewById(R.id.edt_money);
		edt_money.addTextChangedListener(new MoneyWatcher());

		tv_amount_bail = (TextView) findViewById(R.id.tv_amount_bail);
		btn_whithdraw = (Button) findViewById(R.id.btn_confirm_withdraw);

		img_clearMoney.setOnClickListener(new ClearMoneyListener());
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		btn_whithdraw.setOnClickListener(new BtnWithdrawOnClick());
	}

	private void initData() {
		// The same value is both shown and used as the limit in the withdraw click.
		cash = getIntent().getDoubleExtra("cash", 0);
		tv_amount_bail.setText("保证金余额"
				+ DecimalFormatUtil.price_Format.format(cash) + "元");
	}

	/**
	 * Unlike the cash withdrawal, success here opens PaySuccessActivity with a fixed hint and
	 * title and hides its second line.
	 */
	private class DoWithdrawTask extends BaseAsyncTask {

		public DoWithdrawTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (Helper.check(result)) {
				String successMsg = Helper.getErrReason(result);
				if (TextUtils.isEmpty(successMsg)) {
				}

				mApp.finishActivitys();

				Intent intent = new Intent(WithdrawBailActivity.this,
						PaySuccessActivity.class);
				intent.putExtra("extra_pay_success_hint", "保证金提取申请已提交，请等待处理");
				// The amount shown is re-parsed from the edit text when the task completes, not
				// taken from the amount field.
				intent.putExtra(
						"extra_pay_money",
						"" + DecimalFormatUtil.price_Format.format(Double
								.valueOf(edt_money.getText().toString())));
				intent.putExtra("extra_title", "保证金提取");
				intent.putExtra("extra_second_line_visible", false);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				Message message = new Message();
				message.what = 1004;
				// This screen finishes first, then 1004 goes to the password screen if its handler
				// is known.
				WithdrawBailActivity.this.finish();
				if (completePWDHandler != null) {
					completePWDHandler.sendMessage(message);
				}

			} else {
				// The password is dropped and the error text (or a default) is sent as obj of
				// message 1003; this screen stays open.
				paypwd = null;
				String errmsg = Helper.getErrReason(result);

				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "提现失败";
				}

				Message message = new Message();
				message.what = 1003;
				message.obj = errmsg;

				if (completePWDHandler != null) {
					completePWDHandler.sendMessage(message);
				}
			}
		}
	}

	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			WithdrawBailActivity.this.finish();
		}

	}

	private class BtnWithdrawOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String sum = edt_money.getText().toString();
			if (TextUtils.isEmpty(sum)) {
				T.showShort(WithdrawBailActivity.this, "请输入提现金额");
			} else {
				// Kept in the field so doWithdraw sends the value checked here.
				amount = Double.valueOf(sum);
				if (amount <= 0) {
					T.showShort(WithdrawBailActivity.this, "请输入正确的金额");
				} else if (amount > cash) {
					T.showShort(WithdrawBailActivity.this, "提取金额大于保证金余额,请重新输入");
				} else {
					// The listener must be set before the password screen starts so its submit
					// reaches this instance.
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener());
					Intent intent = new Intent(WithdrawBailActivity.this,
							ConfirmWalletPwdActivity.class);
					startActivityForResult(intent, WITHDRAW_CONFIRMWALL_PWD);
				}
			}

		}

	}

	private class ComplePasswordListener implements
			ConfirmWalletPwdActivity.OnCompletePWDListener {

		@Override
		public void submit(String password, Handler handler) {
			completePWDHandler = handler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			paypwd = password;
			doWithdraw();
		}
	}

	
	/**
	 * The body is {identity, reqdata:{paypwd, amount}} with no card number. It needs amount from
	 * the click and paypwd from submit.
	 */
	private void doWithdraw() {
		DoWithdrawTask task = new DoWithdrawTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", mApp.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("paypwd", paypwd);
			reqData.put("amount", amount);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 不记录支付密码
		SJYZLog.v("WithDraw", "amount=" + amount);

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				reqUrl.req("/servlets/en/wallet/bail/withdrawapply"));
		post.setEntity(entity);

		task.execute(new HttpJson(post));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Edits made to s inside afterTextChanged trigger the watcher again, so each rule below only
	 * needs to apply one step per call.
	 */
	private class MoneyWatcher implements TextWatcher {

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
			// A leading dot gets a zero in front: ".5" becomes "0.5", and dot shifts to keep
			// pointing at the dot.
			int dot = s.toString().indexOf('.');
			if (dot == 0) {
				s.insert(0, "0");
				dot++;
			}
			if (dot >= 0) {
				// This keeps at most two decimals; for "1.234", length 5 minus dot 1 is 4, so the
				// last character is removed, giving "1.23".
				if (s.length() - dot > 3) {
					s.delete(s.length() - 1, s.length());
				}
			}

			String h = s.toString();
			// Leading zeros are trimmed: "00" becomes "0", and "05" without a dot becomes "5",
			// while "0.5" is kept.
			if (h.startsWith("00")) {
				s.delete(1, s.length());
			} else if (h.startsWith("0") && h.length() > 1
					&& h.indexOf(".") == -1) {
				s.delete(0, 1);
			}

			// The checks use h, taken before the zero trimming; the re-entered call then updates
			// the state for the trimmed text. An empty field hides the clear icon and disables the
			// button, and a zero value also disables it.
			if (TextUtils.isEmpty(h)) {
				img_clearMoney.setVisibility(View.GONE);
				btn_whithdraw.setEnabled(false);
			} else {
				img_clearMoney.setVisibility(View.VISIBLE);
				Double money = Double.valueOf(h);
				if (!Helper.isZero(money)) {
					btn_whithdraw.setEnabled(true);
				} else {
					btn_whithdraw.setEnabled(false);
				}
			}
		}
	}

	private class ClearMoneyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Clearing the text re-runs the watcher, which hides this icon and disables the
			// withdraw button.
			if (edt_money != null) {
				edt_money.setText("");
			}
		}

	}

}
