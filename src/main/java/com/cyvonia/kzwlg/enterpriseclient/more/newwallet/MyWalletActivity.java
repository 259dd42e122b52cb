/*
 * Shows the enterprise wallet summary and links to its sub-screens. onCreate builds the views and
 * starts GetMyWalletTask, which reports back through mHandler. A REFRESH_DATA message copies its
 * Bundle into the amount fields, pushes the certificate state into the app's enterprise info and
 * redraws the texts. STOP_PROGRESS closes the progress dialog. The onPause/onResume flag reloads
 * the data each time the user comes back, and the click listeners pass the cached fields on as
 * Intent extras, gated by director auth and pay-password state.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.auth.AuthUtil;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetMyWalletTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

public class MyWalletActivity extends Activity {
	public static final String KEY_RECHARGEEXTRA = "recharge_extrades";//充值相关的额外说明文字
	public static final String KEY_WITHDRAWEXTRA = "withdraw_extrades";//提现相关的额外说明文字
	/**
	 * Values of Message.what that mHandler switches on; a REFRESH_DATA message must carry a Bundle
	 * with the keys read in handleMessage.
	 */
	public static final int REFRESH_DATA = 1;
	public static final int STOP_PROGRESS = 2;
	public static final int DEVICE_ERROR = 3;
	/**进度小菊花*/
    private ProgressDialog progressDialog;
    
	private ImageView img_titleback;
	private TextView tv_bills;
	private LayoutProportion layoutProportion;
	private RelativeLayout titleLayout;
	private SJYZApp app;
	public SharedPrefsUtils sharedPrefs;
	/**
	 * Read from the app on every resume and on every data refresh; it decides whether phone
	 * recharge is allowed and which pay-password route is taken.
	 */
	public boolean isNoPayPwd;
	/**
	 * Starts false so the first onResume after onCreate does not repeat the request onCreate
	 * already made; onPause sets it true for every later resume.
	 */
	private boolean isResumeAgain;

	/** 金额列表 */
	private RelativeLayout rl_cash;
	private RelativeLayout rl_bankcard;
	private RelativeLayout rl_bail;
	private RelativeLayout rl_reward;
	private RelativeLayout rl_phoneRecharges;
	private RelativeLayout rl_paypwd;
	/** 金额 */
	protected double cash = 0f;
	protected int score;
	protected double bail;
	protected double reward;
	protected int cashCoupon;
	protected int cardCount;
	protected int couponCount;
	protected boolean canRecharge;
	protected String rechargeExtraDes;
	protected boolean canWithdraw;
	protected String withdrawExtraDes;
	/**认证状态*/
	private int certificateState;
	
	/** 显示文字 */
	private TextView tv_cash;
	private TextView tv_bankcard;
	private TextView tv_bail;
	private TextView tv_reward;
	private TextView tv_coupon_count;
	private TextView tv_score;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		app = (SJYZApp) getApplication();
		layoutProportion = app.getProportion();
		sharedPrefs = app.getSharedPrefs();
		initView();
		// Must run after initView, because requestData shows the progressDialog that initView
		// creates.
		requestData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		/** 初始化请求 */
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求中..");
		
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rl_cash = (RelativeLayout) findViewById(R.id.rl_cash);
		rl_bankcard = (RelativeLayout) findViewById(R.id.rl_bankcard);
		rl_bail = (RelativeLayout) findViewById(R.id.rl_bail);
		rl_reward = (RelativeLayout) findViewById(R.id.rl_reward);
		rl_phoneRecharges = (RelativeLayout) findViewById(R.id.rl_phoneRecharges);
		rl_paypwd = (RelativeLayout) findViewById(R.id.rl_paypwd);
		tv_bills = (TextView) findViewById(R.id.tv_bills);
		
		tv_cash = (TextView) findViewById(R.id.tv_cash);
		tv_bankcard = (TextView) findViewById(R.id.tv_bankcard);
		tv_bail = (TextView) findViewById(R.id.tv_bail);
		tv_coupon_count = (TextView) findViewById(R.id.tv_coupon_count);
		tv_score = (TextView) findViewById(R.id.tv_score_count);
		tv_reward = (TextView) findViewById(R.id.tv_reward);
		tv_bills.setOnClickListener(new ToBillsListOnClick());
		rl_cash.setOnClickListener(new ToMyCashOnClick());
		rl_bankcard.setOnClickListener(new ToBankCardOnClick());
		rl_bail.setOnClickListener(new ToBailOnClick());
		rl_phoneRecharges.setOnClickListener(new ToPhoneRechargesOnClick());
		rl_paypwd.setOnClickListener(new ToSetPayPwdOnClick());
	}
	
	/**
	 * 去获取数据
	 */
	private void requestData() {
		// The dialog stays up until a STOP_PROGRESS message reaches mHandler; nothing else here
		// hides it.
		progressDialog.show();
		//刷新钱包信息
		new GetMyWalletTask(this, mHandler, null).execute(app.getDeviceId_2());
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Amounts go through DecimalFormatUtil.price_Format with a unit appended; counts are
		// concatenated as plain integers.
		tv_cash.setText(DecimalFormatUtil.price_Format.format(cash) + "元");
		tv_bankcard.setText(cardCount + "张");
		tv_bail.setText(DecimalFormatUtil.price_Format.format(bail) + "元");
		tv_coupon_count.setText(couponCount + "张");
		tv_score.setText(score + "分");
		//用户没有就隐藏
		if (Helper.isZero(reward)) {
			rl_reward.setVisibility(View.GONE);
		} else {
			rl_reward.setVisibility(View.VISIBLE);
			tv_reward.setText(cashCoupon + "张");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume so that, after returning from another screen, the flag matches the
		// app's current value.
		isNoPayPwd = app.isNoPayPwd();
		/**
		 * 第一次初始化 不执行,第二次之后才执行此方法。
		 */
		if (isResumeAgain) {
			requestData();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		/** 此变量的状态改变。在resume中才能获取数据 **/
		isResumeAgain = true;
	}


	/**
	 * 主线程的Handler
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DATA:
				Bundle data = msg.getData();
				cash = data.getDouble("cash");
				score = data.getInt("score");
				bail = data.getDouble("bail");
				reward = data.getDouble("reward");					
				cashCoupon = data.getInt("cashcoupon");
				isNoPayPwd = app.isNoPayPwd();
				cardCount = data.getInt("bankcardcount");
				couponCount = data.getInt("couponcount");
				// Both permission flags default to true when the task leaves the key out, unlike
				// the numeric keys, which default to 0.
				canRecharge = data.getBoolean("canrecharge", true);
				rechargeExtraDes = data.getString(KEY_RECHARGEEXTRA);
				canWithdraw = data.getBoolean("canwithdraw", true);
				withdrawExtraDes = data.getString(KEY_WITHDRAWEXTRA);
				certificateState = data.getInt("certificatestate");
				// The certificate state is copied into the shared enterprise info only when the
				// app holds one.
				if(app.getEnterpriseInfo() != null){
					app.getEnterpriseInfo().setCertificateState(certificateState);
				}				
				refreshData();
				break;
			case STOP_PROGRESS:
				Helper.hideProgress(progressDialog, MyWalletActivity.this);
				break;
			// Messages with this what-code show msg.obj as a short toast, and only when obj is
			// non-null.
			case 13715:
				if (msg.obj != null) {
					T.showShort(MyWalletActivity.this, msg.obj.toString());
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	private class ToBillsListOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyWalletActivity.this, BillListActivity.class);
			startActivity(intent);
		}
	}

	private class ToMyCashOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MyWalletActivity.this, MyCashActivity.class);
			// The cash amount and withdraw permission go along so MyCashActivity can use them
			// directly.
			intent.putExtra("cash", cash);
			intent.putExtra("canwithdraw", canWithdraw);
			intent.putExtra(KEY_WITHDRAWEXTRA, withdrawExtraDes);
			startActivity(intent);
		}
	}

	private class ToBankCardOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyWalletActivity.this, BankCardListActivity.class);
				startActivity(intent);
		}
	}

	private class ToBailOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyWalletActivity.this, MyBailActivity.class);
				intent.putExtra("bail", bail);
				startActivity(intent);
		}
	}


	private class ToPhoneRechargesOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Three checks in order: director auth passed, a pay password exists, then cash of at
			// least 10; for example cash 9.99 gives the balance toast and no screen is opened.
			if(AuthUtil.hasDirectorAuthPass(MyWalletActivity.this)){
				if(isNoPayPwd){
					T.showShort(MyWalletActivity.this, "请先设置支付密码");
				}else{
					if(cash>=10){
						Intent intent4Charges = new Intent();
						intent4Charges.putExtra("cash", cash);
	    				// Telephone and name are added only when enterprise info exists; otherwise
	    				// the extras are absent.
	    				if(app.getEnterpriseInfo()!=null){
							intent4Charges.putExtra("telephone", app
									.getEnterpriseInfo().getTelephone());
							intent4Charges.putExtra("name", app.getEnterpriseInfo()
									.getName());
	    	    		}
	    				intent4Charges.putExtra("cash", cash);
	    				intent4Charges.putExtra("canrecharge", canRecharge);
	    				intent4Charges.putExtra(KEY_RECHARGEEXTRA, rechargeExtraDes);
	    				intent4Charges.setClass(MyWalletActivity.this,PhoneRechargeActivity.class);
	        			 startActivity(intent4Charges);
		    		}else{
		    			T.showShort(MyWalletActivity.this, "余额不足,无法进行话费充值");
		    		}
				}
			}else{
				T.showShort(MyWalletActivity.this, "请您先通过身份认证后再操作");
			}
			
		}
	}
	
	/**
	 * 设置支付密码
	 *
	 */
	private class ToSetPayPwdOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//负责人认证通过时直接进入验证手机页面
			if(AuthUtil.hasDirectorAuthPass(MyWalletActivity.this)){
				Intent intent4Pwd = new Intent();
				intent4Pwd.setClass(MyWalletActivity.this, ValidatePhoneActivity.class);
				startActivity(intent4Pwd);
			}else if(isNoPayPwd){
				//还没有设置过支付密码
	    		Intent intent4Pwd = new Intent();
				intent4Pwd.setClass(MyWalletActivity.this, ValidatePhoneActivity.class);
				intent4Pwd.putExtra("nopaypwd", isNoPayPwd);
				startActivity(intent4Pwd);
    		}else{
    			T.showShort(MyWalletActivity.this, "请您先通过身份认证后再操作");
    		}
		}
	}
	
}
