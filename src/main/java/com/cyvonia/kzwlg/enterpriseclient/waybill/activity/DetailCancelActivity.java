/*
 * Shows the details of a cancelled waybill and the state of any complaint or appeal attached to
 * it. onCreate takes either a push payload or a waybill/id from the intent and requests the full
 * record with GetWaybillById. mHandler receives that record, fills every section through
 * initByData, then starts QueryComplainTask, whose reply goes to queryComplainHandler and then
 * showComplain. Click listeners open driver, tracking, map, oil-card, complaint and result
 * screens. Complaint screens started with request code 1008 report back through onActivityResult.
 * finishActivity returns the latest complaint state to the caller once one has been received.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.ImageLoader;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetWaybillById;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.QueryComplainTask;
import com.cyvonia.kzwlg.push.PushEntity;

/**
 * Holds the current waybill and complaint flag in fields shared by the handlers, the listeners and
 * finishActivity.
 */
public class DetailCancelActivity extends Activity{

	public SJYZApp mApp;
	/**
	 * Screen-size proportions from the application; initView reads titleH from it, so it must be
	 * set before initView runs.
	 */
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;  //标题背景
	private ImageView img_titleback;  //返回按钮
	
	private ProgressDialog progressDialog;
	
	/**
	 * Set to true once a complaint record arrives, from the query or from a complaint screen.
	 * finishActivity returns a result to the caller only when this is true.
	 */
	private boolean hasRequestSuccess = false;  
	
	private ImageView img_avatar;  //司机头像
	private TextView tv_driver_name;  //司机姓名
	private TextView tv_driver_phonenum;  //司机电话号码
	private TextView tv_car_num;  //车牌号
	private ImageView img_phone;  //司机拨打电话
	private ImageView img_track;  //跟踪
	private RelativeLayout driverLayout;  //司机信息父布局
	private ImageView img_authicon1;  //认证图标
	private ImageView img_authicon2;
	
	private ImageView img_startplace_loc,img_endplace_loc;  //起始地、目的地定位
	private TextView tv_weight;  //运单中货物重量
	private TextView tv_des;  //运单中货物描述
	private TextView tv_time;  //运单状态
	private TextView tv_waybilltime;  //运单状态时间
	private TextView tv_cancelInfo;  //投诉提示/运单过期
	private TextView tv_freight;  //运费
	private TextView tv_price;
	private TextView tv_quantity;
	
	private RelativeLayout consignorLayout;  //发货人信息父布局
	private TextView tv_consignorName;  //发货人姓名
	private TextView tv_consignorNum;  //发货人电话号码
	private ImageView img_consignorPhone;  //发货人电话按钮
	
	private RelativeLayout consigneeLayout;  //收货人信息父布局
	private TextView tv_consigneeName;  //收货人姓名
	private TextView tv_consigneeNum;  //收货人电话号码
	private ImageView img_consigneePhone;  //收货人电话按钮

	
	private RelativeLayout startPlaceLayout;  //起始地点父布局
	private RelativeLayout endPlaceLayout;  //目的地父布局
	private TextView tv_startPlace_addr;  //起始地点详细地址
	private TextView tv_startPlace_city;  //起始地点城市
	private TextView tv_endPlace_addr;  //目的地详细地址
	private TextView tv_endPlace_city;  //目的地城市
	
	/**
	 * Starts as a stub holding only the id. mHandler replaces it with the loaded record. The
	 * listeners read this field when clicked, so they see the newest record.
	 */
	private WaybillInfo waybillInfo; //运单信息
	
	private TextView tv_downpayment; //预付款
	private TextView tv_downpaymentType; //付款方式
	private TextView tv_finalpayment; //尾款
	private TextView tv_deposit;//回单押金
	private TextView tv_oilcardNum;
	private RelativeLayout paymentLayout;
	
	//保险信息
	private RelativeLayout insuranceLayout;
	private RelativeLayout rl_policyNo;
	private TextView tv_policyNo;
	private RelativeLayout rl_goodsCoverage;
	private TextView tv_goodsCoverage;
	private RelativeLayout rl_accidentCoverage;
	private TextView tv_accidentCoverage;
	private TextView tv_accidentCoverageStr;
	private TextView tv_startTime;
	private RelativeLayout rl_expirationTime;
	private TextView tv_expirationTime;
	
	private RelativeLayout rl_quantity;
	private RelativeLayout rl_price;

	private RelativeLayout rl_consignor_price;
	private RelativeLayout rl_broker_project;  //所属项目
	private TextView tv_broker_project;  //所属项目信息
	
	
	
	private RelativeLayout rl_inquirysheet;
	private TextView tv_inquirysheet;
	
	/**
	 * Set only when the screen is opened from a push message; it supplies the waybill id to fetch.
	 */
	private PushEntity pushEntity;
	private boolean isPush = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView looks up its views.
		this.setContentView(R.layout.activity_waybill_detail_cancel);
		
