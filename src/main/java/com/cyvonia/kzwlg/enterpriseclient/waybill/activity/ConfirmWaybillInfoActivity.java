/*
 * Shows a waybill's route, cargo, contacts, driver and payment split, lets the user edit the
 * loaded quantity, down payment, down-payment method, contacts and receipt deposit, and then
 * submits the waybill for confirmation. onCreate reads the serialized waybill from the intent and
 * passes it to initData, which fills the views; initData runs again each time a child screen
 * returns an edited value. Text watchers keep the shared waybillInfo's freight and down payment in
 * step with the input fields, and setDownpayment recomputes the remaining balance after each
 * change. The confirm button validates the fields, then runs DoConfirmWaybillTask. The task's
 * reply handler opens the insurance clauses, opens payment, or returns to the caller.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.InsuranceClausesActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.FillAndModAddrInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoConfirmWaybillTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 运单确认并支付
 */
public class ConfirmWaybillInfoActivity extends Activity {
	
	private RelativeLayout titleLayout;
	
	private ImageView img_titleback;
	
	/**
	 * 出发城市
	 */
	private TextView tv_startcity;
	
	/**
	 * 目的城市
	 */
	private TextView tv_endcity;
	
	/**
	 * 重量
	 */
	private TextView tv_weight;
	
	/**
	 * 货物描述
	 */
	private TextView tv_des;
	
	private RelativeLayout quantityLayout;
	
	/**
	 * 数量单位
	 */
	private TextView tv_quantity_unit;
	
	/**
	 * 实际数量
	 */
	private EditText edt_quantity;
	
	private LinearLayout dividerQuantity;
	
	/**
	 * 价格
	 */
	private TextView tv_price;
	
	private Button btn_confirm;
	
	private RelativeLayout consignorLayout;
	
	/**
	 * 发货方组织
	 */
	private TextView tv_consignor_enname;
	
	/**
	 * 装货地址
	 */
	private TextView tv_consignor_addr;
	
	/**
	 * 装货联系人
	 */
	private TextView tv_consignor_name;
	
	private RelativeLayout consigneeLayout;
	
	/**
	 * 收货方组织
	 */
	private TextView tv_consignee_enname;
	
	/**
	 * 卸货地址
	 */
	private TextView tv_consignee_addr;
	
	/**
	 * 卸货联系人
	 */
	private TextView tv_consignee_name;
	
	private RelativeLayout driverLayout;
	
	/**
	 * 司机信息
	 */
	private TextView tv_driver;
	
	/**
	 * 运费
	 */
	private TextView tv_freight;
	
	/**
	 * 首付款
	 */
	private EditText edt_downpayment;
	
	private RelativeLayout downpaymentTypeLayout;
	
	/**
	 * 首付款支付方式
	 */
	private TextView tv_downpaymentType;
	
	/**
	 * 尾款
	 */
	private TextView tv_finalpayment;
	
	private RelativeLayout downpaymentTopLayout;
	
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	/**
	 * 回单押金额度
	 */
	private EditText edt_depositAmount;
	
	private RelativeLayout depositAmountLayout;
	
	private LinearLayout dividerDepositAmount;
	
	/**
	 * 是否需要回单押金
	 */
	private SlipButton slip_hasDeposit;
	
	/**
	 * Shown just before the confirm task starts; the handler hides it on success or on the
	 * stop-progress message.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Request code for the freight payment screen; an OK result from it ends this screen and
	 * returns the waybill id.
	 */
	private static final int FORRESULT_PAY = 101;
	
	/**
	 * Request code for choosing the down-payment method; the result carries the method, its memo
	 * and, for method 3, a list of oil cards.
	 */
	private static final int FORRESULT_SET_DOWNPAYMENT_TYPE = 102;
	
	/**
	 * Request code for editing the consignor; only the "consignor" extra of the result is read.
	 */
	private static final int FORRESULT_SET_CONSIGNOR = 103;
	
	/**
	 * Request code for editing the consignee; only the "consignee" extra of the result is read.
	 */
	private static final int FORRESULT_SET_CONSIGNEE = 104;
	
	private static final int WITHDRAW_CONFIRMWALL_PWD = 105;
	
	/**
	 * An OK result from the insurance clauses ends this screen the same way a completed payment
	 * does.
	 */
	private static final int FORRESULT_INSURANCE = 106;// 请求保险条款意愿
	
	/**
	 * Shared model that initData, the watchers, onActivityResult and the confirm listener all read
	 * and write. It is the object passed to child screens and to the confirm task, so a value
	 * typed into a view counts only after it is copied here.
	 */
	private WaybillInfo waybillInfo;
	
