/*
 * Shows one finished waybill. It fetches the waybill from the server by id, draws its driver,
 * route, cargo, fees, deposit, evaluation, insurance and contact sections, and lets the user pay
 * or deduct the deposit, evaluate, call contacts, or open the map, tracking and oil card screens.
 * All of this shares the waybillInfo field. onCreate builds a placeholder holding only the id and
 * starts GetWaybillById. mHandler replaces waybillInfo with the loaded object and calls
 * initViewByData. The deposit handlers and onActivityResult change waybillInfo in place and render
 * again. Those changes also set needRefreshList, which finishForResult reads to decide whether the
 * previous screen gets the updated waybill back.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoDeductDepositTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoPayDepositTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.push.PushEntity;

/**
 * 订单详情
 *
 */
public class DetailCompleteActivity extends Activity {
	/**
	 * Read only in onCreate, to get the layout proportion.
	 */
	public SJYZApp mApp;
	/**
	 * Must be assigned before initView runs, because initView sets the title bar height from its
	 * titleH.
	 */
	private LayoutProportion layoutProportion;

	private RelativeLayout titleLayout;
	private ImageView img_titleback;// 返回

	private RelativeLayout bottomLayout;
	private RelativeLayout startPlaceLayout;
	private RelativeLayout endPlaceLayout;

	private ImageView img_avatar;// 司机头像
	private TextView tv_driver_name;
	private TextView tv_driver_phonenum;
	private TextView tv_car_num;
	private TextView tv_startPlace_city;
	private TextView tv_endPlace_city;
	private TextView tv_des;// 货物描述
	private TextView tv_startPlace_addr;
	private TextView tv_endPlace_addr;

	private RelativeLayout rl_inquirysheet;
	private TextView tv_inquirysheet;// 询价单

	private TextView tv_time;// 运输时间
	private TextView tv_waybillTime;// 完单时间
	private TextView tv_freight;// 运费
	private ImageView img_startplace_loc;
	private ImageView img_endplace_loc;
	private TextView tv_supply_type;// 配货方式
	private TextView tv_quantity;// 数量

	private ImageView img_phone;
	private ImageView img_track;
	private RelativeLayout driverLayout;
	private ImageView img_authicon1;// 实名认证icon
	private ImageView img_authicon2;// 行驶证icon

	private RelativeLayout rl_memo, rl_price, rl_quantity;
	private TextView tv_weight, tv_memo, tv_oilcardNum;

	/**
	 * Neither button has fixed text. Each initViewByData call sets their text, click listener and
	 * visibility from the deposit and evaluation state, so the same two buttons act as pay and
	 * deduct, or as evaluate.
	 */
	private Button btn_orange, btn_white;// 支付押金or去评价
	private RelativeLayout ratingLayout;// 评价区域

	private TextView tv_drRateReliable_value;// 可靠分值(司机评价)
	private TextView tv_drRateAttitude_value;// 服务态度分值(司机评价)
	private TextView tv_en_remark;// 评价备注(企业评价)
	private TextView tv_enRateReliable_value;// 可靠分值(企业评价)
	private TextView tv_enRateAttitude_value;// 服务态度分值(企业评价)
	private TextView tv_dr_remark;// 评价备注(司机评价)

	private ImageView img_drRateReliable;
	private ImageView img_drRateAttitude;
	private ImageView img_enRateReliable;
	private ImageView img_enRateAttitude;

	private RelativeLayout drRateLayout;
	private RelativeLayout enRateLayout;

	private RelativeLayout consignorLayout;// 发货人
	private TextView tv_consignorName;
	private TextView tv_consignorNum;
	private ImageView img_consignorPhone;
	private RelativeLayout consigneeLayout;// 收货人
	private TextView tv_consigneeName;
	private TextView tv_consigneeNum;
	private ImageView img_consigneePhone;

	private RelativeLayout paymentLayout;// 费用说明
	private TextView tv_downpayment;
	private TextView tv_downpaymentType;// 预付款类型
	private TextView tv_finalpayment;
	private TextView tv_deposit;

	private RelativeLayout insuranceLayout;// 保险信息

	private ProgressDialog progressDialog;

	private RelativeLayout rl_policyNo;// 保单号
	private TextView tv_policyNo;

	private RelativeLayout rl_goodsCoverage;// 货物保险额
	private TextView tv_goodsCoverage;

	private RelativeLayout rl_accidentCoverage;// 意外保险额
	private TextView tv_accidentCoverageStr, tv_accidentCoverage;

	private TextView tv_startTime;
	private RelativeLayout rl_expirationTime;
	private TextView tv_expirationTime;

	private RelativeLayout rl_modifiedFreight;// 调整运费
	private TextView tv_modifiedFreight;
	private RelativeLayout rl_amountPayable;// 应付款
	private TextView tv_amountPayable;

	private RelativeLayout rl_adjustReason;// 调整原因
	private TextView tv_adjustReason;

	private RelativeLayout rl_arrivedQuantity;// 实到货量
	private TextView tv_arrivedQuantity;

	private RelativeLayout rl_consignor_price;// 发货价
	private RelativeLayout rl_broker_project;// 报价项目
	private TextView tv_broker_project;

