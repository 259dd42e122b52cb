/*
 * Shows the details of one waybill that is not yet in transport, and lets the user confirm, pay,
 * insure, cancel or complain about it. onCreate finds the waybill id, either from a PushEntity or
 * from intent extras, and fetches the waybill with GetWaybillById; when mHandler gets the reply,
 * initUnpayView fills the whole layout from it. The buttons start child screens for a result, and
 * onActivityResult either redraws with a returned waybill, refetches it, or closes the screen with
 * an "intent_action" code. waybillInfo is the state they all share: the handlers replace it, and
 * each click listener reads the field at click time. On leaving, finishActivity uses the flags
 * hasConfirmWaybill and hasRequestSuccess to choose which result goes back to the caller.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.InsuranceClausesActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.QueryComplainTask;
import com.cyvonia.kzwlg.push.PushEntity;

/**
 * All listeners are inner classes that read waybillInfo when clicked rather than when created, so
 * they act on the copy that was loaded or returned most recently.
 */
public class DetailUnTransportActivity extends Activity {

  /**
   * Read from the "isPush" extra; when true, the waybill id comes from the PushEntity in the
   * "data" extra and not from the "waybill" or "waybill_id" extras.
   */
  private boolean isPush = false;
  public SJYZApp mApp;
  /**
   * Starts as the device clock so the field has a value before the server answers; mHandler
   * replaces it with the reply's "servertime", and it is passed to the cancel and insurance
   * screens.
   */
  private long serverTime = System.currentTimeMillis();

