/*
 * Shows one waybill's full details and lets the user act on it. The screen takes a waybill id from
 * a push payload, a serialized waybill or a plain id extra, and always re-fetches the record with
 * GetWaybillById. The reply arrives in mHandler, which swaps in the loaded waybill and calls
 * initViewByData to fill and show or hide every section by price type and state. The bottom button
 * either opens ConfirmArrivedActivity, whose result onActivityResult passes back up, or starts
 * settlement. Settlement goes through ConfirmWalletPwdActivity: its listener runs
 * DoSettleAccountTask and relays progress and outcome to that screen's handler.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoSettleAccountTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.push.PushEntity;

/**
 * Views are looked up once in initView, then refilled each time a waybill load succeeds. Click
 * listeners read the waybillInfo field when clicked, so they see whichever record was loaded last.
 */
public class DetailInTransportActivity extends Activity {

	private ImageView img_titleback;

	/**
	 * Handler handed over by the password screen in ComplePasswordListener.submit. It stays null
	 * until a password is submitted, which is why mHandler checks it before forwarding settlement
	 * results.
	 */
	private Handler completePWDHandler;

	/**
	 * Starts as the device clock and is replaced by the server time sent with the load reply.
	 * Elapsed transport time and the expected-arrival date are then measured against the server's
	 * clock rather than the phone's.
	 */
	private long serverTime = System.currentTimeMillis();
	/**
	 * Set in initViewByData only for price types 0 to 3 and passed to ConfirmArrivedActivity. Any
	 * other type leaves the previous value, initially 0.
	 */
	private int priceType;
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	public SJYZApp mApp;
	private ProgressDialog progressDialog;
	private boolean isPush = false;
	private PushEntity pushEntity;
	/**
	 * Before the load finishes this holds only a recid. A successful load replaces the whole
	 * object, not individual fields.
	 */
	private WaybillInfo waybillInfo;

	// driver view
	private ImageView img_avatar, img_phone, img_authicon1, img_authicon2, img_track;
	private TextView tv_driver_name, tv_driver_phonenum, tv_car_num;
	private RelativeLayout driverLayout;

	// waybill info view
	private RelativeLayout startPlaceLayout, endPlaceLayout;
	private TextView tv_startPlace_city, tv_startPlace_addr, tv_endPlace_city, tv_endPlace_addr, tv_weight, tv_des, tv_time,tv_inquirysheet;
	private ImageView img_endplace_loc, img_startplace_loc;
	private TextView tv_waybillTime, tv_waybillTimeStr;
	private TextView tv_freight, tv_memo;
	private RelativeLayout rl_price, rl_quantity, rl_memo, rl_inquirysheet;
	private TextView tv_quantity;
	private RelativeLayout consignorLayout,consigneeLayout;
	private TextView tv_consignorName,tv_consigneeName,tv_consignorNum,tv_consigneeNum;
	private ImageView img_consignorPhone,img_consigneePhone;
	// button bar
	private Button btn_orange, btn_white;
	private RelativeLayout bottomlayout;

	// payment info view
	private TextView tv_downpayment,tv_downpaymentType, tv_finalpayment, tv_deposit,tv_oilcardNum;
	private RelativeLayout paymentLayout;

	/**
	 * Only read by finishActivity: while false, leaving the screen sets no result.
	 */
	private boolean hasDelay = false;
	private RelativeLayout rl_arrivedQuantity,rl_modifiedFreight,rl_adjustReason;
	private TextView tv_arrivedQuantity,tv_modifiedFreight,tv_adjustReason;
	
	//insurance
	private RelativeLayout insuranceLayout,rl_policyNo,rl_goodsCoverage,rl_accidentCoverage,rl_expirationTime;
	private TextView tv_policyNo,tv_goodsCoverage,tv_accidentCoverageStr,tv_accidentCoverage,tv_startTime,tv_expirationTime;

