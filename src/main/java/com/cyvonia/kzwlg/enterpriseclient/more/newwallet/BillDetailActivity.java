/*
 * Loads one wallet bill from the server and shows its details. onCreate takes the bill id either
 * from a push payload (when the "isPush" extra is true) or from the INTENT_BILL_ID and
 * INTENT_BILL_TYPE extras. It binds the views and posts an identity plus recid request to the
 * bill-detail servlet through DoGetBillDetail. On a successful reply, onPostExecute copies the
 * respdata fields into billRecord and calls initData. initData fills the common rows, then picks
 * one type-specific filler by bill type. Most detail rows are only ever switched to VISIBLE here,
 * so whatever visibility they start with comes from the layout.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BillRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.push.PushEntity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class BillDetailActivity extends Activity {
	/**
	 * Extra keys a caller uses to pass the bill id (a String) and the bill type (an int, read as
	 * -1 when absent).
	 */
	public static final String INTENT_BILL_ID = "intent_bill_id";
	public static final String INTENT_BILL_TYPE = "intent_bill_type";

	private SJYZApp app;
	private ProgressDialog progressDialog;
	// 标题
	private RelativeLayout titleLayout;
	// 返回
	private ImageView img_back;
	// 图标
	private ImageView img_type;
	// 账单类型
	private TextView tv_typedes;
	// 金额标题
	private TextView tv_amount_title;
	// 金额
	private TextView tv_amount;
	// 支付方式
	private RelativeLayout rl_payment;
	private TextView tv_payment;
	// 账户地址
	private TextView tv_coll_account_hint;
	private RelativeLayout rl_coll_account;
	private TextView tv_coll_account;
	// 手机号
	private RelativeLayout rl_phone_no;
	private TextView tv_phone_no;
	// 来源说明
	private RelativeLayout rl_des;
	private TextView tv_des;
	// 使用要求
	private RelativeLayout rl_usage_limit;
	private TextView tv_usage_limit;
	// 过期时间
	private RelativeLayout rl_expired_time;
	private TextView tv_expired_time;
	// 运单编号
	private RelativeLayout rl_waybill_no;
	private TextView tv_waybill_no;
	// 运单描述
	private RelativeLayout rl_waybill_des;
	private TextView tv_waybill_des;
	// 失败原因
	private RelativeLayout rl_fail_reason;
	private TextView tv_fail_reason;
	// 账单时间
	private RelativeLayout rl_time;
	private TextView tv_time;
	// 状态
	private ImageView img_state;
	private TextView tv_statedes;

	private LayoutProportion layoutProportion;

	private BillRecord billRecord;
	// 若有isPush和data说明是从推送中点开的
	private boolean isPush;
	private PushEntity pushEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			// On the push path only the id is copied. The bill type comes solely from the server
			// reply.
			billRecord = new BillRecord();
			billRecord.setRecid(pushEntity.getBillId());
			// Views must be bound before the request starts, because the asynchronous reply writes
			// straight into them through initData.
			initView();
			doGetBillDetail(pushEntity.getBillId());
		} else {
			String billId = getIntent().getStringExtra(INTENT_BILL_ID);
			int billType = getIntent().getIntExtra(INTENT_BILL_TYPE, -1);
			billRecord = new BillRecord();
			billRecord.setRecid(billId);
			// This type only lasts until the reply arrives: onPostExecute overwrites it before
			// initData reads it.
			billRecord.setType(billType);
			initView();
			doGetBillDetail(billRecord.getRecid());
		}
	}

	private void doGetBillDetail(String recid) {

		// The dialog is hidden in onPostExecute, but only when the task was not cancelled.
		progressDialog.show();
		// No handler and no task map are given to BaseAsyncTask.
		DoGetBillDetail mAsyncTask = new DoGetBillDetail(this, null, null);
		JSONObject paramsObject = new JSONObject();
		// Body shape: {"identity": device id, "reqdata": {"recid": recid}}. A failure while
		// building it is only printed, and the request goes out with whatever was built.
		try {
			paramsObject.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", recid);
			paramsObject.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetBillDetailById", paramsObject.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(paramsObject.toString(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The full URL comes from the app's request-URL builder plus this servlet path.
		HttpPost httpPost = new HttpPost(app.getRequestURL().req(
				"/servlets/en/wallet/bill/getdetail"));
		httpPost.setEntity(entity);

		mAsyncTask.execute(new HttpJson(httpPost));

	}

	private class DoGetBillDetail extends BaseAsyncTask {

		public DoGetBillDetail(final Context mContext,
				final Handler mHandler,
				final HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(mContext, mHandler, map);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// A cancelled task skips everything here, including hiding the dialog and filling the
			// views.
			if (!isCancelled()) {
				Helper.hideProgress(progressDialog, BillDetailActivity.this);
				SJYZLog.v("GetBillDetailById", result.toString());
				// Helper.check decides success. On failure only a toast with Helper.getErrReason
				// is shown, and billRecord keeps just its id and type.
				boolean isOK = Helper.check(result);
				if (isOK) {
					try {
						JSONObject resp = result.optJSONObject("respdata");
						// org.json opt getters never throw for missing keys. A missing type
						// becomes -1 and falls to initData's default branch. Missing int and long
						// fields become 0, missing strings become "", and a missing amount becomes
						// NaN, which fails the "> 0" test and is shown without a "+".
						billRecord.setType(resp.optInt("type", -1));
						billRecord.setTypeDes(resp.optString("typedes"));
						billRecord.setRewardType(resp.optInt("rewardtype"));
						billRecord.setCouponLimit(resp.optInt("limit"));
						billRecord.setCouponExpiredTime(resp.optLong("expiredtime"));
						billRecord.setAmount(resp.optDouble("amount"));
						billRecord.setPayment(resp.optString("payment"));
						billRecord.setFailReason(resp.optString("failreason"));
						billRecord.setTime(resp.optLong("time"));
						billRecord.setState(resp.optInt("state"));
						billRecord.setStateDes(resp.optString("statedes"));
						billRecord.setDes(resp.optString("des"));
						billRecord.setRechargeNo(resp.optString("rechargeno"));
						billRecord.setCollAccount(resp
								.optString("collaccount"));
						JSONObject waybillObject = resp
								.optJSONObject("waybill");
						// Without a "waybill" object, the waybill code and description are left as
						// the fresh BillRecord has them.
						if (waybillObject != null) {
							billRecord.setWaybillCode(waybillObject
									.optString("code"));
							billRecord.setWaybillDes(waybillObject
									.optString("des"));

						}
						// initData runs inside the try, so any exception while filling the views
						// also ends in the "server data" toast.
						initData();
					} catch (Exception e) {
						e.printStackTrace();
						T.showShort(BillDetailActivity.this, "获取账单信息失败，服务器返回数据异常");
					}

				} else {
					T.showShort(BillDetailActivity.this,
							Helper.getErrReason(result));
				}
			}
		}

	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		img_back = (ImageView) findViewById(R.id.img_titleback);
		img_type = (ImageView) findViewById(R.id.img_type);
		tv_typedes = (TextView) findViewById(R.id.tv_typedes);
		tv_amount_title = (TextView) findViewById(R.id.tv_amount_title);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		tv_payment = (TextView) findViewById(R.id.tv_payment);
		tv_coll_account_hint = (TextView) findViewById(R.id.tv_coll_account_hint);
		rl_coll_account = (RelativeLayout) findViewById(R.id.rl_coll_account);
		tv_coll_account = (TextView) findViewById(R.id.tv_coll_account);
		rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
		tv_phone_no = (TextView) findViewById(R.id.tv_phone_no);
		rl_des = (RelativeLayout) findViewById(R.id.rl_des);
		tv_des = (TextView) findViewById(R.id.tv_des);
		rl_usage_limit = (RelativeLayout) findViewById(R.id.rl_usage_limit);
		tv_usage_limit = (TextView) findViewById(R.id.tv_usage_limit);
		rl_expired_time = (RelativeLayout) findViewById(R.id.rl_expired_time);
		tv_expired_time = (TextView) findViewById(R.id.tv_expired_time);
		rl_waybill_no = (RelativeLayout) findViewById(R.id.rl_waybill_no);
		tv_waybill_no = (TextView) findViewById(R.id.tv_waybill_no);
		rl_waybill_des = (RelativeLayout) findViewById(R.id.rl_waybill_des);
		tv_waybill_des = (TextView) findViewById(R.id.tv_waybill_des);
		rl_fail_reason = (RelativeLayout) findViewById(R.id.rl_fail_reason);
		tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		img_state = (ImageView) findViewById(R.id.img_state);
		tv_statedes = (TextView) findViewById(R.id.tv_statedes);

		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BillDetailActivity.this.finish();

			}
		});

	}

	/**
	 * Mapping: types 1, 3 and 7 use initRechargeData; 2 and 4 use initWithdrawData; 5, 6 and 8
	 * each have their own filler; 9 and 10 use initPayData. Any other type shows only the common
	 * rows.
	 */
	private void initData() {
		initDefaultData();
		// 按账单类型填充各自的明细项
		switch (billRecord.getType()) {
		case 1:
			initRechargeData();
			break;
		case 2:
			initWithdrawData();
			break;
		case 3:
			initRechargeData();
			break;
		case 4:
			initWithdrawData();
			break;
		case 5:
			initBailReparationData();
			break;
		case 6:
			initBailDonationData();
			break;
		case 7:
			initRechargeData();
			break;
		case 8:
			initRewardData();
			break;
		case 9:
			initPayData();
			break;
		case 10:
			initPayData();
			break;
		default:
			break;
		}
	}

	private void initDefaultData() {
		tv_typedes.setText(billRecord.getTypeDes());
		initTypeImage();
		// Only a positive amount gets a "+" prefix; for example, 12.5 becomes "+" followed by
		// price_Format's output for 12.5. Zero, negative and NaN values are formatted with no
		// prefix added.
		if (billRecord.getAmount() > 0) {
			tv_amount.setText("+"
					+ DecimalFormatUtil.price_Format.format(billRecord
							.getAmount()));
		} else {
			tv_amount.setText(DecimalFormatUtil.price_Format.format(billRecord
					.getAmount()));
		}
		// The time row is always shown. The description row is hidden explicitly when the
		// description is empty.
		rl_time.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(billRecord.getDes())) {
			tv_des.setText(billRecord.getDes());
			rl_des.setVisibility(View.VISIBLE);
		} else {
			rl_des.setVisibility(View.GONE);
		}
		tv_time.setText(DateUtil.getTimeStamp(billRecord.getTime(),
				"yyyy-MM-dd HH:mm:ss"));
		// State -1 and state 0 each have their own icon. State 1 and every other value share one
		// icon.
		switch (billRecord.getState()) {
		case -1:
			img_state.setImageResource(R.drawable.ddxq_jysb_icon);
			break;
		case 0:
			img_state.setImageResource(R.drawable.chfcg_icon);
			break;
		case 1:
			img_state.setImageResource(R.drawable.ddxq_jydd_icon);
			break;
		default:
			img_state.setImageResource(R.drawable.ddxq_jydd_icon);
			break;
		}
		tv_statedes.setText(billRecord.getStateDes());
	}

	private void initPayData() {
		// Each pay row appears only when its field is non-empty. The counterpart account row is
		// also hidden explicitly when its field is empty, and labelled "对方账户" when shown.
		if (!TextUtils.isEmpty(billRecord.getFailReason())) {
			rl_fail_reason.setVisibility(View.VISIBLE);
			tv_fail_reason.setText(billRecord.getFailReason());
		}
		if (!TextUtils.isEmpty(billRecord.getPayment())) {
			rl_payment.setVisibility(View.VISIBLE);
			tv_payment.setText(billRecord.getPayment());
		}
		if (!TextUtils.isEmpty(billRecord.getWaybillCode())) {
			tv_waybill_no.setText(billRecord.getWaybillCode());
			rl_waybill_no.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(billRecord.getWaybillDes())) {
			tv_waybill_des.setText(billRecord.getWaybillDes());
			rl_waybill_des.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(billRecord.getCollAccount())) {
			tv_coll_account.setText(billRecord.getCollAccount());
			tv_coll_account_hint.setText("对方账户");
			rl_coll_account.setVisibility(View.VISIBLE);
		} else {
			rl_coll_account.setVisibility(View.GONE);
		}
	}

	private void initRewardData() {
		if (!TextUtils.isEmpty(billRecord.getPayment())) {
			tv_payment.setText(billRecord.getPayment());
			rl_payment.setVisibility(View.VISIBLE);
		}
		// Reward type 3 also shows the usage limit and expiry rows, each only when its value is
		// above 0. For example, a limit of 50 reads "运单满50元使用", and the expiry date is shown
		// without the time of day.
		switch (billRecord.getRewardType()) {
		case 1:
			tv_amount_title.setText("金额");
			break;
		case 2:
			tv_amount_title.setText("积分");
			break;
		case 3:
			tv_amount_title.setText("面额");
			if (billRecord.getCouponLimit() > 0) {
				tv_usage_limit.setText("运单满" + billRecord.getCouponLimit()
						+ "元使用");
				rl_usage_limit.setVisibility(View.VISIBLE);
			}
			if (billRecord.getCouponExpiredTime() > 0) {
				tv_expired_time
						.setText(DateUtil.getTimeStamp(
								billRecord.getCouponExpiredTime(), "yyyy-MM-dd"));
				rl_expired_time.setVisibility(View.VISIBLE);

			}
			break;
		default:
			tv_amount_title.setText("数额");
			break;
		}
	}

	private void initBailDonationData() {
		// Only the amount label is changed. No extra detail rows are shown for this type.
		tv_amount_title.setText("金额");
	}

	private void initBailReparationData() {
		tv_amount_title.setText("金额");
		if (!TextUtils.isEmpty(billRecord.getPayment())) {
			rl_payment.setVisibility(View.VISIBLE);
			tv_payment.setText(billRecord.getPayment());
		}
		if (!TextUtils.isEmpty(billRecord.getWaybillCode())) {
			tv_waybill_no.setText(billRecord.getWaybillCode());
			rl_waybill_no.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(billRecord.getWaybillDes())) {
			tv_waybill_des.setText(billRecord.getWaybillDes());
			rl_waybill_des.setVisibility(View.VISIBLE);
		}
	}

	private void initWithdrawData() {
		tv_amount_title.setText("金额");
		if (!TextUtils.isEmpty(billRecord.getFailReason())) {
			rl_fail_reason.setVisibility(View.VISIBLE);
			tv_fail_reason.setText(billRecord.getFailReason());
		}
		// The same account row used by initPayData is labelled "提现账号" here, and it is not hidden
		// when empty.
		if (!TextUtils.isEmpty(billRecord.getCollAccount())) {
			rl_coll_account.setVisibility(View.VISIBLE);
			tv_coll_account.setText(billRecord.getCollAccount());
			tv_coll_account_hint.setText("提现账号");
		}

	}

	private void initRechargeData() {
		tv_amount_title.setText("金额");
		if (!TextUtils.isEmpty(billRecord.getPayment())) {
			rl_payment.setVisibility(View.VISIBLE);
			tv_payment.setText(billRecord.getPayment());
		}
		if (!TextUtils.isEmpty(billRecord.getFailReason())) {
			rl_fail_reason.setVisibility(View.VISIBLE);
			tv_fail_reason.setText(billRecord.getFailReason());
		}
		// Type 7 also shows the phone-number row, filled with rechargeNo, even when that value is
		// empty.
		if (billRecord.getType() == 7) {
			rl_phone_no.setVisibility(View.VISIBLE);
			tv_phone_no.setText(billRecord.getRechargeNo());
		}
	}

	private void initTypeImage() {
		// Types 7 and 8 have their own icons. Every other type, including -1, gets one shared
		// icon.
		switch (billRecord.getType()) {
		case 7:
			img_type.setImageResource(R.drawable.wdqb_hfcz_icon);
			break;
		case 8:
			img_type.setImageResource(R.drawable.wdqb_wdhb_icon);
			break;
		default:
			img_type.setImageResource(R.drawable.wdqb_bzj_icon);
			break;
		}
	}

}