  /**
   * Set once a complaint record has been received, from the query task or from the complaint
   * screen; unless hasConfirmWaybill is also set, finishActivity then returns the complaint with
   * action 1007.
   */
  private boolean hasRequestSuccess = false;
  /**
   * Set when request 1004 returns a waybill; finishActivity checks it before hasRequestSuccess, so
   * a confirmed waybill (action 1009) wins over complaint data.
   */
  private boolean hasConfirmWaybill = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_waybill_detail_untransport);

    mApp = (SJYZApp) getApplication();
    // layoutProportion must be read before initView, which sizes the title bar from
    // layoutProportion.titleH; in the other order that field would still be null.
    layoutProportion = mApp.getProportion();

    // Binds every view field; it has to finish before any handler message can reach initUnpayView.
    initView();
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("请求中...");

    // Both branches show the progress dialog and send the same GetWaybillById request; the fields
    // are filled only when mHandler receives MSG_GETWAYBILLBYID_SUCCESS.
    isPush = getIntent().getBooleanExtra("isPush", false);
    if (isPush) {
      // A placeholder waybill that holds only the id, so code that needs getRecid (cancel result,
      // finishActivity, reload) has an id before the full record arrives.
      waybillInfo = new WaybillInfo();
      pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
      waybillInfo.setRecid(pushEntity.getWaybillId());
      progressDialog.show();
      new GetWaybillById(this, mHandler, null).doRequest(pushEntity
          .getWaybillId());
    } else {
      // Uses a complete serialized waybill under "waybill" if one was passed; otherwise builds an
      // id-only object from "waybill_id". In both cases the server copy replaces it on success.
      waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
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
   * Fills every section from the waybill. It runs after each successful fetch and after a
   * confirmed waybill returns, so most branches set visibility both ways, letting a second call
   * override the first. All shown callers pass the waybillInfo field itself, which is why later
   * blocks read the field and the parameter interchangeably.
   */
  private void initUnpayView(WaybillInfo waybill) {
    // State 9 hides the whole driver block. In any other state the driver fields and their three
    // listeners are set only when driver info exists.
    if (waybill.getState() == 9) {
      driverLayout.setVisibility(View.GONE);
    } else {
      if (waybill.getDriverInfo() != null) {
        if (!TextUtils.isEmpty(waybill.getDriverInfo().getAvatarFid())) {
          // The avatar is loaded only when a file id exists; otherwise img_avatar keeps the image
          // it already has.
          ImageLoader mImageLoader = new ImageLoader(this);
          mImageLoader.loadImage(waybill.getDriverInfo().getAvatarFid(),
              img_avatar);
        }
        driverLayout.setOnClickListener(new DriverLayoutOnClick());
        img_phone.setOnClickListener(new BtnPhoneOnClick());
        img_track.setOnClickListener(new BtnTrackOnClick());
        tv_driver_name.setText(waybill.getDriverInfo().getName());
        tv_driver_phonenum.setText(waybill.getDriverInfo().getTelephone());
        // The plate row hides when the plate number is empty, so a reload that drops the plate
        // also removes the old text.
        if (!TextUtils.isEmpty(waybill.getDriverInfo().getPlateNo())) {
          tv_car_num.setText(waybill.getDriverInfo().getPlateNo());
          tv_car_num.setVisibility(View.VISIBLE);
        } else {
          tv_car_num.setVisibility(View.GONE);
        }
        Helper.refreshAuthStatus(true, waybill.getDriverInfo()
            .getIdentityState(), waybill.getDriverInfo().getVehiclelicState(),
            img_authicon1, img_authicon2);
      }
    }

    tv_startPlace_city.setText(waybill.getStartCity());
    tv_endPlace_city.setText(waybill.getEndCity());

    // How much cargo is shown depends on priceType. Type 0 puts weight and/or volume in tv_weight
    // and hides the quantity row. Type 1 shows one amount in the quantity row, chosen by unit (2
    // gives volume, anything else gives weight). Type 2 shows weight only, type 3 volume only. Any
    // other priceType leaves both rows as they were.
    if (waybill.getPriceType() == 0) {
      rl_quantity.setVisibility(View.GONE);
      // Non-positive amounts are left out. For example, weight 12 with volume 0 gives only the
      // formatted weight plus "吨", and both at or below zero hide tv_weight.
      if (waybill.getWeight() > 0 && waybill.getVolume() > 0) {
        tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨"
            + Helper.formatDouble(waybill.getVolume()) + "方");
        tv_weight.setVisibility(View.VISIBLE);
      } else {
        if (waybill.getWeight() > 0) {
          tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
          tv_weight.setVisibility(View.VISIBLE);
        } else if (waybill.getVolume() > 0) {
          tv_weight.setText(Helper.formatDouble(waybill.getVolume()) + "方");
          tv_weight.setVisibility(View.VISIBLE);
        } else {
          tv_weight.setVisibility(View.GONE);
        }
      }
    } else if (waybill.getPriceType() == 1) {
      tv_weight.setVisibility(View.GONE);
      rl_quantity.setVisibility(View.VISIBLE);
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
      // For types 2 and 3, a non-positive amount leaves tv_quantity unchanged, so it keeps
      // whatever text and visibility it had before.
      if (waybill.getWeight() > 0) {
        tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
        tv_quantity.setVisibility(View.VISIBLE);
      }
    } else if (waybill.getPriceType() == 3) {
      tv_weight.setVisibility(View.GONE);
      rl_quantity.setVisibility(View.VISIBLE);
      if (waybill.getVolume() > 0) {
        tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
        tv_quantity.setVisibility(View.VISIBLE);
      }
    }

    tv_des.setText(waybill.getGoodsDes());
    // The loading time is formatted against serverTime, which the success handler has already set
    // from the reply before it calls this method.
    tv_time.setText(Helper.getSupplyPlanTimeStr(waybill.getLoadingTime(),
        serverTime, true) + "发货");

    // An empty memo hides the whole memo row instead of showing a blank.
    if (!TextUtils.isEmpty(waybill.getMemo())) {
      tv_memo.setText(waybill.getMemo());
      rl_memo.setVisibility(View.VISIBLE);
    } else {
      rl_memo.setVisibility(View.GONE);
    }
    // States 10 and 15 show deal time and unit price, and any other state shows payment time, the
    // payment breakdown and total freight. The buttons also depend on state: state 10 offers
    // confirm; state 15 offers pay or insure depending on isPermitPay and isCanInsure; other
    // states offer insure when allowed. The white button always opens cancel.
    if (waybill.getState() == 10 || waybill.getState() == 15){
        if(waybill.getState() == 15){
            // With payment permitted, the orange button pays. Its label becomes "投保并支付" when
            // insurance can be added, and BtnPayOnClick then sends the user through the insurance
            // clauses first.
            if(waybill.isPermitPay()){
                btn_white.setOnClickListener(new BtnCancelClick());
                btn_orange.setOnClickListener(new BtnPayOnClick());
            if(waybill.isCanInsure()){
                btn_orange.setText("投保并支付");
            }else {
                btn_orange.setText("去支付");
            }
                btn_orange.setVisibility(View.VISIBLE);
                btn_white.setVisibility(View.VISIBLE);
            }else{
                // Without payment permission, the orange button is shown only to insure; if
                // insuring is not allowed either, only the cancel button stays.
                if(waybill.isCanInsure()){
                    btn_white.setOnClickListener(new BtnCancelClick());
                    btn_orange.setOnClickListener(new BtnInsuranceOnClick());
                    btn_orange.setText("投保");
                    btn_orange.setVisibility(View.VISIBLE);
                    btn_white.setVisibility(View.VISIBLE);
                }else{
                    btn_white.setOnClickListener(new BtnCancelClick());
                    btn_orange.setVisibility(View.GONE);
                    btn_white.setVisibility(View.VISIBLE);
                }
            }
        }else{
        // State 10: the orange button opens the confirmation screen through request 1004, whose
        // result is handled in onActivityResult.
        btn_orange.setOnClickListener(new BtnConfirmClick());
        btn_white.setOnClickListener(new BtnCancelClick());
        btn_orange.setText("确认运单");
        btn_orange.setVisibility(View.VISIBLE);
        btn_white.setVisibility(View.VISIBLE);
        }
        tv_waybillTimeStr.setText("成交时间");
      // A traded time of 0 means no time is recorded and shows as "-".
      if (waybill.getTradedtime() == 0) {
        tv_waybillTime.setText("-");
      } else {
        tv_waybillTime.setText(Helper.formatTimeMMddHHmm(waybill.getTradedtime()));
      }
      // Clears the freight text and swaps the freight row for the unit price row, since states 10
      // and 15 show price per unit instead of total freight.
      tv_freight.setText("");
      rl_freight.setVisibility(View.GONE);
      rl_price.setVisibility(View.VISIBLE);
      // A price at or below zero shows "面议". Types 0, 2 and 3 get a fixed unit suffix, and type 1
      // gets its suffix from SupplyUtil based on the unit; any other type leaves tv_price
      // unchanged.
      if (waybill.getPrice() > 0) {
        if (waybill.getPriceType() == 0) {
          tv_price.setText(Helper.formatDouble(waybill.getPrice()) + "元/车");
        } else if (waybill.getPriceType() == 1) {
          tv_price.setText(Helper.formatDouble(waybill.getPrice())
              + SupplyUtil.getPriceTypeStr(waybill.getPriceType(), waybill.getUnit()));
        } else if (waybill.getPriceType() == 2) {
          tv_price.setText(Helper.formatDouble(waybill.getPrice()) + "元/吨");
        } else if (waybill.getPriceType() == 3) {
          tv_price.setText(Helper.formatDouble(waybill.getPrice()) + "元/方");
        }
      } else {
        tv_price.setText("面议");
      }

    } else {
        // Same "-" rule as the traded time: a payed time of 0 is shown as "-".
        tv_waybillTimeStr.setText("交付时间");
        if (waybill.getPayedtime() == 0) {
            tv_waybillTime.setText("-");
        } else {
            tv_waybillTime.setText(Helper.formatTimeMMddHHmm(waybill.getPayedtime()));
        }
        if(waybill.isCanInsure()){
            btn_white.setOnClickListener(new BtnCancelClick());
            btn_orange.setOnClickListener(new BtnInsuranceOnClick());
            btn_orange.setText("投保");
            btn_orange.setVisibility(View.VISIBLE);
            btn_white.setVisibility(View.VISIBLE);
        }else{
            btn_white.setOnClickListener(new BtnCancelClick());
            btn_orange.setVisibility(View.GONE);
            btn_white.setVisibility(View.VISIBLE);
        }
        // This is the only place paymentLayout is set; no branch hides it, so in states 10 and 15
        // it keeps the visibility from the layout or from an earlier call.
        paymentLayout.setVisibility(View.VISIBLE);
        // A positive downpayment shows its amount, its memo in brackets when there is one, and,
        // when oil cards exist, their count as a tappable underlined link. A zero downpayment
        // shows "无" and hides the memo and card count.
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
            tv_downpayment.setText(Helper.formatDouble(waybill.getDownpayment()) + "元");
        } else {
            tv_downpayment.setText("无");
            tv_downpaymentType.setVisibility(View.GONE);
            tv_oilcardNum.setVisibility(View.GONE);
        }
        tv_finalpayment.setText(Helper.formatDouble(waybill.getFinalpayment()) + "元");
        if (waybill.getDeposit() > 0) {
            // Uses Html.fromHtml so that only the formatted deposit amount, inside the font tag,
            // is drawn in red within the bracketed note.
            tv_deposit.setText(Html.fromHtml("(含<font color=#ee0000>"
                    + Helper.formatDouble(waybill.getDeposit())
                    + "元</font>回单押金)"));
            tv_deposit.setVisibility(View.VISIBLE);
        } else {
            tv_deposit.setVisibility(View.GONE);
        }
        rl_freight.setVisibility(View.VISIBLE);
        rl_price.setVisibility(View.GONE);
        // Positive freight goes through Helper.formatFreight(freight, false) with a "元" suffix;
        // otherwise "面议". The label is set only in the positive case.
        if (waybill.getFreight() > 0) {
            tv_freightStr.setText("运费");
            tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
        } else {
            tv_freight.setText("面议");
        }
    }
    // The insurance block appears only when an insurance record with a non-empty recid exists. The
    // policy row is always shown inside it, with "未出单" when no policy number has been issued yet.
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
        tv_goodsCoverage.setText(Helper.formatDouble(insurance
            .getGoodsCoverage()) + "元");
        rl_goodsCoverage.setVisibility(View.VISIBLE);
      } else {
        rl_goodsCoverage.setVisibility(View.GONE);
      }
      if (insurance.getAccidentCoverage() > 0) {
        tv_accidentCoverage.setText(Helper.formatDouble(insurance
            .getAccidentCoverage()) + "元");
        // The accident label includes the number of copies only when that number is positive, for
        // example "人身意外险(2份)".
        if (insurance.getAccidentNum() > 0) {
          tv_accidentCoverageStr.setText("人身意外险(" + insurance.getAccidentNum()
              + "份)");
        } else {
          tv_accidentCoverageStr.setText("人身意外险");
        }
        rl_accidentCoverage.setVisibility(View.VISIBLE);
      } else {
        rl_accidentCoverage.setVisibility(View.GONE);
      }
      // Both the start and expiration checks set rl_expirationTime, and the expiration check runs
      // second, so its result decides. For example, start 0 with a positive expiration leaves the
      // row visible.
      if (insurance.getStartTime() > 0) {
        tv_startTime.setText(Helper.formatTime(insurance.getStartTime(),
            "yyyy-MM-dd HH:mm"));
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
    // For the consignor, the address line and the name/phone row are decided separately: the phone
    // row and its call listener appear only when a name exists. An empty phone number is handled
    // when tapped, by ContactPhoneOnClick.
    if (null != waybill.getConsignor()) {
      if (!TextUtils.isEmpty(waybill.getConsignor().getAddress())) {
        tv_startPlace_addr.setText(waybill.getConsignor().getAddress());
        tv_startPlace_addr.setVisibility(View.VISIBLE);
      } else {
        tv_startPlace_addr.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(waybill.getConsignor().getName())) {
        tv_consignorName.setText(waybill.getConsignor().getName());
        tv_consignorNum.setText(waybill.getConsignor().getPhoneNum());
        img_consignorPhone.setOnClickListener(new ContactPhoneOnClick(waybill
            .getConsignor().getPhoneNum()));
        consignorLayout.setVisibility(View.VISIBLE);
      } else {
        consignorLayout.setVisibility(View.GONE);
      }
    } else {
      consignorLayout.setVisibility(View.GONE);
    }
    // The consignee block follows the same rules as the consignor block above.
    if (null != waybill.getConsignee()) {
      if (!TextUtils.isEmpty(waybill.getConsignee().getAddress())) {
        tv_endPlace_addr.setText(waybill.getConsignee().getAddress());
        tv_endPlace_addr.setVisibility(View.VISIBLE);
      } else {
        tv_endPlace_addr.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(waybill.getConsignee().getName())) {
        tv_consigneeName.setText(waybill.getConsignee().getName());
        tv_consigneeNum.setText(waybill.getConsignee().getPhoneNum());
        img_consigneePhone.setOnClickListener(new ContactPhoneOnClick(waybill
            .getConsignee().getPhoneNum()));
        consigneeLayout.setVisibility(View.VISIBLE);
      } else {
        consigneeLayout.setVisibility(View.GONE);
      }
    } else {
      consigneeLayout.setVisibility(View.GONE);
    }
    // A map pin and click-through appear only when the address is non-empty and Helper.isZero
    // reports neither lat nor lng as zero. StartPlaceClickListener repeats these checks when
    // tapped, so a listener left from an earlier fill does nothing once the data no longer
    // qualifies.
    if (waybillInfo.getConsignor() != null
        && !TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())) {
      ContactsInfo cInfo = waybillInfo.getConsignor();
      if (Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())) {
        img_startplace_loc.setVisibility(View.GONE);
      } else {
        startPlaceLayout.setOnClickListener(new StartPlaceClickListener());
        img_startplace_loc.setVisibility(View.VISIBLE);
      }
    } else {
      img_startplace_loc.setVisibility(View.GONE);
    }
    if (waybillInfo.getConsignee() != null
        && !TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())) {
      ContactsInfo cInfo = waybillInfo.getConsignee();
      if (Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())) {
        img_endplace_loc.setVisibility(View.GONE);
      } else {
        endPlaceLayout.setOnClickListener(new EndPlaceClickListener());
        img_endplace_loc.setVisibility(View.VISIBLE);
      }
    } else {
      img_endplace_loc.setVisibility(View.GONE);
    }

    // The inquiry sheet row is shown only when a code exists.
    if (!TextUtils.isEmpty(waybill.getInquirySheetCode())) {
      tv_inquirysheet.setText(waybill.getInquirySheetCode());
      rl_inquirysheet.setVisibility(View.VISIBLE);
    } else {
      rl_inquirysheet.setVisibility(View.GONE);
    }
    // The complaint record is requested again on every fill, and the reply arrives in
    // queryComplainHandler. The complaint listener is attached right away, so a tap before the
    // reply routes as if there were no complaint.
    new QueryComplainTask(this, queryComplainHandler, null).exe(waybill.getRecid());
    tv_complaint.setOnClickListener(new BtnComplaintListener());

    // Without a named project, both the project row and rl_consignor_price are hidden. With one,
    // only the project row is set, and rl_consignor_price keeps its previous visibility.
    if (waybill.getProject() != null
        && !TextUtils.isEmpty(waybill.getProject().getProjectName())) {
      rl_broker_project.setVisibility(View.VISIBLE);
      tv_broker_project.setText(waybill.getProject().getProjectName());
    } else {
      rl_broker_project.setVisibility(View.GONE);
      rl_consignor_price.setVisibility(View.GONE);
    }
    // Attached no matter what; whether the oil card link can be reached depends only on
    // tv_oilcardNum's visibility set above.
    tv_oilcardNum.setOnClickListener(new OilCardInfoListener());
  }


  /**
   * Chooses what goes back to the caller. A confirmed waybill returns the whole waybill with
   * action 1009; otherwise received complaint data returns the complaint plus waybill id with
   * action 1007; with neither flag, the screen closes without setting a result.
   */
  private void finishActivity() {
    if (hasConfirmWaybill) {
      Intent data = new Intent();
      data.putExtra("data", waybillInfo);
      data.putExtra("intent_action", 1009);
      setResult(RESULT_OK, data);
      finish();
    } else if (hasRequestSuccess) {
      Intent data = new Intent();
      data.putExtra("data", waybillInfo.getComplainBean());
      data.putExtra("waybill_id", waybillInfo.getRecid());
      data.putExtra("intent_action", 1007);
      setResult(RESULT_OK, data);
      finish();
    } else {
      finish();
    }
  }

  /**
   * Runs finishActivity on back so the result is set before the screen closes, then still passes
   * the event to the superclass.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishActivity();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The view fields below are bound once in initView; initUnpayView only fills them and switches
   * their visibility.
   */
  private RelativeLayout titleLayout;
  private ImageView img_titleback;

  private TextView tv_driver_name;
  private TextView tv_driver_phonenum;
  private TextView tv_car_num;
  private ImageView img_avatar;
  private ImageView img_phone;
  private ImageView img_track;
  private RelativeLayout driverLayout;

  private RelativeLayout startPlaceLayout;
  private RelativeLayout endPlaceLayout;
  private TextView tv_startPlace_city;
  private TextView tv_startPlace_addr;
  private TextView tv_endPlace_city;
  private TextView tv_endPlace_addr;
  private ImageView img_startplace_loc;
  private ImageView img_endplace_loc;
  private ImageView img_authicon1;
  private ImageView img_authicon2;

  private TextView tv_weight;
  private TextView tv_des;
  private TextView tv_time;
  private TextView tv_quantity;
  private TextView tv_waybillTime;
  private TextView tv_waybillTimeStr;
  private TextView tv_price;
  private TextView tv_freightStr;
  private TextView tv_freight;
  private TextView tv_memo;
  private Button btn_orange;
  private Button btn_white;
  private TextView tv_complaint;
  private TextView tv_downpayment;
  private TextView tv_downpaymentType;
  private TextView tv_finalpayment;
  private TextView tv_deposit;
    private RelativeLayout paymentLayout;

    private RelativeLayout consignorLayout;
    private TextView tv_consignorName;
    private TextView tv_consignorNum;
    private ImageView img_consignorPhone;
    private RelativeLayout consigneeLayout;
    private TextView tv_consigneeName;
    private TextView tv_consigneeNum;
    private ImageView img_consigneePhone;
    private RelativeLayout insuranceLayout;

    private RelativeLayout rl_quantity;
    private RelativeLayout rl_inquirysheet;
    private TextView tv_inquirysheet;
    private RelativeLayout rl_price;
    private RelativeLayout rl_freight;
    private RelativeLayout rl_memo;
    private RelativeLayout rl_policyNo;
    private TextView tv_policyNo;
    private RelativeLayout rl_goodsCoverage;
    private TextView tv_goodsCoverage;
    private RelativeLayout rl_accidentCoverage;
    private TextView tv_accidentCoverageStr;
    private TextView tv_accidentCoverage;
    private TextView tv_startTime;
    private RelativeLayout rl_expirationTime;
    private TextView tv_expirationTime;
    private TextView tv_oilcardNum;

    private RelativeLayout rl_broker_project;
    private TextView tv_broker_project;
    private RelativeLayout rl_consignor_price;

  /**
   * The waybill currently shown. It is replaced by a successful fetch or a confirmed result, and
   * complaint records are stored on it.
   */
  private WaybillInfo waybillInfo;
  /**
   * Only read in onCreate's push branch, to get the waybill id.
   */
  private PushEntity pushEntity;

  private LayoutProportion layoutProportion;
  /**
   * Created in onCreate and shown before each GetWaybillById request; mHandler hides it on success
   * or on MSG_STOP_PROGRESS.
   */
  private ProgressDialog progressDialog;

  /**
   * Binds every view field and sets up the title bar. It needs layoutProportion to be set already,
   * and it attaches no listeners that depend on waybill data.
   */
  private void initView() {
    titleLayout = (RelativeLayout) findViewById(R.id.title);
    // Overrides the title bar height from the layout with the app-wide titleH value.
    titleLayout.getLayoutParams().height = layoutProportion.titleH;

    img_titleback = (ImageView) findViewById(R.id.img_titleback);
    // The title back button uses the same exit path as the hardware back key, so the result is set
    // the same way.
    img_titleback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivity();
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

    img_avatar = (ImageView) findViewById(R.id.img_avatar);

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
    rl_inquirysheet = (RelativeLayout) findViewById(R.id.rl_inquirysheet);
    tv_inquirysheet = (TextView) findViewById(R.id.tv_inquirysheet);

    tv_price = (TextView) findViewById(R.id.tv_price);
    rl_quantity = (RelativeLayout) findViewById(R.id.rl_quantity);
    tv_quantity = (TextView) findViewById(R.id.tv_quantity);
    tv_waybillTime = (TextView) findViewById(R.id.tv_waybilltime);
    tv_waybillTimeStr = (TextView) findViewById(R.id.tv_waybilltimeStr);

    rl_price = (RelativeLayout) findViewById(R.id.rl_price);
    rl_freight = (RelativeLayout) findViewById(R.id.rl_freight);
    tv_freightStr = (TextView) findViewById(R.id.tv_freightStr);
    tv_freight = (TextView) findViewById(R.id.tv_freight);

    rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
    tv_memo = (TextView) findViewById(R.id.tv_memo);
    btn_orange = (Button) findViewById(R.id.btn_orange);
    btn_white = (Button) findViewById(R.id.btn_white);
    tv_complaint = (TextView) findViewById(R.id.tv_complaint);

    tv_downpayment = (TextView) findViewById(R.id.tv_downpayment);
    tv_downpaymentType = (TextView) findViewById(R.id.tv_downpaymentType);
    tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
    tv_deposit = (TextView) findViewById(R.id.tv_deposit);
    paymentLayout = (RelativeLayout) findViewById(R.id.paymentLayout);

    consignorLayout = (RelativeLayout) findViewById(R.id.consignorLayout);
    tv_consignorName = (TextView) findViewById(R.id.tv_consignorName);
    tv_consignorNum = (TextView) findViewById(R.id.tv_consignorNum);
    img_consignorPhone = (ImageView) findViewById(R.id.img_consignorPhone);
    consigneeLayout = (RelativeLayout) findViewById(R.id.consigneeLayout);
    tv_consigneeName = (TextView) findViewById(R.id.tv_consigneeName);
    tv_consigneeNum = (TextView) findViewById(R.id.tv_consigneeNum);
    img_consigneePhone = (ImageView) findViewById(R.id.img_consigneePhone);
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
    tv_oilcardNum = (TextView) findViewById(R.id.tv_oilcardNum);
    // setFlags replaces the paint's flag set with just the underline flag, marking the oil card
    // count as a link.
    tv_oilcardNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    rl_consignor_price = (RelativeLayout) findViewById(R.id.rl_consignor_price);
    rl_broker_project = (RelativeLayout) findViewById(R.id.rl_broker_project);
    tv_broker_project = (TextView) findViewById(R.id.tv_broker_project);

  }

  /**
   * Receives GetWaybillById replies. It is created in a field initializer while the activity is
   * constructed, so messages are handled on that thread's looper, where touching views is allowed.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case WaybillConst.MSG_GETWAYBILLBYID_SUCCESS:
          // The dialog is dismissed before the data is handled, so it closes even when the reply
          // holds no waybill.
          Helper.hideProgress(progressDialog, DetailUnTransportActivity.this);
          // Reads the server timestamp from the reply bundle; it is used for the loading-time text
          // and handed to the cancel and insurance screens.
          serverTime = msg.getData().getLong("servertime",
              System.currentTimeMillis());
          WaybillInfo loadedWaybill = (WaybillInfo) msg.obj;
          serverTime = msg.getData().getLong("servertime");
          // A null reply keeps the previous waybill and does not redraw.
          if (loadedWaybill != null) {
            waybillInfo = loadedWaybill;
            initUnpayView(waybillInfo);
          }
          break;
        case WaybillConst.MSG_STOP_PROGRESS:
          Helper.hideProgress(progressDialog, DetailUnTransportActivity.this);
          break;
        // A non-null message object is turned into text and passed to T.showShort; a null object
        // is ignored.
        case 13715:
          if (msg.obj != null) {
            T.showShort(DetailUnTransportActivity.this, msg.obj.toString());
          }
          break;
      }
      // Returning true marks every message as handled, including codes no case matches.
      return true;
    }
  });

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored, so backing out of a child screen changes nothing
    // here.
    if (resultCode == RESULT_OK) {
      Intent intent;
      switch (requestCode) {
        // A finished cancellation closes this screen at once and reports action 1001 with the
        // waybill id.
        case WaybillConst.FORRESULT_CANCEL:
          intent = new Intent();
          intent.putExtra("intent_action", 1001);
          intent.putExtra("waybill_id", waybillInfo.getRecid());
          setResult(RESULT_OK, intent);
          finish();
          break;
        // Request 1004 is shared by the confirm, pay and insure-and-pay screens. If a waybill
        // comes back, it replaces the current one, marks it confirmed and redraws; otherwise this
        // screen closes with action 1004 and the id.
        case 1004:
          WaybillInfo confirmWaybill = (WaybillInfo) data.getSerializableExtra("data");
          if (confirmWaybill != null) {
            waybillInfo = confirmWaybill;
            hasConfirmWaybill = true;
            initUnpayView(waybillInfo);
          } else {
            intent = new Intent();
            intent.putExtra("intent_action", 1004);
            intent.putExtra("waybill_id", waybillInfo.getRecid());
            setResult(RESULT_OK, intent);
            finish();
          }
          break;
        // The complaint screen's result is stored on the waybill and sets hasRequestSuccess, so it
        // goes back to the caller on exit.
        case 1008:
          ComplainBean complainBean = (ComplainBean) data
              .getSerializableExtra("data");
          if (complainBean != null) {
            hasRequestSuccess = true;
            waybillInfo.setComplainBean(complainBean);
          }
          break;
        // After insuring, the waybill is fetched again, and the redraw happens through mHandler
        // like the first load.
        case WaybillConst.FORRESULT_INSURANCE:
          progressDialog.show();
          new GetWaybillById(this, mHandler, null).doRequest(waybillInfo.getRecid());
          break;
      }
    }
  }

  /**
   * Opens the driver detail screen with the driver record; it does nothing if the current waybill
   * has no driver.
   */
  private class DriverLayoutOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (waybillInfo.getDriverInfo() != null) {
        Intent intent = new Intent(DetailUnTransportActivity.this,
            DriverDetailActivity.class);
        intent.putExtra("data", waybillInfo.getDriverInfo());
        startActivity(intent);
      }
    }

  }

  /**
   * Attached only inside initUnpayView's driverInfo != null branch, which is why getDriverInfo is
   * dereferenced without a check; an empty telephone is skipped silently.
   */
  private class BtnPhoneOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (!TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone())) {
        Helper.callPhone(
            DetailUnTransportActivity.this,
            waybillInfo.getDriverInfo().getTelephone());
      }
    }

  }

  /**
   * Sends the waybill and serverTime to CancelActivity; the reply arrives under FORRESULT_CANCEL.
   */
  private class BtnCancelClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.setClass(DetailUnTransportActivity.this, CancelActivity.class);
      intent.putExtra("waybill", waybillInfo);
      intent.putExtra("servertime", serverTime);
      startActivityForResult(intent, WaybillConst.FORRESULT_CANCEL);
    }
  }

  /**
   * Opens tracking only when the waybill has a recid.
   */
  private class BtnTrackOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (!TextUtils.isEmpty(waybillInfo.getRecid())) {
        Intent intent = new Intent();
        intent.setClass(DetailUnTransportActivity.this, TrackingActivity.class);
        intent.putExtra("waybill_id", waybillInfo.getRecid());
        startActivity(intent);
      }
    }
  }

  /**
   * Checks the same address and coordinate conditions initUnpayView used when placing the pin,
   * then opens the map with placetype 1. EndPlaceClickListener is the same except it uses the
   * consignee, the end city and placetype 2.
   */
  private class StartPlaceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (waybillInfo.getConsignor() == null
          || TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())) {
        return;
      }
      ContactsInfo cInfo = waybillInfo.getConsignor();
      if (Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())) {
        return;
      } else {
        LocationInfo lInfo = new LocationInfo();
        lInfo.setLat(cInfo.getLat());
        lInfo.setLng(cInfo.getLng());
        lInfo.setFullAddr(cInfo.getAddress());
        lInfo.setCity((waybillInfo.getStartCity()));
        Intent intent = new Intent(DetailUnTransportActivity.this,
            MapPlaceActivity.class);
        intent.putExtra("intent_location", lInfo);
        intent.putExtra("intent_palcetpe", 1);
        startActivity(intent);
      }
    }
  }

  private class EndPlaceClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (waybillInfo.getConsignee() == null
          || TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())) {
        return;
      }
      ContactsInfo cInfo = waybillInfo.getConsignee();
      if (Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())) {
        return;
      } else {
        LocationInfo lInfo = new LocationInfo();
        lInfo.setLat(cInfo.getLat());
        lInfo.setLng(cInfo.getLng());
        lInfo.setFullAddr(cInfo.getAddress());
        lInfo.setCity((waybillInfo.getEndCity()));
        Intent intent = new Intent(DetailUnTransportActivity.this,
            MapPlaceActivity.class);
        intent.putExtra("intent_location", lInfo);
        intent.putExtra("intent_palcetpe", 2);
        startActivity(intent);
      }
    }
  }

  /**
   * Opens confirmation through request 1004; a returned waybill replaces the current one and sets
   * hasConfirmWaybill.
   */
  private class BtnConfirmClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if (waybillInfo != null) {
        Intent intent = new Intent();
        intent.setClass(DetailUnTransportActivity.this,
            ConfirmWaybillInfoActivity.class);
        intent.putExtra("waybill", waybillInfo);
        startActivityForResult(intent, 1004);
      }
    }

  }

  /**
   * If insurance can be added, payment goes through the insurance clauses in pay-with-waybill
   * mode. Abandoning insurance is allowed only when no insurance record with a recid exists yet.
   * If insurance cannot be added, it pays directly.
   */
  private class BtnPayOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      if(waybillInfo.isCanInsure()){
          Intent intent = new Intent();
          intent.setClass(DetailUnTransportActivity.this,
                  InsuranceClausesActivity.class);
          intent.putExtra("intent_pay_with_waybill", true);
          if (waybillInfo.getInsurance() != null
              && !TextUtils.isEmpty(waybillInfo.getInsurance().getRecid())) {
            intent.putExtra("intent_can_abandon", false);
          } else {
            intent.putExtra("intent_can_abandon", true);
          }

          intent.putExtra("waybill", waybillInfo);
          intent.putExtra("permitpay", waybillInfo.isPermitPay());
          // Uses request 1004 like direct payment, so both paths share the same result handling.
          startActivityForResult(intent, 1004);
      }else{
          doPay();
      }
    }

  }

  /**
   * Direct payment through PayfreightActivity; its result is handled under request 1004.
   */
  private void doPay(){
      Intent intent = new Intent(this, PayfreightActivity.class);
      intent.putExtra("waybill", waybillInfo);
      startActivityForResult(intent, 1004);
  }


  /**
   * Insure-only path; FORRESULT_INSURANCE leads onActivityResult to fetch the waybill again
   * instead of reading returned data.
   */
  private class BtnInsuranceOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.setClass(DetailUnTransportActivity.this,
          InsuranceClausesActivity.class);
      intent.putExtra("waybill", waybillInfo);
      intent.putExtra("servertime", serverTime);
      startActivityForResult(intent, WaybillConst.FORRESULT_INSURANCE);
    }

  }

  /**
   * Each instance keeps the number it was built with, so initUnpayView creates a new one on every
   * fill to follow the latest contact data.
   */
  private class ContactPhoneOnClick implements View.OnClickListener {

    private String phoneNum;

    public ContactPhoneOnClick(String phone) {
      this.phoneNum = phone;
    }

    @Override
    public void onClick(View v) {
      // An empty or null number shows a message instead of dialling.
      if (TextUtils.isEmpty(phoneNum)) {
        T.showShort(DetailUnTransportActivity.this, "缺少对方号码，无法拨打电话");
      } else {
        Helper.callPhone(DetailUnTransportActivity.this, phoneNum);
      }
    }

  }

  /**
   * Chooses the complaint screen from the state of the stored complaint. No record, state 0 and
   * unknown states open ComplaintActivity for a new complaint, and state 2 opens it in appeal
   * mode. States 1 and 3 open the result screen, with appeal off and on respectively. State 4
   * depends on whether a reason was given.
   */
  private class BtnComplaintListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.putExtra("waybill", waybillInfo);
      if (waybillInfo.getComplainBean() == null) {// 未投诉
        intent.setClass(DetailUnTransportActivity.this,
            ComplaintActivity.class);
      } else {
        switch (waybillInfo.getComplainBean().getState()) {
          case 0:
            intent.setClass(DetailUnTransportActivity.this,
                ComplaintActivity.class);
            break;
          case 1:
            intent.setClass(DetailUnTransportActivity.this,
                ComplaintResultActivity.class);
            intent.putExtra("intent_appeal", false);
            break;
          case 2:
            intent.setClass(DetailUnTransportActivity.this,
                ComplaintActivity.class);
            intent.putExtra("intent_appeal", true);
            break;
          case 3:
            intent.setClass(DetailUnTransportActivity.this,
                ComplaintResultActivity.class);
            intent.putExtra("intent_appeal", true);
            break;
          case 4:
            // In state 4 with no reason and a deal amount at or below zero, the result text on the
            // stored bean is overwritten before the result screen opens, so the change stays on
            // waybillInfo. With a reason, the appeal flag follows isAppeal.
            if (TextUtils.isEmpty(waybillInfo.getComplainBean().getReason())) {
              if (waybillInfo.getComplainBean().getDealAmout() <= 0) {
                waybillInfo.getComplainBean().setResult("该单对方已投诉且客服已处理完毕");
              }
              intent.setClass(DetailUnTransportActivity.this,
                  ComplaintResultActivity.class);
              intent.putExtra("intent_appeal", false);
            } else {
              intent.setClass(DetailUnTransportActivity.this,
                  ComplaintResultActivity.class);
              if (waybillInfo.getComplainBean().isAppeal()) {
                intent.putExtra("intent_appeal", true);
              } else {
                intent.putExtra("intent_appeal", false);
              }
            }
            break;
          default:
            intent.setClass(DetailUnTransportActivity.this,
                ComplaintActivity.class);
            break;
        }
      }
      // Request 1008 comes back through onActivityResult, which stores the returned complaint.
      startActivityForResult(intent, 1008);
    }

  }

  /**
   * Receives QueryComplainTask replies. Any non-null record sets hasRequestSuccess and is stored
   * on the waybill, even state -1, which only hides the complaint entry. So a later exit still
   * returns action 1007.
   */
  private Handler queryComplainHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == WaybillConst.MSG_REFRESH_DATA) {
        ComplainBean complainBean = (ComplainBean) msg.obj;
        if (complainBean != null) {
          hasRequestSuccess = true;
          waybillInfo.setComplainBean(complainBean);
          if (complainBean.getState() == -1) {
            tv_complaint.setVisibility(View.GONE);
          } else {
            tv_complaint.setVisibility(View.VISIBLE);
          }
        }
      }
      return true;
    }
  });

  /**
   * Opens the oil card list filtered to this waybill's id; nothing comes back from it.
   */
  private class OilCardInfoListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      Intent intent = new Intent(DetailUnTransportActivity.this, OilCardListActivity.class);
      intent.putExtra("isFromWaybill", true);
      intent.putExtra("waybillid", waybillInfo.getRecid());
      startActivity(intent);
    }
  }
}
