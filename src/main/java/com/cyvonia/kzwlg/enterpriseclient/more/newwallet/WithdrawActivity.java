/*
 * Lets the user withdraw wallet balance to a bank card. On create, the balance comes from the
 * "cash" intent extra, and a bank card list task reports back through mHandler; its first card
 * becomes the default, and BankCardListActivity can replace it via onActivityResult. The withdraw
 * click checks the amount against the balance, registers a listener on ConfirmWalletPwdActivity
 * and opens that screen. When a password is submitted there, the listener keeps the screen's
 * handler and the password and calls doWithdraw. DoWithdrawTask then reports success or failure
 * back through that handler. The shared fields bankCard, amount, paypwd and completePWDHandler
 * carry the state between these steps, so the click must happen before submit.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBankCardListTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class WithdrawActivity extends Activity {
	/**
	 * Handler passed in by the password screen on submit; it stays null until then, so the 1003
	 * and 1004 result messages are only sent once it is set.
	 */
	private Handler completePWDHandler;
	public static final int REFRESH_DEFAULT_BANKCARD = 1;
	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private SJYZApp mApp;
	private RequestURL reqUrl;
	private LayoutProportion layoutProportion;

	private TextView tv_withdraw_type;
	private ImageView img_withdraw_type;
	private TextView tv_cardno;
	private Button btn_whithdraw;

	private EditText edt_money;
	/**
	 * Parsed and checked in the withdraw click and read later by doWithdraw, so the request
	 * carries the amount validated at click time.
	 */
	private double amount;

	private HashMap<String, Integer> bankLogoMap;// 获取本地银行名称logo
	private ProgressDialog progressDlg;

	/**
	 * Available balance and upper bound for the amount; a missing extra gives 0, so every positive
	 * amount is then refused.
	 */
	private double cash;
	/**
	 * Set by the password screen's submit and cleared after a failed withdrawal.
	 */
	private String paypwd = null;
	/**
	 * The target card: the first card from the list task, or the one returned by
	 * BankCardListActivity.
	 */
	private BankCardItem bankCard;
	private RelativeLayout rl_withdraw_type;
	public static final int WITHDRAW_CONFIRMWALL_PWD = 4;
	public static final int REQUEST4_SELECT_BANKCARD = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw1);

		mApp = (SJYZApp) getApplication();
		reqUrl = mApp.getRequestURL();
		layoutProportion = mApp.getProportion();
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("请稍候...");

		initView();
		bankLogoMap = mApp.getBankLogoMap();

		initData();
		// The dialog stays up until mHandler receives REFRESH_DEFAULT_BANKCARD or 13715; both
		// branches hide it.
		progressDlg.show();
		// The task is given mHandler, so its result arrives as a message handled below.
		new GetBankCardListTask(this, mHandler, null).execute(mApp
				.getDeviceId_2());
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_withdraw_type = (ImageView) findViewById(R.id.img_withdraw_type_icon);
		tv_withdraw_type = (TextView) findViewById(R.id.tv_withdraw_type);
		tv_cardno = (TextView) findViewById(R.id.tv_cardno);
		edt_money = (EditText) findViewById(R.id.edt_money);
		btn_whithdraw = (Button) findViewById(R.id.btn_withdraw);
		rl_withdraw_type = (RelativeLayout) findViewById(R.id.rl_withdraw_type);

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		btn_whithdraw.setOnClickListener(new BtnWithdrawOnClick());
		rl_withdraw_type.setOnClickListener(new SeletWithdrawTypeOnClick());
	}

	
	private void initData() {
		cash = getIntent().getDoubleExtra("cash", 0);
	}

	
	/**
	 * For REFRESH_DEFAULT_BANKCARD, obj is the card list and entry 0 becomes the selected card; a
	 * null or empty list leaves bankCard untouched, so the withdraw click keeps asking for a card.
	 * Code 13715 only shows obj's text when present.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DEFAULT_BANKCARD:
				Helper.hideProgress(progressDlg, WithdrawActivity.this);
				ArrayList<BankCardItem> cardList = (ArrayList<BankCardItem>) msg.obj;
				if (cardList != null && cardList.size() > 0) {
					bankCard = cardList.get(0);
					refreshBankCard();
				}
				break;
			case 13715:
				Helper.hideProgress(progressDlg, WithdrawActivity.this);
				if (msg.obj != null) {
					T.showShort(WithdrawActivity.this, msg.obj.toString());
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback as
			// well.
			return false;
		}
	});

	
	private class ImgTitleBackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			WithdrawActivity.this.finish();
		}

	}

	
	private class BtnWithdrawOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String sum = edt_money.getText().toString();
			// The checks run in order: card first, then empty text, then the parsed value.
			if (bankCard == null || TextUtils.isEmpty(bankCard.getCardNo())) {
				T.showShort(WithdrawActivity.this, "请选择银行卡");
			} else if (TextUtils.isEmpty(sum)) {
				T.showShort(WithdrawActivity.this, "请输入提现金额");
			} else {
				// Unparsable text such as "1.2.3" becomes 0, so it lands in the wrong-amount
				// branch instead of throwing. Example: with cash 100, "150" fails the balance
				// check and "50" passes.
				try {
					amount = Double.valueOf(sum);
				} catch (NumberFormatException e) {
					amount = 0;
				}
				if (amount <= 0) {
					T.showShort(WithdrawActivity.this, "请输入正确的金额");
				} else if (amount > cash) {
					T.showShort(WithdrawActivity.this, "提现金额大于余额,请输入正确的金额");
				} else {
					// The listener is registered statically before the screen starts, so it is in
					// place when that screen submits.
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener());
					Intent intent = new Intent(WithdrawActivity.this,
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
			// The handler is kept so DoWithdrawTask can report its result; message 1001 goes to it
			// before the request is sent.
			completePWDHandler = handler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			paypwd = password;
			doWithdraw();
		}

	}

	
	/**
	 * Posts {identity, reqdata:{cardno, paypwd, amount}} to the cash withdraw endpoint. It needs
	 * bankCard and amount from the click and paypwd from submit.
	 */
	private void doWithdraw() {
		DoWithdrawTask task = new DoWithdrawTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", mApp.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("cardno", bankCard.getCardNo());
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
				reqUrl.req("/servlets/en/wallet/cash/withdraw"));
		post.setEntity(entity);

		task.execute(new HttpJson(post));

	}

	
	/**
	 * Created with a null handler and map, so the outcome is handled only in onPostExecute here.
	 */
	private class DoWithdrawTask extends BaseAsyncTask {

		public DoWithdrawTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(context, handler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// On success it shows the server's message or a default text, calls finishActivitys,
			// sets RESULT_OK, finishes this screen, then sends 1004 to the password screen.
			if (Helper.check(result)) {
				String successMsg = Helper.getErrReason(result);
				if (TextUtils.isEmpty(successMsg)) {
					successMsg = "提现成功";
				}
				T.showShort(WithdrawActivity.this, successMsg);

				mApp.finishActivitys();

				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);

				Message message = new Message();
				message.what = 1004;
				WithdrawActivity.this.finish();
				if (completePWDHandler != null) {
					completePWDHandler.sendMessage(message);
				}

			} else {
				// On failure the stored password is dropped, so a retry needs a fresh submit. The
				// error text goes to the password screen as obj of message 1003, and this screen
				// stays open.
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

	
	private class SeletWithdrawTypeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WithdrawActivity.this, BankCardListActivity.class);
			// The picked card comes back in onActivityResult under REQUEST4_SELECT_BANKCARD as the
			// "bankcard" extra.
			intent.putExtra("intent_mode", 1);
			startActivityForResult(intent, REQUEST4_SELECT_BANKCARD);
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker keeps the current card;
		// WITHDRAW_CONFIRMWALL_PWD results fall to default.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST4_SELECT_BANKCARD:
				BankCardItem bankCard = (BankCardItem) data
						.getSerializableExtra("bankcard");
				if (bankCard != null) {
					this.bankCard = bankCard;
					refreshBankCard();
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * A null card number, or one of 4 characters or fewer, hides the card views and warns.
	 * Otherwise the last four digits are shown (e.g. "...12345678" shows "尾号5678"). The logo is
	 * looked up by the bank's recid in the app's map, with the default logo used when recid is
	 * null or not mapped.
	 */
	private void refreshBankCard() {

		if (bankCard.getCardNo() == null || bankCard.getCardNo().length() <= 4) {
			img_withdraw_type.setVisibility(View.GONE);
			tv_withdraw_type.setText("");
			tv_cardno.setText("");
			tv_cardno.setVisibility(View.GONE);
			T.showShort(this, "银行卡错误，请选择其他银行卡");
		} else {
			tv_cardno.setText("尾号"
					+ bankCard.getCardNo().substring(
							bankCard.getCardNo().length() - 4));
			tv_cardno.setVisibility(View.VISIBLE);
			tv_withdraw_type.setText(bankCard.getBank().getName());

			if (bankCard.getBank().getRecid() == null
					|| !bankLogoMap.containsKey(bankCard.getBank().getRecid())) {
				img_withdraw_type.setImageResource(R.drawable.bank_logo_default);// 显示默认logo
			} else {
				img_withdraw_type.setImageResource(bankLogoMap.get(bankCard
						.getBank().getRecid()));
			}

			img_withdraw_type.setVisibility(View.VISIBLE);
		}
	}

}
