/*
 * Shows the freight-payment screen for one waybill and hands the actual payment to PayPwdActivity.
 * onCreate reads a WaybillInfo and an optional InsuranceInfo from the launching Intent, binds the
 * views, then initData and setDownpayment fill in route, cargo, freight, down payment, final
 * payment and the unpaid amount. When the waybill permits payment, the pay button opens a
 * confirmation dialog that recomputes the totals, and confirming calls doPay, which starts
 * PayPwdActivity for a result. A returned status of 0 finishes this screen with the waybill id.
 * The back key and the title arrow both go through an exit-confirmation dialog that also finishes
 * with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PayPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

/**
 * 付运费页面
 */
public class PayfreightActivity extends Activity {
	private SJYZApp mApp;
	private ProgressDialog progressDialog;
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private LayoutProportion layoutProportion;
	private TextView tv_downpayment, tv_downpaymentType, tv_weight, tv_des,
			tv_freight, tv_startcity, tv_endcity, tv_unpayfreight, tv_insurance,
			tv_finalpayment;

	private Button btn_pay;
	private WaybillInfo waybillInfo;
	private InsuranceInfo insuranceInfo;
	private RelativeLayout insuranceLayout;

	/**
	 * Created on the first showDialog call and reused afterwards, so its inflated layout and text
	 * views keep values from the previous time it was shown.
	 */
	private MaterialDialog mDialog;
	// 支付页面的请求码
	private final int FORRESULT_PAY = 101;