	// 经纪专用
	private RelativeLayout rl_consignor_price, rl_broker_project;
	private TextView tv_broker_project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_detail_intransport);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		initView();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");

		// Both branches end in the same fetch. The id is the only part of the incoming data that
		// survives, because the reply overwrites waybillInfo.
		isPush = getIntent().getBooleanExtra("isPush", false);
		if (isPush) {
			// A push payload carries just the waybill id, so a placeholder holding only that recid
			// stands in until the reply arrives.
			waybillInfo = new WaybillInfo();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());

			// Shown before the request and hidden by mHandler on either MSG_GETWAYBILLBYID_SUCCESS
			// or MSG_STOP_PROGRESS.
			progressDialog.show();
			new GetWaybillById(this, mHandler, null).doRequest(pushEntity.getWaybillId());
		} else {
			waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
			// Without a serialized waybill, the id falls back to the "waybill_id" string extra.
			if (waybillInfo == null) {
				waybillInfo = new WaybillInfo();

				String waybillId = getIntent().getStringExtra("waybill_id");
				waybillInfo.setRecid(waybillId);
			}

			progressDialog.show();
			new GetWaybillById(this, mHandler, null).doRequest(waybillInfo.getRecid());
		}

	}

	/**
	 * Fills every section from one loaded waybill, running on the UI thread via mHandler. Most
	 * blocks set visibility in both branches, so a later reload can hide rows an earlier one
	 * showed. The location checks further down read the waybillInfo field, which is the same
	 * object as the argument when called from mHandler.
	 */
	private void initViewByData(WaybillInfo waybill) {
		// The whole driver block, including its three click listeners, is skipped when there is no
		// driver. The phone and track icons then stay without listeners.
		if (waybill.getDriverInfo() != null) {
			if (!TextUtils.isEmpty(waybill.getDriverInfo().getAvatarFid())) {
				ImageLoader mImageLoader = new ImageLoader(this);
				mImageLoader.loadImage(waybill.getDriverInfo().getAvatarFid(), img_avatar);
			}

			driverLayout.setOnClickListener(new DriverLayoutOnClick());
			img_phone.setOnClickListener(new BtnPhoneOnClick());
			img_track.setOnClickListener(new BtnTrackOnClick());

			tv_driver_name.setText(waybill.getDriverInfo().getName());
			tv_driver_phonenum.setText(waybill.getDriverInfo().getTelephone());
			if (!TextUtils.isEmpty(waybill.getDriverInfo().getPlateNo())) {
				tv_car_num.setText(waybill.getDriverInfo().getPlateNo());
				tv_car_num.setVisibility(View.VISIBLE);
			} else {
				tv_car_num.setVisibility(View.GONE);
			}
			Helper.refreshAuthStatus(true, waybill.getDriverInfo().getIdentityState(), waybill.getDriverInfo().getVehiclelicState(), img_authicon1, img_authicon2);
		}

		tv_startPlace_city.setText(waybill.getStartCity());
		tv_endPlace_city.setText(waybill.getEndCity());

		// Price type picks the quantity display. Type 0 uses the inline tv_weight text and hides
		// the quantity row; types 1 to 3 use the quantity row instead.
		if (waybill.getPriceType() == 0) {
			tv_weight.setVisibility(View.VISIBLE);
			rl_quantity.setVisibility(View.GONE);

			priceType = 0;
			// Both measures positive are joined, e.g. weight 12 and volume 30 give "12吨30方" if
			// formatDouble renders them as 12 and 30. Only one positive shows that one; neither
			// hides the text.
			if (waybill.getWeight() > 0 && waybill.getVolume() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨" + Helper.formatDouble(waybill.getVolume()) + "方");
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getWeight() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
				tv_weight.setVisibility(View.VISIBLE);
			} else if (waybill.getVolume() > 0) {
				tv_weight.setText(Helper.formatDouble(waybill.getVolume()) + "方");
				tv_weight.setVisibility(View.VISIBLE);
			} else {
				tv_weight.setVisibility(View.GONE);
			}

		} else if (waybill.getPriceType() == 1) {
			tv_weight.setVisibility(View.GONE);
			rl_quantity.setVisibility(View.VISIBLE);
			priceType = 1;
			// Unit 2 selects volume in cubic metres; every other unit value shows weight in tons,
			// even when that weight is zero.
			if (waybill.getUnit() == 2) {
				tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
				tv_quantity.setVisibility(View.VISIBLE);
			} else {
				tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
				tv_quantity.setVisibility(View.VISIBLE);
			}

		} else if (waybill.getPriceType() == 2) {
			tv_weight.setVisibility(View.GONE);
			rl_quantity.setVisibility(View.VISIBLE);
			priceType = 2;
			// Type 2 shows only weight and type 3 only volume. A zero value leaves tv_quantity's
			// text and visibility untouched.
			if (waybill.getWeight() > 0) {
				tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
				tv_quantity.setVisibility(View.VISIBLE);
			}
		} else if (waybill.getPriceType() == 3) {
			tv_weight.setVisibility(View.GONE);
			rl_quantity.setVisibility(View.VISIBLE);
			priceType = 3;
			if (waybill.getVolume() > 0) {
				tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
				tv_quantity.setVisibility(View.VISIBLE);
			}
		}
		tv_des.setText(waybill.getGoodsDes());

		rl_price.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(waybill.getMemo())) {
			tv_memo.setText(waybill.getMemo());
			rl_memo.setVisibility(View.VISIBLE);
		} else {
			rl_memo.setVisibility(View.GONE);
		}

		// A freight of zero or less shows "面议" (negotiable) instead of an amount.
		if (waybill.getFreight() > 0) {
			tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
		} else {
			tv_freight.setText("面议");
		}

		// A transporttime of 0 means transport has not started, so the duration text is blanked.
		if (waybill.getTransporttime() == 0) {
			tv_time.setText("");
		} else {
			// State 13 measures the finished trip, start to arrivetime ("共运输了"). Other states
			// measure start to serverTime ("已运输了"). Days are shown only when the count exceeds 1,
			// so an interval of exactly one day falls through to the hour count.
			if (waybill.getState() == 13) {
				int intervals = Helper.getIntervalDays(waybill.getTransporttime(), waybill.getArrivetime());
				if (intervals > 1) {
					tv_time.setText("共运输了" + intervals + "天");
				} else {
					intervals = Helper.getIntervalHours(waybill.getTransporttime(), waybill.getArrivetime());
					tv_time.setText("共运输了" + intervals + "小时");
				}
			} else {
				int intervals = Helper.getIntervalDays(waybill.getTransporttime(), serverTime);
				if (intervals > 1) {
					tv_time.setText("已运输了" + intervals + "天");
				} else {
					intervals = Helper.getIntervalHours(waybill.getTransporttime(), serverTime);
					tv_time.setText("已运输了" + intervals + "小时");
				}
			}

		}

		paymentLayout.setVisibility(View.VISIBLE);
		// The down-payment memo and the oil-card count appear only alongside a positive down
		// payment; otherwise the amount reads "无" and both extras are hidden.
		if (waybill.getDownpayment() > 0) {
			if (!TextUtils.isEmpty(waybill.getDpmemo())) {
				tv_downpaymentType.setText("(" + waybill.getDpmemo() + ")");
				tv_downpaymentType.setVisibility(View.VISIBLE);
			} else {
				tv_downpaymentType.setVisibility(View.GONE);
			}
			// The oil-card count is underlined in initView and made clickable here, opening the
			// card list for this waybill.
			if (waybill.getOilcardnum() > 0) {
				tv_oilcardNum.setVisibility(View.VISIBLE);
				tv_oilcardNum.setText(waybill.getOilcardnum() + "张");
				tv_oilcardNum.setOnClickListener(new OilCardInfoListener());
			}
			
			tv_downpayment.setText(Helper.formatDouble(waybill.getDownpayment()) + "元");
		} else {
			tv_downpayment.setText("无");
			tv_downpaymentType.setVisibility(View.GONE);
			tv_oilcardNum.setVisibility(View.GONE);
		}
		tv_finalpayment.setText(Helper.formatDouble(waybill.getFinalpayment()) + "元");
		if (waybill.getDeposit() > 0) {
			// Html.fromHtml renders the deposit amount in red inside the sentence. A deposit of
			// 500 would read "(含500元回单押金)" with the amount coloured, given formatDouble renders it
			// as 500.
			tv_deposit.setText(Html.fromHtml("(含<font color=#ee0000>" + Helper.formatDouble(waybill.getDeposit()) + "元</font>回单押金)"));
			tv_deposit.setVisibility(View.VISIBLE);
		} else {
			tv_deposit.setVisibility(View.GONE);
		}

		// The time row's label and value depend on state. State 13 shows the actual arrival time
		// or "-". Otherwise a positive arrivetime shows an expected-arrival date relative to
		// serverTime, and with none the start time is shown, or "-" if transport has not started.
		if (waybill.getState() == 13) {
			tv_waybillTimeStr.setText("运达时间");
			if (waybill.getArrivetime() == 0) {
				tv_waybillTime.setText("-");
			} else {
				tv_waybillTime.setText(Helper.formatTimeMMddHHmm(waybill.getArrivetime()));
			}
		} else {
			if (waybill.getArrivetime() > 0) {
				tv_waybillTimeStr.setText("预计运达日期");
				tv_waybillTime.setText(Helper.getDateCompareCurrentY(waybill.getArrivetime(), serverTime) + "前运达");
			} else {
				tv_waybillTimeStr.setText("起运时间");
				if (waybill.getTransporttime() == 0) {
					tv_waybillTime.setText("-");
				} else {
					tv_waybillTime.setText(Helper.formatTimeMMddHHmm(waybill.getTransporttime()));
				}
			}
		}

		// 按钮 	 确认运达  	待确认后结算		确认结算
		
		if (waybill.getState() == 16) {
			// In state 16 the bar appears only when settling is permitted, with the orange button
			// relabelled to settle. The white button gets a listener but stays hidden.
			if(waybill.isPermitSettle()){
			btn_white.setOnClickListener(new BtnRejectOnClick());
			btn_white.setVisibility(View.GONE);
			btn_orange.setOnClickListener(new BtnSettleOnClick());
			btn_orange.setText("确认结算");
			btn_orange.setVisibility(View.VISIBLE);
			bottomlayout.setVisibility(View.VISIBLE);
			}else{
				bottomlayout.setVisibility(View.GONE);
			}
			
			
		} else 	if (waybill.getState() == 12 || waybill.getState() == 20) {
			btn_orange.setVisibility(View.GONE);
			btn_white.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.GONE);
		} else { 
			btn_white.setVisibility(View.GONE);
			btn_orange.setText("确认运达");
			btn_orange.setOnClickListener(new BtnCompleteClick());
			btn_orange.setVisibility(View.VISIBLE);
			bottomlayout.setVisibility(View.VISIBLE);
		}

		// The start-place map marker and its click listener are added only when the consignor has
		// an address and both coordinates are non-zero. Helper.isZero decides what counts as zero.
		if (waybillInfo.getConsignor() != null && !TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())) {
			ContactsInfo cInfo = waybillInfo.getConsignor();
			if (!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())) {
				startPlaceLayout.setOnClickListener(new StartPlaceClickListener());
				img_startplace_loc.setVisibility(View.VISIBLE);
			} else {
				img_startplace_loc.setVisibility(View.GONE);
			}
		} else {
			img_startplace_loc.setVisibility(View.GONE);
		}

		if (waybillInfo.getConsignee() != null && !TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())) {
			ContactsInfo cInfo = waybillInfo.getConsignee();
			if (!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())) {
				endPlaceLayout.setOnClickListener(new EndPlaceClickListener());
				img_endplace_loc.setVisibility(View.VISIBLE);
			} else {
				img_endplace_loc.setVisibility(View.GONE);
			}
		} else {
			img_endplace_loc.setVisibility(View.GONE);
		}
		
		//投保信息
		if (waybill.getInsurance() != null && !TextUtils.isEmpty(waybill.getInsurance().getRecid())) {
			insuranceLayout.setVisibility(View.VISIBLE);
			InsuranceInfo insurance = waybill.getInsurance();
			if (!TextUtils.isEmpty(insurance.getGoodsPolicyNo())) {
				tv_policyNo.setText(insurance.getGoodsPolicyNo());
				rl_policyNo.setVisibility(View.VISIBLE);
			} else {
				tv_policyNo.setText("未出单");
				rl_policyNo.setVisibility(View.VISIBLE);
			}
			
			if (insurance.getGoodsCoverage() > 0) {
				tv_goodsCoverage.setText(Helper.formatDouble(insurance.getGoodsCoverage()) + "元");
				rl_goodsCoverage.setVisibility(View.VISIBLE);
			} else {
				rl_goodsCoverage.setVisibility(View.GONE);
			}
			
			if (insurance.getAccidentCoverage() > 0) {
				tv_accidentCoverage.setText(Helper.formatDouble(insurance.getAccidentCoverage()) + "元");
				// A positive accident count is appended to the label, e.g. 2 gives "人身意外险(2份)".
				if (insurance.getAccidentNum() > 0) {
					tv_accidentCoverageStr.setText("人身意外险(" + insurance.getAccidentNum() + "份)");
				} else {
					tv_accidentCoverageStr.setText("人身意外险");
				}
				rl_accidentCoverage.setVisibility(View.VISIBLE);
			} else {
				rl_accidentCoverage.setVisibility(View.GONE);
			}
			
			// The start-time and expiration checks both set rl_expirationTime. The expiration
			// check runs last, so it alone decides the row's final visibility.
			if (insurance.getStartTime() > 0) {
				tv_startTime.setText(Helper.formatTime(insurance.getStartTime(), "yyyy-MM-dd HH:mm"));
				rl_expirationTime.setVisibility(View.VISIBLE);
			} else {
				rl_expirationTime.setVisibility(View.GONE);
			}
			
			if (insurance.getExpirationTime() > 0) {
				tv_expirationTime.setText(Helper.formatTime(insurance.getExpirationTime(), "yyyy-MM-dd HH:mm"));
				rl_expirationTime.setVisibility(View.VISIBLE);
			} else {
				rl_expirationTime.setVisibility(View.GONE);
			}
			
		}else{
			insuranceLayout.setVisibility(View.GONE);

		}

		// The address line and the contact row are independent. The contact row needs a name, and
		// its phone icon captures the number as it is at this moment.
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
				img_consignorPhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignor().getPhoneNum()));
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
				img_consigneePhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignee().getPhoneNum()));
				consigneeLayout.setVisibility(View.VISIBLE);
			} else {
				consigneeLayout.setVisibility(View.GONE);
			}
		} else {
			consigneeLayout.setVisibility(View.GONE);
		}
		
		//运费调整
		if (waybill.getState() == 16) {

			if (waybill.getArrivedWeight() > 0 || waybill.getArrivedVolume() > 0) {
				String arrivedQuantityStr = "";
				if (waybill.getArrivedWeight() > 0 && waybill.getArrivedVolume() > 0) {
					arrivedQuantityStr = Helper.formatDouble(waybill.getArrivedWeight()) + "吨" + Helper.formatDouble(waybill.getArrivedVolume()) + "方";
					tv_arrivedQuantity.setText(arrivedQuantityStr);
				} else if (waybill.getArrivedWeight() > 0) {
					arrivedQuantityStr = Helper.formatDouble(waybill.getArrivedWeight()) + "吨";
					tv_arrivedQuantity.setText(arrivedQuantityStr);
				} else if (waybill.getArrivedVolume() > 0) {
					arrivedQuantityStr = Helper.formatDouble(waybill.getArrivedVolume()) + "方";
					tv_arrivedQuantity.setText(arrivedQuantityStr);
				}
				rl_arrivedQuantity.setVisibility(View.VISIBLE);
			} else {
				rl_arrivedQuantity.setVisibility(View.GONE);
			}

			// Only a non-zero adjustment shows a row. Positive amounts get a leading "+" and green
			// text, e.g. 200 reads "+200元"; negative amounts are red.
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
				adjustFreightAmount += Helper.formatDouble(waybill.getAdjustFreight()) + "元";
				tv_modifiedFreight.setText(adjustFreightAmount);
				rl_modifiedFreight.setVisibility(View.VISIBLE);
			} else {
				rl_modifiedFreight.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(waybill.getAdjustReason())) {
				tv_adjustReason.setText(waybill.getAdjustReason());
				rl_adjustReason.setVisibility(View.VISIBLE);
			} else {
				rl_adjustReason.setVisibility(View.GONE);
			}
		} else {
			rl_arrivedQuantity.setVisibility(View.GONE);
			rl_adjustReason.setVisibility(View.GONE);
			rl_modifiedFreight.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(waybill.getInquirySheetCode())) {
			tv_inquirysheet.setText(waybill.getInquirySheetCode());
			rl_inquirysheet.setVisibility(View.VISIBLE);
		}else{
			rl_inquirysheet.setVisibility(View.GONE);

		}
		
		// A named project shows the project row. Without one, both the project row and the
		// consignor-price row are hidden; this class never makes the consignor-price row visible.
		if(waybill.getProject()!=null&&!TextUtils.isEmpty(waybill.getProject().getProjectName())){

			rl_broker_project.setVisibility(View.VISIBLE);
			
			tv_broker_project.setText(waybill.getProject().getProjectName());
		}else{
			rl_broker_project.setVisibility(View.GONE);
			rl_consignor_price.setVisibility(View.GONE);

		}

	}

	/**
	 * Built on the thread that creates the activity, the main thread, so task replies can update
	 * views directly. Every case returns true, marking the message as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 结算成功
			case WaybillConst.MSG_SETTLE_SUCCESS:
				// A successful settlement returns action 1002 with the waybill id to the caller.
				// It also tells the password screen (1004) before this screen finishes.
				Intent finishIntent = new Intent();
				finishIntent.putExtra("intent_action", 1002);
				finishIntent.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, finishIntent);
				if (completePWDHandler != null) {
					Message message = new Message();
					message.what = 1004;
					completePWDHandler.sendMessage(message);
				}

				finish();

				break;
			case WaybillConst.MSG_GETWAYBILLBYID_SUCCESS:
				Helper.hideProgress(progressDialog, DetailInTransportActivity.this);
				// Falls back to the device clock when the reply carries no "servertime".
				serverTime = msg.getData().getLong("servertime", System.currentTimeMillis());
				WaybillInfo loadedWaybill = (WaybillInfo) msg.obj;
				// A null payload leaves the id-only placeholder in place and the views unfilled,
				// with the dialog already hidden.
				if (loadedWaybill != null) {
					waybillInfo = loadedWaybill;
					initViewByData(waybillInfo);
				}
				break;
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, DetailInTransportActivity.this);
				break;
			// 结算失败
			case 13715:
				// The message object carries the error text. It is shown as a toast here and
				// forwarded unchanged to the password screen as message 1002.
				if (msg.obj != null) {

					T.showShort(DetailInTransportActivity.this, msg.obj.toString());

					if (completePWDHandler != null) {
						Message messageToast = new Message();
						messageToast.what = 1002;
						messageToast.obj = msg.obj;
						completePWDHandler.sendMessage(messageToast);
					}
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to a successful return from ConfirmArrivedActivity. Any other action code,
		// or a cancelled result, leaves this screen open.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CHECKPIC) {
			int actionResult = data.getIntExtra("intent_action", -1);
			Intent arrivedIntent = null;
			switch (actionResult) {
			// Action 1002 is passed up with the waybill id and this screen closes; action 1011 is
			// passed up without the id.
			case 1002:
				arrivedIntent = new Intent();
				arrivedIntent.putExtra("intent_action", 1002);
				arrivedIntent.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, arrivedIntent);
				finish();

				break;

			case 1011:
				arrivedIntent = new Intent();
				arrivedIntent.putExtra("intent_action", 1011);
				setResult(RESULT_OK, arrivedIntent);
				finish();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class BtnRejectOnClick implements View.OnClickListener {
		public BtnRejectOnClick() {

		}

		@Override
		public void onClick(View v) {
			// 待确认后结算点击驳回
		}
	}

	/**
	 * Request code shared by BtnCompleteClick and the check in onActivityResult.
	 */
	private final int REQUEST_CHECKPIC = 1001;

	private class BtnSettleOnClick implements View.OnClickListener {
		public BtnSettleOnClick() {

		}

		@Override
		public void onClick(View v) {
			// 待确认后结算点击结算
			ConfirmWalletPwdActivity.setCompleteListener(new ComplePasswordListener());
			Intent intent = new Intent(DetailInTransportActivity.this, ConfirmWalletPwdActivity.class);
			startActivity(intent);

		}
	}
	
	/**
	 * 查看油卡详情
	 */
	private class OilCardInfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The flag and waybill id let the card list show only the cards tied to this waybill.
			Intent intent = new Intent(DetailInTransportActivity.this, OilCardListActivity.class);
			intent.putExtra("isFromWaybill", true);
			intent.putExtra("waybillid", waybillInfo.getRecid());
			startActivity(intent);
		}
	}

	private class ContactPhoneOnClick implements View.OnClickListener {
		/**
		 * Captured when the listener is built in initViewByData, so a later reload must attach a
		 * new listener to update it.
		 */
		private String phoneNum;

		public ContactPhoneOnClick(String phone) {
			this.phoneNum = phone;
		}

		@Override
		public void onClick(View v) {
			// An empty or missing number produces a toast instead of a call.
			if (TextUtils.isEmpty(phoneNum)) {
				T.showShort(DetailInTransportActivity.this, "缺少对方号码，无法拨打电话");
			} else {
				Helper.callPhone(DetailInTransportActivity.this, phoneNum);
			}
		}

	}

	private class ComplePasswordListener implements ConfirmWalletPwdActivity.OnCompletePWDListener {

		@Override
		public void submit(String password, Handler handler) {
			// The password screen's handler is kept so that mHandler can later report success or
			// failure to it.
			completePWDHandler = handler;
			Message msg = new Message();
			// Message 1001 is sent to the password screen before the settlement request starts.
			// The task's reply then comes back through mHandler.
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			new DoSettleAccountTask(DetailInTransportActivity.this, mHandler, null).exe(waybillInfo.getRecid(), password);

		}
	}

	private class EndPlaceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The coordinates are rechecked here even though the listener is attached only after
			// the same check.
			if (waybillInfo.getConsignee() != null) {
				ContactsInfo cInfo = waybillInfo.getConsignee();
				if (!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())) {
					LocationInfo lInfo = new LocationInfo();
					lInfo.setLat(cInfo.getLat());
					lInfo.setLng(cInfo.getLng());
					lInfo.setFullAddr(cInfo.getAddress());

					// City comes from the waybill's end city, and place type 2 marks the
					// destination; the start-place listener sends 1 with the start city.
					lInfo.setCity(waybillInfo.getEndCity());
					Intent intent = new Intent(DetailInTransportActivity.this, MapPlaceActivity.class);
					intent.putExtra("intent_location", lInfo);
					intent.putExtra("intent_palcetpe", 2);
					startActivity(intent);
				}
			}
		}

	}

	private class StartPlaceClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (waybillInfo.getConsignor() != null) {
				ContactsInfo cInfo = waybillInfo.getConsignor();
				if (!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())) {
					LocationInfo lInfo = new LocationInfo();
					lInfo.setLat(cInfo.getLat());
					lInfo.setLng(cInfo.getLng());
					lInfo.setFullAddr(cInfo.getAddress());
					lInfo.setCity(waybillInfo.getStartCity());
					Intent intent = new Intent(DetailInTransportActivity.this, MapPlaceActivity.class);
					intent.putExtra("intent_location", lInfo);
					intent.putExtra("intent_palcetpe", 1);
					startActivity(intent);
				}
			}

		}

	}

	private class BtnCompleteClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(DetailInTransportActivity.this, ConfirmArrivedActivity.class);
			// Passes priceType and the whole loaded waybill. The outcome returns through
			// onActivityResult under REQUEST_CHECKPIC.
			intent.putExtra("pricetype", priceType);
			intent.putExtra("waybill", waybillInfo);
			startActivityForResult(intent, REQUEST_CHECKPIC);
		}
	}

	private class BtnTrackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a recid no tracking screen is opened.
			if (!TextUtils.isEmpty(waybillInfo.getRecid())) {
				Intent intent = new Intent();
				intent.setClass(DetailInTransportActivity.this, TrackingActivity.class);
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				startActivity(intent);
			}

		}
	}

	private class DriverLayoutOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens driver details with the driver object taken from the currently loaded waybill.
			if (waybillInfo.getDriverInfo() != null) {
				Intent intent = new Intent(DetailInTransportActivity.this, DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				startActivity(intent);
			}
		}
	}

	/**
	 * Shared by the back key and the title back icon. Action 1003 is set only when hasDelay is
	 * true; otherwise no result is set here, so the caller gets whatever result was set earlier,
	 * or the default cancelled result.
	 */
	private void finishActivity() {
		if (hasDelay) {
			Intent finishIntent = new Intent();
			finishIntent.putExtra("intent_action", 1003);
			finishIntent.putExtra("waybill_id", waybillInfo.getRecid());
			setResult(RESULT_OK, finishIntent);

		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that it always goes through finishActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	private class BtnPhoneOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Attached only when the loaded waybill had driver info. An empty telephone number
			// makes the click do nothing.
			if (!TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
				Helper.callPhone(DetailInTransportActivity.this, waybillInfo.getDriverInfo().getTelephone());
			}
		}

	}

	/**
	 * Must run after setContentView, and after layoutProportion is read in onCreate, because the
	 * title height depends on it.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// Title bar height is taken from the application-wide proportions rather than the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// driver view
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		driverLayout = (RelativeLayout) findViewById(R.id.driverLayout);
		img_authicon1 = (ImageView) findViewById(R.id.img_authicon1);
		img_authicon2 = (ImageView) findViewById(R.id.img_authicon2);
		img_track = (ImageView) findViewById(R.id.img_track);

		// 运单
		startPlaceLayout = (RelativeLayout) findViewById(R.id.startPlaceLayout);
		endPlaceLayout = (RelativeLayout) findViewById(R.id.endPlaceLayout);
		tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city);
		tv_startPlace_addr = (TextView) findViewById(R.id.tv_startPlace_addr);
		tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city);
		tv_endPlace_addr = (TextView) findViewById(R.id.tv_endPlace_addr);
		img_startplace_loc = (ImageView) findViewById(R.id.img_startplace_loc);
		img_endplace_loc = (ImageView) findViewById(R.id.img_endplace_loc);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rl_inquirysheet=(RelativeLayout) findViewById(R.id.rl_inquirysheet);
		tv_inquirysheet=(TextView) findViewById(R.id.tv_inquirysheet);
		
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		rl_quantity = (RelativeLayout) findViewById(R.id.rl_quantity);
		tv_waybillTime = (TextView) findViewById(R.id.tv_waybilltime);
		tv_waybillTimeStr = (TextView) findViewById(R.id.tv_waybilltimeStr);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);

		btn_orange = (Button) findViewById(R.id.btn_orange);
		btn_white = (Button) findViewById(R.id.btn_white);
		bottomlayout=(RelativeLayout) findViewById(R.id.bottomlayout);
		
		consignorLayout =(RelativeLayout) findViewById(R.id.consignorLayout);
		tv_consignorName =(TextView) findViewById(R.id.tv_consignorName);
		tv_consignorNum=(TextView) findViewById(R.id.tv_consignorNum);
		img_consignorPhone =(ImageView) findViewById(R.id.img_consignorPhone);
		
		consigneeLayout=(RelativeLayout) findViewById(R.id.consigneeLayout);
		tv_consigneeName =(TextView) findViewById(R.id.tv_consigneeName);
		tv_consigneeNum=(TextView) findViewById(R.id.tv_consigneeNum);
		img_consigneePhone =(ImageView) findViewById(R.id.img_consigneePhone);

		// payment info view
		tv_downpayment = (TextView) findViewById(R.id.tv_downpayment);
		tv_downpaymentType = (TextView)findViewById(R.id.tv_downpaymentType);
		
		tv_oilcardNum = (TextView)findViewById(R.id.tv_oilcardNum);
		// Underlined so the oil-card count reads as a link; its click listener is attached in
		// initViewByData.
		tv_oilcardNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		paymentLayout = (RelativeLayout) findViewById(R.id.paymentLayout);
		
		rl_arrivedQuantity = (RelativeLayout) findViewById(R.id.rl_arrivedQuantity);
		tv_arrivedQuantity = (TextView) findViewById(R.id.tv_arrivedQuantity);
		rl_modifiedFreight = (RelativeLayout) findViewById(R.id.rl_modifiedFreight);
		tv_modifiedFreight = (TextView) findViewById(R.id.tv_modifiedFreight);
		rl_adjustReason = (RelativeLayout) findViewById(R.id.rl_adjustReason);
		tv_adjustReason = (TextView) findViewById(R.id.tv_adjustReason);
		
		//投保信息
		insuranceLayout=(RelativeLayout) findViewById(R.id.insuranceLayout);
		rl_policyNo = (RelativeLayout) findViewById(R.id.rl_policyNo);
		tv_policyNo = (TextView)findViewById(R.id.tv_policyNo);
		rl_goodsCoverage = (RelativeLayout) findViewById(R.id.rl_goodsCoverage);
		tv_goodsCoverage =(TextView) findViewById(R.id.tv_goodsCoverage);
		rl_accidentCoverage = (RelativeLayout) findViewById(R.id.rl_accidentCoverage);
		tv_accidentCoverageStr =(TextView) findViewById(R.id.tv_accidentCoverageStr);
		tv_accidentCoverage = (TextView) findViewById(R.id.tv_accidentCoverage);
		tv_startTime =(TextView) findViewById(R.id.tv_startTime);
		rl_expirationTime =(RelativeLayout) findViewById(R.id.rl_expirationTime);
		tv_expirationTime =(TextView) findViewById(R.id.tv_expirationTime);
		
		rl_consignor_price = (RelativeLayout) findViewById(R.id.rl_consignor_price);
		rl_broker_project = (RelativeLayout) findViewById(R.id.rl_broker_project);
		tv_broker_project = (TextView) findViewById(R.id.tv_broker_project);
		
	}
}
