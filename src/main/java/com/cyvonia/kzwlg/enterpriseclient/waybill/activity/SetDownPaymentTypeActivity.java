/*
 * Lets the user choose how the down payment is made and returns a dppaymentway code plus a dpmemo
 * text to the caller. onCreate reads the current way, memo, freight and percentage, then
 * preselects a row. selectItem is the single place that toggles check marks and sets dpMemo, which
 * the later result carries. Online, cash and no-pay return as soon as they are tapped. Oil card
 * opens OilCardListActivity capped at freight × percentage and forwards the cards it returns.
 * "Other" waits for typed text and the confirm button.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.OilCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.util.ArrayList;

public class SetDownPaymentTypeActivity extends Activity {
	private static final int FORRESULT_CHOOSE_OILCARD = 101;
	
	/**
	 * Choice codes used by selectItem. Codes 1–4 match the incoming dppaymentway values;
	 * TYPE_NOPAY is sent back as way 0.
	 */
	private static final int TYPE_NONE = 0;
	private static final int TYPE_ONLINE = 1;
	private static final int TYPE_CASH = 2;
	private static final int TYPE_OILCARD = 3;
	private static final int TYPE_OTHER = 4;
	private static final int TYPE_NOPAY = 5;
	
	private static final String ERROR_MEMO_EMPTY = "请填写支付方式";
	
	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private Button btn_confirm;
	private RelativeLayout onlineLayout;
	private ImageView img_online;
	private RelativeLayout cashLayout;
	private ImageView img_cash;
	private RelativeLayout otherLayout;
	private ImageView img_other;
	private EditText edt_other;
	private RelativeLayout oilcardLayout;
	private RelativeLayout nopayLayout;
	private ImageView img_offline;
	/**
	 * Text returned as dpmemo. Every selectItem case overwrites it with a fixed text, or with ""
	 * for TYPE_NONE and TYPE_OTHER.
	 */
	private String dpMemo = "";
	/**
	 * Read by the confirm button to decide whether typed text is required.
	 */
	private int selectedPayment = 0;
	private ImageView img_oilcard;
	private ImageView img_nopay;

	private LayoutProportion layoutProportion;
	private SJYZApp app;
	
	private int dppaymentway;
	private double freight;
	private double dppercent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downpay_type);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		// Views must exist before the selectItem calls below touch them.
		initView();

		dppaymentway = getIntent().getIntExtra("dppaymentway", 0);
		dpMemo = getIntent().getStringExtra("dpmemo");
		freight = getIntent().getDoubleExtra("freight", 0.0);
		dppercent = getIntent().getDoubleExtra("dppercent", 0.0);

		// An empty memo wins over the way: way 2 with no memo selects TYPE_NONE. With a memo, way
		// 0 or any value above 4 selects TYPE_NOPAY. For way 4, the text is placed first and
		// TYPE_OTHER does not clear it.
		if(TextUtils.isEmpty(dpMemo)){
			selectItem(TYPE_NONE);
		}else if(dppaymentway == 1){//线上
			selectItem(TYPE_ONLINE);
		}else if(dppaymentway == 2){//现金
			selectItem(TYPE_CASH);
		}else if(dppaymentway == 3){//油卡
			selectItem(TYPE_OILCARD);
		}else if(dppaymentway == 4){//其他
			edt_other.setText(dpMemo);
			selectItem(TYPE_OTHER);
		}else{
			selectItem(TYPE_NOPAY);
		}
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		onlineLayout = (RelativeLayout) findViewById(R.id.onlineLayout);
		img_online = (ImageView) findViewById(R.id.img_online);
		cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);
		img_cash = (ImageView) findViewById(R.id.img_cash);
		otherLayout = (RelativeLayout) findViewById(R.id.otherLayout);
		img_other = (ImageView) findViewById(R.id.img_other);
		edt_other = (EditText) findViewById(R.id.edt_other);
		oilcardLayout = (RelativeLayout) findViewById(R.id.oilcardLayout);
		nopayLayout = (RelativeLayout) findViewById(R.id.nopayLayout);
		img_offline = (ImageView) findViewById(R.id.img_offline);
		img_oilcard = (ImageView) findViewById(R.id.img_oilcard);
		img_nopay = (ImageView) findViewById(R.id.img_nopay);
		
		// Title bar height comes from the app's shared layout proportions.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
				finish();
				
			}
		});

		onlineLayout.setOnClickListener(new OnlineLayoutOnClick());
		cashLayout.setOnClickListener(new CashLayoutOnClick());
		oilcardLayout.setOnClickListener(new OilCardLayoutOnClick());
		otherLayout.setOnClickListener(new OtherLayoutOnClick());
		nopayLayout.setOnClickListener(new NoPayLayoutOnClick());
		btn_confirm.setOnClickListener(new BtnConfirmOnClick());
	}
	
	private class OilCardLayoutOnClick implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			selectItem(TYPE_OILCARD);
			// Cap passed to the card list. For example, freight 5000 × dppercent 0.3 gives 1500;
			// missing extras give 0.0.
			double dpamount = freight * dppercent;
			Intent intent = new Intent(SetDownPaymentTypeActivity.this, OilCardListActivity.class);
			intent.putExtra("isFromPaymentType", true);
			intent.putExtra("maxamount", dpamount);
			intent.putExtra("state",1);
			startActivityForResult(intent, FORRESULT_CHOOSE_OILCARD);
		}
		
	}
	
	/**
	 * Returns way 0 with the no-pay text just set by selectItem.
	 */
	private class NoPayLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			selectItem(TYPE_NOPAY);
			Intent intent = new Intent();
			intent.putExtra("dpmemo", dpMemo);
			intent.putExtra("dppaymentway", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	private class BtnConfirmOnClick implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			// Typed text is checked only for TYPE_OTHER, where empty or blank input shows
			// ERROR_MEMO_EMPTY and keeps the screen open. Any other selection returns the current
			// dpMemo.
			String otherPayment = edt_other.getText().toString().trim();
			if(selectedPayment == TYPE_OTHER){
				if(TextUtils.isEmpty(otherPayment)){
					T.showShort(SetDownPaymentTypeActivity.this, ERROR_MEMO_EMPTY);
				}else{
					returnWithData(otherPayment);
				}
			}else{
				returnWithData(dpMemo);
			}
			
		}
		
	}
	
	/**
	 * The returned way is always TYPE_OTHER (4). dpmemo is left out when the memo is empty, so the
	 * caller falls back to its own default.
	 */
	private void returnWithData(String memo) {
		Intent intent = new Intent();
		intent.putExtra("dppaymentway", TYPE_OTHER);
		if(!TextUtils.isEmpty(memo)){
			intent.putExtra("dpmemo", memo);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only selects the row; the result is sent later by the confirm button.
	 */
	private class OtherLayoutOnClick implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			selectItem(TYPE_OTHER);
		}
		
	}
	
	/**
	 * Returns way 2 with the cash text set by selectItem.
	 */
	private class CashLayoutOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			selectItem(TYPE_CASH);
			Intent intent = new Intent();
			intent.putExtra("dpmemo", dpMemo);
			intent.putExtra("dppaymentway", 2);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
	/**
	 * Returns way 1 with the online text set by selectItem.
	 */
	private class OnlineLayoutOnClick implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(SetDownPaymentTypeActivity.this, edt_other);
			selectItem(TYPE_ONLINE);
			Intent intent = new Intent();
			intent.putExtra("dpmemo", dpMemo);
			intent.putExtra("dppaymentway", 1);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	/**
	 * The cases hide and show different subsets of views. img_offline marks cash, oil card and
	 * other as one group. TYPE_NONE leaves img_offline, img_oilcard, img_nopay and the confirm
	 * button unchanged. TYPE_OTHER keeps any text already in edt_other.
	 */
	private void selectItem(int i) {
		this.selectedPayment = i;
		
		switch (i) {
		case TYPE_NONE:
			img_cash.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			edt_other.setVisibility(View.INVISIBLE);
			edt_other.setText("");
			dpMemo = "";
			img_online.setVisibility(View.GONE);
			break;
		case TYPE_ONLINE:
			img_cash.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			img_offline.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			edt_other.setVisibility(View.GONE);
			edt_other.setText("");
			dpMemo = "线上支付";
			img_online.setVisibility(View.VISIBLE);
			break;
		case TYPE_CASH:
			img_online.setVisibility(View.GONE);
			img_cash.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			edt_other.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			edt_other.setText("");
			dpMemo = "现金";
			img_offline.setVisibility(View.VISIBLE);
			img_cash.setVisibility(View.VISIBLE);
			break;
		case TYPE_OILCARD:
			img_online.setVisibility(View.GONE);
			img_cash.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			edt_other.setText("");
			edt_other.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			dpMemo = "油卡";
			img_offline.setVisibility(View.VISIBLE);
			img_oilcard.setVisibility(View.VISIBLE);
			break;
		case TYPE_OTHER:
			img_online.setVisibility(View.GONE);
			img_cash.setVisibility(View.GONE);
			img_oilcard.setVisibility(View.GONE);
			img_nopay.setVisibility(View.GONE);
			img_other.setVisibility(View.VISIBLE);
			edt_other.setVisibility(View.VISIBLE);
			img_offline.setVisibility(View.VISIBLE);
			dpMemo = "";
			btn_confirm.setVisibility(View.VISIBLE);
			break;
		case TYPE_NOPAY:
			img_online.setVisibility(View.GONE);
			img_offline.setVisibility(View.GONE);
			img_cash.setVisibility(View.GONE);
			img_oilcard.setVisibility(View.GONE);
			img_other.setVisibility(View.GONE);
			edt_other.setVisibility(View.GONE);
			btn_confirm.setVisibility(View.GONE);
			dpMemo = "无首付款";
			img_nopay.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);  
	    // A cancelled card list leaves this screen open with the oil card row selected.
	    if(resultCode == RESULT_OK){
	    	switch (requestCode) {
			case FORRESULT_CHOOSE_OILCARD:
				// The card list under key "date" is passed back unchanged, together with the oil
				// card memo and way 3.
				ArrayList<OilCard> oilcardList = (ArrayList<OilCard>)data.getExtras().getSerializable("date");
				Intent intent = new Intent();
				/**把返回数据存入Intent*/
				Bundle bundle = new Bundle();
				bundle.putSerializable("date", oilcardList);
				intent.putExtras(bundle);
				intent.putExtra("dpmemo", dpMemo);
				intent.putExtra("dppaymentway", 3);
				/**设置返回数据*/
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
	    }
	}
	
}
