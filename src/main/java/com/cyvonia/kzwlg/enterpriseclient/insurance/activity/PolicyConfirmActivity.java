/*
 * Shows a read-only summary of an insurance policy passed in the launching intent, lets the user
 * pick the policy's start date, then submits the policy and either opens a payment screen or hands
 * the updated policy back to the caller. onCreate reads the "insurance", "waybill" and
 * "intent_pay_with_waybill" extras, then initView binds views and listeners before fillData fills
 * them, so that order must hold. A picked date goes from showDate's listener to dateHandler, which
 * sets the start and expiry times on insuranceInfo. Confirming runs DoApplyPolicyInfoTask, whose
 * replies arrive in mHandler and may lead to doPay and then to onActivityResult, which closes this
 * screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.task.DoApplyPolicyInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.PayfreightActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * 保单确认页
 * 
 */
public class PolicyConfirmActivity extends Activity {
	public SJYZApp app;

	private WaybillInfo waybillInfo;
	private InsuranceInfo insuranceInfo;

	/**
	 * Set by the dialog's cancel button and read by the date listener; showDate clears it each
	 * time the dialog opens.
	 */
	private boolean cancel = false;
	private DatePickerDialog dateDialog;
	/**
	 * Timestamp from DateUtil.getLongDate for the last accepted day; 0 means nothing was picked
	 * yet, so the dialog opens on today.
	 */
	private long date = 0;
	/**
	 * Request code for both payment screens, so onActivityResult treats either one the same way.
	 */
	private static final int FORRESULT_PAY = 101;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, the lead time added when the policy starts today.
	 */
	private final long THIRTY_MINUTE = 30 * 60 * 1000;
	/**
	 * 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, the policy length added to the start time.
	 */
	private final long FIFTEEN_DAY = (long) 15 * 24 * 60 * 60 * 1000;

	/**
	 * Chooses between PayfreightActivity and PayPremiumActivity in doPay, and whether "waybill_id"
	 * is returned after payment.
	 */
	private boolean isPayWithWaybill;

	// 获得布局比例信息
	private LayoutProportion layoutProportion;
	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_goodsName;
	private TextView tv_goodsType;
	private TextView tv_packingType;
	private TextView tv_goodsNum;
	private TextView tv_goodsPrice;
	private TextView tv_carOwner;
	private TextView tv_carNum;
	private TextView tv_carInfo;
	private TextView tv_assemblyType;
	private TextView tv_transportType;
	private TextView tv_transportTime;
	private TextView tv_endTime;
	private Button btn_modify;
	private Button btn_confirm;

	private TextView tv_driver1Name;
	private TextView tv_drivingYears1;
	private TextView tv_driver1Phone;
	private TextView tv_driver1Id;

	private LinearLayout driver2InfoLayout;
	private TextView tv_driver2Name;
	private TextView tv_drivingYears2;
	private TextView tv_driver2Phone;
	private TextView tv_driver2Id;

	private RelativeLayout accidentCoverageLayout;
	private TextView tv_accidentCoverage;

