/*
 * Shows the wallet balance screen with recharge and withdraw buttons. The balance and withdraw
 * state are first filled in from Intent extras, then refreshed on each onResume through
 * GetCashTask, whose results reach getCashHandler as REFRESH_DATA or STOP_PROGRESS messages. The
 * fields cash, canWithdraw and isNoPwd are shared between that handler and the click listeners.
 * Recharge and withdraw both require director auth; when no pay password is set, each instead
 * shows a MaterialDialog offering ValidatePhoneActivity.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.AuthUtil;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.QnaItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetCashTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MarqueeTextView;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.ArrayList;

public class MyCashActivity extends Activity {
	/**
	 * Request codes for startActivityForResult, matched by the switch in onActivityResult.
	 */
	public static final int START4_WITHDRAW = 5;
	public static final int START4_INPOUR = 9700;

	/**
	 * Values of msg.what that getCashHandler acts on; any other value is ignored.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;

	/**
	 * Reassigned by whichever button listener last opened a dialog; GoValidatePhoneClickListener
	 * and FinishClickListener dismiss that latest instance.
	 */
	public MaterialDialog dialog;
	private double cash;
	private boolean canWithdraw;
	private String withdrawExtraDes;

	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private MarqueeTextView tv_extrades;
	private LinearLayout lv_detail;
	private TextView tv_balance;
	private TextView tv_helper;
	private Button btn_recharge;
	private Button btn_withdraw;

	private ProgressDialog progressDialog;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	/**
	 * Reread from the app in onResume, so coming back after setting a password on
	 * ValidatePhoneActivity unlocks recharge and withdraw without recreating the activity.
	 */
	private boolean isNoPwd;

	private ArrayList<QnaItem> qnaListData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this must
		// stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);

		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();

		// initView must run before initData, because initData writes into the views it looks up.
		initView();
		initData();
		initQnaListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNoPwd = app.isNoPayPwd();
		requestCash();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCashActivity.this.finish();
			}
		});
		tv_extrades = (MarqueeTextView) findViewById(R.id.tv_extrades);
		lv_detail = (LinearLayout) findViewById(R.id.lv_detail);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);

		tv_helper = (TextView) findViewById(R.id.tv_helper);

		lv_detail.setOnClickListener(new ToDetailOnClick());
		btn_recharge.setOnClickListener(new BtnRechargeOnClick());
		btn_withdraw.setOnClickListener(new BtnWithdrawOnClick());
		tv_helper.setOnClickListener(new QnaOnClick());
	}

	private void initData() {
		// With no extras, the screen starts at a balance of 0 with withdraw enabled;
		// withdrawExtraDes may be null, which the isEmpty check below handles.
		cash = getIntent().getDoubleExtra("cash", 0);
		canWithdraw = getIntent().getBooleanExtra("canwithdraw", true);
		withdrawExtraDes = getIntent().getStringExtra("withdraw_extrades");

		isNoPwd = app.isNoPayPwd();

		tv_balance.setText("￥" + DecimalFormatUtil.price_Format.format(cash));
		// setOnClickListener in initView makes the button clickable, so this call must come after
		// it for a false value to take effect.
		btn_withdraw.setClickable(canWithdraw);
		if (canWithdraw) {
			btn_withdraw.setBackgroundResource(R.drawable.btn_white2_x);
			tv_extrades.setVisibility(View.GONE);

		} else {
			btn_withdraw.setBackgroundResource(R.drawable.btn_gray_n);
			// The extra description is shown only when withdraw is disabled and the text is
			// non-empty; otherwise it stays hidden.
			if (TextUtils.isEmpty(withdrawExtraDes)) {
				tv_extrades.setVisibility(View.GONE);

			} else {
				tv_extrades.setText(withdrawExtraDes);
				tv_extrades.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a recharge result whose pay status is 0, or whose
		// status extra is missing (default 0), triggers a balance refresh.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			case START4_WITHDRAW:
				// 提现
				break;
			case START4_INPOUR:
				// 充值
				int payStatus = data.getIntExtra("extra_pay_status", 0);
				if (0 == payStatus) {
					requestCash();
				}
				break;
			}
		}
	}

	private class ToDetailOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyCashActivity.this, CashListActivity.class);
			startActivity(intent);
		}
	}

	private class BtnRechargeOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Recharge is gated first on auth and then on whether a pay password exists; failing
			// auth only shows a message.
			if (AuthUtil.hasDirectorAuthPass(MyCashActivity.this)) {
				// 需要先检测是否设置过支付密码
				if (isNoPwd) {
					dialog = new MaterialDialog(MyCashActivity.this, true);
					dialog.setMessage("设置支付密码才能充值,是否前往设置支付密码?");
					dialog.setContentPadding(10, 0, 10, 0);
					dialog.setConfirmListener(new GoValidatePhoneClickListener());
					dialog.setCancelListener(new FinishClickListener());
					dialog.setConfirmBtnText("是");
					dialog.setCancelBtnText("否");
					dialog.showDialog();
				} else {
					Intent intent = new Intent(MyCashActivity.this, InpourActivity.class);
					intent.putExtra("extra_enbale_choose_inpour_type", false);
					intent.putExtra("extra_inpour_scene", 0);
					intent.putExtra("extra_title_name", "余额充值");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			} else {
				T.showShort(MyCashActivity.this, "请您先通过身份认证后再操作");
			}
		}
	}

	private class GoValidatePhoneClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dismiss errors are swallowed so the navigation below still happens.
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
			}
			Intent intent4Pwd = new Intent();
			intent4Pwd.setClass(MyCashActivity.this, ValidatePhoneActivity.class);
			startActivity(intent4Pwd);
		}

	}

	private class FinishClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
			}
		}

	}

	private class BtnWithdrawOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (AuthUtil.hasDirectorAuthPass(MyCashActivity.this)) {
				// For example, a balance of 0.05 shows the insufficient-funds message, while 0.1
				// goes on to the password check.
				if (cash >= 0.1) {
					// 需要先检测是否设置过支付密码
					if (isNoPwd) {
						dialog = new MaterialDialog(MyCashActivity.this, true);
						dialog.setMessage("设置支付密码才能提现,是否前往设置支付密码?");
						dialog.setContentPadding(10, 0, 10, 0);
						dialog.setConfirmListener(new GoValidatePhoneClickListener());
						dialog.setCancelListener(new FinishClickListener());
						dialog.setConfirmBtnText("是");
						dialog.setCancelBtnText("否");
						dialog.showDialog();
					} else {
						Intent intent = new Intent();
						intent.setClass(MyCashActivity.this, WithdrawActivity.class);
						// The balance last loaded is passed on; the result comes back under
						// START4_WITHDRAW.
						intent.putExtra("cash", cash);
						startActivityForResult(intent, START4_WITHDRAW);
					}
				} else {
					T.showShort(MyCashActivity.this, "金额不足，无法提现");
				}
			} else {
				T.showShort(MyCashActivity.this, "请您先通过身份认证后再操作");
			}
		}
	}

	private class QnaOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyCashActivity.this, QnaActivity.class);
			// Sends the static list built in initQnaListData to the Q&A screen, titled "余额说明".
			intent.putExtra("data", qnaListData);
			intent.putExtra("title", "余额说明");
			startActivity(intent);
		}

	}

	private void requestCash() {
		// Shows the progress dialog; getCashHandler hides it on either REFRESH_DATA or
		// STOP_PROGRESS.
		if (null != progressDialog) {
			progressDialog.show();
		}
		// A new task is started on each call, so the refresh in onResume and the one after a
		// recharge result can overlap.
		new GetCashTask(this, getCashHandler, null).execute();
	}

	/**
	 * Created without an explicit Looper during construction on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler getCashHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				Bundle data = msg.getData();

				// Keys absent from the bundle yield 0.0, false and null, which disables withdraw
				// and hides the description.
				cash = data.getDouble("cash");
				canWithdraw = data.getBoolean("canwithdraw");
				withdrawExtraDes = data.getString("withdraw_extrades");

				if (null != tv_balance) {
					tv_balance.setText("￥" + DecimalFormatUtil.price_Format.format(cash));
				}
				// Repeats the button and description logic of initData; a change to one should be
				// made in both.
				btn_withdraw.setClickable(canWithdraw);
				if (canWithdraw) {
					btn_withdraw.setBackgroundResource(R.drawable.btn_white2_x);
					tv_extrades.setVisibility(View.GONE);
				} else {
					btn_withdraw.setBackgroundResource(R.drawable.btn_gray_n);
					if (TextUtils.isEmpty(withdrawExtraDes)) {
						tv_extrades.setVisibility(View.GONE);
					} else {
						tv_extrades.setText(withdrawExtraDes);
						tv_extrades.setVisibility(View.VISIBLE);
					}
				}

				Helper.hideProgress(progressDialog, MyCashActivity.this);
				break;
			case STOP_PROGRESS:
				Helper.hideProgress(progressDialog, MyCashActivity.this);
				break;

			default:
				break;
			}
		}
	};

	private void initQnaListData() {
		// Rebuilt on each onCreate with fixed text; nothing else modifies it.
		qnaListData = new ArrayList<QnaItem>();

		QnaItem qa1 = new QnaItem();
		qa1.setQuestion("1.　什么是余额？");
		qa1.setAnswer("　　余额是用户钱包的现金账户。可以充值、提现、转账、消费支付。");
		qnaListData.add(qa1);

		QnaItem qa2 = new QnaItem();
		qa2.setQuestion("2.　余额提现多久能到账？");
		qa2.setAnswer("　　提现请求由系统自动处理，视银行不同，到账时间不一样，一般2小时到一天到账。");
		qnaListData.add(qa2);
	}
}
