/*
 * Shows a wallet screen with balance, bank card count, deposit, coupon count, score and reward,
 * and sends taps on those rows to the matching wallet screens. On creation it binds the views and
 * starts two requests, each under its own progress dialog: GetMyWalletTask, called with the device
 * id, and GetMyInfoDetailsTask. The wallet task reports back through mHandler, which stores the
 * returned bundle in the fields and redraws. The click listeners read those same fields, so each
 * next screen gets the values from the most recent refresh. After a pause, the wallet data is
 * fetched again only in one specific case.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.AuthUtil;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BillListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.MyBailActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.MyCashActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PhoneRechargeActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ValidatePhoneActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetMyWalletTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetMyInfoDetailsTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 执业钱包
 * 
 */
public class WalletActivity extends Activity {
	private SJYZApp app;

	private RelativeLayout titleLayout;

	private LayoutProportion layoutProportion;

	/**
	 * Clickable rows; rl_reward is only shown or hidden by refreshData and has no click listener.
	 */
	private RelativeLayout rl_bankcard, rl_phoneRecharges, rl_cash, rl_bail,
			rl_reward, rl_paypwd;

	private TextView tv_bills, tv_cash, tv_bankcard, tv_coupon_count, tv_score,
			tv_bail, tv_reward;

	/**
	 * Shown while the wallet request runs and closed by a STOP_PROGRESS message; getDetailsDialog
	 * is a separate dialog for the details request.
	 */
	private ProgressDialog progressDialog;
	// 获取详细信息时的对话框提示
	private ProgressDialog getDetailsDialog;

	/**
	 * The fields from here down hold the last wallet response and are written only in the
	 * REFRESH_DATA case, except isNoPayPwd, which onResume also re-reads from the app.
	 */
	protected double cash = 0;
	public boolean isNoPayPwd;
	protected double reward;

	protected int score;
	protected double bail;
	protected int cardCount;
	protected int couponCount;
	protected int cashCoupon;
	protected boolean canRecharge;
	protected String rechargeExtraDes;

	protected String withdrawExtraDes;

	protected boolean canWithdraw;
	// 是否是暂停后再次恢复
	private boolean isResumeAgain;

	/**
	 * Message codes that the wallet task sends to mHandler in msg.what.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	public static final int DEVICE_ERROR = 3;
	public static final int REQUEST_MY_DETAILS_FINISHED = 4;
	/**
	 * Bundle keys for the extra recharge and withdraw texts; the same keys are reused as intent
	 * extras for the next screens.
	 */
	public static final String KEY_RECHARGEEXTRA = "recharge_extrades";
	public static final String KEY_WITHDRAWEXTRA = "withdraw_extrades";
	public SharedPrefsUtils sharedPrefs;

