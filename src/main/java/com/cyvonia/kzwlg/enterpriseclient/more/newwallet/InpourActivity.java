/*
 * Lets the user top up a wallet. It loads the payment methods for the scene passed in the intent,
 * preselects one, checks the typed amount, and then either pays through Alipay in-process or hands
 * off to PayPwdActivity for the other methods. GetPaymentTask replies to paymentHandler, which
 * sets selectPaymentRecid, the icon and the label, and ChoosePayTypeActivity can replace that
 * choice through onActivityResult. Alipay runs as a chain: DoPayTask posts to mHandler, which
 * starts AlipayTask, whose result lands in alipayHandler. isPaying is set when the Alipay order is
 * requested and cleared by mHandler's cancel branch or by alipayHandler; while it is set, the back
 * key and the title back button do nothing.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PayResult;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.PaymentItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.AlipayTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DoPayTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetPaymentTask;
import com.cyvonia.kzwlg.enterpriseclient.util.DecimalFormatUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.util.ArrayList;

/**
 * 钱包充值
 */
public class InpourActivity extends Activity{

	//附加信息，是否允许选择充值方式
	public static final String EXTRA_ENBALE_CHOOSE_INPOUR_TYPE = "extra_enbale_choose_inpour_type";
	//附加信息，充值场景
	public static final String EXTRA_INPOUR_SCENE = "extra_inpour_scene";
	/**请求码：选择充值方式*/
	public static final int START4_PAYTYPE = 9700;
	/**请求码：发起支付*/
	public static final int START4_PAY = 9701;
	/**充值类型的标题名*/
	public static final String EXTRA_TITLE_NAME = "extra_title_name";
	private SJYZApp app;//app实例
	private ImageView img_titleback;//标题返回键
	private ImageView img_paymenticon;//选择充值类型image
	private TextView tv_paytype;//充值类型描述
	private RelativeLayout rl_paytype;//充值类型层
	private ImageView img_gopaytype;//可以点击更换支付方式的标志
	private ImageView img_clearmoney;//清空键
	private EditText edt_money;//充值金额输入框
	private Button btn_confirm;//确认充值键
	private ProgressDialog progressDialog;//进度加载提示
	/**
	 * Set to true in onCreate before initView reads it, so this false default is never the value
	 * initView sees.
	 */
	private boolean isEnableChoosePayment = false;//是否允许选择充值方式->暂默认都允许
	/**
	 * Reset to -1 whenever a non-empty payment list arrives and only replaced by a "9702" entry,
	 * so -1 means the balance is not known.
	 */
	private double cash;//钱包余额
	/**
	 * "-1" means no usable method, and ConfirmPayListener refuses to pay in that state. Otherwise
	 * it holds the recid of the chosen PaymentItem; "9700", "9701" and "9702" are treated as
	 * Alipay, WeChat and wallet.
	 */
	private String selectPaymentRecid = "-1";//充值方式标识号
	private int payScene = -1;//充值场景
	private String titleName;//充值类型的标题名
	private boolean isPaying = false;//是否正在发起支付
	
	/**
	 * Handles replies from DoPayTask. On what 0 the order string goes to AlipayTask and the
	 * progress dialog stays open, so it covers the Alipay call until alipayHandler hides it. On
	 * what 2 the attempt ends, with an optional message.
	 */
	public Handler mHandler =new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//发起支付宝支付
				if(msg.obj != null && msg.obj instanceof String){
					new AlipayTask(InpourActivity.this, alipayHandler).execute(msg.obj.toString());
				}
				break;
				
			case 2:
				//隐藏提示，取消支付
				Helper.hideProgress(progressDialog, InpourActivity.this);
				isPaying = false;
				if(msg.obj != null && msg.obj instanceof String){
					T.showShort(app, msg.obj.toString());
				}
				break;
				
