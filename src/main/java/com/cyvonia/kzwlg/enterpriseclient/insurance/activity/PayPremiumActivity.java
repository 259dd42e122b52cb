/*
 * Shows an insurance policy's route, goods, coverage, period and premium, and lets the user pay it
 * or back out. Paying first registers a ComplePasswordListener with ConfirmWalletPwdActivity, then
 * opens that screen. When a password is submitted, the listener keeps that screen's Handler,
 * signals it, and runs DoPayPremiumTask, whose replies come back to mHandler. mHandler relays task
 * messages to the password screen through the stored Handler. On success it sets an OK result
 * carrying the waybill id and finishes. The title back icon and the hardware back key both go
 * through a confirmation dialog.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.task.DoPayPremiumTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

public class PayPremiumActivity extends Activity {
	
	/**
	 * Request code checked in onActivityResult; a result is handled only when it matches and
	 * resultCode is RESULT_OK.
	 */
	private static final int FORRESULT_PAY = 101;
	
	public SJYZApp app;
	
	private LayoutProportion layoutProportion;
	
	/** 标题 */
	private RelativeLayout rl_title;
	
	/** 返回按钮 */
	private ImageView img_titleback;
	
	/** 货物保险描述 */
	private TextView tv_goodsInsuranceDes;
	
	/** 货物保额 */
	private TextView tv_goodsCoverage;
	
	/** 保险开始时间 */
	private TextView tv_startTime;
	
	/** 保险到期时间 */
	private TextView tv_expirationTime;
	
	/** 保费 */
	private TextView tv_goodsPremium;
	
	/** 支付按钮 */
	private Button btn_orange;
	
	/**
	 * Policy passed in under the "insurance" extra. If it is null, the fields stay unfilled and
	 * paying is refused.
	 */
	private InsuranceInfo insuranceInfo;
	
	/**
	 * Optional waybill from the "waybill" extra; its recid is added to a result only when the
	 * waybill is present.
	 */
	private WaybillInfo waybillInfo;
	
	/** 退出支付提示框 */
	private MaterialDialog whiteDialog;
	
	/**
	 * Handler supplied by the password screen in submit. It is null until then, which is why
	 * mHandler and onActivityResult check it before sending.
	 */
	private Handler completePWDHandler;
	
	/**
	 * 支付请求的结果处理
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// On success the result intent carries action 120 and, when known, the waybill id. The
			// password screen is sent what 1004 before this activity finishes.
			case InsuranceConst.MSG_PAY_SUCCESS:
				T.showShort(PayPremiumActivity.this, "支付成功");
				Intent finishIntent = new Intent();
				finishIntent.putExtra("intent_action",
						120);
				if (waybillInfo != null) {
					finishIntent.putExtra("waybill_id",
							waybillInfo.getRecid());
				}
				// setResult must come before finish() for the caller to receive this intent.
				setResult(RESULT_OK, finishIntent);

				if (completePWDHandler != null) {
					Message message = new Message();
					message.what = 1004;
					completePWDHandler.sendMessage(message);
				}
				finish();
				break;
			// Forwards only messages that carry an obj, re-sent as what 1003 with the same obj. If
			// the password screen's Handler is not stored yet, the message is dropped.
			case 13715:// 将消息转发给密码输入界面
				if (msg.obj != null && completePWDHandler != null) {
					Message message = new Message();
					message.what = 1003;
					message.obj = msg.obj;
					completePWDHandler.sendMessage(message);
				}
				break;
			default:
				break;
			}
			// Returning true marks every message as handled, unknown ones included.
			return true;
		}
		
	});
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pay_premium);
		
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		
		insuranceInfo = (InsuranceInfo) getIntent().getSerializableExtra("insurance");
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		
		initView();
		// fillData must follow initView, because it writes into the TextViews that initView looks
		// up.
		fillData();
		
	}
	
	private void initView() {
		// 标题
		rl_title = (RelativeLayout)this.findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		
		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title back icon shares the dialog with the hardware back key, so neither
				// leaves the screen without confirmation.
				showFinishDialog();
			}
		});
		
		tv_goodsInsuranceDes = (TextView)findViewById(R.id.tv_goodsInsuranceDes);
		tv_goodsCoverage = (TextView)findViewById(R.id.tv_goodsCoverage);
		tv_startTime = (TextView)findViewById(R.id.tv_startTime);
		tv_expirationTime = (TextView)findViewById(R.id.tv_expirationTime);
		tv_goodsPremium = (TextView)findViewById(R.id.tv_goodsPremium);
		btn_orange = (Button)findViewById(R.id.btn_orange);
		btn_orange.setOnClickListener(new BtnPayOnClick());
	}
	
	private void fillData() {
		if (insuranceInfo != null) {
			// Example: start city A, end city B and goods G give "A - B G".
			String goodsInsuranceDes = insuranceInfo.getStartCity() + " - " + insuranceInfo.getEndCity() + " " + insuranceInfo.getGoodsName();
			tv_goodsInsuranceDes.setText(goodsInsuranceDes);
			tv_goodsCoverage.setText(Helper.formatDouble(insuranceInfo.getGoodsPrice()) + "元");
			tv_startTime.setText(Helper.formatTime(insuranceInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
			tv_expirationTime.setText(Helper.formatTime(insuranceInfo.getExpirationTime(), "yyyy-MM-dd HH:mm"));
			tv_goodsPremium.setText(Helper.formatDouble(insuranceInfo.getPremium()) + "元");
		}
	}
	
	private void doPay() {
		// The listener is registered statically before the screen starts, so
		// ConfirmWalletPwdActivity can call back into this instance once a password is entered.
		ConfirmWalletPwdActivity.setCompleteListener(new ComplePasswordListener());
		Intent intent = new Intent(this, ConfirmWalletPwdActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only OK results with FORRESULT_PAY are acted on. They finish with action 114 and, when
		// known, the waybill id, after sending what 1004 to the password screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_PAY:
				Intent finishIntent = new Intent();
				finishIntent.putExtra("intent_action",
						114);
				if (waybillInfo != null) {
					finishIntent.putExtra("waybill_id",
							waybillInfo.getRecid());
				}

				setResult(RESULT_OK, finishIntent);

				if (completePWDHandler != null) {
					Message message = new Message();
					message.what = 1004;
					completePWDHandler.sendMessage(message);
				}
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	private void showFinishDialog() {
		// A new dialog is built on every call and kept in whiteDialog, so its button listeners can
		// dismiss it.
		whiteDialog = new MaterialDialog(this, false);
		whiteDialog.setTitle("提示信息");
		whiteDialog.setMessage("是否放弃支付当前保单?");
		whiteDialog.setConfirmBtnText("是");
		whiteDialog.setCancelBtnText("否");
		whiteDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
				// Abandoning goes through finishActivity, which also reports RESULT_OK but with an
				// empty intent. Only the missing extras set it apart from a paid result.
				finishActivity();
			}
		});

		whiteDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whiteDialog.dismiss();
			}
		});

		whiteDialog.showDialog();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the BACK key-down is consumed here; returning true stops the default handling, so
		// the dialog decides whether to leave.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showFinishDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void finishActivity() {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private class BtnPayOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Guards the later insuranceInfo.getRecid() and getPremium() calls in submit.
			if (insuranceInfo == null) {
				T.showShort(PayPremiumActivity.this, "保单信息缺失，无法支付");
			} else {
				doPay();
			}
		}
		
	}
	
	private class ComplePasswordListener implements ConfirmWalletPwdActivity.OnCompletePWDListener {

		@Override
		public void submit(String password, Handler handler) {

			// The password screen's Handler is kept for mHandler's later relays and is sent what
			// 1001 before the request starts. DoPayPremiumTask receives mHandler, so its result
			// messages arrive there, along with the policy id, the premium and the entered
			// password.
			completePWDHandler = handler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			// 立即支付请求

			new DoPayPremiumTask(PayPremiumActivity.this, mHandler, null).exe(
					insuranceInfo.getRecid(), insuranceInfo.getPremium(), password);
		}
		
	}
}