	/**
	 * initView must run before initData, because initData writes into the views it binds. If the
	 * waybill extra is missing, only a toast is shown and the pay button gets no listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_payfreight);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("支付中...");

		this.waybillInfo = (WaybillInfo) getIntent().getSerializableExtra(
				"waybill");
		this.insuranceInfo = (InsuranceInfo) getIntent().getSerializableExtra(
				"insurance");
		initView();
		if (waybillInfo == null) {
			T.showShort(this, "运单加载失败");
		} else {
			initData(waybillInfo);
		}

	}

	/**
	 * Picks the cargo text from whichever of weight and volume are positive: both give weight+"吨"
	 * followed by volume+"方", one gives just that unit, and neither hides the row. The pay button
	 * is wired only when isPermitPay() is true; otherwise it is removed.
	 */
	@SuppressWarnings("deprecation")
	private void initData(WaybillInfo waInfo) {
		tv_startcity.setText(waInfo.getStartCity());
		tv_endcity.setText(waInfo.getEndCity());
		if (waInfo.getWeight() > 0 && waInfo.getVolume() > 0) {
			tv_weight.setText(Helper.formatDouble(waybillInfo.getWeight())
					+ "吨" + Helper.formatDouble(waybillInfo.getVolume()) + "方");
		} else if (waInfo.getWeight() > 0) {
			tv_weight.setText(Helper.formatDouble(waybillInfo.getWeight())
					+ "吨");
		} else if (waybillInfo.getVolume() > 0) {
			tv_weight.setText(Helper.formatDouble(waybillInfo.getVolume())
					+ "方");
			tv_weight.setVisibility(View.VISIBLE);
		} else {
			tv_weight.setText("");
			tv_weight.setVisibility(View.GONE);
		}
		tv_des.setText(waInfo.getGoodsDes());
		String freightStr = Helper.formatFreight(waInfo
				.getFreight(), false);
		tv_freight.setText(freightStr + "元");
		setDownpayment(waybillInfo.getDownpayment());
		if (waInfo.isPermitPay()) {
			btn_pay.setOnClickListener(new BtnPayClickListener());
		} else {
			btn_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击支付时，弹出支付详情 showDialog
	 */
	private void showDialog() {
		if (mDialog == null) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			int layout = R.layout.dialog_material_payconfirm;
			View mView = mInflater.inflate(layout, null);
			mDialog = new MaterialDialog(this, false, mView);
		}
		TextView tv_dpayStr = (TextView) mDialog.mView
				.findViewById(R.id.tv_downpayStr);
		TextView tv_dpay = (TextView) mDialog.mView.findViewById(R.id.tv_downpay);
		TextView tv_finalpay = (TextView) mDialog.mView
				.findViewById(R.id.tv_finalpay);
		TextView tv_premiumStr = (TextView) mDialog.mView
				.findViewById(R.id.tv_premiumStr);
		TextView tv_premium = (TextView) mDialog.mView
				.findViewById(R.id.tv_premium);
		TextView tv_sum = (TextView) mDialog.mView.findViewById(R.id.tv_sum);
		TextView tv_sumupper = (TextView) mDialog.mView
				.findViewById(R.id.tv_sumupper);
		
		// The down/final split here repeats the rules in doPay so the dialog shows the same
		// figures that are sent to the payment screen.
		double sum = 0.0;
		double finalPayment = 0.0;
		double downPayment = 0.0;
		double freight = waybillInfo.getFreight();
		downPayment = waybillInfo.getDownpayment();
		if (downPayment > 0.0) {
			// For any down payment not made online (way not 1), it must leave some freight to pay
			// here. With freight 1000 and down payment 1000, this toasts and the dialog never
			// opens.
			if (waybillInfo.getDppaymentway() != 1) {
				if ((freight - downPayment) <= 0.0) {
					T.showShort(this, "线下付款的金额必须小于运费");
					return;
				}
			}
			// The final payment is freight minus down payment, floored at 0. Freight 1000 with
			// down payment 300 gives 700.
			finalPayment = waybillInfo.getFreight() - downPayment;
			if (finalPayment < 0.0) {
				finalPayment = 0.0;
			}
		} else {
			downPayment = 0.0;
			finalPayment = waybillInfo.getFreight();
		}
		// The total is the full freight plus the premium, without subtracting the down payment.
		// Freight 1000 and premium 20 show a total of 1020, next to down payment 300 and final
		// payment 700.
		sum = waybillInfo.getFreight();
		if (insuranceInfo != null && insuranceInfo.getPremium() > 0.0) {
			tv_premium.setText(Helper.formatFreight_4(insuranceInfo
					.getPremium()));
			sum += insuranceInfo.getPremium();

		} else {
			tv_premium.setVisibility(View.GONE);
			tv_premiumStr.setVisibility(View.GONE);
		}
		tv_dpay.setText(Helper.formatFreight_4(downPayment));

		// The deposit is only noted beside the final payment; it is not added to the total.
		if (Double.isNaN(waybillInfo.getDeposit())
				|| waybillInfo.getDeposit() <= 0) {
			tv_finalpay.setText(Helper.formatFreight_4(finalPayment));
		} else {
			tv_finalpay.setText(Helper.formatFreight_4(finalPayment) + "(含押金"
					+ Helper.formatFreight_4(waybillInfo.getDeposit()) + ")");
		}
		tv_sum.setText(Helper.formatFreight_4(sum));

		tv_sumupper.setText("(大写)" + Helper.digital2upcase(sum));

		// The label names the down-payment way: 1 online, 2 cash, 3 fuel card, and 4 the waybill
		// memo (or "other" when the memo is empty).
		switch (waybillInfo.getDppaymentway()) {
		case 1:
			tv_dpayStr.setText("首付款(线上):");
			break;
		case 2:
			tv_dpayStr.setText("首付款(现金):");
			break;
		case 3:
			tv_dpayStr.setText("首付款(油卡):");
			break;
		case 4:
			if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
				tv_dpayStr.setText("首付款(其他):");
			} else {
				tv_dpayStr.setText("首付款(" + waybillInfo.getDpmemo() + "):");
			}
			break;
		default:
			tv_dpayStr.setText("首付款:");
			break;
		}
		mDialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				doPay();
			}
		});
		mDialog.showDialog();
	}

	/**
	 * activity返回 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据请求码requestCode来区别是从哪个Activity返回来
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 支付
			case FORRESULT_PAY:
				int payForresult = data.getIntExtra("extra_pay_status",
						1);
				if(payForresult == 0){
					T.showShort(this, "支付成功");
					Intent intent = new Intent();
					intent.putExtra("waybill_id", waybillInfo.getRecid());
					if (insuranceInfo != null) {
						if (!TextUtils.isEmpty(insuranceInfo.getRecid())) {
							// Action code 120 is added only when the insurance has a non-empty
							// record id, matching the exit dialog's result.
							intent.putExtra("intent_action", 120);
						}
					}
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 点击确认后进行支付 doPay
	 */
	private void doPay() {
		Intent intent = new Intent(this, PayPwdActivity.class);
		double finalPayment = 0.0;
		double downPayment = 0.0;
		// freight becomes the cash still due here. An offline down payment is subtracted: freight
		// 1000 with cash down payment 300 sends extra_pay_cash 700 and extra_pay_amount 1000. An
		// online down payment (way 1) leaves the full freight as cash.
		double freight = waybillInfo.getFreight();
		downPayment = waybillInfo.getDownpayment();
		if (downPayment > 0.0) {
			if (waybillInfo.getDppaymentway() != 1) {
				freight = freight - downPayment;
				if (freight <= 0.0) {
					T.showShort(this, "线下付款的金额必须小于运费");
					return;
				}
			}
			finalPayment = waybillInfo.getFreight() - downPayment;
			if (finalPayment < 0.0) {
				finalPayment = 0.0;
			}
			intent.putExtra("extra_downpayment", downPayment);
			intent.putExtra("extra_finalpayment", finalPayment);
		} else {
			downPayment = 0.0;
			finalPayment = waybillInfo.getFreight();
			intent.putExtra("extra_downpayment", 0);
			intent.putExtra("extra_finalpayment", finalPayment);
		}
		// This is reached when nothing is left to pay in cash, for example zero freight with no
		// down payment. The cash is then sent as 0 along with show type 3 and the fixed payment
		// code.
		if (freight < 0.0 || freight == 0.0) {
			freight = 0.0;
			intent.putExtra("extra_show_type", 3);
			intent.putExtra("extra_payment", "9702");
		}
		intent.putExtra("extra_pay_amount",
				waybillInfo.getFreight());
		intent.putExtra("extra_pay_cash", freight);
		intent.putExtra("extra_waybill_id", waybillInfo.getRecid());
		// The insurance id and premium are added independently, so a positive premium is still
		// sent when the record id is empty.
		if (insuranceInfo != null) {
			if (!TextUtils.isEmpty(insuranceInfo.getRecid())) {
				intent.putExtra("extra_insurance_id",
						insuranceInfo.getRecid());
			}
			if (insuranceInfo.getPremium() > 0.0) {
				intent.putExtra("extra_pay_premium",
						insuranceInfo.getPremium());
			}
		}
		// The result comes back in onActivityResult under FORRESULT_PAY.
		intent.putExtra("extra_pay_scene", 2);
		startActivityForResult(intent, FORRESULT_PAY);
	}

	/**
	 * 根据首付款支付方式计算未支付费用
	 * 
	 */
	private void updateByPayment(int dppayment) {

		double unpayFreight = 0.0;
		double downPayment = 0.0;

		// Only a down payment not made online is deducted, and the rest is floored at 0. Freight
		// 1000, cash down payment 300 and premium 20 give 720; with way 1 the result is 1020.
		double needPay = waybillInfo.getFreight();
		if (dppayment != 1) {
			downPayment = waybillInfo.getDownpayment();
			needPay = needPay - downPayment;
		}
		if (needPay < 0.0) {
			needPay = 0.0;
		}
		unpayFreight += needPay;
		// The premium is added only when the insurance has a non-empty record id and a positive
		// premium, the same condition that shows the insurance row.
		if (insuranceInfo != null) {
			if (!TextUtils.isEmpty(insuranceInfo.getRecid())) {
				if (insuranceInfo.getPremium() > 0.0) {
					unpayFreight += insuranceInfo.getPremium();
				}
			}
		}
		String strFreight = Helper
				.formatFreight(unpayFreight, false);
		tv_unpayfreight.setText(strFreight + "元");
	}

	/**
	 * 设置首付款金额 setDownpayment
	 * 
	 * @param freight
	 */
	private void setDownpayment(double freight) {
		// The parameter receives the waybill's down-payment amount from initData. The insurance
		// row is shown only for a non-empty record id with a positive premium.
		if (insuranceInfo != null) {
			if (!TextUtils.isEmpty(insuranceInfo.getRecid())) {
				if (insuranceInfo.getPremium() > 0.0) {
					insuranceLayout.setVisibility(View.VISIBLE);
					tv_insurance.setText(Helper.formatDouble(insuranceInfo
							.getPremium()) + "元");
				} else {
					insuranceLayout.setVisibility(View.GONE);
				}
			} else {
				insuranceLayout.setVisibility(View.GONE);
			}
		} else {
			insuranceLayout.setVisibility(View.GONE);
		}
		// INVISIBLE, rather than GONE, keeps the label's space in the layout when there is no down
		// payment.
		if (freight <= 0) {
			tv_downpaymentType.setVisibility(View.INVISIBLE);
		} else {
			tv_downpaymentType.setVisibility(View.VISIBLE);
		}
		tv_downpayment.setText(Helper.formatDouble(freight) + "元");
		// For ways 2 to 4 a non-empty memo replaces the default label, and an unknown way shows
		// only the memo. Way 1 always reads as online.
		if (waybillInfo.getDppaymentway() == 1) {
			tv_downpaymentType.setText("线上支付");
		} else {
			if (waybillInfo.getDppaymentway() == 2) {// 现金
				if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
					tv_downpaymentType.setText("现金");
				} else {
					tv_downpaymentType.setText(waybillInfo.getDpmemo());
				}
			} else if (waybillInfo.getDppaymentway() == 3) {
				if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
					tv_downpaymentType.setText("油卡");
				} else {
					tv_downpaymentType.setText(waybillInfo.getDpmemo());
				}
			} else if (waybillInfo.getDppaymentway() == 4) {
				if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
					tv_downpaymentType.setText("其它支付方式");
				} else {
					tv_downpaymentType.setText(waybillInfo.getDpmemo());
				}
			} else {
				if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
					tv_downpaymentType.setText("");
				} else {
					tv_downpaymentType.setText(waybillInfo.getDpmemo());
				}
			}
		}
		// With no down payment, the final payment is the whole freight. Otherwise it is freight
		// minus down payment, shown as 0.00 when negative; for example 1000 minus 300 shows 700.
		// The receipt deposit is appended as a note.
		if (freight == 0) {

			double finalpayment = 0.0;
			finalpayment = 0.0 + waybillInfo.getFreight();
			String finalpaymentStr = Helper.formatFreight(finalpayment, false);

			if (Double.isNaN(waybillInfo.getDeposit())
					|| waybillInfo.getDeposit() <= 0) {
				tv_finalpayment.setText(finalpaymentStr + "元");
			} else {
				tv_finalpayment.setText(finalpaymentStr
						+ "元(含回单押金"
						+ Helper.formatFreight(
								waybillInfo.getDeposit(), false) + "元)");
			}
		} else {
			double diffvalue = waybillInfo.getFreight() - freight;
			if (diffvalue < 0) {
				tv_finalpayment.setText("0.00" + "元");
			} else {
				String finalpaymentStr = Helper.formatFreight(
						diffvalue, false);
				if (Double.isNaN(waybillInfo.getDeposit())
						|| waybillInfo.getDeposit() <= 0) {
					tv_finalpayment.setText(finalpaymentStr + "元");
				} else {
					tv_finalpayment.setText(finalpaymentStr
							+ "元(含回单押金"
							+ Helper.formatFreight(waybillInfo
									.getDeposit(), false) + "元)");
				}
			}
		}
		// Runs last so the unpaid amount uses the same waybill and insurance data just displayed.
		updateByPayment(waybillInfo.getDppaymentway());
	}

	/**
	 * 初始化 initView
	 */
	private void initView() {

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// layoutProportion is set in onCreate before initView, which this line depends on.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishPay();
			}
		});

		tv_startcity = (TextView) findViewById(R.id.tv_from);
		tv_endcity = (TextView) findViewById(R.id.tv_to);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_unpayfreight = (TextView) findViewById(R.id.tv_unpay);
		tv_downpayment = (TextView) findViewById(R.id.tv_downpayment);
		tv_downpaymentType = (TextView) findViewById(R.id.tv_downpaymentType);
		tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
		insuranceLayout = (RelativeLayout) findViewById(R.id.insuranceLayout);
		tv_insurance = (TextView) findViewById(R.id.tv_insurance);
	}

	private void finishPay() {
		showConfirmExitDlg();
	}
	
	/**
	 * The back key's down event is consumed, so the exit-confirmation dialog opens instead of the
	 * activity's default back handling. Other keys and events go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finishPay();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * A new dialog is built on every call. Confirming returns RESULT_OK with the waybill id, plus
	 * action 120 for insurance with a record id, even though nothing was paid. Cancelling leaves
	 * the screen open.
	 */
	private void showConfirmExitDlg() {
		final MaterialDialog dialog = new MaterialDialog(PayfreightActivity.this, true);
		dialog.setMessage("是否确定暂不支付？");
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("确定");
		dialog.setCancelBtnText("取消");
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				if (waybillInfo != null) {
					intent.putExtra("waybill_id", waybillInfo.getRecid());
				}
				if (insuranceInfo != null) {
					if (!TextUtils.isEmpty(insuranceInfo.getRecid())) {
						intent.putExtra("intent_action", 120);
					}
				}
				setResult(RESULT_OK, intent);
				
				finish();
			}
		});
		dialog.showDialog();
	}
	/**
	 * 点击付运费
	 */
	private class BtnPayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showDialog();
		}
	}
}
