/*
 * Shows a dialog-style payment confirmation screen: it reads the amount, pay scene and preselected
 * payment method from the launching intent, may fetch the available methods, collects a wallet
 * password on a custom numeric pad, and submits the payment through a task picked by pay scene.
 * Results arrive on Handler callbacks, and DoPayCallback branches on the pay type captured at
 * submit time: it goes to the success page, runs an Alipay task, or opens an SMS confirmation
 * dialog. selectPaymentRecid, payType and payMentName are shared state. onCreate, the method fetch
 * and the chooser result set them, and the confirm button reads them. The caller gets RESULT_OK
 * with extra_pay_status 0 after the success page returns, or 1 when the user gives up the payment.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PayResult;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.keyboard.NumericPadForPwd;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.AlipayTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DoPayTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DoPayWaybillTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetPaymentTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.SmsConfirmTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.ArrayList;

/**
 * @描述:输入钱包密码
 */
public class PayPwdActivity extends Activity {
	public static final String EXTRA_PAY_AMOUNT = "extra_pay_amount";
	public static final String EXTRA_PAY_CASH = "extra_pay_cash";
	public static final String EXTRA_PAY_PREMIUM = "extra_pay_premium";
	public static final String EXTRA_WAYBILL_ID = "extra_waybill_id";
	public static final String EXTRA_INSURANCE_ID = "extra_insurance_id";
	public static final String EXTRA_PAY_SCENE = "extra_pay_scene";
	public static final String EXTRA_SHOW_TYPE = "extra_show_type";
	public static final String EXTRA_PAYMENT = "extra_payment";
	public static final String EXTRA_PAYMENTNAME = "extra_paymentname";

	public static final String EXTRA_WAYBILLS = "extra_waybills";
	public static final String EXTRA_DOWNPAYMENT = "extra_downpayment";
	public static final String EXTRA_FINALPAYMENT = "extra_finalpayment";
	public static final String EXTRA_COUPON = "extra_coupon";
	public static final String EXTRA_SCORE = "extra_score";
	public static final String EXTRA_DOWNPAY_OFFLINE = "extra_downpay_offline";
	public static final String EXTRA_COUPON_VALUE = "extra_coupon_value";
	public static final String EXTRA_SCORE_VALUE = "extra_score_value";

	/**
	 * Request codes for startActivityForResult, routed in onActivityResult.
	 */
	public static final int START4_PAYTYPE = 9700;
	public static final int START4_PAY_SUCCESS = 9701;

	private static final String STR_TITLE_PWD = "请输入钱包支付密码";
	private static final String STR_TITLE_NO_PWD = "支付确认";

	/**
	 * Values for EXTRA_SHOW_TYPE. They pick which rows initViews hides and which bottom margin
	 * hideNumKeyBoard uses.
	 */
	public static final int TYPE_SHOW_MONEY_PAYMENT = 0;
	public static final int TYPE_ONLY_SHOW_MONEY = 1;
	public static final int TYPE_ONLY_SHOW_PAYMENT = 2;
	public static final int TYPE_HIDE_MONEY_PAYMENT = 3;

	/**
	 * Recid of the chosen method. "9700" means no password is needed, and "-1" marks that no
	 * method can be used, which blocks the confirm button.
	 */
	private String selectPaymentRecid = "9700";// 所选支付方式的recid
	private int showType = 0;

	private RelativeLayout dlgLayout;
	private RelativeLayout moneyTypeLayout;// 金额、支付方式和输入密码布局
	private RelativeLayout rl_payType;
	private LinearLayout ll_payPwd;
	private RelativeLayout numPadLayout;
	private Button btn_cancel,btn_confirm;
	private ProgressBar pro_payType;
	private TextView tv_payMoney,tv_payType,tv_title;
	/**
	 * payCash plus payPremium (when positive) is the amount shown to the user, and payCash alone
	 * is sent when fetching methods. payAmount is sent only to DoPayTask.
	 */
	private double payCash, payPremium, payAmount;
	private String password;
	private NumericPadForPwd keyBoard;
	private String waybillId,insuranceId,payMentName;// 运单id,保险id
	private int payScene,payType; // PAY_SCENE_WALLET = 0,PAY_SCENE_BENIFIT = 1,PAY_SCENE_WAYBIL = 2;
	private DisplayMetrics metrics;
	private ProgressDialog progressDialog;
	/**
	 * True from submit until a result handler clears it. While true, onKeyDown swallows the back
	 * key so the screen cannot be closed mid-payment.
	 */
	private boolean isPaying = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		progressDialog.setCancelable(false);
		