	/**
	 * The single waybill this screen works on. It is non-null after onCreate on every launch path,
	 * and every click listener and finishForResult read it. A successful load replaces it. Deposit
	 * results and evaluation results change it in place.
	 */
	private WaybillInfo waybillInfo;
	/**
	 * Set only when the activity is started with the isPush extra, and used only to supply the
	 * waybill id.
	 */
	private PushEntity pushEntity;
	private boolean isPush = false;
	/**
	 * Becomes true once a deposit or evaluation action succeeds. It is never reset, so one change
	 * is enough for finishForResult to return the waybill.
	 */
	private boolean needRefreshList = false;

	/**
	 * One dialog slot shared by the pay and deduct flows. Opening either flow first dismisses
	 * whatever dialog is held here, so at most one is shown from this field.
	 */
	public MaterialDialog payDepositDlg;// 押金操作对话框

	/**
	 * Receives the outcome of GetWaybillById. The Handler takes the Looper of the thread that
	 * builds the activity, so these callbacks run on that thread and can update views directly.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Shows msg.obj as a short toast when there is one. This case does not hide the
			// progress dialog.
			case 13715:
				if (msg.obj != null) {
					T.showShort(DetailCompleteActivity.this, msg.obj.toString());
				}
				break;
			// Hides the progress dialog before rendering. A null result leaves the placeholder
			// waybill from onCreate in place and skips initViewByData, so no data is drawn.
			case WaybillConst.MSG_GETWAYBILLBYID_SUCCESS:
				Helper.hideProgress(progressDialog, DetailCompleteActivity.this);
				WaybillInfo loadedWaybill = (WaybillInfo) msg.obj;
				if (loadedWaybill != null) {
					waybillInfo = loadedWaybill;
					initViewByData(waybillInfo);
				}
				break;
			// Only closes the progress dialog, with no message to the user.
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, DetailCompleteActivity.this);
				break;
			}

			// Returning true marks every message as handled, including unknown what codes.
			return true;
		}
	});

	/**
	 * Handles the pay-deposit request. The progress dialog is hidden whatever the outcome. On
	 * MSG_SUCCESS the waybill is marked deposit-paid locally instead of being reloaded, so on
	 * re-render the deposit line loses its pending wording and the bottom buttons move on to the
	 * evaluation or read-only branch. Any other what code casts msg.obj to String for the toast.
	 */
	private Handler payDepositHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, DetailCompleteActivity.this);
			if (msg.what == WaybillConst.MSG_SUCCESS) {
				T.showShort(DetailCompleteActivity.this, "支付押金成功");
				waybillInfo.setDepositPaid(true);
				needRefreshList = true;
				initViewByData(waybillInfo);
			} else {
				T.showShort(DetailCompleteActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	/**
	 * Follows the same pattern as the pay handler. A successful deduction also sets depositPaid to
	 * true, so initViewByData treats the deposit as settled and stops offering pay and deduct.
	 */
	private Handler deductDepositHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, DetailCompleteActivity.this);
			if (msg.what == WaybillConst.MSG_SUCCESS) {
				T.showShort(DetailCompleteActivity.this, "扣除押金成功");
				waybillInfo.setDepositPaid(true);
				needRefreshList = true;
				initViewByData(waybillInfo);
			} else {
				T.showShort(DetailCompleteActivity.this, (String) msg.obj);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_detail_complete);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		initView();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");

		// There are three launch forms: a push with a PushEntity under "data", a serialized
		// waybill under "waybill", or only a "waybill_id" string. Each form ends in a server
		// reload.
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			// The placeholder carries only the recid, so the listeners and finishForResult have an
			// id to use before the load returns.
			waybillInfo = new WaybillInfo();
			pushEntity = (PushEntity) getIntent()
					.getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());
			progressDialog.show();
			new GetWaybillById(this, mHandler, null).doRequest(pushEntity
					.getWaybillId());
		} else {
			waybillInfo = (WaybillInfo) getIntent().getSerializableExtra(
					"waybill");
			// If neither a waybill object nor a waybill_id extra is given, the placeholder's recid
			// is null and that null is what gets requested.
			if (waybillInfo == null) {// 如果waybillinfo为null，则从waybill_id获取订单
				waybillInfo = new WaybillInfo();
				String waybillId = getIntent().getStringExtra("waybill_id");
				waybillInfo.setRecid(waybillId);
			}
			progressDialog.show();
			// A waybill passed in through the intent is never drawn directly. It only supplies the
			// recid until the fetched copy replaces it in mHandler.
			new GetWaybillById(this, mHandler, null).doRequest(waybillInfo
					.getRecid());
		}
	}

	/**
	 * Redraws every section from the waybill. It runs after each load, deposit change and
	 * evaluation result. Every caller passes the waybillInfo field itself, which is why the
	 * location checks below can read the field instead of the parameter.
	 */
	private void initViewByData(WaybillInfo waybill) {

		// 司机信息
		if (waybill.getDriverInfo() != null) {
			// A new ImageLoader is created on each render, and only when an avatar file id exists.
			// Otherwise the avatar view keeps its current image.
			if (!TextUtils.isEmpty(waybill.getDriverInfo().getAvatarFid())) {
				ImageLoader mImageLoader = new ImageLoader(this);
				mImageLoader.loadImage(waybill.getDriverInfo().getAvatarFid(),
						img_avatar);
			}
			// The driver area, phone and track listeners are attached only when driver info
			// exists. Without a driver, tapping these views does nothing.
			driverLayout.setOnClickListener(new DriverLayoutOnClick());
			img_phone.setOnClickListener(new BtnPhoneOnClick());
			img_track.setOnClickListener(new BtnTrackOnClick());

			tv_driver_name.setText(waybill.getDriverInfo().getName());
			tv_driver_phonenum
					.setText(waybill.getDriverInfo().getTelephone());
			if (!TextUtils.isEmpty(waybill.getDriverInfo().getPlateNo())) {
				tv_car_num.setText(waybill.getDriverInfo().getPlateNo());
				tv_car_num.setVisibility(View.VISIBLE);
			} else {
				tv_car_num.setVisibility(View.GONE);
			}
			// Sets both authentication icons from the driver's identity state and vehicle license
			// state.
			Helper.refreshAuthStatus(true, waybill.getDriverInfo()
					.getIdentityState(), waybill.getDriverInfo()
					.getVehiclelicState(), img_authicon1, img_authicon2);
		}

		tv_startPlace_city.setText(waybill.getStartCity());
		tv_endPlace_city.setText(waybill.getEndCity());
		// Attached on every render, whether or not the oil card count is visible. The downpayment
		// branch below attaches it again.
		tv_oilcardNum.setOnClickListener(new OilCardInfoListener());

		// 报价方式
		if (waybill.getPriceType() == 0) {
			tv_weight.setVisibility(View.VISIBLE);
			rl_quantity.setVisibility(View.GONE);
			// Builds weight then volume when both are positive. For example, weight 0 and volume 5
			// fails the first two tests and shows formatDouble(5) followed by 方. With both at 0,
			// the line is hidden.
			if (waybill.getWeight() > 0 && waybill.getVolume() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getWeight())
						+ "吨"
						+ Helper.formatDouble(waybill.getVolume())
						+ "方");
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getWeight() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getWeight())
						+ "吨");
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getVolume() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getVolume())
						+ "方");
				tv_weight.setVisibility(View.VISIBLE);
			} else {
				tv_weight.setVisibility(View.GONE);
			}
		} else if (waybill.getPriceType() == 1) {
			tv_supply_type.setVisibility(View.GONE);
			tv_weight.setVisibility(View.VISIBLE);

			if (waybill.getUnit() == 2) {
				String countStr = Helper.formatDouble(waybill.getVolume())
						+ "方";
				tv_weight.setText(countStr);
				tv_quantity.setText(countStr);

			} else {
				String countStr = Helper.formatDouble(waybill.getWeight())
						+ "吨";
				tv_weight.setText(countStr);
				tv_quantity.setText(countStr);
			}
		} else if (waybill.getPriceType() == 2) {
			tv_weight.setVisibility(View.GONE);
			rl_quantity.setVisibility(View.VISIBLE);
			if (waybill.getWeight() > 0) {
				tv_quantity.setText(Helper.formatDouble(waybill.getWeight())
						+ "吨");
				tv_quantity.setVisibility(View.VISIBLE);
			}
		} else if (waybill.getPriceType() == 3) {
			tv_weight.setVisibility(View.GONE);
			rl_quantity.setVisibility(View.VISIBLE);

			if (waybill.getVolume() > 0) {
				tv_quantity.setText(Helper.formatDouble(waybill.getVolume())
						+ "方");
				tv_quantity.setVisibility(View.VISIBLE);
			}

		}

		tv_des.setText(waybill.getGoodsDes());

		// The fee section is always shown. Its individual rows are toggled below.
		paymentLayout.setVisibility(View.VISIBLE);

		// 初始化费用
		if (waybill.getDownpayment() > 0) {
			if (!TextUtils.isEmpty(waybill.getDpmemo())) {
				tv_downpaymentType.setText("(" + waybill.getDpmemo() + ")");
				tv_downpaymentType.setVisibility(View.VISIBLE);
			} else {
				tv_downpaymentType.setVisibility(View.GONE);
			}
			if (waybill.getOilcardnum() > 0) {
				tv_oilcardNum.setVisibility(View.VISIBLE);
				tv_oilcardNum.setText(waybill.getOilcardnum() + "张");
				tv_oilcardNum.setOnClickListener(new OilCardInfoListener());
			}
			tv_downpayment.setText(Helper.formatDouble(waybill.getDownpayment())
					+ "元");
		} else {
			tv_downpayment.setText("无");
			tv_downpaymentType.setVisibility(View.GONE);
			tv_oilcardNum.setVisibility(View.GONE);
		}

		tv_finalpayment.setText(Helper.formatDouble(waybill.getFinalpayment())
				+ "元");

		// Both labels put the amount in red through Html.fromHtml. The unpaid version adds 待支付
		// after 回单押金, and that wording disappears once a deposit handler sets depositPaid.
		if (waybill.getDeposit() > 0) {
			if (waybill.isDepositPaid()) {
				tv_deposit.setText(Html
						.fromHtml("(含<font color=#ee0000>"
								+ Helper.formatDouble(waybill.getDeposit())
								+ "元</font>回单押金)"));
			} else {
				tv_deposit.setText(Html
						.fromHtml("(含<font color=#ee0000>"
								+ Helper.formatDouble(waybill.getDeposit())
								+ "元</font>回单押金待支付)"));
			}
			tv_deposit.setVisibility(View.VISIBLE);
		} else {
			tv_deposit.setVisibility(View.GONE);
		}

		// A freight of 0 or less is shown as 面议 rather than an amount.
		if (waybill.getFreight() > 0) {
			tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false)
					+ "元");
		} else {
			tv_freight.setText("面议");
		}

		// 发货价
		rl_price.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(waybill.getMemo())) {
			tv_memo.setText(waybill.getMemo());
			rl_memo.setVisibility(View.VISIBLE);
		} else {
			rl_memo.setVisibility(View.GONE);
		}

		// The start location icon, and the click-through to the map, need a consignor with an
		// address and both latitude and longitude non-zero according to Helper.isZero. Missing any
		// one of these hides the icon.
		if (waybillInfo.getConsignor() == null
				|| TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())) {
			img_startplace_loc.setVisibility(View.GONE);
		} else {
			ContactsInfo cInfo = waybillInfo.getConsignor();
			if (!Helper.isZero(cInfo.getLat())
					&& !Helper.isZero(cInfo.getLng())) {
				startPlaceLayout.setOnClickListener(new StartPlaceClickListener());
				img_startplace_loc.setVisibility(View.VISIBLE);
			} else {
				img_startplace_loc.setVisibility(View.GONE);
			}
		}

		// Applies the same test as the start point, to the consignee and the end place layout.
		if (waybillInfo.getConsignee() == null
				|| TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())) {
			img_endplace_loc.setVisibility(View.GONE);
		} else {
			ContactsInfo cInfo = waybillInfo.getConsignee();
			if (!Helper.isZero(cInfo.getLat())
					&& !Helper.isZero(cInfo.getLng())) {
				endPlaceLayout.setOnClickListener(new EndPlaceClickListener());
				img_endplace_loc.setVisibility(View.VISIBLE);
			} else {
				img_endplace_loc.setVisibility(View.GONE);
			}
		}

		// If either the transport time or the arrival time is 0, the transit text is left empty.
		// When getIntervalDays returns more than 1, the text is given in days. A return of 0 or 1
		// falls back to whole hours, so a trip of exactly one day is shown in hours.
		if (waybill.getTransporttime() == 0 || waybill.getArrivetime() == 0) {
			tv_time.setText("");
		} else {
			int intervals = Helper.getIntervalDays(
					waybill.getTransporttime(), waybill.getArrivetime());
			if (intervals > 1) {
				tv_time.setText("共运输了" + intervals + "天");
			} else {
				intervals = Helper.getIntervalHours(
						waybill.getTransporttime(), waybill.getArrivetime());
				tv_time.setText("共运输了" + intervals + "小时");
			}
		}

		// A finish time of 0 shows a dash instead of a formatted time.
		if (waybill.getFinishTime() == 0) {
			tv_waybillTime.setText("-");
		} else {
			tv_waybillTime
					.setText(Helper.formatTimeMMddHHmm(waybill.getFinishTime()));
		}

		// The bottom area follows a fixed priority. An unpaid deposit comes first, then an open
		// evaluation, then an existing enterprise evaluation shown read-only, and otherwise
		// nothing. Because the deposit comes first, the evaluate button only appears after the
		// deposit is paid or deducted.
		if (waybill.getDeposit() > 0 && !waybill.isDepositPaid()) {
			btn_orange.setText("支付押金");
			btn_orange.setOnClickListener(new BtnPayDepositOnClick());
			btn_orange.setVisibility(View.VISIBLE);

			btn_white.setText("扣除押金");
			btn_white.setOnClickListener(new BtnDeductDepositOnClick());
			btn_white.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (waybill.isCanEvaluate()) {
			btn_white.setVisibility(View.GONE);
			btn_orange.setText("去评价");
			btn_orange.setOnClickListener(new BtnEvaluateClick());
			btn_orange.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else if (waybill.getEnterpriseEvaluate() != null) {
			ratingLayout.setVisibility(View.VISIBLE);
			enRateLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);

			tv_enRateReliable_value.setText(Helper.formatDouble(waybill
					.getEnterpriseEvaluate().getCredit()) + "分");
			tv_enRateAttitude_value.setText(Helper.formatDouble(waybill
					.getEnterpriseEvaluate().getAttitude()) + "分");
			if (TextUtils.isEmpty(waybill.getEnterpriseEvaluate().getRemark())) {
				tv_en_remark.setText("无备注");
			} else {
				tv_en_remark.setText(waybill.getEnterpriseEvaluate().getRemark());
			}

			Helper.setRatingbarValue(img_enRateReliable, waybill
					.getEnterpriseEvaluate().getCredit(), this);
			Helper.setRatingbarValue(img_enRateAttitude, waybill
					.getEnterpriseEvaluate().getAttitude(), this);

			// The driver's evaluation of this party is drawn only inside this branch, so it never
			// appears unless an enterprise evaluation exists too.
			if (waybill.getDriverEvaluate() != null) {
				drRateLayout.setVisibility(View.VISIBLE);
				tv_drRateReliable_value.setText(Helper.formatDouble(waybill
						.getDriverEvaluate().getCredit()) + "分");
				tv_drRateAttitude_value.setText(Helper.formatDouble(waybill
						.getDriverEvaluate().getAttitude()) + "分");
				if (TextUtils.isEmpty(waybill.getDriverEvaluate().getRemark())) {
					tv_dr_remark.setText("无备注");
				} else {
					tv_dr_remark.setText(waybill.getDriverEvaluate().getRemark());
				}
				Helper.setRatingbarValue(img_drRateReliable, waybill
						.getDriverEvaluate().getCredit(), this);
				Helper.setRatingbarValue(img_drRateAttitude, waybill
						.getDriverEvaluate().getAttitude(), this);
			} else {
				drRateLayout.setVisibility(View.GONE);
			}
		} else {
			ratingLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		// Insurance is shown only when the insurance object exists and has a non-empty recid.
		if (waybill.getInsurance() != null
				&& !TextUtils.isEmpty(waybill.getInsurance().getRecid())) {
			insuranceLayout.setVisibility(View.VISIBLE);
			InsuranceInfo insurance = waybill.getInsurance();
			// The policy row is always visible inside this section. It shows 未出单 when no policy
			// number is set.
			if (!TextUtils.isEmpty(insurance.getGoodsPolicyNo())) {
				tv_policyNo.setText(insurance.getGoodsPolicyNo());
				rl_policyNo.setVisibility(View.VISIBLE);
			} else {
				tv_policyNo.setText("未出单");
				rl_policyNo.setVisibility(View.VISIBLE);
			}
			if (insurance.getGoodsCoverage() > 0) {
				tv_goodsCoverage.setText(Helper.formatDouble(insurance
						.getGoodsCoverage()) + "元");
				rl_goodsCoverage.setVisibility(View.VISIBLE);
			} else {
				rl_goodsCoverage.setVisibility(View.GONE);
			}
			if (insurance.getAccidentCoverage() > 0) {
				tv_accidentCoverage.setText(Helper.formatDouble(insurance
						.getAccidentCoverage()) + "元");
				// Adds the number of accident policies in parentheses only when it is above 0.
				if (insurance.getAccidentNum() > 0) {
					tv_accidentCoverageStr.setText("人身意外险("
							+ insurance.getAccidentNum() + "份)");
				} else {
					tv_accidentCoverageStr.setText("人身意外险");
				}
				rl_accidentCoverage.setVisibility(View.VISIBLE);
			} else {
				rl_accidentCoverage.setVisibility(View.GONE);
			}
			// The start time and the expiration time both switch rl_expirationTime. The expiration
			// check runs second, so it decides the row's final visibility.
			if (insurance.getStartTime() > 0) {
				tv_startTime.setText(Helper.formatTime(
						insurance.getStartTime(), "yyyy-MM-dd HH:mm"));
				rl_expirationTime.setVisibility(View.VISIBLE);
			} else {
				rl_expirationTime.setVisibility(View.GONE);
			}
			if (insurance.getExpirationTime() > 0) {
				tv_expirationTime.setText(Helper.formatTime(
						insurance.getExpirationTime(), "yyyy-MM-dd HH:mm"));
				rl_expirationTime.setVisibility(View.VISIBLE);
			} else {
				rl_expirationTime.setVisibility(View.GONE);
			}
		} else {
			insuranceLayout.setVisibility(View.GONE);
		}

		// Inside this block the address and the contact row are toggled separately. The contact
		// row needs a non-empty name. Its phone listener keeps the number read at render time.
		if (waybill.getConsignor() != null) {
			if (!TextUtils.isEmpty(waybill.getConsignor().getAddress())) {
				tv_startPlace_addr.setText(waybill.getConsignor().getAddress());
				tv_startPlace_addr.setVisibility(View.VISIBLE);
			} else {
				tv_startPlace_addr.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(waybill.getConsignor().getName())) {
				tv_consignorName.setText(waybill.getConsignor().getName());
				tv_consignorNum.setText(waybill.getConsignor().getPhoneNum());
				img_consignorPhone
						.setOnClickListener(new ContactPhoneOnClick(waybill
								.getConsignor().getPhoneNum()));
				consignorLayout.setVisibility(View.VISIBLE);
			} else {
				consignorLayout.setVisibility(View.GONE);
			}
		} else {
			consignorLayout.setVisibility(View.GONE);
		}

		if (waybill.getConsignee() != null) {
			if (!TextUtils.isEmpty(waybill.getConsignee().getAddress())) {
				tv_endPlace_addr.setText(waybill.getConsignee().getAddress());
				tv_endPlace_addr.setVisibility(View.VISIBLE);
			} else {
				tv_endPlace_addr.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(waybill.getConsignee().getName())) {
				tv_consigneeName.setText(waybill.getConsignee().getName());
				tv_consigneeNum.setText(waybill.getConsignee().getPhoneNum());
				img_consigneePhone
						.setOnClickListener(new ContactPhoneOnClick(waybill
								.getConsignee().getPhoneNum()));
				consigneeLayout.setVisibility(View.VISIBLE);
			} else {
				consigneeLayout.setVisibility(View.GONE);
			}
		} else {
			consigneeLayout.setVisibility(View.GONE);
		}
		// 实到货量
		if (waybill.getArrivedWeight() > 0 && waybill.getArrivedVolume() > 0) {
			rl_arrivedQuantity.setVisibility(View.VISIBLE);
			tv_arrivedQuantity.setText(Helper
					.formatDouble(waybill.getArrivedWeight())
					+ "吨"
					+ Helper.formatDouble(waybill.getArrivedVolume())
					+ "方");
		} else if (waybill.getArrivedWeight() > 0) {
			rl_arrivedQuantity.setVisibility(View.VISIBLE);
			tv_arrivedQuantity.setText(Helper.formatDouble(waybill
					.getArrivedWeight()) + "吨");
		} else if (waybill.getArrivedVolume() > 0) {
			rl_arrivedQuantity.setVisibility(View.VISIBLE);
			tv_arrivedQuantity.setText(Helper.formatDouble(waybill
					.getArrivedVolume()) + "方");
		} else {
			rl_arrivedQuantity.setVisibility(View.GONE);
		}

		// 调整费用
		if (waybill.getAdjustFreight() > 0 || waybill.getAdjustFreight() < 0) {
			String adjustFreightAmount = "";
			if (waybill.getAdjustFreight() > 0) {
				adjustFreightAmount += "+";
				tv_modifiedFreight.setTextColor(Color.parseColor("#2E8D00"));
			} else if (waybill.getAdjustFreight() < 0) {
				tv_modifiedFreight.setTextColor(Color.RED);
			} else {
				tv_modifiedFreight.setTextColor(Color.parseColor("#8f8f8f"));
			}
			adjustFreightAmount += Helper.formatDouble(waybill
					.getAdjustFreight()) + "元";
			tv_modifiedFreight.setText(adjustFreightAmount);
			rl_modifiedFreight.setVisibility(View.VISIBLE);
			tv_amountPayable.setText(Helper.formatFreight(
					waybill.getFreight() + waybill.getAdjustFreight(), false)
					+ "元");
			rl_amountPayable.setVisibility(View.VISIBLE);
		} else {
			rl_modifiedFreight.setVisibility(View.GONE);
			rl_amountPayable.setVisibility(View.GONE);
		}
		// 调整原因
		if (!TextUtils.isEmpty(waybill.getAdjustReason())) {
			tv_adjustReason.setText(waybill.getAdjustReason());
			rl_adjustReason.setVisibility(View.VISIBLE);
		} else {
			rl_adjustReason.setVisibility(View.GONE);
		}
		// 询价单编号
		if (!TextUtils.isEmpty(waybill.getInquirySheetCode())) {
			tv_inquirysheet.setText(waybill.getInquirySheetCode());
			rl_inquirysheet.setVisibility(View.VISIBLE);
		} else {
			rl_inquirysheet.setVisibility(View.GONE);
		}
		// 货代报价
		if (waybill.getProject() != null
				&& !TextUtils.isEmpty(waybill.getProject().getProjectName())) {
			rl_broker_project.setVisibility(View.VISIBLE);
			tv_broker_project.setText(waybill.getProject().getProjectName());
		} else {
			rl_broker_project.setVisibility(View.GONE);
			rl_consignor_price.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds every view field. It must run after setContentView and before initViewByData, since
	 * that method writes to these fields with no null checks.
	 */
	private void initView() {

		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		// The back arrow goes through finishForResult, so any change is passed back the same way
		// as with the hardware back key.
		img_titleback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishForResult();
			}
		});
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
		img_authicon1 = (ImageView) findViewById(R.id.img_authicon1);
		img_authicon2 = (ImageView) findViewById(R.id.img_authicon2);
		img_track = (ImageView) findViewById(R.id.img_track);
		startPlaceLayout = (RelativeLayout) findViewById(R.id.startPlaceLayout);
		endPlaceLayout = (RelativeLayout) findViewById(R.id.endPlaceLayout);
		tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city);
		tv_startPlace_addr = (TextView) findViewById(R.id.tv_startPlace_addr);
		tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city);
		tv_endPlace_addr = (TextView) findViewById(R.id.tv_endPlace_addr);
		img_startplace_loc = (ImageView) findViewById(R.id.img_startplace_loc);
		img_endplace_loc = (ImageView) findViewById(R.id.img_endplace_loc);
		tv_supply_type = (TextView) findViewById(R.id.tv_supply_type);// 配货方式
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_inquirysheet = (RelativeLayout) findViewById(R.id.rl_inquirysheet);
		tv_inquirysheet = (TextView) findViewById(R.id.tv_inquirysheet);
		tv_waybillTime = (TextView) findViewById(R.id.tv_waybilltime);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		// 发货价信息
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_quantity = (RelativeLayout) findViewById(R.id.rl_quantity);
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);

		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		btn_orange = (Button) findViewById(R.id.btn_orange);
		btn_white = (Button) findViewById(R.id.btn_white);

		ratingLayout = (RelativeLayout) findViewById(R.id.ratingLayout);

		tv_drRateReliable_value = (TextView) findViewById(R.id.tv_drRateReliable_value);
		tv_drRateAttitude_value = (TextView) findViewById(R.id.tv_drRateAttitude_value);
		tv_enRateReliable_value = (TextView) findViewById(R.id.tv_enRateReliable_value);
		tv_enRateAttitude_value = (TextView) findViewById(R.id.tv_enRateAttitude_value);

		img_drRateReliable = (ImageView) findViewById(R.id.img_drRateReliable);
		img_drRateAttitude = (ImageView) findViewById(R.id.img_drRateAttitude);
		img_enRateReliable = (ImageView) findViewById(R.id.img_enRateReliable);
		img_enRateAttitude = (ImageView) findViewById(R.id.img_enRateAttitude);
		tv_dr_remark = (TextView) findViewById(R.id.tv_dr_remark);
		tv_en_remark = (TextView) findViewById(R.id.tv_en_remark);
		drRateLayout = (RelativeLayout) findViewById(R.id.drRateLayout);
		enRateLayout = (RelativeLayout) findViewById(R.id.enRateLayout);

		consignorLayout = (RelativeLayout) findViewById(R.id.consignorLayout);
		tv_consignorName = (TextView) findViewById(R.id.tv_consignorName);
		tv_consignorNum = (TextView) findViewById(R.id.tv_consignorNum);
		img_consignorPhone = (ImageView) findViewById(R.id.img_consignorPhone);
		consigneeLayout = (RelativeLayout) findViewById(R.id.consigneeLayout);
		tv_consigneeName = (TextView) findViewById(R.id.tv_consigneeName);
		tv_consigneeNum = (TextView) findViewById(R.id.tv_consigneeNum);
		img_consigneePhone = (ImageView) findViewById(R.id.img_consigneePhone);

		tv_downpayment = (TextView) findViewById(R.id.tv_downpayment);
		tv_downpaymentType = (TextView) findViewById(R.id.tv_downpaymentType);// 预付款类型
		tv_oilcardNum = (TextView) findViewById(R.id.tv_oilcardNum);
		// Replaces the paint flags with only the underline flag. The underlined count opens the
		// oil card list through the listener attached in initViewByData.
		tv_oilcardNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		paymentLayout = (RelativeLayout) findViewById(R.id.paymentLayout);

		// 实到货量
		rl_arrivedQuantity = (RelativeLayout) findViewById(R.id.rl_arrivedQuantity);
		tv_arrivedQuantity = (TextView) findViewById(R.id.tv_arrivedQuantity);
		// 调整运费
		rl_modifiedFreight = (RelativeLayout) findViewById(R.id.rl_modifiedFreight);
		tv_modifiedFreight = (TextView) findViewById(R.id.tv_modifiedFreight);
		// 调整原因
		rl_adjustReason = (RelativeLayout) findViewById(R.id.rl_adjustReason);
		tv_adjustReason = (TextView) findViewById(R.id.tv_adjustReason);
		// 应付款
		rl_amountPayable = (RelativeLayout) findViewById(R.id.rl_amountPayable);
		tv_amountPayable = (TextView) findViewById(R.id.tv_amountPayable);

		insuranceLayout = (RelativeLayout) findViewById(R.id.insuranceLayout);

		rl_policyNo = (RelativeLayout) findViewById(R.id.rl_policyNo);
		tv_policyNo = (TextView) findViewById(R.id.tv_policyNo);

		rl_goodsCoverage = (RelativeLayout) findViewById(R.id.rl_goodsCoverage);
		tv_goodsCoverage = (TextView) findViewById(R.id.tv_goodsCoverage);

		rl_accidentCoverage = (RelativeLayout) findViewById(R.id.rl_accidentCoverage);
		tv_accidentCoverageStr = (TextView) findViewById(R.id.tv_accidentCoverageStr);
		tv_accidentCoverage = (TextView) findViewById(R.id.tv_accidentCoverage);

		tv_startTime = (TextView) findViewById(R.id.tv_startTime);
		rl_expirationTime = (RelativeLayout) findViewById(R.id.rl_expirationTime);
		tv_expirationTime = (TextView) findViewById(R.id.tv_expirationTime);
		// 货代报价
		rl_consignor_price = (RelativeLayout) findViewById(R.id.rl_consignor_price);
		rl_broker_project = (RelativeLayout) findViewById(R.id.rl_broker_project);
		tv_broker_project = (TextView) findViewById(R.id.tv_broker_project);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WaybillConst.FORRESULT_EVALUATE:
				EvaluateInfo evaluate = (EvaluateInfo) data
						.getSerializableExtra("data");
				waybillInfo.setEnterpriseEvaluate(evaluate);
				waybillInfo.setCanEvaluate(false);
				initViewByData(waybillInfo);
				needRefreshList = true;
				break;
			}
		}
	}

	/**
	 * Opens the driver detail screen with the driver info under "data". It checks again for a
	 * driver because waybillInfo may have been replaced since the listener was attached.
	 */
	private class DriverLayoutOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (waybillInfo.getDriverInfo() != null) {
				Intent intent = new Intent();
				intent.setClass(DetailCompleteActivity.this,
						DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				DetailCompleteActivity.this.startActivity(intent);
			}
		}
	}

	/**
	 * Dials the driver's number only when it is non-empty. An empty number does nothing, with no
	 * message to the user.
	 */
	private class BtnPhoneOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!TextUtils
					.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
				Helper.callPhone(DetailCompleteActivity.this, waybillInfo
						.getDriverInfo().getTelephone());
			}
		}

	}

	/**
	 * Opens tracking for this waybill when its recid is non-empty, passing the id as "waybill_id".
	 */
	private class BtnTrackOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(waybillInfo.getRecid())) {
				Intent intent = new Intent();
				intent.setClass(DetailCompleteActivity.this,
						TrackingActivity.class);
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				DetailCompleteActivity.this.startActivity(intent);
			}
		}

	}

	/**
	 * Uses startActivityForResult with FORRESULT_EVALUATE so the submitted evaluation returns
	 * through onActivityResult and is redrawn without a reload.
	 */
	private class BtnEvaluateClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DetailCompleteActivity.this,
					WaybillEvaluateActivity.class);
			intent.putExtra("data", waybillInfo);
			startActivityForResult(intent, WaybillConst.FORRESULT_EVALUATE);
		}

	}

	/**
	 * Holds the number captured when the listener was built, so the call uses the contact as it
	 * was at the last render. An empty or null number shows a toast instead of dialling.
	 */
	private class ContactPhoneOnClick implements OnClickListener {
		private String phoneNum;

		public ContactPhoneOnClick(String phone) {
			phoneNum = phone;
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(DetailCompleteActivity.this, "缺少对方号码，无法拨打电话");
			} else {
				Helper.callPhone(DetailCompleteActivity.this, phoneNum);
			}
		}

	}

	/**
	 * Builds a LocationInfo from the consignor's coordinates, the address and the start city, then
	 * opens MapPlaceActivity with intent_palcetpe 1. It rechecks the coordinates because the
	 * listener can outlive the render that attached it.
	 */
	private class StartPlaceClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (waybillInfo.getConsignor() != null) {
				ContactsInfo cInfo = waybillInfo.getConsignor();
				if ((!Helper.isZero(cInfo.getLat()))
						&& (!Helper.isZero(cInfo.getLng()))) {
					LocationInfo lInfo = new LocationInfo();
					lInfo.setLat(cInfo.getLat());
					lInfo.setLng(cInfo.getLng());
					lInfo.setFullAddr(cInfo.getAddress());
					lInfo.setCity(waybillInfo.getStartCity());

					Intent intent = new Intent(DetailCompleteActivity.this,
							MapPlaceActivity.class);
					intent.putExtra("intent_location", lInfo);
					intent.putExtra("intent_palcetpe", 1);
					DetailCompleteActivity.this.startActivity(intent);
				}
			}
		}

	}

	/**
	 * Mirrors the start-place listener using the consignee, the end city and intent_palcetpe 2.
	 */
	private class EndPlaceClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (waybillInfo.getConsignee() != null) {
				ContactsInfo cInfo = waybillInfo.getConsignee();
				if ((!Helper.isZero(cInfo.getLat()))
						&& (!Helper.isZero(cInfo.getLng()))) {
					LocationInfo lInfo = new LocationInfo();
					lInfo.setLat(cInfo.getLat());
					lInfo.setLng(cInfo.getLng());
					lInfo.setFullAddr(cInfo.getAddress());
					lInfo.setCity(waybillInfo.getEndCity());

					Intent intent = new Intent(DetailCompleteActivity.this,
							MapPlaceActivity.class);
					intent.putExtra("intent_location", lInfo);
					intent.putExtra("intent_palcetpe", 2);
					DetailCompleteActivity.this.startActivity(intent);
				}
			}
		}

	}

	// 有变动时把订单返回给上一页以刷新列表
	private void finishForResult() {
		// When nothing changed, no result is set and the caller receives the default
		// RESULT_CANCELED. After a change, the caller gets action code 1005, the waybill id and
		// the whole updated waybill.
		if (needRefreshList) {
			Intent payIntent = new Intent();
			payIntent.putExtra("intent_action", 1005);
			payIntent.putExtra("waybill_id", waybillInfo.getRecid());
			payIntent.putExtra("waybill", waybillInfo);
			setResult(RESULT_OK, payIntent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishForResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each click builds a fresh confirmation dialog. Confirming sends DoPayDepositTask for this
	 * waybill's recid and closes the dialog, and the outcome arrives in payDepositHandler.
	 */
	private class BtnPayDepositOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (payDepositDlg != null) {
				payDepositDlg.dismiss();
			}
			payDepositDlg = new MaterialDialog(DetailCompleteActivity.this,
					true);
			payDepositDlg.setTitle("支付押金");
			payDepositDlg.setMessage(Html.fromHtml("确定给司机支付回单押金？"));
			payDepositDlg.setConfirmBtnText("确定支付");
			payDepositDlg.setConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用支付押金接口
					new DoPayDepositTask(DetailCompleteActivity.this,
							payDepositHandler, null).exe(waybillInfo.getRecid());
					payDepositDlg.dismiss();
				}
			});
			payDepositDlg.setCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					payDepositDlg.dismiss();
				}
			});
			payDepositDlg.showDialog();
		}
	}

	/**
	 * Same flow as the pay dialog, but confirming runs DoDeductDepositTask and the outcome goes to
	 * deductDepositHandler.
	 */
	private class BtnDeductDepositOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (payDepositDlg != null) {
				payDepositDlg.dismiss();
			}
			payDepositDlg = new MaterialDialog(DetailCompleteActivity.this,
					true);
			payDepositDlg.setTitle("扣除押金");
			payDepositDlg.setMessage(Html.fromHtml("确定给司机扣除回单押金？"));
			payDepositDlg.setConfirmBtnText("确定扣除");
			payDepositDlg.setConfirmListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 调用扣除押金接口
					new DoDeductDepositTask(DetailCompleteActivity.this,
							deductDepositHandler, null).exe(waybillInfo
							.getRecid());
					payDepositDlg.dismiss();
				}
			});
			payDepositDlg.setCancelListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					payDepositDlg.dismiss();
				}
			});
			payDepositDlg.showDialog();
		}
	}

	/**
	 * Opens the oil card list for this waybill. It passes isFromWaybill as true and the id under
	 * "waybillid", which differs from the "waybill_id" key used by tracking.
	 */
	private class OilCardInfoListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(DetailCompleteActivity.this,
					OilCardListActivity.class);
			intent.putExtra("isFromWaybill", true);
			intent.putExtra("waybillid", waybillInfo.getRecid());
			startActivity(intent);
		}

	}

}
