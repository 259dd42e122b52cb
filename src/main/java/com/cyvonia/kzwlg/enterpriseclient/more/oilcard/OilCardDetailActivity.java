/*
 * Shows one fuel card and the waybill tied to it. onCreate binds the views, reads the card passed
 * in the "data" extra, renders it at once with initData, and asks GetOilCardInfoTask for fresh
 * data by the card's recid. When that task reports back through updateHandler, a success replaces
 * oilcardInfo and serverTime and runs initData again over the same views. Each render overwrites
 * what the previous one set, and a view that a branch leaves untouched keeps its old content.
 * Tapping the waybill area opens one of four waybill detail screens, chosen by the waybill state,
 * and passes each of them the waybill and serverTime.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.task.GetOilCardInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCancelActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailInTransportActivity;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailUnTransportActivity;

public class OilCardDetailActivity extends Activity{
	private ImageView img_titleback;//返回按钮
	private ImageView img_logo;//加油卡logo
	private TextView tv_num;//加油卡编号
	private TextView tv_amount;//加油卡面额
	private TextView tv_status;//加油卡状态
	
	private RelativeLayout rl_waybill;//运单区域
	private TextView tv_from;//运单起点
	private TextView tv_to;//运单终点
	private TextView tv_waybillstate;//运单状态
	private TextView tv_des;//运单货物描述
	private TextView tv_weight;//运单重量方量
	private TextView tv_freight;//运单运费
	private TextView tv_driver;//司机名称
	private TextView tv_waybilltime;//运单时间
	
	private OilCard oilcardInfo;//加油卡信息
	/**
	 * Server clock value passed on to the waybill detail screens. It stays 0 until the task
	 * succeeds, then holds the reply's servertime, or the device time if the reply lacks it.
	 */
	private long serverTime;
	
	/**
	 * Created in onCreate; updateHandler hides it whenever any message arrives.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_oilcard_detail);
		
		// Views must be bound before initData runs, since initData writes to them without null
		// checks.
		initView();
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		// The caller must put an OilCard under "data", or getRecid on the next line throws. The
		// task is started before the first render, but its reply is handled later through
		// updateHandler, so the intent copy is shown first and then replaced.
		oilcardInfo=(OilCard) getIntent().getSerializableExtra("data");
		new GetOilCardInfoTask(this, updateHandler, null).request(oilcardInfo.getRecid());
		
		initData();
	}
	
	private void initView(){
		img_titleback=(ImageView) this.findViewById(R.id.img_titleback);
		img_logo=(ImageView) this.findViewById(R.id.img_logo);
		tv_num=(TextView) this.findViewById(R.id.tv_num);
		tv_amount=(TextView) this.findViewById(R.id.tv_amount);
		tv_status=(TextView) this.findViewById(R.id.tv_status);

		rl_waybill=(RelativeLayout) this.findViewById(R.id.rl_waybill);
		tv_from=(TextView) this.findViewById(R.id.tv_from);
		tv_to=(TextView) this.findViewById(R.id.tv_to);
		tv_waybillstate=(TextView) this.findViewById(R.id.tv_waybillstate);
		tv_des=(TextView) this.findViewById(R.id.tv_des);
		tv_weight=(TextView) this.findViewById(R.id.tv_weight);
		tv_freight=(TextView) this.findViewById(R.id.tv_freight);
		tv_driver=(TextView) this.findViewById(R.id.tv_driver);
		tv_waybilltime=(TextView) this.findViewById(R.id.tv_waybilltime);

		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OilCardDetailActivity.this.finish();
			}
		});
	}
	
	/**
	 * Renders oilcardInfo into the views; called once from onCreate and again after each
	 * successful refresh.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(oilcardInfo.getCode())){
			tv_num.setText("编号："+oilcardInfo.getCode());
		}
		
		// The amount is first cut to a whole multiple of 100. The cast applies to the denomination
		// alone, then integer division drops the remainder, so 1250.75 becomes 1250, then 12, then
		// 1200. A denomination of 0 or less falls back to the amount to pay, treated the same way.
		if(oilcardInfo.getDenomination()>0.0){
			int Amount=(int) oilcardInfo.getDenomination()/100*100;
			tv_amount.setText(Amount+" 元");
		}
		else if(oilcardInfo.getToPayAmount()!=0.0){
			int TopayAmount=(int) oilcardInfo.getToPayAmount()/100*100;
			tv_amount.setText(TopayAmount+"元");
		}
		else {
			tv_amount.setText("无面额");
		}
	
		
		// For card states 1, 2 and 3, the amount text set above is replaced by the full figure
		// from Helper.formatDouble, so the truncated value only remains for other states. State 1
		// with a zero denomination shows the no-denomination text instead. Any other state hides
		// the status label.
		switch (oilcardInfo.getState()) {
		case 1:
			if(oilcardInfo.getDenomination()==0.00){
				tv_amount.setText("无面额");
			}
			else{
				tv_amount.setText(Helper.formatDouble(oilcardInfo.getDenomination())+" 元");
			}
			tv_status.setTextColor(Color.parseColor("#F58332"));
			tv_status.setText("未使用");
			tv_status.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_status.setTextColor(Color.parseColor("#8F8F8F"));
			tv_status.setText("已使用");
			tv_status.setVisibility(View.VISIBLE);
			tv_amount.setText(Helper.formatDouble(oilcardInfo.getDenomination())+" 元");
			break;
		case 3:
			tv_status.setTextColor(Color.parseColor("#FF0000"));
			tv_status.setText("待充值");
			tv_status.setVisibility(View.VISIBLE);
			tv_amount.setText(Helper.formatDouble(oilcardInfo.getDenomination())+" 元");
			break;
		default:
			tv_status.setVisibility(View.GONE);
			break;
		}
		
		// Only the two exact company names pick a logo; any other name, or an empty one, leaves
		// the image as it was.
		if(!TextUtils.isEmpty(oilcardInfo.getCompany())){
			if(oilcardInfo.getCompany().equals("中石油")){
				img_logo.setImageResource(R.drawable.logo_zsy);
			}
			else if(oilcardInfo.getCompany().equals("中石化")){
				img_logo.setImageResource(R.drawable.logo_zsh);
			}
		}
		
		// Without a waybill, the whole waybill area is hidden and none of its fields are touched.
		if(oilcardInfo.getWaybillInfo()!=null){
			rl_waybill.setVisibility(View.VISIBLE);
			tv_from.setText(oilcardInfo.getWaybillInfo().getStartCity());
			tv_to.setText(oilcardInfo.getWaybillInfo().getEndCity());
			
			// Each state sets a label, a colour, one timestamp and the screen that a tap opens.
			// States 10, 11, 15 and 18 open the not-yet-transporting screen, 12, 13, 16 and 20 the
			// in-transport screen, 14 the complete screen and -1 the cancelled one. A timestamp of
			// 0 clears the time text rather than formatting it; for example, state 12 with a
			// transport time of 0 shows 运输中 and an empty time.
			switch (oilcardInfo.getWaybillInfo().getState()) {
			case 10:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("待交付");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getTradedtime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("成交时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getTradedtime()));
				}
				this.rl_waybill.setOnClickListener(new UnTransportOnClick());
				break;
			case 11:
				tv_waybillstate.setTextColor(Color.parseColor("#6e9e17"));
				tv_waybillstate.setText("待起运");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getPayedtime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("交付时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getPayedtime()));
				}
				this.rl_waybill.setOnClickListener(new UnTransportOnClick());
				break;
			case 12:
				tv_waybillstate.setTextColor(Color.parseColor("#6e9e17"));
				tv_waybillstate.setText("运输中");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getTransporttime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("起运时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getTransporttime()));
				}
				this.rl_waybill.setOnClickListener(new InTransportOnClick());
				break;
			case 13:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("待确认");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getArrivetime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("运达时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getArrivetime()));
				}
				this.rl_waybill.setOnClickListener(new InTransportOnClick());
				break;
			case 16:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("待结算");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getArrivetime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("运达时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getArrivetime()));
				}
				this.rl_waybill.setOnClickListener(new InTransportOnClick());
				break;
			case 15:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("待支付");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getTradedtime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("成交时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getTradedtime()));
				}
				this.rl_waybill.setOnClickListener(new UnTransportOnClick());
				break;
			case 18:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("支付中");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getTradedtime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("成交时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getTradedtime()));
				}
				this.rl_waybill.setOnClickListener(new UnTransportOnClick());
				break;
			case 20:
				tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
				tv_waybillstate.setText("结算中");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getArrivetime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("运达时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getArrivetime()));
				}
				this.rl_waybill.setOnClickListener(new InTransportOnClick());
				break;
			// Unlike the other cases, the label text and colour here depend on whether the waybill
			// can still be evaluated.
			case 14:
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getFinishTime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("完成时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getFinishTime()));
				}
				if(oilcardInfo.getWaybillInfo().isCanEvaluate()){
					tv_waybillstate.setTextColor(Color.parseColor("#F58332"));
					tv_waybillstate.setText("待评价");
				}
				else{
					tv_waybillstate.setTextColor(Color.parseColor("#6e9e17"));
					tv_waybillstate.setText("已评价");
				}
				this.rl_waybill.setOnClickListener(new CompleteOnClick());
				break;
			case -1:
				tv_waybillstate.setTextColor(Color.parseColor("#6e9e17"));
				tv_waybillstate.setText("已取消");
				tv_waybillstate.setVisibility(View.VISIBLE);
				if(oilcardInfo.getWaybillInfo().getCancelTime()==0){
					tv_waybilltime.setText("");
				}
				else{
					tv_waybilltime.setText("取消时间:"+Helper.formatTimeMMddHHmm(oilcardInfo.getWaybillInfo().getCancelTime()));
				}
				this.rl_waybill.setOnClickListener(new CancelOnClick());
				break;
			// An unknown state hides the label but keeps its space. Neither the time text nor the
			// click listener is changed, so a listener set by an earlier render stays active.
			default:
				tv_waybillstate.setVisibility(View.INVISIBLE);
				break;
			}
			
			tv_des.setText(oilcardInfo.getWaybillInfo().getGoodsDes());
			// Weight and volume each show only when above 0. With both, one string holds Helper's
			// weight text, 吨, Helper's volume text, then 方. Visibility is set in every branch
			// because a previous render may have hidden the view.
			if(oilcardInfo.getWaybillInfo().getWeight()>0.0&&oilcardInfo.getWaybillInfo().getVolume()>0.0){
				tv_weight.setText(Helper.formatDouble(oilcardInfo.getWaybillInfo().getWeight())+"吨"+Helper.formatDouble(oilcardInfo.getWaybillInfo().getVolume())+"方");
				tv_weight.setVisibility(View.VISIBLE);
			}else if(oilcardInfo.getWaybillInfo().getWeight()>0.0){
				tv_weight.setText(Helper.formatDouble(oilcardInfo.getWaybillInfo().getWeight())+"吨");
				tv_weight.setVisibility(View.VISIBLE);
			}else if(oilcardInfo.getWaybillInfo().getVolume()>0.0){
				tv_weight.setText(Helper.formatDouble(oilcardInfo.getWaybillInfo().getVolume())+"方");
				tv_weight.setVisibility(View.VISIBLE);
			}else{
				tv_weight.setVisibility(View.GONE);
			}
			
			tv_freight.setText(Helper.formatFreight(oilcardInfo.getWaybillInfo().getFreight(), false)+"元");
			// The driver info must not be null whenever a waybill is present, since its name is
			// read directly.
			tv_driver.setText(oilcardInfo.getWaybillInfo().getDriverInfo().getName());
			
		}else{
			rl_waybill.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Each of the four listeners starts its screen for result with request code 1006 and the same
	 * two extras; they differ only in the target activity. serverTime is read at tap time, so a
	 * tap after a successful refresh passes the server value.
	 */
	private class UnTransportOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OilCardDetailActivity.this, DetailUnTransportActivity.class);
			intent.putExtra("waybill", oilcardInfo.getWaybillInfo());
			intent.putExtra("servertime", serverTime);
			OilCardDetailActivity.this.startActivityForResult(intent, 1006);
		}
	}

	private class InTransportOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OilCardDetailActivity.this, DetailInTransportActivity.class);
			intent.putExtra("waybill", oilcardInfo.getWaybillInfo());
			intent.putExtra("servertime", serverTime);
			OilCardDetailActivity.this.startActivityForResult(intent, 1006);
		}
	}
	
	private class CompleteOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OilCardDetailActivity.this, DetailCompleteActivity.class);
			intent.putExtra("waybill", oilcardInfo.getWaybillInfo());
			intent.putExtra("servertime", serverTime);
			OilCardDetailActivity.this.startActivityForResult(intent, 1006);
		}
	}
	
	private class CancelOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(OilCardDetailActivity.this, DetailCancelActivity.class);
			intent.putExtra("waybill", oilcardInfo.getWaybillInfo());
			intent.putExtra("servertime", serverTime);
			OilCardDetailActivity.this.startActivityForResult(intent, 1006);
		}
	}
	
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity. Every
	 * message first hides the progress dialog, and returning true marks the message as handled.
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog,OilCardDetailActivity.this);
			
			switch(msg.what){
			case 0://请求成功
				// msg.obj must be an OilCard here. The servertime entry in the message data is
				// optional and defaults to the current device time.
				oilcardInfo=(OilCard) msg.obj;
				
				Bundle bundle = msg.getData();
				serverTime = bundle.getLong("servertime", System.currentTimeMillis());
				
				initData();
				break;
			// On failure, msg.obj carries the text given to T.showShort, and the card already
			// shown stays on screen. Any other what value only hides the dialog.
			case 13715://请求失败
				String text = (String)msg.obj;
				T.showShort(OilCardDetailActivity.this,text);
				break;
			}
			return true;
		}
	});
}