		Intent intent = getIntent();
		payAmount = intent.getDoubleExtra(EXTRA_PAY_AMOUNT, 0);
		payCash = intent.getDoubleExtra(EXTRA_PAY_CASH, 0);
		payPremium = intent.getDoubleExtra(EXTRA_PAY_PREMIUM, 0);
		waybillId = intent.getStringExtra(EXTRA_WAYBILL_ID);
		insuranceId = intent.getStringExtra(EXTRA_INSURANCE_ID);
		payScene = intent.getIntExtra(EXTRA_PAY_SCENE, 0);
		showType = intent.getIntExtra(EXTRA_SHOW_TYPE, TYPE_SHOW_MONEY_PAYMENT);
		payMentName =   intent.getStringExtra(EXTRA_PAYMENTNAME);
		// A missing or empty EXTRA_PAYMENT falls back to "9700", so the screen starts in the
		// no-password layout.
		selectPaymentRecid = intent.getStringExtra(EXTRA_PAYMENT);
		if(TextUtils.isEmpty(selectPaymentRecid)){
			selectPaymentRecid = "9700";
		}
		
		// payType must be derived before initViews, because the pay callbacks and
		// getBankPayAccount read it.
		payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START4_PAYTYPE:
			if (resultCode == Activity.RESULT_OK) {
				// The chooser returns the picked PaymentItem. An item without a name is ignored
				// and the previous selection is kept.
				PaymentItem paymentItem = (PaymentItem) data.getSerializableExtra("extra_select_payment");
				if(paymentItem != null && !TextUtils.isEmpty(paymentItem.paymentname)){
					//获取支付方式paymentid，判断输入密码位置
					selectPaymentRecid = paymentItem.recid;
					payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
					tv_payType.setText(paymentItem.paymentname);
					payMentName = paymentItem.paymentname;
					// Switching to "9700" hides the password row and keypad. Any other method
					// shows them and the password title.
					if ("9700".equals(selectPaymentRecid)) {// 支付宝
						ll_payPwd.setVisibility(View.GONE);
						tv_title.setText(STR_TITLE_NO_PWD);
						hideNumKeyBoard();
					}else{
						ll_payPwd.setVisibility(View.VISIBLE);
						tv_title.setText(STR_TITLE_PWD);
						showNumKeyBoard();
					}
				}
			}
			break;
		case START4_PAY_SUCCESS: //支付成功页面返回
			// The success page returned OK, so status 0 is handed on to this screen's caller and
			// the screen closes.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				intent.putExtra("extra_pay_status", 0);
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		}
	}
	
	
	private void initViews(){
		metrics = this.getResources().getDisplayMetrics();
		tv_title = (TextView)findViewById(R.id.tv_title);
		dlgLayout = (RelativeLayout) findViewById(R.id.pay_pwd_dlg_lay);
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.rl_pay_pwd_title_lay);
		View moneyTypeDivide = findViewById(R.id.money_type_divide);
		View typePwdDivide = findViewById(R.id.type_pwd_divide);
		moneyTypeLayout = (RelativeLayout)findViewById(R.id.rl_money_type_lay);
		numPadLayout = (RelativeLayout)findViewById(R.id.keyboard_lay);
		// The dialog takes five sixths of the screen width, for example 900 px on a 1080 px wide
		// screen.
		dlgLayout.getLayoutParams().width = (metrics.widthPixels * 5) / 6;
		btn_cancel = (Button) findViewById(R.id.dialog_btncancel);
		btn_confirm = (Button) findViewById(R.id.dialog_btnconfirm);

		tv_payMoney = (TextView) findViewById(R.id.pay_money);
		tv_payType = (TextView) findViewById(R.id.pay_type_hint);
		pro_payType = (ProgressBar)findViewById(R.id.pay_type_pro);
		// The shown amount adds the premium only when it is positive. For example, cash 100 with
		// premium 5 displays the formatted 105 followed by 元, and a premium of 0 or less displays
		// 100.
		double payMoney = payCash;
		
		// 显示金额为支付金额加保费
		if(payPremium > 0){
			payMoney +=payPremium;
		}
		tv_payMoney.setText(DecimalFormatUtil.price_Format.format(payMoney) + "元");

		rl_payType = (RelativeLayout) findViewById(R.id.pay_type_lay);
		ll_payPwd = (LinearLayout) findViewById(R.id.layout_input);
		
		// Row heights scale with screen height. On a 1920 px tall screen, the title and password
		// rows get 149 px, the money and type rows 125 px, and the buttons 120 px.
		titleLayout.getLayoutParams().height = (int)(metrics.heightPixels * 0.078);
		tv_payMoney.getLayoutParams().height = (int)(metrics.heightPixels * 0.0656);
		rl_payType.getLayoutParams().height = (int)(metrics.heightPixels * 0.0656);
		ll_payPwd.getLayoutParams().height = (int)(metrics.heightPixels * 0.078);
		btn_cancel.getLayoutParams().height = (int)(metrics.heightPixels * 0.0625);
		btn_confirm.getLayoutParams().height = (int)(metrics.heightPixels * 0.0625);
		switch(showType){
			case TYPE_SHOW_MONEY_PAYMENT: //显示金额和支付方式
				// In both fetching modes the type label is swapped for a spinner until
				// paymentHandler calls dismissPro.
				pro_payType.setVisibility(View.VISIBLE);
				tv_payType.setVisibility(View.GONE);
				moneyTypeLayout.setVisibility(View.VISIBLE); 
				new GetPaymentTask(this, paymentHandler, null).post(payScene,payCash);
				break;
		//只显示金额
			case TYPE_ONLY_SHOW_MONEY:
				rl_payType.setVisibility(View.GONE);
				moneyTypeDivide.setVisibility(View.GONE);
				break;
		//只显示支付方式
			case TYPE_ONLY_SHOW_PAYMENT:
				pro_payType.setVisibility(View.VISIBLE);
				tv_payType.setVisibility(View.GONE);
				tv_payMoney.setVisibility(View.GONE);
				moneyTypeDivide.setVisibility(View.GONE);
				new GetPaymentTask(this, paymentHandler, null).post(payScene,payCash);
				break;
			case TYPE_HIDE_MONEY_PAYMENT: //隐藏金额和支付方式
				moneyTypeLayout.setVisibility(View.GONE); 
				typePwdDivide.setVisibility(View.GONE);
				break;
		}
		
		// A name passed in by the caller is shown at once. A later fetch result can overwrite it.
		if(!(TextUtils.isEmpty(payMentName))){
			tv_payType.setText(payMentName);
		}

		rl_payType.setOnClickListener(new PayTypeListener());
		btn_cancel.setOnClickListener(new CancelOnclickListener());
		btn_confirm.setOnClickListener(new ConfirmOnclickListener());
		btn_confirm.setEnabled(true);
		// The keypad owns the typed digits and reports them here. password mirrors the typed text,
		// is trimmed one character per delete and is reset on clear. The confirm check reads it.
		keyBoard = new NumericPadForPwd(this, ll_payPwd, new NumericPadForPwd.InputFinishListener() {
			@Override
			public void onInput(String text) {
				password = text;
			}

			@Override
			public void inputDelete() {
				// 删除一位密码
				if (!TextUtils.isEmpty(password)) {
					password = password.substring(0, password.length() - 1);
				}
			}

			@Override
			public void cleanText() {
				password = "";
			}
		});

		// Touching the password row brings the keypad back after it was hidden.
		ll_payPwd.setOnTouchListener(new KeyLayoutTouchListener());
		// 弹出数字键盘
		if ("9700".equals(selectPaymentRecid)) {// 支付宝
			hideNumKeyBoard();
			tv_title.setText(STR_TITLE_NO_PWD);
			ll_payPwd.setVisibility(View.GONE);
		}else{
			showNumKeyBoard();
			tv_title.setText(STR_TITLE_PWD);
			ll_payPwd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pins the dialog to the bottom with a margin of half the screen height (960 px on a 1920 px
	 * screen), leaving room for the keypad below it.
	 */
	private void showNumKeyBoard() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dlgLayout.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = (int) (metrics.heightPixels * 0.5);
		numPadLayout.setVisibility(View.VISIBLE);
		keyBoard.showKeyboard();
		
	}
	
	/**
	 * With the keypad gone, each show type uses its own margin to lift the dialog. On a 1920 px
	 * screen this gives 577 px for money and payment, 640 px for only money or only payment, and
	 * 703 px with both hidden.
	 */
	private void hideNumKeyBoard(){
		numPadLayout.setVisibility(View.GONE);
		keyBoard.hideKeyboard();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dlgLayout.getLayoutParams();
		switch(showType){
			case TYPE_SHOW_MONEY_PAYMENT: //显示金额和支付方式
				params.bottomMargin = (int) (metrics.heightPixels * (0.6010420000000001)/2);
				break;
			case TYPE_ONLY_SHOW_MONEY:
				params.bottomMargin = (int) (metrics.heightPixels * (0.666667)/2);
				break;
			case TYPE_ONLY_SHOW_PAYMENT:
				params.bottomMargin = (int) (metrics.heightPixels * (0.666667)/2);
				break;
			case TYPE_HIDE_MONEY_PAYMENT: //隐藏金额和支付方式
				params.bottomMargin = (int) (metrics.heightPixels * (0.7322919999999999)/2);
				break;
		}
	}
	
	/**
	 * Repeats showNumKeyBoard's layout steps, then returns false so the touch is not consumed.
	 */
	private class KeyLayoutTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dlgLayout.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = (int) (metrics.heightPixels * 0.5);
			numPadLayout.setVisibility(View.VISIBLE);
			keyBoard.showKeyboard();
			v.performClick();
			return false;
		}
	}

	/**
	 * 
	 * @描述:支付方式点击事件监听器
	 */
	private class PayTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 选择支付方式activity
			Intent intent = new Intent(PayPwdActivity.this, ChoosePayTypeActivity.class);
			// The current recid, scene and cash amount go to the chooser. The pick comes back
			// under START4_PAYTYPE.
			intent.putExtra("extra_select_paymentrecid", selectPaymentRecid);
			intent.putExtra("extra_pay_scene",payScene);
			intent.putExtra("amount",payCash);

			startActivityForResult(intent, START4_PAYTYPE);
			if (PayPwdActivity.this instanceof Activity) {
				((Activity) PayPwdActivity.this).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		}
	}

	/**
	 * 
	 * @描述:确认取消按钮点击事件监听器
	 */
	private class CancelOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Finishes without setting a result, so the caller sees the default cancelled result
			// rather than an extra_pay_status.
			PayPwdActivity.this.finish();
		}
	}

	/**
	 * 
	 * @描述:确认付款按钮点击事件监听器
	 */
	private class ConfirmOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// "-1" is set when no method is available or the fetch failed. In that case a toast is
			// shown and nothing is submitted.
			if ("-1".equals(selectPaymentRecid)) {
				T.showShort(PayPwdActivity.this, "无可用的支付方式");
			} else if ("9700".equals(selectPaymentRecid)||(!TextUtils.isEmpty(password) &&  password.length() >= 6)) { // 支付宝不用输入密码
				// The dialog and keypad are hidden while the request runs. The failure handlers
				// show them again.
				dlgLayout.setVisibility(View.GONE);
				hideNumKeyBoard();
				progressDialog.show();
				isPaying = true;
				switch (payScene) {
				// Scenes 0 and 1 make the same DoPayTask call. The bank recid goes along only when
				// payType is 3 (see getBankPayAccount).
				case 0:// 钱包支付场景
					// Each DoPayCallback stores the payType in force at submit time, so a later
					// change of selection cannot change how this result is handled.
					DoPayTask taskWallet = new DoPayTask(PayPwdActivity.this, new Handler(new DoPayCallback(payType)), null);
					taskWallet.setPwd(password);
					taskWallet.post(payScene, payType, payAmount, payCash, getBankPayAccount(selectPaymentRecid));
					break;
				case 1:// 权益支付场景
					DoPayTask taskBenefit = new DoPayTask(PayPwdActivity.this, new Handler(new DoPayCallback(payType)), null);
					taskBenefit.setPwd(password);
					taskBenefit.post(payScene, payType, payAmount, payCash, getBankPayAccount(selectPaymentRecid));
					break;
				case 2:// 运单支付
					// Waybill payment sends the waybill and insurance ids instead of amounts. With
					// no waybill id the screen closes after a toast.
					if(!TextUtils.isEmpty(waybillId)){
						DoPayWaybillTask task = new DoPayWaybillTask(PayPwdActivity.this, new Handler(new DoPayCallback(payType)), null);
						task.setPwd(password);
						task.postPayWayBill(waybillId, insuranceId);
					}else{
						T.showShort((SJYZApp)getApplicationContext(), "运单id为空");
						progressDialog.dismiss();
						isPaying = false;
						finish();
					}
					break;
				}
			}
		}
	}
	
	/**
	 * @描述:获取支付方式回调
	 */
	private Handler paymentHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Handles the method fetch. what 1 carries the list, what 2 marks loading done, and
			// what 13715 is treated as a failure.
			boolean isHasAlipay =false, isHasWalletPay =false,isHasBank =false,isHasWeChat= false;
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				ArrayList<PaymentItem> paymentList = (ArrayList<PaymentItem>) msg.obj;
				if (paymentList.size() > 0) {
					double walletCash = -1.0;

					// The first usable item whose recid is not 9700, 9701 or 9702 and that has a
					// name is taken as a bank card. It is selected with the password layout, and
					// the loop stops there.
					for (int i = 0; i < paymentList.size(); i++) {
						PaymentItem item = paymentList.get(i);
						if(item == null || TextUtils.isEmpty(item.recid)){
							continue;
						}
						if ("9700".equals(item.recid)) {// 支付宝
							isHasAlipay = true;
							
						} else if ("9701".equals(item.recid)) {// 微信
							isHasWeChat = true;
						}else if("9702".equals(item.recid)){ //钱包余额
							isHasWalletPay = true;
							// The wallet item's cash is kept for the label below. A value of -1
							// shows the wallet as unavailable.
							walletCash = item.cash;
						}else if(!"9702".equals(item.recid) && !"9700".equals(item.recid) && !"9701".equals(item.recid) && !TextUtils.isEmpty(item.paymentname)) {// 银行卡支付
							isHasBank = true;
							selectPaymentRecid = item.recid;
							payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
							tv_payType.setText(item.paymentname);
							payMentName = item.paymentname;
							showNumKeyBoard();
							tv_title.setText(STR_TITLE_PWD);
							ll_payPwd.setVisibility(View.VISIBLE);
							break;
						}
					}
					
					// Without a bank card the order of preference is 9700, then 9701, then 9702.
					// When none of them is present the recid becomes "-1", which blocks
					// confirmation.
					if(!isHasBank){
						if ( isHasAlipay) {
							selectPaymentRecid = "9700";
							payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
							tv_payType.setText("支付宝");
							payMentName ="支付宝";
							tv_title.setText(STR_TITLE_NO_PWD);
						}else if(isHasWeChat){
							selectPaymentRecid = "9701";
							payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
							tv_payType.setText("微信支付");
							payMentName ="微信支付";
							tv_title.setText(STR_TITLE_NO_PWD);
						}
						else if(isHasWalletPay){//钱包余额
							selectPaymentRecid = "9702";
							payType = PayUtil.changePaymentId2PaymentType(selectPaymentRecid);
							if (walletCash != -1) {
								tv_payType.setText("钱包余额" + DecimalFormatUtil.price_Format.format(walletCash) + "元");
							} else {
								tv_payType.setText("钱包余额(不可用)");
							}
							payMentName ="钱包余额";
							showNumKeyBoard();
							tv_title.setText(STR_TITLE_PWD);
							ll_payPwd.setVisibility(View.VISIBLE);
						}else{
							selectPaymentRecid = "-1";
							tv_payType.setText("无可用的支付方式");
							tv_title.setText(STR_TITLE_NO_PWD);
							T.showShort((SJYZApp)getApplication(), "无可用的支付方式");
						}
					}
					// The spinner is cleared here only for a non-empty list. An empty list keeps
					// it until a what 2 message arrives.
					dismissPro();
				}
				
				break;
			case 2:// 加载完成
				dismissPro();
				break;
			case 13715:// 获取失败
				// A failed fetch also sets "-1", so confirm shows a toast instead of submitting.
				// The spinner stays visible.
				selectPaymentRecid = "-1";
				tv_payType.setText("支付方式获取失败");
				if (msg.obj != null) {
					T.showShort((SJYZApp)getApplication(), msg.obj.toString());
				}
				break;
			}
			
			return false;
		}
	});
	
	/**
	 * @描述:支付宝支付回调
	 */
	private Handler alipayHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unused")
		@Override
		public boolean handleMessage(Message msg) {
			
			// Every outcome of the Alipay task ends the payment state and hides the progress
			// dialog first.
			Helper.hideProgress(progressDialog, PayPwdActivity.this);
			isPaying = false;
			switch (msg.what) {
			case 0:
				// 获取结果码并提示
				final PayResult payResult = new PayResult((String) msg.obj);
				
				String resultStatus = payResult.getResultStatus();

				if (TextUtils.equals(resultStatus, "9000")) { // 支付成功
					T.showShort((SJYZApp)getApplication(), "支付成功");
					startPaySuccessActivity();
				} else if (TextUtils.equals(resultStatus, "8000")) { // 支付结果确认中
					// A pending result only shows a toast. The dialog stays hidden and the screen
					// stays open.
					T.showShort((SJYZApp)getApplication(), "支付结果确认中");
				} else if (TextUtils.equals(resultStatus, "6001")) {// 支付取消
					cancelPay();
				} else if (TextUtils.equals(resultStatus, "6002")) {// 网络连接出错
					handleFailPay("网络连接出错");
				} else { // 支付失败
					handleFailPay("支付失败");
				}
				break;
			case 1://支付结果为空
				handleFailPay("支付结果为空");
				break;
			// DoPayCallback also sends what 2 here when the server reply lacks the data needed to
			// continue, so those cases show the same message.
			case 2://订单信息为空
				handleFailPay("订单信息为空");
				break;
			case -1:
				handleFailPay("无网络连接，请检查网络设置");
				break;
			}
			return false;
		}

	});

	/**
	 * @描述:短信确认支付回调
	 */
	private Handler smsConfirmPayHandler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unused")
		@Override
		public boolean handleMessage(Message msg) {
			// Handles the SMS code check. what 0 opens the success page, and what 2 restores the
			// dialog and keypad and shows the server's message or a default.
			Helper.hideProgress(progressDialog, PayPwdActivity.this);
			switch (msg.what) {
			case 0:
				startPaySuccessActivity();
				break;
			case 2:
				dlgLayout.setVisibility(View.VISIBLE);
				showNumKeyBoard();
				isPaying = false;
				if (msg.obj != null && msg.obj instanceof String) {
					T.showShort((SJYZApp)getApplication(), msg.obj.toString());
				} else {
					T.showShort((SJYZApp)getApplication(), "支付失败");
				}
				break;
			}
			return false;
		}

	});
	
	private class DoPayCallback implements Handler.Callback {
		private int payType;
		
		public DoPayCallback(int payType){
			this.payType = payType;
		}
		@Override
		public boolean handleMessage(Message msg) {
			
			// what 0 is a submit success and what 2 a failure. On success the stored payType
			// decides the next step.
			switch (msg.what) {
			case 0:
				switch (payType) {
				// Type 0 completes immediately. The progress dialog is hidden and the success page
				// opens.
				case 0:// 钱包
					Helper.hideProgress(progressDialog, PayPwdActivity.this);
					isPaying = false;
					startPaySuccessActivity();
					break;
				case 1:// 支付宝
					// Type 1 expects a String order payload, which goes to AlipayTask. isPaying
					// stays true until alipayHandler receives the task's outcome.
					if (msg.obj != null && msg.obj instanceof String){
						Helper.hideProgress(progressDialog, PayPwdActivity.this);
						new AlipayTask(PayPwdActivity.this, alipayHandler).execute(msg.obj.toString());
					} else {
						alipayHandler.sendEmptyMessage(2);
					}
					break;
				case 3:// 银行卡
					// Type 3 expects a Bundle with tradeid and telephone. A non-empty tradeid
					// opens the SMS dialog, and any other reply is reported through alipayHandler
					// as missing order info.
					if (msg.obj != null && msg.obj instanceof Bundle){//交易id和手机号
						Bundle bundle = (Bundle) msg.obj;
						String tradeid = bundle.getString("tradeid");
						String phone = bundle.getString("telephone");
						if(!TextUtils.isEmpty(tradeid)){
							Helper.hideProgress(progressDialog, PayPwdActivity.this);
							isPaying = false;
							showPaySmsConfirmDlg(tradeid,phone,null);
						}else{
							alipayHandler.sendEmptyMessage(2);
						}
							
					}else{
						alipayHandler.sendEmptyMessage(2);
					}
					break;
				}
				break;
			case 2:
				Helper.hideProgress(progressDialog, PayPwdActivity.this);
				dlgLayout.setVisibility(View.VISIBLE);
				// The keypad returns on failure only for password-based methods, matching the
				// layout chosen for recid "9700".
				if(!"9700".equals(selectPaymentRecid)){
					showNumKeyBoard();
				}
				isPaying = false;
				if (msg.obj != null && msg.obj instanceof String) {
					T.showShort((SJYZApp)getApplication(), msg.obj.toString());
				} else {
					T.showShort((SJYZApp)getApplication(), "支付失败");
				}
				break;
			}
			return false;
		}
	}
	
	
	
	
	/**
	 * @param tradeid
	 *            交易id
	 * @param phone
	 *            接收短信的手机号
	 * @param smscode
	 *            已输入的短信验证码
	 * @功能: 显示短信弹框
	 */
	private void showPaySmsConfirmDlg(final String tradeid, final String phone, final String smscode) {
		// A new dialog is built each time. Passing the phone and a code typed earlier restores
		// what the user saw before stepping away.
		final PaySmsConfirmDialog mConfirmDialog = new PaySmsConfirmDialog(
				this);
		if (!TextUtils.isEmpty(phone)) {
			mConfirmDialog.setPhone(phone);
		}

		if (!TextUtils.isEmpty(smscode)) {
			mConfirmDialog.setSmsCode(smscode);
		}

		mConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Shows the soft keyboard for the SMS code field once the dialog is visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mConfirmDialog.getSmsCodeEditText(),
						InputMethodManager.SHOW_IMPLICIT);
			}
		});
		mConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back and the left button both close the dialog and ask whether to give up. The
				// code typed so far goes along so it can be restored.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					mConfirmDialog.dismiss();
					showConfirmExitPayDlg(tradeid,phone,
							mConfirmDialog.getSmsCerCode());
				}

				return false;
			}
		});
		// 短信弹窗 左按钮监听
		mConfirmDialog.setBackListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				showConfirmExitPayDlg(tradeid,phone,
						mConfirmDialog.getSmsCerCode());
			}
		});
		// 短信弹窗 右按钮监听
		mConfirmDialog.setConfirmListenr(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits the trade id and typed code. smsConfirmPayHandler receives the outcome.
				mConfirmDialog.dismiss();
				progressDialog.show();
				new SmsConfirmTask(PayPwdActivity.this, smsConfirmPayHandler, null)
						.post(tradeid,mConfirmDialog.getSmsCerCode());
			}
		});
		mConfirmDialog.showDialog();
	}
	
	/**
	 * "Yes" abandons the payment through cancelPay. "No" reopens the SMS dialog with the same
	 * trade id, phone and typed code.
	 */
	private void showConfirmExitPayDlg(final String tradeid,final String phone, final String smscode) {
		final MaterialDialog confirmExitPayDlg = new MaterialDialog(this, false);
		confirmExitPayDlg.setTitle("提示信息");
		confirmExitPayDlg.setMessage("是否放弃付款");
		confirmExitPayDlg.setConfirmBtnText("是");
		confirmExitPayDlg.setCancelBtnText("否");
		confirmExitPayDlg.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExitPayDlg.dismiss();
				cancelPay();
			}
		});
		confirmExitPayDlg.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExitPayDlg.dismiss();
				showPaySmsConfirmDlg(tradeid,phone,smscode);
			}
		});
		confirmExitPayDlg.showDialog();
	}
	
	private void startPaySuccessActivity() {
		Intent intent = new Intent(this,PaySuccessActivity.class);
		// The hint comes from the scene and the method label from payType and payMentName. The
		// amount uses the same cash plus positive premium rule as initViews.
		intent.putExtra("extra_pay_success_hint",PayUtil.buildSuccessTip(payScene));
		intent.putExtra("extra_pay_type", PayUtil.changePayType2String(payType,payMentName));
		double finalPay = payCash;
		if (payPremium > 0) {
			finalPay += payPremium;
		}
		intent.putExtra("extra_pay_money","" + DecimalFormatUtil.price_Format.format(finalPay));
		// Opened for a result so that its OK return can be passed on to the caller (see
		// START4_PAY_SUCCESS).
		startActivityForResult(intent, START4_PAY_SUCCESS);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @描述:支付失败
	 * @param errinfo
	 */
	private void handleFailPay(String errinfo) {
		// Shows the dialog and keypad again so the user can retry. isPaying is cleared by the
		// caller, alipayHandler.
		dlgLayout.setVisibility(View.VISIBLE);
		showNumKeyBoard();
		T.showShort((SJYZApp)getApplication(), errinfo);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides a visible keypad. With the keypad gone it is swallowed while paying,
		// and otherwise it finishes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(numPadLayout.getVisibility() == View.VISIBLE){
				hideNumKeyBoard();
				return true;
			}
			if(isPaying){
				return true;
			}else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 仅银行卡支付时返回所选支付方式的recid
	private String getBankPayAccount(String recid){
		String selectPaymentRecidpay = null ;
		// Returns the recid only for payType 3, the bank card branch in DoPayCallback. Every other
		// type gives null.
		if(payType == 3){
			selectPaymentRecidpay = recid;
		}
		
		return selectPaymentRecidpay;
	}
	
	private void dismissPro(){
		// Swaps the spinner back to the type label, and swallows any error thrown while doing so.
		if(pro_payType != null){
			try{
				pro_payType.setVisibility(View.GONE);
				tv_payType.setVisibility(View.VISIBLE);
			}catch(Throwable e){
				
			}
		}
	}
	
	/*
    *   @see:取消支付
    */
    private void cancelPay(){
    	// Reports status 1 to the caller with RESULT_OK, so the caller can tell an abandoned
    	// payment from success (0).
    	T.showShort((SJYZApp)getApplication(), "支付取消");
        Intent intent = new Intent();
        intent.putExtra("extra_pay_status", 1);
        setResult(RESULT_OK,intent);
        finish();
    }
	
}