	/**
	 * 菊花等待框
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policyconfirm);

		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();

		// Either extra may be missing; fillData skips everything on a null policy, and
		// doApplyPolicyInfo sends an empty waybill id when there is no waybill.
		insuranceInfo = (InsuranceInfo) getIntent().getSerializableExtra("insurance");
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		isPayWithWaybill = getIntent().getBooleanExtra("intent_pay_with_waybill", false);

		initView();

		fillData();
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;

		// 返回
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
		tv_goodsType = (TextView) findViewById(R.id.tv_goodsType);
		tv_packingType = (TextView) findViewById(R.id.tv_packingType);
		tv_goodsNum = (TextView) findViewById(R.id.tv_goodsNum);
		tv_goodsPrice = (TextView) findViewById(R.id.tv_goodsPrice);
		tv_carOwner = (TextView) findViewById(R.id.tv_carOwner);
		tv_carNum = (TextView) findViewById(R.id.tv_carNum);
		tv_carInfo = (TextView) findViewById(R.id.tv_carInfo);
		tv_assemblyType = (TextView) findViewById(R.id.tv_assemblyType);
		tv_transportType = (TextView) findViewById(R.id.tv_transportType);
		tv_transportTime = (TextView) findViewById(R.id.tv_transportTime);
		tv_endTime = (TextView) findViewById(R.id.tv_endTime);
		tv_driver1Name = (TextView) findViewById(R.id.tv_driver1Name);
		tv_drivingYears1 = (TextView) findViewById(R.id.tv_drivingYears1);
		tv_driver1Phone = (TextView) findViewById(R.id.tv_driver1Phone);
		tv_driver1Id = (TextView) findViewById(R.id.tv_driver1Id);

		driver2InfoLayout = (LinearLayout) findViewById(R.id.driver2InfoLayout);
		tv_driver2Name = (TextView) findViewById(R.id.tv_driver2Name);
		tv_drivingYears2 = (TextView) findViewById(R.id.tv_drivingYears2);
		tv_driver2Phone = (TextView) findViewById(R.id.tv_driver2Phone);
		tv_driver2Id = (TextView) findViewById(R.id.tv_driver2Id);

		accidentCoverageLayout = (RelativeLayout) findViewById(R.id.accidentCoverageLayout);
		tv_accidentCoverage = (TextView) findViewById(R.id.tv_accidentCoverage);

		btn_modify = (Button) findViewById(R.id.btn_white);
		btn_confirm = (Button) findViewById(R.id.btn_orange);

		// 添加监听
		btn_modify.setOnClickListener(new BtnModifyOnClick());
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());

		// Created once here and shown by doApplyPolicyInfo; mHandler hides it on success or on
		// MSG_STOP_PROGRESS.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("提交中...");

		tv_transportTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate();
			}
		});
	}

	private void fillData() {
		// With no policy the views keep their layout defaults, and confirming later only shows a
		// toast.
		if (insuranceInfo != null) {
			tv_start.setText(insuranceInfo.getStartCity());
			tv_end.setText(insuranceInfo.getEndCity());
			tv_goodsName.setText(insuranceInfo.getGoodsName());
			tv_goodsType.setText(insuranceInfo.getGoodsTypeStr());
			tv_packingType.setText(insuranceInfo.getPackingType());
			// Count and unit text are joined with no space between them.
			tv_goodsNum.setText(insuranceInfo.getGoodsNum() + insuranceInfo.getGoodsUnitStr());

			String goodsPrice = "";
			// Price labels are prefixed in a fixed order: with both flags set the text is "含税价 发票价
			// " + the formatted price + "元".
			if (insuranceInfo.isContainTax()) {
				goodsPrice += "含税价 ";
			}
			if (insuranceInfo.isInvoicePrice()) {
				goodsPrice += "发票价 ";
			}
			goodsPrice += Helper.formatFreight(insuranceInfo.getGoodsPrice(), false) + "元";
			tv_goodsPrice.setText(goodsPrice);
			tv_carOwner.setText(insuranceInfo.getCarOwner());
			// An empty plate leaves the view's layout default in place instead of blanking it.
			if (!TextUtils.isEmpty(insuranceInfo.getPlateNo())) {
				tv_carNum.setText(insuranceInfo.getPlateNo());
			}
			tv_carInfo.setText(insuranceInfo.getCarInfo());
			tv_assemblyType.setText(insuranceInfo.getAirtightStr());
			tv_transportType.setText(insuranceInfo.getTransportType());

			// Clearing both times means confirm is refused until a start date is picked on this
			// screen, whatever times the incoming policy held.
			insuranceInfo.setStartTime(0);
			insuranceInfo.setExpirationTime(0);
			tv_driver1Name.setText(insuranceInfo.getDriverName1());
			tv_drivingYears1.setText(insuranceInfo.getDrivingYears1() + "年");
			tv_driver1Phone.setText(insuranceInfo.getDriverPhone1());
			tv_driver1Id.setText(insuranceInfo.getDriverIdNo1());

			// The second driver block is shown only when that driver has a name; otherwise the
			// whole block is hidden.
			if (!TextUtils.isEmpty(insuranceInfo.getDriverName2())) {
				tv_driver2Name.setText(insuranceInfo.getDriverName2());
				tv_drivingYears2.setText(insuranceInfo.getDrivingYears2() + "年");
				tv_driver2Phone.setText(insuranceInfo.getDriverPhone2());
				tv_driver2Id.setText(insuranceInfo.getDriverIdNo2());
				driver2InfoLayout.setVisibility(View.VISIBLE);
			} else {
				driver2InfoLayout.setVisibility(View.GONE);
			}

			// The accident cover amount row appears only when accident cover was bought.
			if (insuranceInfo.isBuyAccident()) {
				tv_accidentCoverage.setText(Helper.formatDouble(insuranceInfo.getAccidentCoverage()) + "元");
				accidentCoverageLayout.setVisibility(View.VISIBLE);
			} else {
				accidentCoverageLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 保单确认
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Receives the results that DoApplyPolicyInfoTask posts, on the main thread.
			switch (msg.what) {
			case InsuranceConst.MSG_SUCCESS:
				Helper.hideProgress(progressDialog, PolicyConfirmActivity.this);
				// Stays false when the reply carries no data bundle, which sends the flow to the
				// return-to-caller branch.
				boolean permitPay = false;
				Bundle sucData = msg.getData();
				if (sucData != null) {
					permitPay = sucData.getBoolean("permitpay");
					InsuranceInfo newInsurance = (InsuranceInfo) msg.obj;
					// The policy returned by the task replaces the local one so that payment or
					// the caller sees the values it sent back.
					if (newInsurance != null) {
						insuranceInfo = newInsurance;
					}
				}
				// With payment allowed, the payment screen is opened and this screen stays open
				// until that screen's result arrives; otherwise the policy is returned at once and
				// any description from the reply is shown.
				if (permitPay) {
					doPay();
				} else {
					Intent intentForRet = new Intent();
					intentForRet.putExtra("insurance", insuranceInfo);
					String des = sucData.getString("description");
					if (!TextUtils.isEmpty(des)) {
						T.showLong(PolicyConfirmActivity.this, des);
					}
					setResult(RESULT_OK, intentForRet);
					finish();
				}
				break;
			// Shows the message object's text as a short toast and leaves the progress dialog as
			// it is.
			case 13715:
				if (msg.obj != null) {
					T.showShort(PolicyConfirmActivity.this, "" + msg.obj.toString());
				}
				break;
			case InsuranceConst.MSG_STOP_PROGRESS: {
				Helper.hideProgress(progressDialog, PolicyConfirmActivity.this);
			}
				break;
			default:
				break;
			}
			return true;

		}

	});

	/**
	 * 点击 修改按钮
	 */
	private class BtnModifyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 点击 确认保单按钮
	 */
	private class BtnConfirmOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in order: a missing policy is reported before a missing start time.
			if (insuranceInfo == null) {
				T.showShort(PolicyConfirmActivity.this, "保单信息不全，请修改补全后重试");
			} else if (insuranceInfo.getStartTime() <= 0) {
				T.showShort(PolicyConfirmActivity.this, "请选择生效时间");
			} else {
				doApplyPolicyInfo();
			}
		}
	}

	private void doApplyPolicyInfo() {

		progressDialog.show();

		// The task gets an empty id rather than null when no waybill came with the intent.
		String waybillId = "";
		if (waybillInfo != null) {
			waybillId = waybillInfo.getRecid();
		}

		// The task reports back only through mHandler.
		DoApplyPolicyInfoTask insurancesLoadTask = new DoApplyPolicyInfoTask(PolicyConfirmActivity.this, mHandler, null);
		insurancesLoadTask.exe(waybillId, insuranceInfo);
	}

	private void doPay() {
		Intent intentForSuc = new Intent();
		// Freight payment also needs the waybill; premium-only payment gets just the policy.
		if (isPayWithWaybill) {
			intentForSuc.setClass(PolicyConfirmActivity.this, PayfreightActivity.class);
			intentForSuc.putExtra("waybill", waybillInfo);
			intentForSuc.putExtra("insurance", insuranceInfo);
			startActivityForResult(intentForSuc, FORRESULT_PAY);
		} else {
			intentForSuc.setClass(PolicyConfirmActivity.this, PayPremiumActivity.class);
			intentForSuc.putExtra("insurance", insuranceInfo);
			startActivityForResult(intentForSuc, FORRESULT_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of payment leaves this screen
		// open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_PAY: {
				// Both branches finish with RESULT_OK: an "intent_action" of 120 returns the
				// waybill id when paying with the waybill, while any other value returns an intent
				// whose action is "finish".
				if (data.getIntExtra("intent_action", -1) == 120) {
					Intent intent = new Intent();
					if (isPayWithWaybill) {
						intent.putExtra("waybill_id", waybillInfo.getRecid());
					}
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Intent intentCancelPay = new Intent();
					intentCancelPay.setAction("finish");
					setResult(RESULT_OK, intentCancelPay);
					finish();
				}
			}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 生效时间
	 */
	private void showDate() {
		cancel = false;
		DatePickerDialog.OnDateSetListener datelistener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The cancel button sets this flag, so an onDateSet call that follows it is ignored;
				// each opening of the dialog clears it, so the next pick is handled.
				if (cancel == false) {
					// Builds a zero-padded yyyy-MM-dd string from the picker's 0-based month;
					// month index 2 and day 5 give "-03-05" after the year.
					String message = year + "-";
					if (monthOfYear + 1 <= 9) {
						message = message + "0" + (monthOfYear + 1) + "-";
					} else {
						message = message + (monthOfYear + 1) + "-";
					}
					if (dayOfMonth <= 9) {
						message = message + "0" + dayOfMonth;
					} else {
						message = message + dayOfMonth;
					}
					// The message carries the date string to dateHandler, which does the parsing
					// and time setting.
					Message msg = new Message();
					msg.obj = message;

					long tempDate = DateUtil.getLongDate(message);
					Calendar serverCalendar = Calendar.getInstance();
					serverCalendar.setTime(new Date(System.currentTimeMillis()));
					Calendar dataCalendar = Calendar.getInstance();
					dataCalendar.setTime(new Date(tempDate));
					// Compares year, then month, then day against the device clock, so any earlier
					// day is rejected with a toast while today or a later day is accepted.
					if (dataCalendar.get(Calendar.YEAR) < serverCalendar.get(Calendar.YEAR)) {
						T.showShort(PolicyConfirmActivity.this, "生效时间不能是过去的时间");
					} else if (dataCalendar.get(Calendar.YEAR) == serverCalendar.get(Calendar.YEAR)
							&& dataCalendar.get(Calendar.MONTH) < serverCalendar.get(Calendar.MONTH)) {
						T.showShort(PolicyConfirmActivity.this, "生效时间不能是过去的时间");
					} else if (dataCalendar.get(Calendar.YEAR) == serverCalendar.get(Calendar.YEAR)
							&& dataCalendar.get(Calendar.MONTH) == serverCalendar.get(Calendar.MONTH)
							&& dataCalendar.get(Calendar.DAY_OF_MONTH) < serverCalendar.get(Calendar.DAY_OF_MONTH)) {
						T.showShort(PolicyConfirmActivity.this, "生效时间不能是过去的时间");
					} else {
						// Only an accepted day closes the dialog and reaches dateHandler.
						dateDialog.dismiss();
						dateHandler.sendMessage(msg);
					}
				} else {
					cancel = false;
				}
			}
		};

		// Reopens on the last accepted day, otherwise on today.
		if (date > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(date));
			dateDialog = new DatePickerDialog(PolicyConfirmActivity.this, datelistener, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		} else {
			Calendar cd = Calendar.getInstance();
			dateDialog = new DatePickerDialog(PolicyConfirmActivity.this, datelistener, cd
							.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
		}
		// Replaces the negative button so that pressing it also sets the cancel flag.
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancel = true;
			}
		});
		dateDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Key code 4 is the back key; it finishes the screen the same way the title back arrow
		// does.
		if (keyCode == 4) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private Handler dateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 开始时间
			String dateStr = (String) msg.obj;
			// The raw date string is shown first and is replaced by the full formatted start time
			// further down.
			tv_transportTime.setText(dateStr.trim());

			// 时间戳
			date = DateUtil.getLongDate(dateStr);
			insuranceInfo.setStartTime(date);

			Calendar serverCalendar = Calendar.getInstance();
			serverCalendar.setTime(new Date(System.currentTimeMillis()));
			long startTime = insuranceInfo.getStartTime();
			Calendar dataCalendar = Calendar.getInstance();
			dataCalendar.setTime(new Date(startTime));
			// 当天生效则从当前时间30分钟后开始
			if (dataCalendar.get(Calendar.YEAR) == serverCalendar.get(Calendar.YEAR)
					&& dataCalendar.get(Calendar.MONTH) == serverCalendar.get(Calendar.MONTH)
					&& dataCalendar.get(Calendar.DAY_OF_MONTH) == serverCalendar.get(Calendar.DAY_OF_MONTH)) {
				insuranceInfo.setStartTime(System.currentTimeMillis() + THIRTY_MINUTE);
			}

			// 15天
			insuranceInfo.setExpirationTime(insuranceInfo.getStartTime() + FIFTEEN_DAY);

			// Both times are shown to the minute, so a same-day start displays its shifted clock
			// time.
			tv_transportTime.setText(Helper.formatTime(insuranceInfo.getStartTime(), "yyyy-MM-dd HH:mm"));
			tv_endTime.setText(Helper.formatTime(insuranceInfo.getExpirationTime(), "yyyy-MM-dd HH:mm"));
			return true;
		}
	});
}
