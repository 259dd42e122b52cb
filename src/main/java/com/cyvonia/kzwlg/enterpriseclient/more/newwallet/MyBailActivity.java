/*
 * Shows a balance held in the field bail, taken first from the launching Intent and then from
 * GetMyBailTask, which is given getBailHandler to report back through. Each resume starts a fresh
 * request with the progress dialog shown, and the handler hides the dialog and rewrites the
 * balance text. The recharge and withdraw buttons first check identity authentication and the
 * cached no-payment-password flag. They then either offer to set a password through the shared
 * MaterialDialog or open a payment screen for a result, and that result triggers another balance
 * request. A help link opens a question-and-answer screen built from a fixed list.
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
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetMyBailTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.ArrayList;

public class MyBailActivity extends Activity {

	/**
	 * Message codes handled by getBailHandler: 101 carries the new balance in the message Bundle,
	 * and 100 only closes the progress dialog.
	 */
	public static final int MSG_REFRESH_BAIL = 101;
	public static final int MSG_STOP_PROGRESS = 100;

	private SJYZApp app;
	private LayoutProportion layoutProportion;

	private ImageView img_titleback;
	private RelativeLayout titleLayout;

	private LinearLayout lv_detail;
	private TextView tv_bail;
	private Button btn_recharge;
	private Button btn_withdraw;
	private TextView tv_helper;

	private double bail;// 保证金余额
	/**
	 * True when the app reports no payment password; it is re-read in onResume so a change made on
	 * another screen is seen when this one returns.
	 */
	private boolean isNoPwd;

	private ProgressDialog progressDialog;

	/**
	 * The Callback returns false, so the Handler's own handleMessage also runs afterwards, but it
	 * is not overridden here and does nothing.
	 */
	private Handler getBailHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, MyBailActivity.this);
				break;
			case MSG_REFRESH_BAIL:
				Bundle data = msg.getData();
				// getDouble yields 0.0 when the key is absent; the stored value feeds the withdraw
				// threshold check and the "cash" extra.
				bail = data.getDouble("bail");

				// Prefixes the currency sign to the price_Format output of the balance.
				if (tv_bail != null)
					tv_bail.setText("￥"
							+ DecimalFormatUtil.price_Format.format(bail));
				Helper.hideProgress(progressDialog, MyBailActivity.this);
				break;
			// A code with no named constant: shows msg.obj as a short toast only when it is a
			// non-empty String, and leaves the progress dialog as it is.
			case 13715:
				if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
					T.showShort(MyBailActivity.this, (String) msg.obj);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Shared by both button listeners and the two dialog listeners; each new prompt replaces the
	 * reference, so dismiss acts on the latest dialog.
	 */
	public MaterialDialog dialog;
	public static final int REFRESH_DATA = 0x00000001;
	public static final int STOP_PROGRESS = 0x00000002;

	private ArrayList<QnaItem> qnaListData;
	public static final int START4_WITHDRAW = 0X00000005;
	public static final int START4_INPOUR = 9700;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bail);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		// Order matters: layoutProportion must be set before initView reads titleH, and initView
		// must find tv_bail before initData writes it.
		initView();
		initData();
		initQnaListData();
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
				finish();
			}
		});

		lv_detail = (LinearLayout) findViewById(R.id.lv_detail);
		tv_bail = (TextView) findViewById(R.id.tv_bail);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		tv_helper = (TextView) findViewById(R.id.tv_helper);

		lv_detail.setOnClickListener(new ToDetailOnClick());
		btn_recharge.setOnClickListener(new BtnRechargeOnClick());
		btn_withdraw.setOnClickListener(new BtnWithdrawOnClick());
		tv_helper.setOnClickListener(new QnaOnClick());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK refreshes here; onResume still runs its own request after any return.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case START4_WITHDRAW:
				new GetMyBailTask(this, getBailHandler, null).execute(app
						.getDeviceId_2());
				break;
			case START4_INPOUR:
				// A missing extra reads as 0, so a result without a pay status is treated the same
				// as status 0 and triggers the refresh.
				int payStatus=data.getIntExtra("extra_pay_status", 0);
				if (payStatus==0) {
					progressDialog.show();
					new GetMyBailTask(this, getBailHandler, null).execute(app
							.getDeviceId_2());
				}
				break;
			}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and after every return to this screen, so the Intent's balance is
		// replaced by the task's result each time.
		requestBail();
		isNoPwd = app.isNoPayPwd();
	}

	private void initData() {
		// Defaults to 0 when the caller gave no balance; this value is shown until the first
		// request completes.
		bail = getIntent().getDoubleExtra("bail", 0);
		isNoPwd = app.isNoPayPwd();
		tv_bail.setText("￥" + DecimalFormatUtil.price_Format.format(bail));
	}

	private void requestBail() {
		if (progressDialog != null)
			progressDialog.show();
		new GetMyBailTask(MyBailActivity.this, getBailHandler, null)
				.execute(app.getDeviceId_2());
	}

	/**
	 * 保证金说明的问答数据
	 */
	private void initQnaListData() {
		// Rebuilt in each onCreate and handed whole to QnaActivity.
		qnaListData = new ArrayList<QnaItem>();
		QnaItem qa1 = new QnaItem();
		qa1.setQuestion("1.　什么是保证金？");
		qa1.setAnswer("　　保证金是用户在平台中的诚信保证。采用平台垫付和用户充值的方式。");
		qnaListData.add(qa1);
		QnaItem qa2 = new QnaItem();
		qa2.setQuestion("2.　保证金的用途？");
		qa2.setAnswer("　　在发生违约时：\n　　违约责任一方，平台需要扣除一定金额的保证金。\n　　被违约的一方，平台将赔偿一定金额的损失。");
		qnaListData.add(qa2);
	}

	private class QnaOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyBailActivity.this, QnaActivity.class);
			// The ArrayList goes through the Serializable overload of putExtra.
			intent.putExtra("data", qnaListData);
			intent.putExtra("title", "保证金说明");
			startActivity(intent);
		}
	}

	private class FinishClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Exceptions from dismiss are swallowed so the click never crashes the screen.
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

	}

	private class GoValidatePhoneClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
			Intent intent4Pwd = new Intent();
			intent4Pwd.setClass(MyBailActivity.this,
					ValidatePhoneActivity.class);
			startActivity(intent4Pwd);

		}
	}

	private class BtnWithdrawOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			boolean isAuth = AuthUtil.hasDirectorAuthPass(MyBailActivity.this);
			if (isAuth) {
				// For example, a balance of 0.09 gets the insufficient-funds toast, while 0.1
				// continues into the withdraw flow.
				if (bail >= 0.1) {
					if (isNoPwd) {
						dialog = new MaterialDialog(MyBailActivity.this, true);
						dialog.setMessage(
								"设置支付密码才能提现,是否前往设置支付密码?");
						dialog.setContentPadding(10, 0, 10, 0);
						dialog.setConfirmListener(new GoValidatePhoneClickListener());
						dialog.setCancelListener(new FinishClickListener());
						dialog.setConfirmBtnText("是");
						dialog.setCancelBtnText("否");
						dialog.showDialog();
					} else {
						Intent intent = new Intent();
						intent.setClass(MyBailActivity.this,
								WithdrawBailActivity.class);
						// Passes the cached balance, which may still be the Intent value if the
						// first request has not finished.
						intent.putExtra("cash", bail);
						// START4_WITHDRAW routes the result into onActivityResult's refresh
						// branch.
						startActivityForResult(intent, START4_WITHDRAW);
					}

				} else {
					T.showShort(MyBailActivity.this, "金额不足，无法提现");
				}
			} else {
				T.showShort(MyBailActivity.this, "请您先通过身份认证后再操作");
			}

		}

	}

	private class BtnRechargeOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			boolean isAuth = AuthUtil.hasDirectorAuthPass(MyBailActivity.this);
			if (isAuth) {
				// Unlike withdraw, recharge has no minimum-balance check.
				if (isNoPwd) {
					dialog = new MaterialDialog(MyBailActivity.this, true);
					dialog.setMessage("设置支付密码才能充值,是否前往设置支付密码?");
					dialog.setContentPadding(10, 0, 10, 0);
					dialog.setConfirmListener(new GoValidatePhoneClickListener());
					dialog.setCancelListener(new FinishClickListener());
					dialog.setConfirmBtnText("是");
					dialog.setCancelBtnText("否");
					dialog.showDialog();
				} else {
					Intent intent = new Intent(MyBailActivity.this,
							InpourActivity.class);
					// InpourActivity reads these extras by key; its result returns under
					// START4_INPOUR.
					intent.putExtra("extra_enbale_choose_inpour_type", true);
					intent.putExtra("extra_inpour_scene", 1);
					intent.putExtra("extra_title_name", "保证金充值");
					startActivityForResult(intent, START4_INPOUR);
					// Applies the slide-in transition right after the start call.
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			} else {
				T.showShort(MyBailActivity.this, "请您先通过身份认证后再操作");
			}
		}
	}

	/**
	 * 保证金详情页面
	 */
	private class ToDetailOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The detail list is opened without extras and not for a result.
			Intent intent = new Intent();
			intent.setClass(MyBailActivity.this, BailListActivity.class);
			startActivity(intent);
		}

	}
}
