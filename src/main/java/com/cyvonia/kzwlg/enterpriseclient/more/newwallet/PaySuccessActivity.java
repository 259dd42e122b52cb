/*
 * Shows the outcome of a payment from Intent extras: a hint, a payment type, an amount with a
 * unit, an optional title and an optional second line. Extras are read before initView, and the
 * views are filled after it. The back arrow, the finish button and the back key all go through
 * goBack, which returns RESULT_OK with PayConst.PAY_STATUS_SUCCESS to the caller and closes with a
 * slide animation.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 充值成功后显示界面
 */
@SuppressWarnings("deprecation")
public class PaySuccessActivity extends Activity {
	private LayoutProportion layoutProportion;
	
	private RelativeLayout rl_title;
	private ImageView img_titleback;
	private RelativeLayout rl_secondline_text;
	private TextView tv_paytip;
	private TextView tv_paytype;
	private TextView tv_paymoney;
	private TextView tv_titlename;
	private Button btn_payfinish;
	private SJYZApp app;
	
	/** 充值成功提示 **/
	public static final String EXTRA_PAY_SUCCESS_HINT = "extra_pay_success_hint";
	/** 标题 */
	public static final String EXTRA_TITLE = "extra_title";
	/** 充值方式 **/
	public static final String EXTRA_PAY_TYPE = "extra_pay_type";
	/** 充值金额 **/
	public static final String EXTRA_PAY_MONEY = "extra_pay_money";
	/** 是否显示第二行字 */
	public static final String EXTRA_SECOND_LINE_VISIBLE ="extra_second_line_visible";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		
		Intent intent = getIntent();
		// All string extras may be null when absent; PayUtil.buildSuccessTip and
		// changePayType2String build the hint and type texts in the expected form.
		String tip = intent.getStringExtra(EXTRA_PAY_SUCCESS_HINT);
		String type = intent.getStringExtra(EXTRA_PAY_TYPE);
		String money = intent.getStringExtra(EXTRA_PAY_MONEY);
		String title = intent.getStringExtra(EXTRA_TITLE);
		// The second line is shown unless the caller passes false explicitly.
		boolean needSecondLineVisible = intent.getBooleanExtra(EXTRA_SECOND_LINE_VISIBLE, true);	
		
		// Must come before the setText calls below, because it assigns the view fields they use.
		initView();
		
		tv_paytip.setText(tip);
		tv_paytype.setText(type);
		tv_paymoney.setText(money + "元");
		// An empty or missing title leaves the layout's default title text in place.
		if (!TextUtils.isEmpty(title)) {
			tv_titlename.setText(title);
		}
		
		if (needSecondLineVisible){
			rl_secondline_text.setVisibility(View.VISIBLE);
		}else{
			rl_secondline_text.setVisibility(View.GONE);
		}
		
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
		// The title bar height comes from the app's shared LayoutProportion, as on the other
		// wallet screens.
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		rl_secondline_text = (RelativeLayout) findViewById(R.id.rl_secondline_text);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_paytip = (TextView) findViewById(R.id.tv_pay_success_hint);
		tv_paytype = (TextView) findViewById(R.id.tv_pay_type);
		tv_paymoney = (TextView) findViewById(R.id.tv_pay_money);

		tv_titlename = (TextView) findViewById(R.id.tv_title_name);
		btn_payfinish = (Button) findViewById(R.id.btn_pay_finish);
		btn_payfinish.setOnClickListener(new FinishPayListener());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack so the success result is set, and the event is still
		// passed to super afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 返回并带回支付成功状态 */
	private void goBack() {
		Intent intent = new Intent();
		// The caller receives RESULT_OK with EXTRA_PAY_STATUS set to PAY_STATUS_SUCCESS.
		intent.putExtra(PayConst.EXTRA_PAY_STATUS, PayConst.PAY_STATUS_SUCCESS);
		setResult(RESULT_OK, intent);
		finish();
		// The slide-out animation is applied right after finish so it replaces the default exit
		// transition.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	private class FinishPayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			goBack();
		}
	}
}