	/**
	 * Runs on the thread that created the activity, so it can touch the views directly; it returns
	 * false, so Handler's own handleMessage also runs after it.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				Bundle data = msg.getData();
				cash = data.getDouble("cash");
				score = data.getInt("score");
				bail = data.getDouble("bail");
				reward = data.getDouble("reward");
				cashCoupon = data.getInt("cashcoupon");

				// The pay-password flag comes from the app, not from the bundle.
				isNoPayPwd = app.isNoPayPwd();
				cardCount = data.getInt("bankcardcount");
				couponCount = data.getInt("couponcount");

				// Missing flags default to true, so a response without them leaves recharge and
				// withdraw enabled.
				canRecharge = data.getBoolean("canrecharge", true);
				rechargeExtraDes = data.getString(KEY_RECHARGEEXTRA);

				canWithdraw = data.getBoolean("canwithdraw", true);
				withdrawExtraDes = data.getString(KEY_WITHDRAWEXTRA);

				refreshData();
				break;
			case STOP_PROGRESS:
				Helper.hideProgress(progressDialog, WalletActivity.this);
				break;
			case REQUEST_MY_DETAILS_FINISHED:
				Helper.hideProgress(getDetailsDialog, WalletActivity.this);
				break;
			// If an object is attached, its text is shown as a short toast; a null obj shows
			// nothing.
			case 13715:
				if (msg.obj != null)
					T.showShort(WalletActivity.this, msg.obj.toString());
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * requestWindowFeature must run before setContentView, and initView must run before
	 * requestData because requestData shows the progressDialog that initView creates.
	 */
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		app = (SJYZApp) this.getApplication();
		layoutProportion = app.getProportion();
		sharedPrefs = app.getSharedPrefs();
		initView();
		requestData();
		// 显示对话框并获取详细信息
		getDetailsDialog = Helper.showProgress(this, getDetailsDialog,
				"正在获取数据，请稍候...", false, false);
		new GetMyInfoDetailsTask(this, enterpriseInfoHandler, null).doRequest();
	}

	private void initView() {
		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rootLayout);
		// Bottom padding and title height come from the app's layout proportions, which scale
		// these areas to the screen.
		rl_root.setPadding(0, 0, 0, app.getProportion().bottomH);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		rl_cash = (RelativeLayout) findViewById(R.id.rl_cash);
		rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
		rl_bail = (RelativeLayout) findViewById(R.id.rl_bail);
		rl_reward = (RelativeLayout) findViewById(R.id.rl_reward);
		rl_phoneRecharges = (RelativeLayout) findViewById(R.id.rl_phoneRecharges);
		rl_paypwd = (RelativeLayout) findViewById(R.id.rl_paypwd);

		tv_bills = (TextView) findViewById(R.id.tv_bills);
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		tv_bail = (TextView) findViewById(R.id.tv_bail);
		tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);
		tv_score = (TextView) findViewById(R.id.tv_score_count);
		tv_reward = (TextView) findViewById(R.id.tv_reward);

		tv_bills.setOnClickListener(new ToBillsListOnClick());

		rl_cash.setOnClickListener(new ToMyCashOnClick());
		rl_bankcard.setOnClickListener(new ToBankCardOnClick());
		rl_bail.setOnClickListener(new ToBailOnClick());
		rl_phoneRecharges.setOnClickListener(new ToPhoneRechargesOnClick());
		rl_paypwd.setOnClickListener(new ToSetPayPwdOnClick());
	}

	/**
	 * Called from onCreate and from some later resumes; each call starts a new task, and the
	 * results arrive on mHandler.
	 */
	private void requestData() {
		progressDialog.show();
		new GetMyWalletTask(WalletActivity.this, mHandler, null)
				.execute(app.getDeviceId_2());
	}

	/**
	 * Amounts are formatted with the shared price format plus "元", and counts get a unit suffix,
	 * for example cardCount 3 shows "3张". A reward that Helper.isZero reports as zero hides the
	 * reward row; otherwise the row shows cashCoupon, not the reward amount.
	 */
	private void refreshData() {
		tv_cash.setText(DecimalFormatUtil.price_Format.format(cash) + "元");
		tv_bankcard.setText(cardCount + "张");
		tv_bail.setText(DecimalFormatUtil.price_Format.format(bail) + "元");
		tv_coupon_count.setText(couponCount + "张");
		tv_score.setText(score + "分");
		if (Helper.isZero(reward))
			rl_reward.setVisibility(View.GONE);
		else {
			rl_reward.setVisibility(View.VISIBLE);
			tv_reward.setText(cashCoupon + "张");
		}
	}

	/**
	 * Re-reads the pay-password flag on every resume, so the flag is current if another screen
	 * changed it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isNoPayPwd = app.isNoPayPwd();
		// isResumeAgain is false on the first resume after onCreate, so the data loaded in
		// onCreate is not requested twice.
		if (isResumeAgain) {
			if (app.getEnterpriseInfo() != null && app.getStaffInfo() == null)
				requestData();
		}

	}

	/**
	 * Marks that later resumes come back from a pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isResumeAgain = true;
	}

	/**
	 * Any message from the details task closes its dialog; returning true consumes the message.
	 */
	private Handler enterpriseInfoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(getDetailsDialog, WalletActivity.this);
			return true;
		}
	});

	private class ToBillsListOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WalletActivity.this, BillListActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Passes the stored balance, the withdraw flag and the withdraw text to the cash screen.
	 */
	private class ToMyCashOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WalletActivity.this, MyCashActivity.class);
			intent.putExtra("cash", cash);
			intent.putExtra("canwithdraw", canWithdraw);
			intent.putExtra(KEY_WITHDRAWEXTRA, withdrawExtraDes);

			startActivity(intent);
		}
	}

	private class ToBankCardOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WalletActivity.this, BankCardListActivity.class);
			startActivity(intent);
		}

	}

	private class ToBailOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(WalletActivity.this, MyBailActivity.class);
			intent.putExtra("bail", bail);
			startActivity(intent);
		}
	}

	/**
	 * Checks run in order: identity authentication, then pay password, then balance; each failure
	 * shows its own toast and stops.
	 */
	private class ToPhoneRechargesOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 跳转到话费充值界面
			if (AuthUtil.hasDirectorAuthPass(WalletActivity.this)) {
				if (isNoPayPwd) {
					T.showShort(WalletActivity.this, "请先设置支付密码");
				} else {
					// The balance must be at least 10: 9.99 shows the insufficient-balance toast,
					// while 10 opens the recharge screen.
					if (cash >= 10) {
						Intent intent4Charges = new Intent();
						intent4Charges.putExtra("cash", cash);
						// Telephone and name are added only when enterprise info is loaded, so the
						// recharge screen may get neither.
						if (app.getEnterpriseInfo() != null) {
							intent4Charges.putExtra("telephone", app
									.getEnterpriseInfo().getTelephone());
							intent4Charges.putExtra("name", app
									.getEnterpriseInfo().getName());
						}
						intent4Charges.putExtra("cash", cash);
						intent4Charges.putExtra("canrecharge", canRecharge);
						intent4Charges.putExtra(KEY_RECHARGEEXTRA,
								rechargeExtraDes);

						intent4Charges.setClass(WalletActivity.this,
								PhoneRechargeActivity.class);
						startActivity(intent4Charges);
					} else {
						T.showShort(WalletActivity.this, "余额不足,无法进行话费充值");
					}
				}
			} else
				T.showShort(WalletActivity.this, "请您先通过身份认证后再操作");
		}
	}

	/**
	 * A user who passed authentication opens phone validation without the "nopaypwd" extra;
	 * otherwise the screen opens only when no pay password is set, and it then carries "nopaypwd".
	 */
	private class ToSetPayPwdOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (AuthUtil.hasDirectorAuthPass(WalletActivity.this)) {
				Intent intent4Pwd = new Intent();
				intent4Pwd.setClass(WalletActivity.this,
						ValidatePhoneActivity.class);
				startActivity(intent4Pwd);
			} else if (isNoPayPwd) {
				Intent intent4Pwd = new Intent();
				intent4Pwd.setClass(WalletActivity.this,
						ValidatePhoneActivity.class);
				intent4Pwd.putExtra("nopaypwd", isNoPayPwd);
				startActivity(intent4Pwd);
			} else {
				T.showShort(WalletActivity.this, "请您先通过身份认证后再操作");
			}
		}
	}

}