		mApp = (SJYZApp)DetailCancelActivity.this.getApplication();
		// Must come before initView, which sizes the title bar from this object.
		layoutProportion = mApp.getProportion();  //设置大小
		
		initView();
		
		progressDialog = new ProgressDialog(DetailCancelActivity.this);
		progressDialog.setMessage("请求中...");
		
		// The push path and the normal path differ only in where the waybill id comes from; both
		// then fetch the full record.
		isPush = getIntent().getBooleanExtra("isPush",false);
		
		if(isPush){
			// A stub holding only the push message's waybill id, so listeners and finishActivity
			// have an id before the load finishes.
			waybillInfo = new WaybillInfo();
			pushEntity = (PushEntity) getIntent().getSerializableExtra("data");
			waybillInfo.setRecid(pushEntity.getWaybillId());	
			progressDialog.show();
			GetWaybillById task = new GetWaybillById(DetailCancelActivity.this, mHandler,null);
			task.doRequest(pushEntity.getWaybillId());
		}else {
			// Callers may pass a whole serialized waybill. If they don't, only "waybill_id" is
			// read and wrapped in a stub. Either way the record is fetched again from the server.
			waybillInfo = (WaybillInfo)getIntent().getSerializableExtra("waybill");
			if(waybillInfo == null){
				waybillInfo = new WaybillInfo();
				String waybillId = getIntent().getStringExtra("waybill_id");
				waybillInfo.setRecid(waybillId);
			}
			progressDialog.show();
			
			GetWaybillById task = new GetWaybillById(DetailCancelActivity.this, mHandler,null);
			task.doRequest(waybillInfo.getRecid());
		}
	
	}
	
	 /**
	  * Receives the reply to GetWaybillById on the main thread, so the views can be changed
	  * directly.
	  */
	 private Handler mHandler = new Handler(new Handler.Callback() {  
	    	
	    	@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case WaybillConst.MSG_GETWAYBILLBYID_SUCCESS:
					Helper.hideProgress(progressDialog,DetailCancelActivity.this);
					// A null record leaves the stub in place and leaves the views unfilled, but
					// the progress dialog has already been hidden.
					WaybillInfo loadedWaybill = (WaybillInfo) msg.obj;
					if(loadedWaybill != null){
						waybillInfo = loadedWaybill;
						initByData(waybillInfo);
						// The complaint query needs the loaded record's id and runs only after the
						// views are filled. Its reply can then overwrite the complaint text set by
						// initByData.
						QueryComplainTask queryComplainTask = new QueryComplainTask(DetailCancelActivity.this, queryComplainHandler, null);
						queryComplainTask.exe(waybillInfo.getRecid());
					}
					break;
				case WaybillConst.MSG_STOP_PROGRESS:
					Helper.hideProgress(progressDialog,DetailCancelActivity.this);
					break;
				// Shows msg.obj as a short toast if it is present; nothing else is done for this
				// message.
				case 13715:
					if(msg.obj != null){
						T.showShort(DetailCancelActivity.this, msg.obj.toString());
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		/**
		 * Handles the reply from QueryComplainTask. The complaint is stored on the waybill so
		 * finishActivity can return it. It is displayed only when the waybill has a driver, the
		 * same rule initByData uses.
		 */
		private Handler queryComplainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what){
				case WaybillConst.MSG_REFRESH_DATA:
					ComplainBean complainBean = (ComplainBean) msg.obj;
					if(complainBean != null){
						hasRequestSuccess = true;
						waybillInfo.setComplainBean(complainBean);
						if (waybillInfo.getDriverInfo() != null) {
							showComplain(complainBean);
						} 
					}
					break;
				}
				return true;
			}
		});
	
	    /**
	     * Fills all sections from one waybill. Each optional block is shown or hidden as a whole,
	     * so calling this again with another record resets the visibility left by the last call.
	     */
	    private void initByData(WaybillInfo waybill){
			
			//司机信息
			if(waybill.getDriverInfo() != null){	
				// The avatar is loaded only when there is a file id; otherwise the image view
				// keeps its layout default.
				if(!TextUtils.isEmpty(waybill.getDriverInfo().getAvatarFid())){
					ImageLoader mImageLoader = new ImageLoader(DetailCancelActivity.this);
					mImageLoader.loadImage(waybill.getDriverInfo().getAvatarFid(),img_avatar);
				}
				// The driver-related listeners are attached only in this branch. BtnPhoneOnClick
				// reads getDriverInfo() without a null check and relies on that.
				driverLayout.setOnClickListener(new DriverLayoutOnClick());
				img_phone.setOnClickListener(new BtnPhoneOnClick());
				img_track.setOnClickListener(new BtnTrackOnClick());		
				tv_driver_name.setText(waybill.getDriverInfo().getName());
				tv_driver_phonenum.setText(waybill.getDriverInfo().getTelephone());
				if(!TextUtils.isEmpty(waybill.getDriverInfo().getPlateNo())){
					tv_car_num.setText(waybill.getDriverInfo().getPlateNo());	
					tv_car_num.setVisibility(View.VISIBLE);
				}else {
					tv_car_num.setVisibility(View.GONE);
				}
				Helper.refreshAuthStatus(true, waybill.getDriverInfo().getIdentityState(), waybill.getDriverInfo().getVehiclelicState(),img_authicon1, img_authicon2);
			}else {
				driverLayout.setVisibility(View.GONE);
			}
			
			
			tv_startPlace_city.setText(waybill.getStartCity());
			tv_endPlace_city.setText(waybill.getEndCity());
			
			
			//运单中货物信息
			if(waybill.getPriceType() == 0) {
				rl_quantity.setVisibility(View.GONE);
				if(waybill.getWeight() > 0 && waybill.getVolume() > 0){
					tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨" + Helper.formatDouble(waybill.getVolume()) + "方");
					tv_weight.setVisibility(View.VISIBLE);
				}else if(waybill.getWeight() > 0){
					tv_weight.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
					tv_weight.setVisibility(View.VISIBLE);
				}else if(waybill.getVolume() > 0){
					tv_weight.setText(Helper.formatDouble(waybill.getVolume()) + "方");
					tv_weight.setVisibility(View.VISIBLE);
				}else {
					tv_weight.setVisibility(View.GONE);
				}
			}else if(waybill.getPriceType() == 1) {
				tv_weight.setVisibility(View.GONE);
				rl_quantity.setVisibility(View.VISIBLE);
				if(waybill.getUnit() == 2){  //按方
					tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
					tv_quantity.setVisibility(View.VISIBLE);
				}else {
					tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
					tv_quantity.setVisibility(View.VISIBLE);
				}
			}else if(waybill.getPriceType() == 2){  //按吨
				tv_weight.setVisibility(View.GONE);
				rl_quantity.setVisibility(View.VISIBLE);
				// With a weight of 0 the quantity row stays visible, but tv_quantity keeps
				// whatever text it had before.
				if(waybill.getWeight() > 0){
					tv_quantity.setText(Helper.formatDouble(waybill.getWeight()) + "吨");
					tv_quantity.setVisibility(View.VISIBLE);
				}
			}else if(waybill.getPriceType() == 3){  //按方
				tv_weight.setVisibility(View.GONE);
				rl_quantity.setVisibility(View.VISIBLE);
				if(waybill.getVolume() > 0){
					tv_quantity.setText(Helper.formatDouble(waybill.getVolume()) + "方");
					tv_quantity.setVisibility(View.VISIBLE);
				}
			}

			tv_des.setText(waybill.getGoodsDes());
			
			// A positive total freight hides the unit-price row. At 0 or below, the freight reads
			// "面议" and the row shows the unit price plus the price-type suffix from SupplyUtil, or
			// "面议" when that price is not positive.
			if(waybill.getFreight() > 0){
				tv_freight.setText(Helper.formatFreight(waybill.getFreight(), false) + "元");
				rl_price.setVisibility(View.GONE);
			}else {
				tv_freight.setText("面议");
				
				rl_price.setVisibility(View.VISIBLE);
				if(waybill.getPrice() > 0){
					String priceStr = Helper.formatFreight(waybill.getPrice(), false) + SupplyUtil.getPriceTypeStr(waybill.getPriceType(), waybill.getUnit());
					tv_price.setText(priceStr + "元");
				}else {
					tv_price.setText("面议");
				}
			}
			
			paymentLayout.setVisibility(View.VISIBLE);
			// Payment memo and oil-card count are shown only when there is a down payment. With
			// none, the text "无" is shown and both extras are hidden.
			if(waybill.getDownpayment() > 0){
				
				if(!TextUtils.isEmpty(waybill.getDpmemo())){
					tv_downpaymentType.setText("(" + waybill.getDpmemo() + ")");
					tv_downpaymentType.setVisibility(View.VISIBLE);
				}else {
					tv_downpaymentType.setVisibility(View.GONE);
				}
				
				if(waybill.getOilcardnum()>0) {
					tv_oilcardNum.setVisibility(View.VISIBLE);
					tv_oilcardNum.setText(waybill.getOilcardnum()+"张");
					tv_oilcardNum.setOnClickListener(new OilCardInfoListener());
				}
				
				tv_downpayment.setText(Helper.formatDouble(waybill.getDownpayment()) + "元");
			}else {
				tv_downpayment.setText("无");
				tv_downpaymentType.setVisibility(View.GONE);
				
				tv_oilcardNum.setVisibility(View.GONE);
			}
			
			
			tv_finalpayment.setText(Helper.formatDouble(waybill.getFinalpayment()) + "元");
			
			// The deposit is printed in red through an HTML font tag, inside the parentheses of
			// the surrounding text.
			if(waybill.getDeposit() > 0 ){
				tv_deposit.setText(Html.fromHtml("(含" +"<font color=#ee0000>"+
						Helper.formatDouble(waybill.getDeposit())
						+"元"+"</font>"+"回单押金)"));
				tv_deposit.setVisibility(View.VISIBLE);
			}else {
				tv_deposit.setVisibility(View.GONE);
			}
			
			//地点信息
			if(waybillInfo.getConsignor() != null && !TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())){
				ContactsInfo cInfo = waybillInfo.getConsignor();
				if(Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())){
					img_startplace_loc.setVisibility(View.GONE);
				}else {
					startPlaceLayout.setOnClickListener(new StartPlaceClickListener());
					img_startplace_loc.setVisibility(View.VISIBLE);
				}
			}else {
				img_startplace_loc.setVisibility(View.GONE);
			}
			
			if(waybillInfo.getConsignee() != null 
					&& !TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())){
				ContactsInfo cInfo = waybillInfo.getConsignee();
				if(Helper.isZero(cInfo.getLat()) || Helper.isZero(cInfo.getLng())){
					img_endplace_loc.setVisibility(View.GONE);
				}else {
					endPlaceLayout.setOnClickListener(new EndPlaceClickListener());
					img_endplace_loc.setVisibility(View.VISIBLE);
				}
			}else {
				img_endplace_loc.setVisibility(View.GONE);
			}
			
			
			tv_time.setText("运单已取消");
			
			// A cancel time of 0 means none was recorded and is shown as "-".
			if(waybill.getCancelTime() == 0){
				tv_waybilltime.setText("-");
			}else {
				tv_waybilltime.setText(Helper.formatTimeMMddHHmm(waybill.getCancelTime()));
			}
			
		
			//投诉结果底部显示
			ComplainBean complainBean = waybill.getComplainBean();

			// Uses any complaint already carried by the record; the later query may replace it.
			if(complainBean != null && waybill.getDriverInfo() != null){
				showComplain(complainBean);
			}
			
			
			//保险信息
			if (waybill.getInsurance() == null || TextUtils.isEmpty(waybill
					.getInsurance().getRecid())) {
				insuranceLayout.setVisibility(View.GONE);
			} else {
				insuranceLayout.setVisibility(View.VISIBLE);
				//保单号
				InsuranceInfo insurance = waybill.getInsurance();
				if (!TextUtils.isEmpty(insurance.getGoodsPolicyNo())) {
					tv_policyNo.setText(insurance.getGoodsPolicyNo());
					rl_policyNo.setVisibility(View.VISIBLE);
				}else {
					tv_policyNo.setText("未出单");
					rl_policyNo.setVisibility(View.VISIBLE);
				}
				//货物险保额
				if (insurance.getGoodsCoverage() > 0) {
					tv_goodsCoverage.setText(Helper.formatDouble(insurance
							.getGoodsCoverage()) + "元");
					rl_goodsCoverage.setVisibility(View.VISIBLE);
				} else {
					rl_goodsCoverage.setVisibility(View.GONE);
				}
				//意外险保额人数
				if (insurance.getAccidentCoverage() > 0) {
					tv_accidentCoverage.setText(Helper.formatDouble(insurance
							.getAccidentCoverage()) + "元");
					// The number of accident policies is added in parentheses only when it is
					// positive.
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
				//保险期限
				if (insurance.getStartTime() > 0) {
					tv_startTime.setText(Helper.formatTime(insurance
							.getStartTime(), "yyyy-MM-dd HH:mm"));
					rl_expirationTime.setVisibility(View.VISIBLE);
				} else {
					rl_expirationTime.setVisibility(View.GONE);
				}
				if (insurance.getExpirationTime() > 0) {
					tv_expirationTime.setText(Helper.formatTime(insurance
							.getExpirationTime(), "yyyy-MM-dd HH:mm"));
					rl_expirationTime.setVisibility(View.VISIBLE);
				} else {
					rl_expirationTime.setVisibility(View.GONE);
				}
			}
			
			
			//地点及联系人信息
			if(waybill.getConsignor() != null){
				
				if(!TextUtils.isEmpty(waybill.getConsignor().getAddress())){
					tv_startPlace_addr.setText(waybill.getConsignor().getAddress());
					tv_startPlace_addr.setVisibility(View.VISIBLE);
				}else {
					tv_startPlace_addr.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(waybill.getConsignor().getName())){
					tv_consignorName.setText(waybill.getConsignor().getName());
					tv_consignorNum.setText(waybill.getConsignor().getPhoneNum());
					img_consignorPhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignor().getPhoneNum()));
					consignorLayout.setVisibility(View.VISIBLE);
				}else {
					consignorLayout.setVisibility(View.GONE);
				}
			}else {
				consignorLayout.setVisibility(View.GONE);
			}
			
			if(waybill.getConsignee() != null){
				if(!TextUtils.isEmpty(waybill.getConsignee().getAddress())){
					tv_endPlace_addr.setText(waybill.getConsignee().getAddress());
					tv_endPlace_addr.setVisibility(View.VISIBLE);
				}else {
					tv_endPlace_addr.setVisibility(View.GONE);
				}
				
				if(!TextUtils.isEmpty(waybill.getConsignee().getName())){
					tv_consigneeName.setText(waybill.getConsignee().getName());
					tv_consigneeNum.setText(waybill.getConsignee().getPhoneNum());
					img_consigneePhone.setOnClickListener(new ContactPhoneOnClick(waybill.getConsignee().getPhoneNum()));
					consigneeLayout.setVisibility(View.VISIBLE);
				}else {
					consigneeLayout.setVisibility(View.GONE);
				}
			}else {
				consigneeLayout.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(waybill.getInquirySheetCode())) {
				tv_inquirysheet.setText(waybill.getInquirySheetCode());
				rl_inquirysheet.setVisibility(View.VISIBLE);
			} else {
				rl_inquirysheet.setVisibility(View.GONE);
			}
			
			// rl_consignor_price is hidden only when there is no project name; otherwise its
			// visibility is left unchanged.
			if (waybill.getProject() != null && !TextUtils.isEmpty(waybill
					.getProject().getProjectName())) {
				rl_broker_project.setVisibility(View.VISIBLE);
				tv_broker_project.setText(waybill.getProject().getProjectName());
			} else {
				rl_consignor_price.setVisibility(View.GONE);
				rl_broker_project.setVisibility(View.GONE);
			}
			//加油卡
			tv_oilcardNum.setOnClickListener(new OilCardInfoListener());
}
	    
	/**
	 * Maps the complaint state to the banner text and its click target. Of the known states, -1
	 * means the waybill has expired. 0 means no complaint yet and opens the complaint form. 1 and
	 * 3 mean the complaint or appeal is in progress and open the result screen. 2 means the other
	 * party has complained and offers in-text appeal and hotline links. 4 means the case has been
	 * handled. Any other state leaves the banner unchanged.
	 */
	private void showComplain(ComplainBean complainBean){
		switch (complainBean.getState()) {
		// The expired state sets plain text and attaches no listener, so any listener set by an
		// earlier call remains.
		case -1:
			tv_cancelInfo.setText("运单已过期。");
			break;
		case 0:
			tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips));
			tv_cancelInfo.setOnClickListener(new BtnComplaintListener());
			break;
		case 1:
			tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips_Treatment));
			tv_cancelInfo.setOnClickListener(new GoClaimResultListener(false));
			break;
		case 2:
			SpannableString spannableString;
			// Each span's URL is the literal text it marks, and CustomUrlSpan.onClick dispatches
			// on that text rather than opening a link.
			final CustomUrlSpan appealSpan = new CustomUrlSpan(AppealStr); // 申诉
			CustomUrlSpan phoneSpan = new CustomUrlSpan(PhoneNumStr);
			// The offsets are character indices into the chosen string. The claim text is two
			// characters longer before the appeal wording, so both ranges move by 2. Appeal covers
			// 26..30 against 24..28, the four characters ending in "申诉". The 12-character hotline
			// number covers 39..51 against 37..49.
			if (complainBean.getOtherAmount() > 0) {
				spannableString = new SpannableString(
						ComplaintsTips_Treatment_ByOther_HAVEAMOUNT);
				spannableString.setSpan(appealSpan, 26, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(phoneSpan, 39, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannableString = new SpannableString(
						ComplaintsTips_Treatment_ByOther);
				spannableString.setSpan(appealSpan, 24, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(phoneSpan, 37, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv_cancelInfo.setText(spannableString);
			// Without LinkMovementMethod the TextView does not pass touches to the spans, so
			// neither link would respond.
			tv_cancelInfo.setMovementMethod(LinkMovementMethod.getInstance());
			break;
		case 3:
			tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips_Treatment_AppealHasDeal));
			tv_cancelInfo.setOnClickListener(new GoClaimResultListener(true));
			break;
		case 4:
			// In state 4, an empty reason with a positive dealt amount means the other party's
			// complaint was handled. An empty reason with no amount clears the banner. A non-empty
			// reason shows either the appeal-handled text or the complaint-handled text, depending
			// on isAppeal.
			if (TextUtils.isEmpty(complainBean.getReason())) {
				if (complainBean.getDealAmout() > 0) {
					tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips_Treatment_HasDeal_Other));
					tv_cancelInfo.setOnClickListener(new GoClaimResultListener(false));
				} else {
					tv_cancelInfo.setText("");
				}
			} else {
				if (complainBean.isAppeal()) {
					tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips_Treatment_HasDeal_IsAppeal));
					tv_cancelInfo.setOnClickListener(new GoClaimResultListener(true));
				} else {
					tv_cancelInfo.setText(Html.fromHtml(ComplaintsTips_Treatment_HasDeal));
					tv_cancelInfo.setOnClickListener(new GoClaimResultListener(false));
				}
			}
			break;
		}
	}
	
	/**
	 * HTML strings for showComplain. The underlined orange words mark the tappable part, but the
	 * whole TextView receives the click listener.
	 */
	private static final String ComplaintsTips = "如果是对方原因取消运单,您可以进行<u><font color=\"#F58332\">投诉</font></u>。";  //未投诉
	private static final String ComplaintsTips_Treatment = "您的投诉正在处理中,请耐心等待。<u><font color=\"#F58332\">查看详情</font></u>";  //投诉中
	private static final String ComplaintsTips_Treatment_OutOfDate = "运单已过期。";  //运单过期
	private static final String ComplaintsTips_Treatment_AppealHasDeal = "您的申诉正在处理中,点击<u><font color=\"#F58332\">查看详情</font></u>";  //申诉处理中
	private static final String ComplaintsTips_Treatment_HasDeal = "您的投诉意见已处理,点击<u><font color=\"#F58332\">查看详情</font></u>";  //已处理
	private static final String ComplaintsTips_Treatment_HasDeal_IsAppeal = "您的申诉意见已处理,点击<u><font color=\"#F58332\">查看详情</font></u>";  //申诉已处理
	private static final String ComplaintsTips_Treatment_HasDeal_Other = "对方的投诉意见已处理,点击<u><font color=\"#F58332\">查看详情</font></u>";  //对方的投诉意见已处理
	/**
	 * Plain strings turned into spans in state 2. The span offsets in showComplain are tied to
	 * these exact texts, so editing them means recounting those indices.
	 */
	private static final String ComplaintsTips_Treatment_ByOther = "对方已对此单提出投诉。如果觉得要求不合理,您可以进行申诉。如需帮助,可拨打400-123-4567。";
	private static final String ComplaintsTips_Treatment_ByOther_HAVEAMOUNT = "对方已对此单提出索赔要求。如果觉得要求不合理,您可以进行申诉。如需帮助,可拨打400-123-4567。";
	private static final String AppealStr = "申诉";
	private static final String PhoneNumStr = "400-123-4567";
	
	/**
	 * A link span that is drawn orange and underlined and handles its own clicks inside this
	 * activity.
	 */
	public class CustomUrlSpan extends URLSpan{

        public CustomUrlSpan(String url) {
            super(url);
        }

        /**
         * Replaces the default link colour with the orange used by the HTML tips, so both kinds of
         * link look the same.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#F58332"));
            ds.setUnderlineText(true);
        }

        public void onClick(View widget) {
        	String url = getURL();
            if (!TextUtils.isEmpty(url)) {
                // The appeal link opens the complaint form in appeal mode. It uses request code
                // 1008, so the updated complaint comes back through onActivityResult.
                if (AppealStr.endsWith(url)) {    //申诉
                	Intent intent = new Intent();
                	intent.setClass(DetailCancelActivity.this, ComplaintActivity.class);
                	intent.putExtra("waybill", waybillInfo);
                	intent.putExtra("intent_appeal", true);
                	startActivityForResult(intent, 1008);
                } else if (PhoneNumStr.equals(url)) {  //电话
                	call();
                }
            }
        }

    }
	
	/**
	 * Opens the driver profile with the driver object. It is attached only when a driver exists,
	 * and clicking does nothing if the record later has none.
	 */
	private class DriverLayoutOnClick implements View.OnClickListener{  //点击司机跳转到司机详情
		@Override
		public void onClick(View v) {
			if(waybillInfo.getDriverInfo() != null){
				Intent intent = new Intent(DetailCancelActivity.this,DriverDetailActivity.class);
				intent.putExtra("data", waybillInfo.getDriverInfo());
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Opens the complaint form for this waybill; a stub with an empty id is ignored.
	 */
	private class BtnComplaintListener implements View.OnClickListener{  //点击投诉
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(waybillInfo.getRecid())){
				Intent intent = new Intent();
				intent.setClass(DetailCancelActivity.this, ComplaintActivity.class);
				intent.putExtra("waybill", waybillInfo);
				startActivityForResult(intent, 1008);
			}
		}
	}
	
	/**
	 * Opens the complaint result screen. isAppeal tells that screen whether to show the appeal or
	 * the complaint, and the result returns under request code 1008.
	 */
	private class GoClaimResultListener implements View.OnClickListener {  //点击申诉结果 or 投诉结果
		
		private boolean isAppeal = false;
		
		public GoClaimResultListener(boolean isAppeal){
			this.isAppeal = isAppeal;
		}

		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(waybillInfo.getRecid())){
				Intent intent = new Intent();
				intent.setClass(DetailCancelActivity.this, ComplaintResultActivity.class);
				intent.putExtra("waybill", waybillInfo);
				intent.putExtra("intent_appeal", isAppeal);
				startActivityForResult(intent, 1008);
			}
		}
	}
	
	/**
	 * Opens tracking for this waybill id; a click does nothing while the id is empty.
	 */
	private class BtnTrackOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(waybillInfo.getRecid())){
				Intent intent = new Intent();
				intent.setClass(DetailCancelActivity.this, TrackingActivity.class);
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Runs the same address and coordinate checks again at click time against the current record,
	 * then opens the map with place type 1 and the start city.
	 */
	private class StartPlaceClickListener implements View.OnClickListener{  //点击跳转到地图显示起始地点
		@Override
		public void onClick(View v) {
			if(waybillInfo.getConsignor() != null 
					&& !TextUtils.isEmpty(waybillInfo.getConsignor().getAddress())){
				if(waybillInfo.getConsignor() != null){
					ContactsInfo cInfo = waybillInfo.getConsignor();
					if(!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())){
						LocationInfo lInfo = new LocationInfo();
						lInfo.setLat(cInfo.getLat());
						lInfo.setLng(cInfo.getLng());
						lInfo.setFullAddr(cInfo.getAddress());
						lInfo.setCity(waybillInfo.getStartCity());
						Intent intent = new Intent(DetailCancelActivity.this,MapPlaceActivity.class);
						intent.putExtra("intent_location", lInfo);
						intent.putExtra("intent_palcetpe", 1);
						startActivity(intent);
					}
				}
			}
		}
	}
	
	/**
	 * Same as the start-place listener, but for the consignee, with place type 2 and the end city.
	 */
	private class EndPlaceClickListener implements View.OnClickListener {  //点击跳转到地图显示目的地
		@Override
		public void onClick(View v) {
			if(waybillInfo.getConsignee() != null 
					&& !TextUtils.isEmpty(waybillInfo.getConsignee().getAddress())){
				if(waybillInfo.getConsignee() != null){
					ContactsInfo cInfo = waybillInfo.getConsignee();
					if(!Helper.isZero(cInfo.getLat()) && !Helper.isZero(cInfo.getLng())){
						LocationInfo lInfo = new LocationInfo();
						lInfo.setLat(cInfo.getLat());
						lInfo.setLng(cInfo.getLng());
						lInfo.setFullAddr(cInfo.getAddress());
						lInfo.setCity(waybillInfo.getEndCity());
						Intent intent = new Intent(DetailCancelActivity.this,MapPlaceActivity.class);
						intent.putExtra("intent_location", lInfo);
						intent.putExtra("intent_palcetpe", 2);
						startActivity(intent);
					}
				}
			}
		}
	}
	
	
	private class BtnPhoneOnClick implements View.OnClickListener{  //点击拨打司机电话
		@Override
		public void onClick(View v) {
			if(!TextUtils.isEmpty(waybillInfo.getDriverInfo().getTelephone()))
			Helper.callPhone(DetailCancelActivity.this,waybillInfo.getDriverInfo().getTelephone());
		}
	}
	
	/**
	 * Dials the number captured when initByData bound the listener. An empty number shows a toast
	 * instead of dialling.
	 */
	private class ContactPhoneOnClick implements View.OnClickListener{  //点击拨打联系人电话

		private String phoneNum;
		
		public ContactPhoneOnClick(String phone){
			this.phoneNum = phone;
		}
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(phoneNum)){
				T.showShort(DetailCancelActivity.this, "缺少对方号码，无法拨打电话");
			}else {
				Helper.callPhone(DetailCancelActivity.this,phoneNum);
			}
		}
	}
		
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1008:
				ComplainBean complainBean = (ComplainBean) data.getSerializableExtra("data");
				if(complainBean != null){
					hasRequestSuccess = true;
					waybillInfo.setComplainBean(complainBean);
					showComplain(complainBean);	
				}
				break;
			default:
				break;
			}
		
		}
	}
	
	private void initView() {
		titleLayout = (RelativeLayout)findViewById(R.id.title);
		// Sets the title bar height from the screen proportions, overriding the layout height.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		
		img_avatar = (ImageView)findViewById(R.id.img_avatar);
		tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
		tv_driver_phonenum = (TextView) findViewById(R.id.tv_driver_phonenum);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		driverLayout = (RelativeLayout)findViewById(R.id.driverLayout);
		img_authicon1 = (ImageView)findViewById(R.id.img_authicon1);
		img_authicon2 = (ImageView)findViewById(R.id.img_authicon2);
		img_track = (ImageView) findViewById(R.id.img_track);
		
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
		tv_waybilltime = (TextView) findViewById(R.id.tv_waybilltime);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_price = (TextView) findViewById(R.id.tv_price);
		
		rl_price = (RelativeLayout) findViewById(R.id.rl_price);
		
		rl_quantity = (RelativeLayout)findViewById(R.id.rl_quantity);
		tv_quantity = (TextView)findViewById(R.id.tv_quantity);
		
		tv_cancelInfo = (TextView) findViewById(R.id.tv_cancelInfo);
		
		consignorLayout = (RelativeLayout) findViewById(R.id.consignorLayout);
		tv_consignorName = (TextView) findViewById(R.id.tv_consignorName);
		tv_consignorNum = (TextView) findViewById(R.id.tv_consignorNum);
		img_consignorPhone = (ImageView) findViewById(R.id.img_consignorPhone);
		
		consigneeLayout = (RelativeLayout) findViewById(R.id.consigneeLayout);
		tv_consigneeName = (TextView) findViewById(R.id.tv_consigneeName);
		tv_consigneeNum = (TextView) findViewById(R.id.tv_consigneeNum);
		img_consigneePhone = (ImageView) findViewById(R.id.img_consigneePhone);

		tv_downpayment = (TextView) findViewById(R.id.tv_downpayment);
		tv_downpaymentType=(TextView) findViewById(R.id.tv_downpaymentType);
		tv_finalpayment = (TextView) findViewById(R.id.tv_finalpayment);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		paymentLayout = (RelativeLayout) findViewById(R.id.paymentLayout);
		
		insuranceLayout = (RelativeLayout)findViewById(R.id.insuranceLayout);
		rl_policyNo = (RelativeLayout)findViewById(R.id.rl_policyNo);
		tv_policyNo = (TextView)findViewById(R.id.tv_policyNo);
		rl_goodsCoverage = (RelativeLayout)findViewById(R.id.rl_goodsCoverage);
		tv_goodsCoverage = (TextView)findViewById(R.id.tv_goodsCoverage);
		rl_accidentCoverage = (RelativeLayout)findViewById(R.id.rl_accidentCoverage);
		tv_accidentCoverageStr = (TextView)findViewById(R.id.tv_accidentCoverageStr);
		tv_accidentCoverage  = (TextView)findViewById(R.id.tv_accidentCoverage);
		tv_startTime = (TextView)findViewById(R.id.tv_startTime);
		rl_expirationTime = (RelativeLayout)findViewById(R.id.rl_expirationTime);
		tv_expirationTime  = (TextView)findViewById(R.id.tv_expirationTime);
	
		rl_consignor_price = (RelativeLayout)findViewById(R.id.rl_consignor_price);
		
		rl_broker_project = (RelativeLayout)findViewById(R.id.rl_broker_project);
		tv_broker_project = (TextView)findViewById(R.id.tv_broker_project);
		
		tv_oilcardNum = (TextView)findViewById(R.id.tv_oilcardNum);
		// Underlines the oil-card count by paint flag so it looks like a link; its listener is
		// attached in initByData.
		tv_oilcardNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}
	
	/**
	 * Asks for confirmation before dialling the hotline. The number dialled comes from the
	 * hotlineNumber string resource, not from the message text.
	 */
	private void call() {
		final MaterialDialog dialog = new MaterialDialog(this, true);
		dialog.setMessage("尊敬的用户，正在为您接通司机驿站客服热线4001234567，是否继续?");
		dialog.setTitle("提示");
		dialog.setConfirmBtnText("是");
		dialog.setCancelBtnText("否");
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callPhone(DetailCancelActivity.this,getResources().getString(R.string.hotlineNumber));
				dialog.dismiss();
			}
		});
		dialog.showDialog();
	}
	
	/**
	 * Returns the complaint, waybill id and action code 1007 under RESULT_OK only after a
	 * complaint record has been received; otherwise it finishes without setting a result.
	 */
	private void finishActivity(){
		if(hasRequestSuccess){
			Intent data = new Intent();
			data.putExtra("data", waybillInfo.getComplainBean());
			data.putExtra("waybill_id", waybillInfo.getRecid());
			data.putExtra("intent_action", 1007);
			this.setResult(RESULT_OK, data);
			DetailCancelActivity.this.finish();
		}else {
			DetailCancelActivity.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishActivity so the result is set first; the super call
		// still handles the key afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Opens the oil-card list limited to this waybill, marked as coming from a waybill.
	 */
	private class OilCardInfoListener implements OnClickListener {  //加油卡
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(DetailCancelActivity.this,OilCardListActivity.class);
			intent.putExtra("isFromWaybill", true);
			intent.putExtra("waybillid", waybillInfo.getRecid());
			DetailCancelActivity.this.startActivity(intent);
		}
		
	}
	
	
}