			default:
				break;
			}
			// Returning false also passes the message to the Handler's own handleMessage, which
			// this anonymous Handler does not override.
			return false;
		}
	});
	
	/**
	 * Receives the method list from GetPaymentTask (what 1), a cancel (what 2) or a failure (what
	 * 13715), and fills the pay-type row with the preselected method.
	 */
	private Handler paymentHandler = new Handler(new Handler.Callback() {
		
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Helper.hideProgress(progressDialog,InpourActivity.this);
				//获取到充值方式列表
				ArrayList<PaymentItem> paymentList = (ArrayList<PaymentItem>) msg.obj;
				if(paymentList.size() > 0){
					//首选第一项银行，然后是支付宝，然后微信，然后钱包第一项
					boolean isHasWallet = false ,isHasAlipay = false,isHasWeChat = false,isHasBank = false;
					// Reset so that a list with no wallet entry leaves the balance unknown rather
					// than stale.
					cash = -1;
					// The loop only records which special methods exist and stops at the first
					// other named entry. Example: for the list [9700, 9702 with cash 50, bank "X"]
					// it sets the Alipay flag and cash 50, then selects bank X and breaks, so the
					// Alipay flag is never used.
					for(int i = 0 ; i < paymentList.size() ; i++){
						PaymentItem payment = paymentList.get(i);
						if(payment == null || TextUtils.isEmpty(payment.recid)){
							continue;
						}
						if("9700".equals(payment.recid)){
							isHasAlipay = true;
							continue;
						}else if("9701".equals(payment.recid)){
							isHasWeChat = true;
							continue;
						}else if("9702".equals(payment.recid)){
							isHasWallet = true;
							cash = payment.cash;
							continue;
						}else{
							if("9702".equals(payment.recid) || 
									"9700".equals(payment.recid) ||
									"9701".equals(payment.recid) ||
									TextUtils.isEmpty(payment.paymentname)){
								continue;
							}else{
								// The first named entry that is not one of the three special
								// recids is taken as a bank card; its own logo and name are shown.
								isHasBank = true;
								selectPaymentRecid = payment.recid;
								img_paymenticon.setBackgroundResource(payment.logoresid);
								tv_paytype.setText(payment.paymentname);
								break;//优先推荐银行卡
							}
						}
					}
					// Fallback order when no bank card was found: Alipay, then WeChat, then
					// wallet, else no method. The loop kept only flags, so fixed icons and labels
					// are used here instead of the items' own.
					if(!isHasBank){
						if(isHasAlipay){
							selectPaymentRecid = "9700";
							img_paymenticon.setBackgroundResource(R.drawable.zhifubao);
							tv_paytype.setText("支付宝");
						}else if(isHasWeChat){
							selectPaymentRecid = "9701";
							img_paymenticon.setBackgroundResource(R.drawable.weixin);
							tv_paytype.setText("微信支付");
						}else if(isHasWallet){
							selectPaymentRecid = "9702";
							img_paymenticon.setBackgroundResource(R.drawable.ye_icon);
							// A wallet entry that reports -1 is shown as unavailable. Any other
							// balance, e.g. 12.5, is shown formatted with price_Format.
							if(cash != -1){
								tv_paytype.setText("钱包余额"+DecimalFormatUtil.price_Format.format(cash)+"元");
							}else{
								tv_paytype.setText("钱包余额(不可用)");
							}
						}else{
							selectPaymentRecid = "-1";
							tv_paytype.setText("无可用的支付方式");
							img_paymenticon.setBackgroundResource(R.drawable.ye_icon);
							T.showShort(app, "无可用的支付方式");
						}
					}
				}else{
					selectPaymentRecid = "-1";
					tv_paytype.setText("无可用的支付方式");
					img_paymenticon.setBackgroundResource(R.drawable.ye_icon);
					T.showShort(app, "无可用的支付方式");
				}
				break;

			case 2:
				//取消
				Helper.hideProgress(progressDialog,InpourActivity.this);
				break;
				
			// On failure the selection is cleared, so confirming is refused, and the error text is
			// shown if the message carries one.
			case 13715:
				selectPaymentRecid = "-1";
				tv_paytype.setText("支付方式获取失败");
				img_paymenticon.setBackgroundResource(R.drawable.ye_icon);
				//异常原因提示
				if(msg.obj != null){
					T.showShort(app, msg.obj.toString());
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * 支付宝充值回调
	 */
	private Handler alipayHandler = new Handler(new Handler.Callback() {
		
		// Every outcome first hides the dialog and clears isPaying, so the user can leave whatever
		// Alipay returns. what -1 means no network; what 0 carries the raw result string for
		// PayResult; what 1 and 2 report an empty result or an empty order.
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, InpourActivity.this);
			isPaying = false;
			switch (msg.what) {
			case -1:
				T.showShort(app, "无网络连接，请检查网络设置");
				break;
			case 0:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					T.showShort(app, "支付成功");
					// The success screen is started before finish, and it reads the amount back
					// from the input box.
					startPaySuccessActivity();
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						T.showShort(app, "支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						T.showShort(app, "支付失败");
					}
				}
				break;
			case 1:
				//空数据
				T.showShort(app, "支付结果为空");
				break;
			case 2:
				//空数据
				T.showShort(app, "订单信息为空");
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_inpour);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		app = (SJYZApp) getApplication();
		//是否允许选择充值方式->暂默认都允许
		isEnableChoosePayment = true;
		// Defaults to -1 when the caller sent no scene. The value goes unchanged to
		// GetPaymentTask, DoPayTask, ChoosePayTypeActivity and PayPwdActivity.
		payScene = getIntent().getIntExtra(EXTRA_INPOUR_SCENE, -1);
		titleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
		
		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START4_PAYTYPE:
			//选择充值方式返回值
			if(resultCode == RESULT_OK){
				// An item without a name leaves the current choice unchanged.
				PaymentItem paymentItem = (PaymentItem) data.getSerializableExtra("extra_select_payment");
				if(paymentItem != null && !TextUtils.isEmpty(paymentItem.paymentname)){
					selectPaymentRecid = paymentItem.recid;
					img_paymenticon.setBackgroundResource(paymentItem.logoresid);
					tv_paytype.setText(paymentItem.paymentname);
					if("9702".equals(selectPaymentRecid)){
						// The balance is refreshed only when the wallet is chosen. A missing extra
						// gives -1, and the balance check in ConfirmPayListener then never fires
						// because it needs cash > 0.
						cash = data.getDoubleExtra("cash", -1);
					}
				}
			}
			break;
			
		case START4_PAY:
			//支付返回值
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				// Forwards the pay status from PayPwdActivity to this activity's caller (0 if
				// absent) and closes; a result other than RESULT_OK keeps the user here.
				intent.putExtra("extra_pay_status", data.getIntExtra("extra_pay_status", 0));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
		// The title bar height comes from the application's proportion settings instead of the
		// layout.
		rl_title.getLayoutParams().height = app.getProportion().titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		TextView tv_titlename = (TextView) findViewById(R.id.tv_title_name);
		rl_paytype = (RelativeLayout) findViewById(R.id.rl_inpour_type);
		tv_paytype = (TextView) findViewById(R.id.tv_inpour_type_hint);
		img_paymenticon = (ImageView) findViewById(R.id.img_inpour_type_icon);
		img_gopaytype = (ImageView) findViewById(R.id.img_go_inpour_type);
		img_clearmoney = (ImageView) findViewById(R.id.img_clear_money);
		edt_money = (EditText) findViewById(R.id.edt_money);
		btn_confirm = (Button) findViewById(R.id.btn_confirm_pay);
		
		if(isEnableChoosePayment){
			img_gopaytype.setVisibility(View.VISIBLE);
			rl_paytype.setOnClickListener(new ChoosePayTypeListener());
		}else{
			img_gopaytype.setVisibility(View.GONE);
			rl_paytype.setOnClickListener(null);
		}
		if(!TextUtils.isEmpty(titleName)){
			tv_titlename.setText(titleName);
		}
		img_clearmoney.setOnClickListener(new ClearMoneyListener());
		edt_money.addTextChangedListener(new MoneyWatcher());
		btn_confirm.setOnClickListener(new ConfirmPayListener());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isPaying){
					goBack();
				}
			}
		});
	}
	
	/**
	 * 初始化数据源
	 */
	private void initData(){
		// This dialog is hidden by paymentHandler on what 1 or 2.
		progressDialog.show();
		requestData();
	}
	
	/**
	 * 请求数据
	 */
	private void requestData(){
		GetPaymentTask task = new GetPaymentTask(this, paymentHandler, null);
		// Requests the methods for the current scene with amount 0.0; the reply arrives on
		// paymentHandler.
		task.post(payScene, 0.0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed while paying. Otherwise goBack finishes the activity and the
		// key is still passed to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isPaying){
				return true;
			}
            goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出返回
	 */
	private void goBack(){
		finish();
		// The slide animation is applied right after finish so it covers this exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 跳转到支付成功界面
	 */
	private void startPaySuccessActivity(){
		Intent intent = new Intent(this,PaySuccessActivity.class);
		intent.putExtra("extra_pay_success_hint", PayUtil.buildSuccessTip(payScene));
		intent.putExtra("extra_pay_type", PayUtil.changePayType2String(1, null));
		// The amount is parsed again from the input box; the confirm button is enabled only after
		// the watcher has parsed that text as a number.
		intent.putExtra("extra_pay_money",DecimalFormatUtil.price_Format.format(Double.valueOf(edt_money.getText().toString())));
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 清空输入框监听
	 */
	private class ClearMoneyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(edt_money !=null ){
				edt_money.setText("");
			}
		}
		
	}
	
	/**
	 * 输入框监听
	 */
	private class MoneyWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    	}
    	
    	/**
    	 * Edits made to s here run this watcher again on the new text. Example: ".5" gets a
    	 * leading "0" and becomes "0.5"; "1.234" has dot 1 and length 5, and 5-1 > 3, so the last
    	 * character is dropped to give "1.23".
    	 */
    	@Override
    	public void afterTextChanged(Editable s) {
    		//小数点后只能有两位有效数字,小数点前任意
			int dot = s.toString().indexOf('.');
			if(dot == 0){
				//首位为小数点自动加0
				s.insert(0, "0");
				dot = dot +1;
			}
			if(!(dot < 0) && s.length()-dot>3){
				s.delete(s.length()-1, s.length());
			}
			// h is a snapshot taken before the zero rules below edit s. Example: "007" starts with
			// "00", so everything after the first character is deleted, leaving "0".
			String h = s.toString();
			//不能输入多个0，如00
			if (h.startsWith("00")){
				s.delete(1,s.length());
			}
			//不能以0开头,除非本身是0或者后面紧跟着是小数点.如01
			else if (h.startsWith("0") && h.length()>1 && (h.indexOf(".")==-1)){
				//就是不成立的情况，删除0
				s.delete(0,1);
			}    		
    		if(TextUtils.isEmpty(h)){
    			img_clearmoney.setVisibility(View.GONE);
    			btn_confirm.setEnabled(false);
    		}else{
    			img_clearmoney.setVisibility(View.VISIBLE);
    			// Confirm is enabled only when Helper.isZero does not match the parsed amount.
    			Double dmoney = Double.valueOf(h);
    			if(!Helper.isZero(dmoney)){
    				btn_confirm.setEnabled(true);
    			}else{
    				btn_confirm.setEnabled(false);
    			}
    		}
    	}
		
	}
	
	/**
	 * 选择充值方式监听
	 */
	private class ChoosePayTypeListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(InpourActivity.this,ChoosePayTypeActivity.class);
			// Sends the current choice and the scene to the chooser; its result comes back under
			// START4_PAYTYPE.
			intent.putExtra("extra_select_paymentrecid", selectPaymentRecid);
			intent.putExtra("extra_pay_scene", payScene);
			startActivityForResult(intent, START4_PAYTYPE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}
	
	/**
	 * 确认支付监听
	 */
	private class ConfirmPayListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			//先判断钱包余额是否足够
			if("9702".equals(selectPaymentRecid) && cash > 0 && 
					Double.valueOf(edt_money.getText().toString())>cash){
				T.showShort(InpourActivity.this, "钱包余额不足，请选择其他充值方式");
				return;
			}
			//判断是否有可用的支付方式
			if("-1".equals(selectPaymentRecid)){
				T.showShort(InpourActivity.this, "无可用的支付方式");
				return;
			}
			//隐藏键盘
			Helper.hideKeyboard(InpourActivity.this, edt_money);
			//判断是否应该跳转支付宝
			if("9700".equals(selectPaymentRecid)){
				progressDialog.show();
				isPaying = true;
				DoPayTask task = new DoPayTask(InpourActivity.this, mHandler, null);
				task.post(payScene, 1, Double.valueOf(edt_money.getText().toString()),
						Double.valueOf(edt_money.getText().toString()), null);
			}else{
				Intent intent = new Intent(InpourActivity.this,PayPwdActivity.class);
				intent.putExtra("extra_pay_cash", Double.valueOf(edt_money.getText().toString()));
				intent.putExtra("extra_pay_amount", Double.valueOf(edt_money.getText().toString()));
				intent.putExtra("extra_pay_scene", payScene);
				intent.putExtra("extra_payment", selectPaymentRecid);
				intent.putExtra("extra_paymentname", tv_paytype.getText().toString());
				intent.putExtra("extra_show_type", 3);
				startActivityForResult(intent, START4_PAY);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		
		}
		
	}
}