	/**
	 * Set once the confirm task reports success; finishActivity then returns the updated waybill
	 * under "data" with RESULT_OK instead of finishing without a result.
	 */
	private boolean hasConfirm = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_confirmpay1);
		mApp = (SJYZApp) getApplication();
		// The proportion must be read before initView, which sizes the title bar from it.
		layoutProportion = mApp.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		// A missing waybill extra only shows a toast; no view is filled in.
		if (waybillInfo == null) {
			T.showShort(this, "运单加载失败");
		} else {
			initData(waybillInfo);
		}
	}
	
	private void initData(WaybillInfo waInfo) {
		tv_startcity.setText(waInfo.getStartCity());
		tv_endcity.setText(waInfo.getEndCity());
		tv_des.setText(waInfo.getGoodsDes());
		tv_driver.setText(waInfo.getDriverInfo().getName());
		// Price type 0 is a whole-vehicle price: weight and volume appear as one summary line, the
		// quantity row is hidden, and the freight equals the price.
		if (waybillInfo.getPriceType() == 0) {
			tv_weight.setVisibility(View.VISIBLE);
			quantityLayout.setVisibility(View.GONE);
			dividerQuantity.setVisibility(View.GONE);

			// Joins the weight text with "吨" and the volume text with "方", showing whichever part
			// is positive; the line is hidden when both are zero or less.
			if (waybillInfo.getWeight() > 0 && waybillInfo.getVolume() > 0) {
				tv_weight.setText((Helper.formatDouble(waybillInfo.getWeight())
						+ "吨" + Helper.formatDouble(waybillInfo.getVolume()) + "方"));
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybillInfo.getWeight() > 0) {
				tv_weight.setText(Helper.formatDouble(waybillInfo.getWeight())
						+ "吨");
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybillInfo.getVolume() > 0) {
				tv_weight.setText(Helper.formatDouble(waybillInfo.getVolume())
						+ "方");
				tv_weight.setVisibility(View.VISIBLE);
			} else {
				tv_weight.setVisibility(View.GONE);
			}

			tv_freight.setText(Helper.formatDouble(waInfo.getPrice()));
			tv_price.setText(Helper.formatDouble(waInfo.getPrice()) + "元/车");
		} else if (waybillInfo.getPriceType() == 1) {
			tv_weight.setVisibility(View.GONE);
			quantityLayout.setVisibility(View.VISIBLE);
			dividerQuantity.setVisibility(View.VISIBLE);

			tv_price.setText(Helper.formatDouble(waInfo.getPrice())
					+ SupplyUtil.getPriceTypeStr(waInfo.getPriceType(),
							waInfo.getUnit()));

			// The empty check keeps a quantity the user already typed when initData runs again
			// after a child screen returns.
			if (TextUtils.isEmpty(edt_quantity.getText().toString().trim())) {
				if (waybillInfo.getUnit() == 2) {
					edt_quantity.setText(Helper.formatDouble(waybillInfo
							.getVolume()));
					tv_quantity_unit.setText("方");
				} else {
					edt_quantity.setText(Helper.formatDouble(waybillInfo
							.getWeight()));
					tv_quantity_unit.setText("吨");
				}

			}
		} else if (waybillInfo.getPriceType() == 2) {
			tv_weight.setVisibility(View.GONE);
			quantityLayout.setVisibility(View.VISIBLE);
			dividerQuantity.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(edt_quantity.getText().toString().trim())) {
				if (waybillInfo.getWeight() > 0) {
					edt_quantity.setText(Helper.formatDouble(waybillInfo
							.getWeight()));
					double freight = Math.round(waybillInfo.getWeight()
							* waybillInfo.getPrice() * 100) / (double) 100;
					tv_freight.setText(Helper.formatDouble(freight));
					waybillInfo.setFreight(freight);
				} else {
					tv_freight.setText("0");
					waybillInfo.setFreight(0);
				}
			}

			tv_price.setText(Helper.formatDouble(waInfo.getPrice()) + "元/吨");
			tv_quantity_unit.setText("吨");
		} else if (waybillInfo.getPriceType() == 3) {
			tv_weight.setVisibility(View.GONE);
			quantityLayout.setVisibility(View.VISIBLE);
			dividerQuantity.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty(edt_quantity.getText().toString().trim())) {
				if (waybillInfo.getVolume() > 0) {
					edt_quantity.setText(Helper.formatDouble(waybillInfo
							.getVolume()));
					double freight = Math.round(waybillInfo.getVolume()
							* waybillInfo.getPrice() * 100) / (double) 100;
					tv_freight.setText(Helper.formatDouble(freight));
					waybillInfo.setFreight(freight);
				} else {
					tv_freight.setText("0");
					waybillInfo.setFreight(0);
				}
			}
			tv_price.setText(Helper.formatDouble(waInfo.getPrice()) + "元/方");
			tv_quantity_unit.setText("方");
		}

		btn_confirm.setOnClickListener(new BtnPayClickListener());

		// Blank contact fields are set to empty strings, so a rerun clears stale text. The phone
		// is appended after a space only when a name is present.
		if (waInfo.getConsignor() != null) {
			ContactsInfo consignor = waInfo.getConsignor();
			if (!TextUtils.isEmpty(consignor.getOrganization())) {
				tv_consignor_enname.setText(consignor.getOrganization());
			} else {
				tv_consignor_enname.setText("");
			}

			if (!TextUtils.isEmpty(consignor.getAddress())) {
				tv_consignor_addr.setText(consignor.getAddress());
			} else {
				tv_consignor_addr.setText("");
			}

			if (!TextUtils.isEmpty(consignor.getName())) {
				if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
					tv_consignor_name.setText(consignor.getName() + " "
							+ consignor.getPhoneNum());
				} else {
					tv_consignor_name.setText(consignor.getName());
				}
			} else {
				tv_consignor_name.setText("");
			}
		}

		// The consignee gets the same display rules as the consignor.
		if (waInfo.getConsignee() != null) {
			ContactsInfo consignee = waInfo.getConsignee();
			if (!TextUtils.isEmpty(consignee.getOrganization())) {
				tv_consignee_enname.setText(consignee.getOrganization());
			} else {
				tv_consignee_enname.setText("");
			}

			if (!TextUtils.isEmpty(consignee.getAddress())) {
				tv_consignee_addr.setText(consignee.getAddress());
			} else {
				tv_consignee_addr.setText("");
			}

			if (!TextUtils.isEmpty(consignee.getName())) {
				if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
					tv_consignee_name.setText(consignee.getName() + " "
							+ consignee.getPhoneNum());
				} else {
					tv_consignee_name.setText(consignee.getName());
				}
			} else {
				tv_consignee_name.setText("");
			}
		}

		int dppaymentway = waybillInfo.getDppaymentway();
		// Method 3 shows its memo followed by the summed oil-card amount and "元". Other methods
		// show the memo, or "未选择" when the memo is empty.
		if (dppaymentway == 3) {
			tv_downpaymentType.setText(waybillInfo.getDpmemo()
					+ waybillInfo.getDownpayment() + "元");
		} else {
			if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
				tv_downpaymentType.setText("未选择");
			} else {
				tv_downpaymentType.setText(waybillInfo.getDpmemo());
			}
		}

		// The down-payment input row is hidden for methods 0 and 3; for method 3 the amount comes
		// from the selected oil cards.
		if (dppaymentway == 0 || dppaymentway == 3) {
			downpaymentTopLayout.setVisibility(View.GONE);
		} else {
			downpaymentTopLayout.setVisibility(View.VISIBLE);
		}
		// Only a positive down payment is written into the field. setText fires
		// EdtDownPaymentChangedListener, which parses the text back into waybillInfo.
		if (waybillInfo.getDownpayment() > 0) {
			edt_downpayment
					.setText(Helper.formatDouble(waybillInfo.getDownpayment()));
		}
		setDownpayment();
		// The quantity watcher is attached after the prefill above, so on the first run the
		// prefill neither recomputes freight nor clears the down payment.
		edt_quantity.addTextChangedListener(new EdtQuantityChangedListener());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled child screen leaves the waybill unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_PAY:
				Intent intent = new Intent();
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			case FORRESULT_SET_DOWNPAYMENT_TYPE:
				int dppaymentway = data.getIntExtra("dppaymentway", 0);
				String dpmemo = data.getStringExtra("dpmemo");

				waybillInfo.setDppaymentway(dppaymentway);
				waybillInfo.setDpmemo(dpmemo);
				// Clearing the field first makes the down-payment watcher reset waybillInfo's down
				// payment to 0, so an amount typed under the old method does not carry over.
				edt_downpayment.setText("");
				// For oil cards, the down payment is the sum of the selected cards' denominations,
				// and their record ids go into oilcardidList for the confirm task. For example,
				// selected cards of 500 and 1000 give 1500. The list is read from the extra key
				// "date".
				if (dppaymentway == 3) {
					@SuppressWarnings("unchecked")
					ArrayList<OilCard> oilcardList = (ArrayList<OilCard>) data
							.getExtras().getSerializable("date");
					ArrayList<String> oilcardidIdList = new ArrayList<String>();

					double downpayment = 0;
					for (OilCard oilCard : oilcardList) {
						if (oilCard.isSelected()) {
							oilcardidIdList.add(oilCard.getRecid());
							downpayment += oilCard.getDenomination();
						}
					}
					waybillInfo.setOilcardidList(oilcardidIdList);
					waybillInfo.setDownpayment(downpayment);
				}
				// Rerun so the method label, the row visibility and the balance reflect the new
				// method.
				initData(waybillInfo);
				break;
			case FORRESULT_SET_CONSIGNOR:
				ContactsInfo consignor = (ContactsInfo) data
						.getSerializableExtra("consignor");
				// A null contact in the result keeps the existing one.
				if (consignor != null) {
					waybillInfo.setConsignor(consignor);
				}
				initData(waybillInfo);
				break;
			case FORRESULT_SET_CONSIGNEE:
				ContactsInfo consignee = (ContactsInfo) data
						.getSerializableExtra("consignee");
				if (consignee != null) {
					waybillInfo.setConsignee(consignee);
				}
				initData(waybillInfo);
				break;
			case WITHDRAW_CONFIRMWALL_PWD:
				break;
			case FORRESULT_INSURANCE:
				Intent intentForRet = new Intent();
				intentForRet.putExtra("waybill_id", waybillInfo.getRecid());
				this.setResult(RESULT_OK, intentForRet);
				this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 跳转支付运费界面
	 */
	private void doPay() {
		// The payment screen receives the waybill with the freight, down payment and deposit set
		// by the confirm listener; its OK result is handled under FORRESULT_PAY.
		Intent intent = new Intent(this, PayfreightActivity.class);
		intent.putExtra("waybill", waybillInfo);
		startActivityForResult(intent, FORRESULT_PAY);
	}
	
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app's layout proportion rather than from the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through finishActivity, so after a confirm the back arrow returns the
				// waybill just as the back key does.
				finishActivity();
			}
		});

		tv_startcity = (TextView) findViewById(R.id.tv_from);
		tv_endcity = (TextView) findViewById(R.id.tv_to);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_des = (TextView) findViewById(R.id.tv_des);
		quantityLayout = (RelativeLayout) findViewById(R.id.quantityLayout);
		tv_quantity_unit = (TextView) findViewById(R.id.tv_quantity_unit);
		edt_quantity = (EditText) findViewById(R.id.edt_quantity);
		dividerQuantity = (LinearLayout) findViewById(R.id.dividerQuantity);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		consignorLayout = (RelativeLayout) findViewById(R.id.consignorLayout);
		tv_consignor_enname = (TextView) findViewById(R.id.tv_consignor_enname);
		tv_consignor_addr = (TextView) findViewById(R.id.tv_consignor_addr);
		tv_consignor_name = (TextView) findViewById(R.id.tv_consignor_name);
		consigneeLayout = (RelativeLayout) findViewById(R.id.consigneeLayout);
		tv_consignee_enname = (TextView) findViewById(R.id.tv_consignee_enname);
		tv_consignee_addr = (TextView) findViewById(R.id.tv_consignee_addr);
		tv_consignee_name = (TextView) findViewById(R.id.tv_consignee_name);
		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
		tv_driver = (TextView) findViewById(R.id.tv_driver);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		edt_downpayment = (EditText) findViewById(R.id.edt_downpayment);
		downpaymentTypeLayout = (RelativeLayout) findViewById(R.id.downpaymentTypeLayout);
		tv_downpaymentType = (TextView) findViewById(R.id.tv_downpaymentType);
		tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
		downpaymentTopLayout = (RelativeLayout) findViewById(R.id.downpaymentTopLayout);
		// Attached once, before initData, so initData's setText of the stored down payment passes
		// through this watcher.
		edt_downpayment.addTextChangedListener(new EdtDownPaymentChangedListener());
		consignorLayout.setOnClickListener(new ConsignorOnClick());
		consigneeLayout.setOnClickListener(new ConsigneeOnClick());
		driverLayout.setOnClickListener(new DriverOnClick());
		downpaymentTypeLayout.setOnClickListener(new DownPaymentOnClick());
		// 获取回单押金开关
		slip_hasDeposit = (SlipButton) findViewById(R.id.slip_hasDeposit);

		dividerDepositAmount = (LinearLayout) findViewById(R.id.dividerDepositAmount);
		depositAmountLayout = (RelativeLayout) findViewById(R.id.depositAmountLayout);
		edt_depositAmount = (EditText) findViewById(R.id.edt_depositAmount);
		// 设置监听事件
		slip_hasDeposit.setOnChangedListener(new SlipBtnDepositOnChanged());
	}
	
	private void setDownpayment() {
		// The balance uses waybillInfo's values, not the field text. For example, freight 1000
		// minus down payment 300 gives 700, formatted by formatFreight. A balance of zero or less
		// shows "0元".
		double finalpayment = waybillInfo.getFreight()
				- waybillInfo.getDownpayment();
		String finalpaymentStr = "0";
		if (finalpayment > 0) {
			finalpaymentStr = Helper.formatFreight(finalpayment, false);
		}
		tv_finalpayment.setText(finalpaymentStr + "元");
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Only the back key's down event is consumed and sent to finishActivity; its up event and
		// all other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finishActivity();
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
	
	/**
	 * 结束Activity，返回参数
	 */
	private void finishActivity() {
		// Without a successful confirm, the screen finishes without setting a result.
		if (hasConfirm) {
			Intent intent = new Intent();
			intent.putExtra("data", waybillInfo);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Built with the looper of the thread that creates the activity, so the task's replies run on
	 * the UI thread.
	 */
	private Handler confirmWaybillHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WaybillConst.MSG_SUCCESS:
				Helper.hideProgress(progressDialog,
						ConfirmWaybillInfoActivity.this);
				hasConfirm = true;

				boolean permitPay = false;
				boolean canInsure = false;
				Bundle data = msg.getData();
				// Both flags default to false when the reply has no bundle.
				if (data != null) {
					permitPay = data.getBoolean("permitpay", false);
					canInsure = data.getBoolean("caninsure", false);

				}
				// When the waybill can be insured, the clauses screen gets the waybill, the
				// permitpay flag and any description. An OK result from it finishes this screen
				// through FORRESULT_INSURANCE.
				if (canInsure) {// 可投保时请求同意保险条款
					Intent intent = new Intent();
					intent.setClass(ConfirmWaybillInfoActivity.this,
							InsuranceClausesActivity.class);
					intent.putExtra("intent_pay_with_waybill",
							true);
					intent.putExtra("waybill", waybillInfo);
					intent.putExtra("permitpay", permitPay);
					String des = data.getString("description");
					if (!TextUtils.isEmpty(des)) {
						intent.putExtra("intent_not_permit_pay_des", des);
					}
					startActivityForResult(intent, FORRESULT_INSURANCE);
				} else {// 不可投保时直接支付或返回
					// When the waybill cannot be insured, a permitted payment goes straight to the
					// payment screen. Otherwise the description is shown and the waybill id is
					// returned with RESULT_OK.
					if (permitPay) {
						doPay();
					} else {
						String des = data.getString("description");
						if (!TextUtils.isEmpty(des)) {
							T.showLong(ConfirmWaybillInfoActivity.this, des);
						}
						Intent intent = new Intent();
						intent.putExtra("waybill_id", waybillInfo.getRecid());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog,
						ConfirmWaybillInfoActivity.this);
				break;
			// Code 13715 carries an error text in msg.obj, which is shown as a toast; this branch
			// does not hide the progress dialog.
			case 13715:// 显示错误信息
				if(msg.obj != null){
					T.showShort(ConfirmWaybillInfoActivity.this, msg.obj.toString());
				}
				break;
			default:
				break;
			}
			// Returning true marks every message as consumed.
			return true;
		}
	});
	/**
	 * 跳转发货方地址界面
	 */
	private class ConsignorOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Both editable fields lose the keyboard before another screen opens; the same is done
			// in each click listener below.
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this, edt_quantity);
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this,
					edt_downpayment);
			Intent intent = new Intent();
			intent.setClass(ConfirmWaybillInfoActivity.this,
					FillAndModAddrInfoActivity.class);
			// Both contacts go to the address screen, and intent_only_consignee is false for the
			// consignor edit.
			intent.putExtra("waybill", waybillInfo);
			intent.putExtra("intent_need_single", true);
			intent.putExtra("intent_only_consignee",
					false);
			if (waybillInfo.getConsignor() != null) {
				intent.putExtra("consignor", waybillInfo.getConsignor());
			}
			if (waybillInfo.getConsignee() != null) {
				intent.putExtra("consignee", waybillInfo.getConsignee());
			}
			intent.putExtra("intent_can_modify_city",
					false);
			intent.putExtra("intent_org_required",
					true);
			startActivityForResult(intent, FORRESULT_SET_CONSIGNOR);
		}
	}

	/**
	 * 跳转收货方地址界面
	 */
	private class ConsigneeOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this, edt_quantity);
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this,
					edt_downpayment);
			Intent intent = new Intent();
			intent.setClass(ConfirmWaybillInfoActivity.this,
					FillAndModAddrInfoActivity.class);
			intent.putExtra("waybill", waybillInfo);
			intent.putExtra("intent_need_single", true);
			// Same request as the consignor edit, except that intent_only_consignee is true and
			// the result comes back under FORRESULT_SET_CONSIGNEE.
			intent.putExtra("intent_only_consignee",
					true);
			if (waybillInfo.getConsignor() != null) {
				intent.putExtra("consignor", waybillInfo.getConsignor());
			}
			if (waybillInfo.getConsignee() != null) {
				intent.putExtra("consignee", waybillInfo.getConsignee());
			}
			intent.putExtra("intent_can_modify_city",
					false);
			intent.putExtra("intent_org_required",
					true);
			startActivityForResult(intent, FORRESULT_SET_CONSIGNEE);
		}
	}
	private class DriverOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this, edt_quantity);
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this,
					edt_downpayment);
			Intent intent = new Intent(ConfirmWaybillInfoActivity.this,
					DriverDetailActivity.class);
			intent.putExtra("data", waybillInfo.getDriverInfo());
			// The driver details are opened without expecting a result.
			startActivity(intent);
		}
	}
	private class DownPaymentOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this, edt_quantity);
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this,
					edt_downpayment);
			// Choosing a method needs a positive freight. With a zero or invalid quantity the
			// freight is 0, so only a toast is shown.
			if (waybillInfo.getFreight() <= 0) {
				T.showShort(ConfirmWaybillInfoActivity.this, "无法选择首付款支付方式");
			} else {
				Intent intent = new Intent();
				intent.setClass(ConfirmWaybillInfoActivity.this,
						SetDownPaymentTypeActivity.class);
				// The current method, freight, percent and memo are passed so the chooser can
				// start from the current state.
				intent.putExtra("dppaymentway", waybillInfo.getDppaymentway());
				intent.putExtra("freight", waybillInfo.getFreight());
				intent.putExtra("dppercent", waybillInfo.getDppercent());
				if (!TextUtils.isEmpty(waybillInfo.getDpmemo())) {
					intent.putExtra("dpmemo", waybillInfo.getDpmemo());
				}
				startActivityForResult(intent, FORRESULT_SET_DOWNPAYMENT_TYPE);
			}
		}
	}

	private class SlipBtnDepositOnChanged implements SlipButton.OnChangedListener {
		@Override
		public void OnChanged(boolean CheckState) {
			// The deposit amount row and its divider are visible only while the switch is on.
			if (CheckState) {
				dividerDepositAmount.setVisibility(View.VISIBLE);
				depositAmountLayout.setVisibility(View.VISIBLE);
			} else {
				dividerDepositAmount.setVisibility(View.GONE);
				depositAmountLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 数量变化监听
	 */
	private class EdtQuantityChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String quantityStr = s.toString().trim();
			// Empty or unparsable text leaves the quantity at 0, which takes the reset branch
			// below.
			double quantity = 0;
			try {
				quantity = Double.parseDouble(quantityStr);
			} catch (Exception e) {
			}
			SJYZLog.d("MyDebug", "输入:" + quantityStr + "   变换后："+ quantity);
			if (quantity > 0) {
				// Freight is price times quantity rounded to cents. For example, price 81.333 and
				// quantity 2.5 give 203.33.
				double freight = Math.round(waybillInfo.getPrice() * quantity* 100) / (double) 100;
				// A fractional part of at least 0.01 is formatted with "0.##", so 203.33 shows as
				// "203.33"; whole amounts go to Helper.formatDouble.
				if ((freight % 1) >= 0.01) {
					DecimalFormat df = new DecimalFormat("0.##");
					tv_freight.setText(df.format(freight));
				} else {
					tv_freight.setText(Helper.formatDouble(freight));
				}
				waybillInfo.setFreight(freight);
				SJYZLog.d("MyDebug", "getDownpayment:"+ waybillInfo.getDownpayment() + "   (freight * Dppercent())："+ waybillInfo.getDppercent() * freight);
				// A down payment above the dppercent share of the new freight is cleared. For
				// example, percent 0.3 and freight 1000 give a cap of 300, so 400 is cleared.
				// Clearing the field fires the down-payment watcher, which sets it to 0; an
				// oil-card method is also reset to -1.
				if (waybillInfo.getDownpayment() > (waybillInfo.getDppercent() * freight)) {
					edt_downpayment.setText("");
					if (waybillInfo.getDppaymentway() == 3) {
						tv_downpaymentType.setText("未选择");
						waybillInfo.setDppaymentway(-1);
					}
				}
			} else {
				// A zero or invalid quantity resets the freight, method and memo, hides the
				// down-payment row and clears the down payment.
				tv_freight.setText("0");
				tv_downpaymentType.setText("未选择");
				waybillInfo.setFreight(0);
				waybillInfo.setDppaymentway(-1);
				waybillInfo.setDpmemo("");
				downpaymentTopLayout.setVisibility(View.GONE);
				edt_downpayment.setText("");
			}
			// The balance is recomputed after every quantity change.
			setDownpayment();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text with more than two decimals is cut to two. For example, in "12.345" the dot is
			// at index 2 and 6 − 1 − 2 = 3 > 2, so it becomes "12.34". setText re-enters this
			// watcher with the shorter text, and the cursor moves to the end.
			if (s.toString().contains(".")&& s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,	s.toString().indexOf(".") + 3);
				edt_quantity.setText(s);
				edt_quantity.setSelection(s.length());
			}
			// substring(0) is the whole string, so a lone "." becomes "0." with the cursor after
			// the dot.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edt_quantity.setText(s);
				edt_quantity.setSelection(2);
			}

			// A leading zero followed by a digit collapses to "0", so "05" becomes "0" while "0.5"
			// is kept.
			if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
				edt_quantity.setText(s.subSequence(0, 1));
				edt_quantity.setSelection(1);
			}
		}
	}

	/**
	 * 首付款变化监听事件
	 */
	private class EdtDownPaymentChangedListener implements TextWatcher {

		public void afterTextChanged(Editable s) {
			String downpayment = s.toString();

			// Empty or unparsable text sets the model's down payment to 0, so clearing this field
			// elsewhere also resets the amount.
			double downpaymentAmount = 0;
			try {
				downpaymentAmount = Double.parseDouble(downpayment);
			} catch (Exception e) {
			}
			waybillInfo.setDownpayment(downpaymentAmount);
			setDownpayment();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			try {
				Double.parseDouble(tv_freight.getText().toString().trim());
			} catch (NumberFormatException ex) {
			}
		}
		

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Applies the same two-decimal cut, "." to "0." rewrite and leading-zero rule as the
			// quantity field.
			if (s.toString().contains(".")&& s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,	s.toString().indexOf(".") + 3);
				edt_downpayment.setText(s);
				edt_downpayment.setSelection(s.length());
			}
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edt_downpayment.setText(s);
				edt_downpayment.setSelection(2);
			}
			if (s.toString().startsWith("0")&& s.toString().trim().length() > 1&& !s.toString().substring(1, 2).equals(".")) {
				edt_downpayment.setText(s.subSequence(0, 1));
				edt_downpayment.setSelection(1);
			}

		}
	}

	private class BtnPayClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this, edt_quantity);
			Helper.hideKeyboard(ConfirmWaybillInfoActivity.this,
					edt_downpayment);
			// Checks run in a fixed order: both contacts must exist, then the name, phone,
			// organisation and address of the consignor, then the same for the consignee. The
			// first failure shows a toast and stops.
			if (waybillInfo.getConsignor() == null) {
				T.showShort(ConfirmWaybillInfoActivity.this, "请填写发货方信息");
			} else {
				String consignorName = waybillInfo.getConsignor().getName();
				String consignorPhone = waybillInfo.getConsignor()
						.getPhoneNum();
				String consignorOrg = waybillInfo.getConsignor()
						.getOrganization();
				String consignorAddr = waybillInfo.getConsignor().getAddress();
				if (waybillInfo.getConsignee() == null) {
					T.showShort(ConfirmWaybillInfoActivity.this, "请填写收货方信息");
				} else {
					String consigneeName = waybillInfo.getConsignee().getName();
					String consigneePhone = waybillInfo.getConsignee()
							.getPhoneNum();
					String consigneeOrg = waybillInfo.getConsignee()
							.getOrganization();
					String consigneeAddr = waybillInfo.getConsignee()
							.getAddress();

					if (TextUtils.isEmpty(consignorName)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写发货方联系人姓名");
						return;
					}

					if (TextUtils.isEmpty(consignorPhone)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写发货方联系电话");
						return;
					}

					if (TextUtils.isEmpty(consignorOrg)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写发货方单位名称");
						return;
					}

					if (TextUtils.isEmpty(consignorAddr)) {
						T.showShort(ConfirmWaybillInfoActivity.this, "请填写装货地址");
						return;
					}

					if (TextUtils.isEmpty(consigneeName)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写收货方联系人姓名");
						return;
					}

					if (TextUtils.isEmpty(consigneePhone)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写收货方联系电话");
						return;
					}

					if (TextUtils.isEmpty(consigneeOrg)) {
						T.showShort(ConfirmWaybillInfoActivity.this,
								"请填写收货方单位名称");
						return;
					}

					if (TextUtils.isEmpty(consigneeAddr)) {
						T.showShort(ConfirmWaybillInfoActivity.this, "请填写卸货地址");
						return;
					}

					// Quantity must be positive for price types 1 to 3; type 0 submits 0.
					double quantity = 0;
					if (waybillInfo.getPriceType() == 1
							|| waybillInfo.getPriceType() == 2
							|| waybillInfo.getPriceType() == 3) {
						String quantityStr = edt_quantity.getText().toString()
								.trim();
						try {
							quantity = Double.parseDouble(quantityStr);
						} catch (NumberFormatException ex) {
						}
						if (quantity <= 0) {
							T.showShort(ConfirmWaybillInfoActivity.this,
									"请填写实际装车量");
							return;
						}
					}

					// Freight and down payment for the submission are parsed from the displayed
					// text, and empty or unparsable text counts as 0.
					String freightStr = tv_freight.getText().toString().trim();
					String douwnPaymentStr = edt_downpayment.getText()
							.toString().trim();
					double freight = 0;
					double downPayment = 0;
					try {
						freight = Double.parseDouble(freightStr);
					} catch (NumberFormatException ex) {
					}
					try {
						downPayment = Double.parseDouble(douwnPaymentStr);
					} catch (NumberFormatException ex) {
					}

					// With a positive down payment under methods 1 to 4, the down payment must be
					// less than the freight; for example, 1000 against a freight of 1000 is
					// rejected. Any positive down payment also needs a chosen method memo.
					if (downPayment > 0) {
						if ((waybillInfo.getDppaymentway() == 1
								|| waybillInfo.getDppaymentway() == 2 || waybillInfo
								.getDppaymentway() == 3)
								|| waybillInfo.getDppaymentway() == 4) {
							if (freight - downPayment <= 0) {
								T.showShort(ConfirmWaybillInfoActivity.this,
										"线下付款的金额必须小于运费");
								return;
							}
						}

						if (TextUtils.isEmpty(waybillInfo.getDpmemo())) {
							T.showShort(ConfirmWaybillInfoActivity.this,
									"请选择首付款支付类型");
							return;
						}
					}
					
					// When the switch is on, the deposit must be positive and no more than the
					// balance from waybillInfo. For example, freight 1000 and down payment 300
					// leave 700, so 800 is rejected. With the switch off, the deposit is set to 0.
					if (slip_hasDeposit.getStatus()) {
						String depositStr = edt_depositAmount.getText()
								.toString().trim();
						double deposit = 0;
						try {
							deposit = Double.parseDouble(depositStr);
						} catch (NumberFormatException ex) {
						}
						if (Double.isNaN(deposit) || !(deposit > 0)) {
							T.showShort(ConfirmWaybillInfoActivity.this, "请输入押金额度");
							return;
						}
						double finalpayment = waybillInfo.getFreight()
								- waybillInfo.getDownpayment();
						if (deposit <= finalpayment) {
							waybillInfo.setDeposit(deposit);
						} else {
							T.showShort(ConfirmWaybillInfoActivity.this,
									"回单押金额度不能大于尾款");
							return;
						}
					} else {
						waybillInfo.setDeposit(0);
					}
					// The displayed freight and down payment are copied into the waybill only
					// here, after the deposit check has used the model's values.
					waybillInfo.setFreight(freight);
					waybillInfo.setDownpayment(downPayment);

					// The task posts its reply to confirmWaybillHandler, which hides this dialog
					// and decides where to go next.
					progressDialog.show();
					new DoConfirmWaybillTask(ConfirmWaybillInfoActivity.this,
							confirmWaybillHandler, null).exe(
							waybillInfo.getRecid(),
							waybillInfo.getConsignor(),
							waybillInfo.getConsignee(), 
							quantity, 
							waybillInfo.getFreight(),
							waybillInfo.getDownpayment(),
							waybillInfo.getDppaymentway(),
							waybillInfo.getDpmemo(), 
							waybillInfo.getOilcardidList(),
							waybillInfo.getDeposit());
				}
			}
		}
	}
}
