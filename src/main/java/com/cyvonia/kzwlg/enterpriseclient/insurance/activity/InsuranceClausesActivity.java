/*
 * Shows the insurance terms and declarations, makes the user tick an agreement box, and then sends
 * them on to pick a waybill, fill in a policy or pay freight. Intent extras read in onCreate
 * decide which buttons appear and how leaving the screen behaves. Each child screen is started for
 * a result, and onActivityResult closes this screen with RESULT_OK so the caller can react. When
 * payment is not permitted, the back arrow, the hardware back key and the abandon button all
 * finish with RESULT_OK; otherwise back finishes with no result set.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.more.LawWebViewActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.PayfreightActivity;

/**
 * 
 * @Comments: 条款和声明页面
 *
 */
public class InsuranceClausesActivity extends Activity {
	
	public SJYZApp app;

	private RelativeLayout rl_title;
	private RelativeLayout rl_insurelawInfo;  //点击查看投保法律信息
	private RelativeLayout rl_claimsInfo;
	private RelativeLayout rl_transportInfo;
	private RelativeLayout rl_casualtyInfo;
	private RelativeLayout rl_uninsureInfo;
	private TextView tv_readagree;
	private CheckBox cb_readagree;
	private ImageView img_titleback;
	private Button btn_insure;
	private Button btn_insure_full;

	private Button btn_abandon;

	private LayoutProportion layoutProportion;

