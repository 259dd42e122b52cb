/*
 * Shows the details of one inquiry sheet and lets the user quote on it or start shipping its
 * goods. onCreate takes the sheet passed in the intent only for its recid and asks the server for
 * a fresh copy. getSheetHandler stores the server time and the returned sheet, then initData fills
 * the views and decides which action buttons show. The quote and ship buttons open other screens
 * for a result, and onActivityResult redraws from the returned sheet or fetches it again.
 * sheetInfo and servertime are shared by the handlers, the click listeners and initData, so the
 * listeners assume a sheet has been set first.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.DoSendGoodsCheckTask;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.GetSheetByIdTask;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SendGoodsActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.DateUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

public class SheetDetailsActivity extends Activity {
	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell the quote
	 * screen's result from the ship screen's.
	 */
	private static final int FORRESULT_QUOTE = 1001;
	private static final int FORRESULT_SHIPNOW = 1002;

	private ProgressDialog progressDialog;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	private ImageView img_titileBack;//后退按钮
	
	/**
	 * Extra key used in both directions: it carries the sheet into this screen, into the quote and
	 * ship screens, and back out of the quote screen.
	 */
	public static final String INTENT_SHEET = "intent_sheet";
	public static final String INTENT_GOODSID = "intent_goodsid";
	public static final String INTENT_INTERVALDATE = "intent_intervaldate";
	
	private InquirySheetInfo sheetInfo;
	
	private TextView tv_startPlace_city;//发货地
	private TextView tv_endPlace_city;//收货地
	private TextView tv_supply_type;//货物重量单位
	private TextView tv_des;//货物描述
	private TextView tv_weight;//货物重量
	private TextView tv_state;//状态
	
	private TextView tv_sheetcode;//货单编号
	private TextView tv_consignor_name;// 货主名字
	private RelativeLayout rl_consignor_telephone;//货主电话父布局
	private TextView tv_consignor_telephone;// 货主电话
	private ImageView img_consignor_telephone;//货主电话图标
	private LinearLayout lineConsignorTelephone;//货主电话父布局底部虚线
	private TextView tv_consignor_address;//装货地址
	private TextView tv_consignee_address;//收货地址
	private RelativeLayout rl_loading_time;//装车时间父布局
	private TextView tv_loading_time;//装车时间
	private LinearLayout lineLoadingTime;//装车时间父布局底部虚线
	private TextView tv_expiration_time;//截止时间
	private RelativeLayout rl_memo;//备注父布局
	private TextView tv_memo;//备注
	private RelativeLayout rl_myquote;//我的报价父布局
	private TextView tv_myquote;//我的报价
	private LinearLayout lineMyQuote;//我的报价父布局底部虚线
	private RelativeLayout rl_mymemo;//我的备注父布局
	private TextView tv_mymemo;//我的备注
	
	private RelativeLayout bottomlayout;//底部操作按钮父布局
	private Button btn_quote;//我要报价
	private Button btn_shipnow;//我要运货
	
	/**
	 * Set from each successful detail response and used to decide whether the quote deadline has
	 * passed; 0 until the first response arrives.
	 */
	private long servertime = 0;//服务器当前时间
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheet_detail);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();

		// This copy is used only for its recid; every field shown on screen comes from the server
		// response, not from the intent.
		sheetInfo = (InquirySheetInfo) getIntent().getSerializableExtra(INTENT_SHEET);

		initUI();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("获取数据中，请稍后...");

		// With no sheet in the intent, no request is made and the views keep their layout
		// defaults.
		if (sheetInfo != null) {
			progressDialog.show();
			new GetSheetByIdTask(SheetDetailsActivity.this, getSheetHandler, null).request(sheetInfo.getRecid());
		} else {
			T.showShort(this, "获取货源失败，缺少必要数据");
		}

	}

	/**
	 * Fills every view from the sheet, and also sets which buttons are shown, their labels and
	 * their listeners. It can run again on the same views after a quote, so each optional row is
	 * both shown and hidden explicitly.
	 */
	private void initData(InquirySheetInfo data) {
		
		tv_startPlace_city.setText(data.getStartCity());
		tv_endPlace_city.setText(data.getEndCity());
		
		// Unit 1 means weight and 2 means volume; any other value hides the type label. The same
		// unit picks "方" for 2 and "吨" otherwise in the quantity and quote texts below.
		if(data.getUnit()==1){//重量
			tv_supply_type.setText("重货");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else if(data.getUnit()==2){//体积
			tv_supply_type.setText("抛货");
			tv_supply_type.setVisibility(View.VISIBLE);
		} else{
			tv_supply_type.setVisibility(View.GONE);
		}
		
		tv_des.setText(data.getGoodsDes());

		if(data.getQuantity()>0 && !Double.isNaN(data.getQuantity())){
			tv_weight.setText(Helper.formatDouble(data.getQuantity())+(data.getUnit()==2?"方":"吨"));
			tv_weight.setVisibility(View.VISIBLE);
		}else{
			tv_weight.setVisibility(View.GONE);
		}
		
		
		// States 1, 2 and 3 get fixed labels and colours. Any other state shows the creation time
		// relative to the device clock, and like state 1 it may offer quoting.
		if (data.getState() == 1) {// 竞价中
			tv_state.setText("竞价中");
			tv_state.setTextColor(Color.parseColor("#2E8D00"));
			if(data.isCanQuote()){
				// The quote button shows only if the sheet allows quoting and servertime is not
				// past the deadline. If no response has set servertime yet, it is 0, which is not
				// greater than a positive deadline, so the button shows.
				if(servertime > data.getExpirationTime()){
					btn_quote.setVisibility(View.GONE);
				}else{
					btn_quote.setVisibility(View.VISIBLE);
					btn_quote.setOnClickListener(new ToQuoteOnClick());
				}
			}else{
				btn_quote.setVisibility(View.GONE);
			}
		} else if (data.getState() == 2) {// 成功
			tv_state.setText("竞价成功");
			tv_state.setTextColor(Color.parseColor("#f58332"));
			btn_quote.setVisibility(View.GONE);
		} else if (data.getState() == 3) {// 失败
			tv_state.setText("竞价失败");
			tv_state.setTextColor(Color.parseColor("#ff0000"));
			btn_quote.setVisibility(View.GONE);
		} else {// 其他
			if (data.getCreateTime() > 0) {
				tv_state.setText(Helper.getSheetCreateTimeStr(data.getCreateTime(), System.currentTimeMillis()));
				tv_state.setTextColor(Color.parseColor("#8f8f8f"));
				} else {
				tv_state.setText("");
			}
			if(data.isCanQuote()){
				if(servertime > data.getExpirationTime()){
					btn_quote.setVisibility(View.GONE);
				}else{
					btn_quote.setVisibility(View.VISIBLE);
					btn_quote.setOnClickListener(new ToQuoteOnClick());
				}
			}else{
				btn_quote.setVisibility(View.GONE);
			}
		}

		
		tv_sheetcode.setText(data.getSheetCode());
		
		// With no consignor, the name and phone rows are left as they were, so a redraw keeps the
		// previous values.
		if(data.getConsignor()!=null){
			tv_consignor_name.setText(data.getConsignor().getName());
			if(!TextUtils.isEmpty(data.getConsignor().getTelephone())){
				tv_consignor_telephone.setText(data.getConsignor().getTelephone());
				rl_consignor_telephone.setVisibility(View.VISIBLE);
				// The number is copied into the listener now, so a later redraw installs a new
				// listener with the new number.
				img_consignor_telephone.setOnClickListener(new ContactPhoneOnClick(data.getConsignor().getTelephone()));
				lineConsignorTelephone.setVisibility(View.VISIBLE);
			}else{
				rl_consignor_telephone.setVisibility(View.GONE);
				lineConsignorTelephone.setVisibility(View.GONE);
			}
			
		}
		
		tv_consignor_address.setText(data.getLoadingAddr());
		tv_consignee_address.setText(data.getUnloadingAddr());
		
		// A loading time of 0 or less hides the row together with its dashed divider, and the log
		// keeps the full time while the view shows only the date.
		if(data.getLoadingTime()>0){
			SJYZLog.d("MyDebug", "装车时间:" + DateUtil.getTimeStamp(data.getLoadingTime(), "yyyy-MM-dd HH:mm:ss"));
			tv_loading_time.setText(DateUtil.getTimeStamp(data.getLoadingTime(), "yyyy-MM-dd"));
			rl_loading_time.setVisibility(View.VISIBLE);
			lineLoadingTime.setVisibility(View.VISIBLE);
		}else{
			rl_loading_time.setVisibility(View.GONE);
			lineLoadingTime.setVisibility(View.GONE);
		}
		
		tv_expiration_time.setText(DateUtil.getTimeStamp(data.getExpirationTime(), "yyyy-MM-dd HH:mm"));
		
		if(!TextUtils.isEmpty(data.getMemo())){
			tv_memo.setText(data.getMemo());
			rl_memo.setVisibility(View.VISIBLE);
		}else{
			rl_memo.setVisibility(View.GONE);
		}
		
		
		// An existing quote above 0 shows as price per unit, for example 120.5 with unit 2 reads
		// "120.5元/方", and turns the button into a re-quote.
		if(data.getMyQuote()>0){
			tv_myquote.setText(Helper.formatDouble(data.getMyQuote())+"元/"+(data.getUnit()==2?"方":"吨"));
			rl_myquote.setVisibility(View.VISIBLE);
			lineMyQuote.setVisibility(View.VISIBLE);
			btn_quote.setText("重新报价");
		}else{
			rl_myquote.setVisibility(View.GONE);
			lineMyQuote.setVisibility(View.GONE);
			btn_quote.setText("给货主报价");
		}
		
		if(!TextUtils.isEmpty(data.getMyMemo())){
			tv_mymemo.setText(data.getMyMemo());
			rl_mymemo.setVisibility(View.VISIBLE);
		}else{
			rl_mymemo.setVisibility(View.GONE);
		}
		
		// Falls back to the device clock only when no server time has been received; this runs
		// after the quote check above has already used the old value.
		if(servertime<=0){
			servertime = System.currentTimeMillis();
		}
		if(data.isCanSendGoods()==true){
			btn_shipnow.setVisibility(View.VISIBLE);
			btn_shipnow.setOnClickListener(new ShipNowOnClick());
		}else{
			btn_shipnow.setVisibility(View.GONE);
		}
		
		// Must stay after both buttons are set: the bar is hidden only when neither button is
		// visible.
		if(btn_quote.getVisibility()==View.VISIBLE || btn_shipnow.getVisibility()==View.VISIBLE){
			bottomlayout.setVisibility(View.VISIBLE);
		}else{
			bottomlayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_QUOTE:
				// The quote screen is expected to return the updated sheet; if it returns none,
				// the screen keeps its current contents.
				InquirySheetInfo tempSheet = (InquirySheetInfo) data.getSerializableExtra(INTENT_SHEET);
				if (tempSheet != null) {
					sheetInfo = tempSheet;
					initData(sheetInfo);
				}

				break;
			// After shipping, the ship button is hidden and the bar recomputed at once, then the
			// sheet is fetched again so the state, buttons and server time match the server.
			case FORRESULT_SHIPNOW:// 立即发货
				sheetInfo.setCanSendGoods(false);
				btn_shipnow.setVisibility(View.GONE);
				if(btn_quote.getVisibility()==View.VISIBLE){
					bottomlayout.setVisibility(View.VISIBLE);
				}else{
					bottomlayout.setVisibility(View.GONE);
				}
				progressDialog.show();
				new GetSheetByIdTask(SheetDetailsActivity.this, getSheetHandler, null).request(sheetInfo.getRecid());
				
				break;
			}
		}
	}
	
	
	public static final int MSG_STOP_PROGRESS = 100;//停止进度弹框
	public static final int MSG_GET_SHEET_BY_ID_SUCCESS = 101;//获取详情成功
	public static final int MSG_SEND_GOODS_CHECK_SUCCESS = 102;//自检成功
	
	//获取详情结果
	private Handler getSheetHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, SheetDetailsActivity.this);
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				servertime = data.getLong("servertime");
					
				// A null sheet on success leaves the previous contents and only shows a toast.
				InquirySheetInfo tempSheet = (InquirySheetInfo) msg.obj;
				if(tempSheet!=null){
					sheetInfo = tempSheet;
					initData(sheetInfo);
				} else{
					showToast("服务器返回数据异常");
				}
				
				break;
			case 13715:
				showToast((String) msg.obj);
				break;

			}

			return true;
		}
	});
	
	/**
	 * Handles the result of the send-goods check started by ShipNowOnClick. Only when both the
	 * shipping unit's recid and name are present does it go on to SendGoodsActivity.
	 */
	private Handler sendGoodsCheckHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, SheetDetailsActivity.this);
			switch (msg.what) {
			case 0:
				Bundle data = msg.getData();
				String sendOrgId = data.getString("recid");
				String sendOrgName = data.getString("name");
				
				if(TextUtils.isEmpty(sendOrgId) || TextUtils.isEmpty(sendOrgName) ){
					T.showLong(SheetDetailsActivity.this, "缺少货主关联发货单位信息，请在Web端补充信息");
				}else{
					// The unit is written onto sheetInfo before it is serialized into the intent,
					// so SendGoodsActivity receives it with the sheet.
					sheetInfo.setSendOrg(sendOrgName);
					sheetInfo.setSendOrgId(sendOrgId);
					Intent intent = new Intent();
					intent.setClass(SheetDetailsActivity.this, SendGoodsActivity.class);
					intent.putExtra(INTENT_SHEET, sheetInfo);
					SheetDetailsActivity.this.startActivityForResult(intent, FORRESULT_SHIPNOW);
				}
				
				break;
			case 13715:
				showToast((String) msg.obj);
				break;

			}

			return true;
		}
	});
	

	
	/**
	 * Binds every view field that initData uses, so it must run before any response can reach
	 * getSheetHandler.
	 */
	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		img_titileBack = (ImageView) findViewById(R.id.img_titleback);

		tv_startPlace_city = (TextView) findViewById(R.id.tv_startPlace_city);
		tv_endPlace_city = (TextView) findViewById(R.id.tv_endPlace_city);
		tv_supply_type = (TextView) findViewById(R.id.tv_supply_type);
		tv_des = (TextView) findViewById(R.id.tv_des);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_state = (TextView) findViewById(R.id.tv_state);
		
		tv_sheetcode = (TextView) findViewById(R.id.tv_sheetcode);
		tv_consignor_name = (TextView) findViewById(R.id.tv_consignor_name);
		rl_consignor_telephone = (RelativeLayout) findViewById(R.id.rl_consignor_telephone);
		tv_consignor_telephone = (TextView) findViewById(R.id.tv_consignor_telephone);
		img_consignor_telephone = (ImageView) findViewById(R.id.img_consignor_telephone);
		lineConsignorTelephone = (LinearLayout) findViewById(R.id.lineConsignorTelephone);
		tv_consignor_address = (TextView) findViewById(R.id.tv_consignor_address);
		tv_consignee_address = (TextView) findViewById(R.id.tv_consignee_address);
		rl_loading_time = (RelativeLayout) findViewById(R.id.rl_loading_time);
		tv_loading_time = (TextView) findViewById(R.id.tv_loading_time);
		lineLoadingTime = (LinearLayout) findViewById(R.id.lineLoadingTime);
		tv_expiration_time = (TextView) findViewById(R.id.tv_expiration_time);
		rl_memo = (RelativeLayout) findViewById(R.id.rl_memo);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		rl_myquote = (RelativeLayout) findViewById(R.id.rl_myquote);
		tv_myquote = (TextView) findViewById(R.id.tv_myquote);
		lineMyQuote = (LinearLayout) findViewById(R.id.lineMyQuote);
		rl_mymemo = (RelativeLayout) findViewById(R.id.rl_mymemo);
		tv_mymemo = (TextView) findViewById(R.id.tv_mymemo);
		
		bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		btn_shipnow = (Button) findViewById(R.id.btn_shipnow);
		// 设置控件
		titleLayout.getLayoutParams().height = layoutProportion.titleH;

		
		img_titileBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	protected void finishActivity() {
		finish();
	}

	private void showToast(String msg) {
		if (msg != null) {
			T.showShort(SheetDetailsActivity.this, msg);
		}
	}

	/**
	 * A back key press is consumed on key down and closes the screen through finishActivity. Every
	 * other event, including the back key's key up, goes to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// 返回键的监控
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finishActivity();
			flag = true;
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Opens the quote screen for a result. The deadline is checked again against the device clock,
	 * not servertime, and a missed deadline hides the button instead of opening the screen.
	 */
	private class ToQuoteOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (System.currentTimeMillis() > sheetInfo.getExpirationTime()) {
				btn_quote.setVisibility(View.GONE);
				T.showLong(SheetDetailsActivity.this, "超过报价截止时间，不能报价了");
			} else {
				Intent intent = new Intent();
				intent.setClass(SheetDetailsActivity.this, QuoteSheetActivity.class);
				intent.putExtra(INTENT_SHEET, sheetInfo);
				SheetDetailsActivity.this.startActivityForResult(intent, FORRESULT_QUOTE);
			}
		}
	}
	
	private class ShipNowOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Without a consignor there is no recid to check, so the same message as a missing
			// shipping unit is shown and no request is made.
			if(sheetInfo.getConsignor()==null){
				T.showLong(SheetDetailsActivity.this, "缺少货主关联发货单位信息，请在Web端补充信息");
				return;
			}
			progressDialog.show();
			// The sheet's consignor is non-null here. Its recid is the key for the send-goods
			// check, whose result goes to sendGoodsCheckHandler.
			new DoSendGoodsCheckTask(SheetDetailsActivity.this, sendGoodsCheckHandler, null).request(sheetInfo.getConsignor().getRecid());
		}
	}

	/**
	 * Holds the number given when initData installed it; an empty number shows a toast instead of
	 * calling.
	 */
	private class ContactPhoneOnClick implements View.OnClickListener {
		private String phoneNum;

		public ContactPhoneOnClick(String phone) {
			phoneNum = phone;
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(phoneNum))
				T.showShort(SheetDetailsActivity.this, "无法拨打电话");
			else
				Helper.callPhone(SheetDetailsActivity.this, phoneNum);
		}

	}
}