	/**
	 * True when insuring happens as part of paying for a waybill; combined with canAbandon, it
	 * chooses between the two-button and the single-button layout.
	 */
	private boolean isPayWithWaybill;
	private boolean canAbandon = false;
	private WaybillInfo waybillInfo;
	private String notPermitPayDes;
	private boolean permitPay;
	public static final String INTENT_NOT_PERMIT_PAY_DES = "intent_not_permit_pay_des";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_clauses);
		
		app = SJYZApp.getInstance();
		layoutProportion = app.getProportion();
		isPayWithWaybill = getIntent().getBooleanExtra("intent_pay_with_waybill", false);
		// Defaults to true when the extra is absent, so the field's false initializer never
		// survives onCreate.
		canAbandon = getIntent().getBooleanExtra("intent_can_abandon", true);
		// May be null when the caller passes no waybill; the insure button then opens waybill
		// selection instead of the policy form.
		waybillInfo= (WaybillInfo) getIntent().getSerializableExtra("waybill");
		notPermitPayDes = getIntent().getStringExtra(INTENT_NOT_PERMIT_PAY_DES);
		// Defaults to true; when false, abandoning skips payment and every exit reports RESULT_OK
		// instead of a plain finish.
		permitPay = getIntent().getBooleanExtra("permitpay", true);
		
		initView();
	}

	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.rl_top);
		// Title bar height comes from the app-wide layout proportion, not from the XML.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		
		rl_insurelawInfo = (RelativeLayout) findViewById(R.id.rl_insurelawInfo);
		rl_claimsInfo = (RelativeLayout) findViewById(R.id.rl_claimsInfo);
		rl_transportInfo = (RelativeLayout) findViewById(R.id.rl_transportInfo);
		rl_casualtyInfo = (RelativeLayout) findViewById(R.id.rl_casualtyInfo);
		rl_uninsureInfo = (RelativeLayout) findViewById(R.id.rl_uninsureInfo);
		tv_readagree = (TextView) findViewById(R.id.tv_readagree);
		cb_readagree = (CheckBox) findViewById(R.id.cb_readagree);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_insure = (Button) findViewById(R.id.btn_insure);
		btn_insure_full = (Button) findViewById(R.id.btn_insure_full);
		btn_abandon = (Button) findViewById(R.id.btn_abandon);
		
		// One listener class serves all five rows; it tells them apart by view id.
		rl_insurelawInfo.setOnClickListener(new LawsLayoutOnClick());
		rl_claimsInfo.setOnClickListener(new LawsLayoutOnClick());
		rl_transportInfo.setOnClickListener(new LawsLayoutOnClick());
		rl_casualtyInfo.setOnClickListener(new LawsLayoutOnClick());
		rl_uninsureInfo.setOnClickListener(new LawsLayoutOnClick());
		// Tapping the label text toggles the checkbox, so the text behaves as part of the box.
		tv_readagree.setOnClickListener(new ChangeReadAgreeOnClick());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (permitPay) {
					finish();
				} else {
					finishActivityWithRefresh();
				}
			}
		});
		
		// Only this combination shows separate insure and abandon buttons; in every other case
		// just the full-width insure button is visible and wired.
		if (isPayWithWaybill && canAbandon) {
			btn_insure_full.setVisibility(View.GONE);
			btn_insure.setVisibility(View.VISIBLE);
			btn_abandon.setVisibility(View.VISIBLE);
			btn_insure.setOnClickListener(new InsureWaybillOnClick());
			btn_abandon.setOnClickListener(new BtnAbandonOnClick());
		} else {
			btn_insure_full.setVisibility(View.VISIBLE);
			btn_insure.setVisibility(View.GONE);
			btn_abandon.setVisibility(View.GONE);
			btn_insure_full.setOnClickListener(new InsureWaybillOnClick());
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and this screen stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case InsuranceConst.FORRESULT_PAY:
					// A missing extra yields -1, which takes the else branch and finishes with an
					// empty result; only 120 adds the waybill id.
					int intent_action = data.getIntExtra("intent_action", -1);
					if (intent_action == 120) {
						Intent intent = new Intent();
						intent.putExtra("waybill_id", waybillInfo.getRecid());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Intent intentCancelPay = new Intent();
						setResult(RESULT_OK, intentCancelPay);
						finish();
					}
					break;
				case InsuranceConst.FORRESULT_INSURANCE:
					String actionStr = data.getAction();
					// A null action is not equal to "finish", so it also closes this screen; only
					// an explicit "finish" action keeps it open.
					if (!TextUtils.equals("finish", actionStr)) {
						Intent intentCancelPay = new Intent();
						setResult(RESULT_OK, intentCancelPay);
						finish();
					}
					break;
			}
		}
	}
	
	//查看投保法律、投保单条款等信息按钮监听器
	private class LawsLayoutOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(InsuranceClausesActivity.this, LawWebViewActivity.class);
			// The number 5 to 9 tells LawWebViewActivity which document to show; an unmatched id
			// starts it without intent_mode.
			switch (v.getId()) {
			case R.id.rl_transportInfo:
				intent.putExtra("intent_mode", 5);
				break;
			case R.id.rl_casualtyInfo:
				intent.putExtra("intent_mode", 6);
				break;
			case R.id.rl_insurelawInfo:
				intent.putExtra("intent_mode", 7);
				break;
			case R.id.rl_uninsureInfo:
				intent.putExtra("intent_mode", 8);
				break;
			case R.id.rl_claimsInfo:
				intent.putExtra("intent_mode", 9);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	}
	
	private class ChangeReadAgreeOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			if(cb_readagree.isChecked())
			{
				cb_readagree.setChecked(false);
			}
			else 
			{
				cb_readagree.setChecked(true);
			}
		}
	}
	
	private class InsureWaybillOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Nothing proceeds until the agreement box is ticked; otherwise a short toast asks the
			// user to read and agree first.
			if(cb_readagree.isChecked()) 
			{
				// With no waybill, the user must choose one first, and the result comes back under
				// FORRESULT_INSURANCE.
				if (waybillInfo==null) {
					Intent intent = new Intent();
					intent.setClass(InsuranceClausesActivity.this, ChooseInsuredWaybillActivity.class);
					startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
				}else {
					Intent intent = new Intent();
					intent.setClass(InsuranceClausesActivity.this, FillInPolicyFragmentActivity.class);
					intent.putExtra("waybill", waybillInfo);
					intent.putExtra("intent_pay_with_waybill", isPayWithWaybill);
					// An insurance id is passed only when the waybill already carries insurance
					// with a non-empty recid, so the form can refer to that existing policy.
					if (waybillInfo!=null&&waybillInfo.getInsurance()!=null&&!TextUtils.isEmpty(waybillInfo.getInsurance().getRecid())) {
						intent.putExtra("insuranceid", waybillInfo.getInsurance().getRecid());
						
					}
					startActivityForResult(intent, InsuranceConst.FORRESULT_INSURANCE);
				}
				
			}
			else 
			{
				T.showShort(InsuranceClausesActivity.this, "请先阅读并同意以上条款");
			}
		}
	}
	
	private class BtnAbandonOnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// When paying is permitted, abandoning insurance goes straight to freight payment.
			// Otherwise the optional reason is shown as a long toast and the screen closes with
			// RESULT_OK.
			if (permitPay) {
				Intent intent = new Intent();
				intent.setClass(InsuranceClausesActivity.this, PayfreightActivity.class);
				intent.putExtra("waybill", waybillInfo);
				startActivityForResult(intent, InsuranceConst.FORRESULT_PAY);
			} else {
				if (!TextUtils.isEmpty(notPermitPayDes)) {
					T.showLong(InsuranceClausesActivity.this, notPermitPayDes);
				}
				finishActivityWithRefresh();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is handled. Returning true stops the default back
		// handling, so the permitPay rule applies here as it does for the title arrow.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			if (permitPay) {
				finish();
			} else {
				finishActivityWithRefresh();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Sets an empty RESULT_OK result before finishing, which the caller can use as a signal to
	 * refresh.
	 */
	private void finishActivityWithRefresh(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
