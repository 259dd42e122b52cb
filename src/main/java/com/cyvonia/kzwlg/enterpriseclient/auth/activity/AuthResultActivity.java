/*
 * Shows the outcome of one enterprise certification review: legal representative, business
 * licence, organisation code or road transport permit. The title comes from the "type" extra and
 * the status icon from the "state" extra, and any AuthInfo passed as "authinfo" fills the page at
 * once. onCreate then shows a blocking progress dialog and starts GetEnAuthInfoTask, whose replies
 * arrive through the handler. On success the fetched AuthInfo replaces the field and the page is
 * redrawn through initViewByData, which picks one of four initByAuthState overloads by the
 * record's own picture type. The resubmit button opens the matching submission screen for a
 * result; a RESULT_OK from it, the back key or the title back icon all finish this screen with
 * RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.auth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthBizLic;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthCerOfOrgCode;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthDirector;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.auth.bean.AuthOperPerOfTrans;
import com.cyvonia.kzwlg.enterpriseclient.auth.task.GetEnAuthInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * @类描述: 审核结果公用acitivity<br>
 * 
 */
public class AuthResultActivity extends Activity{

	/**
	 * Request code for the submission screen; onActivityResult acts only on RESULT_OK returned
	 * under this code.
	 */
	private static final int FORREULT_SUBMIT = 10001;
	protected static final float DRLIC_WHRATE = 1.4333333F;
	
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private TextView tv_title;
	
	private ImageView img_icon;
	private TextView tv_tips;
	private RelativeLayout rejectLayout;
	private TextView tv_rejetPhone,tv_rejectreason;
	private Button btn_submit;
	
	private LinearLayout llyt_auth_info;
	private RelativeLayout rl_director;
	private TextView tv_director;
	private RelativeLayout rl_director_idnum;
	private TextView tv_director_idnum;
	
	private RelativeLayout rl_regno;
	private TextView tv_regno;
	private RelativeLayout rl_orgcode;
	private TextView tv_orgcode;
	private RelativeLayout rl_orgname;
	private TextView tv_orgname;
	
	private RelativeLayout rl_enname;
	private TextView tv_ennameStr;
	private TextView tv_enname;
	private RelativeLayout rl_expirationtime;
	private TextView tv_expirationtime;
	
	private ProgressDialog progressDialog;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	
	/**
	 * Both status strings are rendered through Html.fromHtml so only the status word takes the
	 * colour.
	 */
	private static final String AUTH_PASS = "认证状态："+"<font color=\"#11CD6E\">已认证</font>";
	private static final String AUTH_OVERDUE = "认证状态："+"<font color=\"#B9B9B9\">已过期</font>";
	/**
	 * Shown underlined as the hotline link, but the click handler in initView dials the
	 * hotlineNumber string resource, not this text.
	 */
	private static final String AUTH_PHONE = "<u><font color=\"#F58332\">"+"400-000-0000"+"</font></u>";
	
	/**
	 * Overwritten in onCreate by the intent extra, which is null when absent, and again by each
	 * successful fetch. SubmitListener reads it at click time, so it forwards whatever was loaded
	 * last.
	 */
	private AuthInfo authInfo = new AuthInfo();
	
	// 审核状态：-1未通过，2已认证，3已过期
	private int authState;
	
	//审核类型：1法人、2执照、3机构编码、4交通运输可承运
	private int authType;
	/**
	 * Static, so it outlives this activity and is shared by all instances; set from the "time"
	 * long of a success message.
	 */
	public static long serverTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (SJYZApp) getApplication();
		// Must be read before initView, which sizes the title bar and status icon from these
		// proportions.
		layoutProportion = app.getProportion();
		// The layout must be set before initView, because every findViewById there depends on it.
		setContentView(R.layout.activity_auth_result2);
		
		initView();
		
		authInfo = (AuthInfo) getIntent().getSerializableExtra("authinfo");
		// Missing extras fall back to type 1, giving the legal-representative title, and state 0,
		// which matches no icon case and keeps the layout's default icon.
		authType = getIntent().getIntExtra("type", 1);
		authState = getIntent().getIntExtra("state", 0);
		
		initTitleByType(authType);
		
		// This icon is provisional; each initByAuthState overload resets it from the record's own
		// state once data is shown.
		initAuthLogoByState(authState);
		
		if (authInfo != null) {
			initViewByData(authInfo);
		}
		
		// Not cancelable, so the user waits for a reply; the handler calls Helper.hideProgress for
		// every message it receives.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Replies come back on the handler as what codes 1002 (data), 13715 (error text) or 1001.
		new GetEnAuthInfoTask(this, handler, null).exe(authType);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces what getIntent returns; onCreate does not run again, so nothing on screen
		// changes here.
		setIntent(intent);
	}


	/**
	 * @方法描述:初始化界面用的数据
	 * @参数:@param authBean
	 * @void
	 */
	private void initViewByData(AuthInfo authBean){
		// Chooses the overload by the AuthInfo's own picture type, not by the authType field; any
		// other value leaves the page untouched.
		switch (authBean.getAuthPicType()) {
		case 1:
			initByAuthState(authBean.getDirector());
			break;
		case 2:
			initByAuthState(authBean.getBizlic());
			break;
		case 3:
			initByAuthState(authBean.getCerOfOrgCode());
			break;
		case 4:
			initByAuthState(authBean.getOperPerOfTrans());
			break;
		default:
			break;
		}
	}
	
	/**
	 * @方法描述:根据认证状态展示不同界面 - 法人
	 * @参数:@param director
	 * @void
	 */
	private void initByAuthState(AuthDirector director){
		// Only states -1 and 2 change the texts and panels; any other state updates the icon
		// alone.
		initAuthLogoByState(director.getState());
		switch (director.getState()) {
		// -1,未通过。2,已认证
		case -1:
			tv_tips.setText("抱歉您提交的法人认证未通过！");
			btn_submit.setVisibility(View.VISIBLE);
			// setOnClickListener replaces the earlier listener, so repeated redraws leave one
			// listener on the button.
			btn_submit.setOnClickListener(new SubmitListener());
			tv_rejectreason.setText(director.getInstruction());
			rejectLayout.setVisibility(View.VISIBLE);
			// A rejection shows the reason block and hides the certified-details panel.
			llyt_auth_info.setVisibility(View.GONE);
			break;
		case 2://已认证
			tv_tips.setText(Html.fromHtml(AUTH_PASS));
			rejectLayout.setVisibility(View.GONE);
			llyt_auth_info.setVisibility(View.VISIBLE);
			// A certified record can still offer the button when the server marks it for
			// re-authentication.
			if (director.isReauth()) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setOnClickListener(new SubmitListener());
			}else {
				btn_submit.setVisibility(View.GONE);
			}
			// Rows are only switched to visible here, never hidden, so a row shown by an earlier
			// redraw stays shown.
			if (!TextUtils.isEmpty(director.getName())) {
				rl_director.setVisibility(View.VISIBLE);
				tv_director.setText(director.getName());
			}
			if (!TextUtils.isEmpty(director.getIdnum())) {
				rl_director_idnum.setVisibility(View.VISIBLE);
				tv_director_idnum.setText(director.getIdnum());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * @方法描述:根据认证状态展示不同界面 - 营业执照
	 * @参数:@param bizlic
	 * @void
	 */
	private void initByAuthState(AuthBizLic bizlic){
		initAuthLogoByState(bizlic.getState());
		switch (bizlic.getState()) {
		// -1,未通过。2,已认证
		case -1:
			tv_tips.setText("抱歉您提交的营业执照认证未通过！");
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(new SubmitListener());
			tv_rejectreason.setText(bizlic.getInstruction());
			rejectLayout.setVisibility(View.VISIBLE);
			llyt_auth_info.setVisibility(View.GONE);
			break;
		case 2://已认证
			tv_tips.setText(Html.fromHtml(AUTH_PASS));
			rejectLayout.setVisibility(View.GONE);
			llyt_auth_info.setVisibility(View.VISIBLE);
			if (bizlic.isReauth()) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setOnClickListener(new SubmitListener());
			}else {
				btn_submit.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bizlic.getEnname())) {
				rl_enname.setVisibility(View.VISIBLE);
				tv_enname.setText(bizlic.getEnname());
				// rl_enname is shared with the transport permit, which labels the same row as the
				// operator name, so the label is set on every use.
				tv_ennameStr.setText("企业名称");
			}
			if (!TextUtils.isEmpty(bizlic.getRegNo())) {
				rl_regno.setVisibility(View.VISIBLE);
				tv_regno.setText(bizlic.getRegNo());
			}
			if (!TextUtils.isEmpty(bizlic.getDirector())) {
				// The legal-representative row is reused here to show the licence's director name.
				rl_director.setVisibility(View.VISIBLE);
				tv_director.setText(bizlic.getDirector());
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * @方法描述:根据认证状态展示不同界面 - 组织机构代码
	 * @参数:@param cerOfOrgCode
	 * @void
	 */
	private void initByAuthState(AuthCerOfOrgCode cerOfOrgCode){
		initAuthLogoByState(cerOfOrgCode.getState());
		switch (cerOfOrgCode.getState()) {
		// -1,未通过。2,已认证
		case -1:
			tv_tips.setText("抱歉您提交的组织机构认证未通过！");
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(new SubmitListener());
			tv_rejectreason.setText(cerOfOrgCode.getInstruction());
			rejectLayout.setVisibility(View.VISIBLE);
			llyt_auth_info.setVisibility(View.GONE);
			break;
		case 2://已认证
			tv_tips.setText(Html.fromHtml(AUTH_PASS));
			rejectLayout.setVisibility(View.GONE);
			llyt_auth_info.setVisibility(View.VISIBLE);
			if (cerOfOrgCode.isReauth()) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setOnClickListener(new SubmitListener());
			}else {
				btn_submit.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(cerOfOrgCode.getOrgCode())) {
				rl_orgcode.setVisibility(View.VISIBLE);
				tv_orgcode.setText(cerOfOrgCode.getOrgCode());
			}
			if (!TextUtils.isEmpty(cerOfOrgCode.getOrgName())) {
				rl_orgname.setVisibility(View.VISIBLE);
				tv_orgname.setText(cerOfOrgCode.getOrgName());
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * @方法描述:根据认证状态展示不同界面
	 * @参数:@param operPerOfTrans
	 * @void
	 */
	private void initByAuthState(AuthOperPerOfTrans operPerOfTrans){
		initAuthLogoByState(operPerOfTrans.getState());
		// Only this overload handles state 3 (expired), shown with the grey status text.
		switch (operPerOfTrans.getState()) {
		// -1,未通过。2,已认证。3,已过期
		case -1:
			tv_tips.setText("抱歉您提交的道路运输许可认证未通过！");
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(new SubmitListener());
			tv_rejectreason.setText(operPerOfTrans.getInstruction());
			rejectLayout.setVisibility(View.VISIBLE);
			llyt_auth_info.setVisibility(View.GONE);
			break;
		case 2://已认证
			tv_tips.setText(Html.fromHtml(AUTH_PASS));
			rejectLayout.setVisibility(View.GONE);
			llyt_auth_info.setVisibility(View.VISIBLE);
			if (operPerOfTrans.isReauth()) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setOnClickListener(new SubmitListener());
			}else {
				btn_submit.setVisibility(View.GONE);
			}
			break;
		case 3://已过期
			tv_tips.setText(Html.fromHtml(AUTH_OVERDUE));
			rejectLayout.setVisibility(View.GONE);
			llyt_auth_info.setVisibility(View.VISIBLE);
			if (operPerOfTrans.isReauth()) {
				btn_submit.setVisibility(View.VISIBLE);
				btn_submit.setOnClickListener(new SubmitListener());
			}else {
				btn_submit.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		
		// These rows sit after the switch, so they are filled for every state, rejected ones
		// included.
		if (!TextUtils.isEmpty(operPerOfTrans.getEnname())) {
			rl_enname.setVisibility(View.VISIBLE);
			tv_enname.setText(operPerOfTrans.getEnname());
			tv_ennameStr.setText("业户名称");
		}
		// A date of zero or below means none; otherwise it is formatted as yyyy-MM-dd by
		// Helper.formatTime.
		if (operPerOfTrans.getExpirationDate() > 0) {
			rl_expirationtime.setVisibility(View.VISIBLE);
			tv_expirationtime.setText(Helper.formatTime(operPerOfTrans.getExpirationDate(), "yyyy-MM-dd"));
		}
	}
	
	/**
	 * Routes the resubmit click to the submission screen that matches the current AuthInfo's
	 * picture type.
	 */
	private class SubmitListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (authInfo != null) {
				Intent intent = new Intent();
				switch (authInfo.getAuthPicType()) {
				case 1:
					intent.setClass(AuthResultActivity.this, DirectorAuthActivity.class);
					break;
				case 2:
					intent.setClass(AuthResultActivity.this, BizLicAuthActivity.class);
					break;
				case 3:
					intent.setClass(AuthResultActivity.this, CerOfOrgCodeAuthActivity.class);
					break;
				case 4:
					intent.setClass(AuthResultActivity.this, OperPerOfTransAuthActivity.class);
					break;
				default:
					break;
				}
				// Hands the current AuthInfo on under the same "authinfo" key this screen reads
				// from its own intent.
				intent.putExtra("authinfo", authInfo);
				AuthResultActivity.this.startActivityForResult(intent,FORREULT_SUBMIT);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled submission returns another result code and leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORREULT_SUBMIT:
				Intent intent = new Intent();
				// Passes success up to this screen's caller with an empty result intent and closes
				// the screen.
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving through the title icon reports RESULT_OK too, the same result as a
				// successful resubmission.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		img_icon = (ImageView) findViewById(R.id.img_icon);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		rejectLayout= (RelativeLayout) findViewById(R.id.rejectLayout);
		tv_rejetPhone = (TextView) findViewById(R.id.tv_rejetPhone);
		tv_rejectreason = (TextView) findViewById(R.id.tv_rejectreason);
		llyt_auth_info = (LinearLayout) findViewById(R.id.llyt_auth_info);
		rl_director = (RelativeLayout) findViewById(R.id.rl_director);
		tv_director = (TextView) findViewById(R.id.tv_director);
		rl_director_idnum = (RelativeLayout) findViewById(R.id.rl_director_idnum);
		tv_director_idnum = (TextView) findViewById(R.id.tv_director_idnum);
		
		rl_regno = (RelativeLayout) findViewById(R.id.rl_regno);
		tv_regno = (TextView) findViewById(R.id.tv_regno);
		rl_orgcode = (RelativeLayout) findViewById(R.id.rl_orgcode);
		tv_orgcode = (TextView) findViewById(R.id.tv_orgcode);
		rl_orgname = (RelativeLayout) findViewById(R.id.rl_orgname);
		tv_orgname = (TextView) findViewById(R.id.tv_orgname);
		
		rl_enname = (RelativeLayout) findViewById(R.id.rl_enname);
		tv_ennameStr = (TextView) findViewById(R.id.tv_ennameStr);
		tv_enname = (TextView) findViewById(R.id.tv_enname);
		rl_expirationtime = (RelativeLayout) findViewById(R.id.rl_expirationtime);
		tv_expirationtime = (TextView) findViewById(R.id.tv_expirationtime);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		// The icon size comes from the app's layout proportion instead of fixed layout values.
		img_icon.getLayoutParams().height = layoutProportion.authIconH;
		img_icon.getLayoutParams().width = layoutProportion.authIconW;
		tv_rejetPhone.setText(Html.fromHtml(AUTH_PHONE));
		tv_rejetPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Helper.callPhone(AuthResultActivity.this, getResources().getString(R.string.hotlineNumber));
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is intercepted and returns true, so default back handling never also
		// runs. The matching key-up goes to super after finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
			
	/**
	 * Built without a Looper argument, so it binds to the thread creating the activity, the one
	 * that runs the view updates below.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs before the switch so the dialog closes on success, error and any other code
			// alike.
			Helper.hideProgress(progressDialog, AuthResultActivity.this);
			switch (msg.what) {
			case 1002:// 获取认证信息成功
				Bundle bundle = msg.getData();
				// The data arrives in msg.obj, and the server time arrives in the Bundle under
				// "time"; getLong returns 0 when that key is absent.
				authInfo = (AuthInfo) msg.obj;
				serverTime = bundle.getLong("time");
				// Redraws with the fetched record, replacing anything drawn from the intent extra
				// in onCreate.
				initViewByData(authInfo);
				break;
			case 13715:// 提示错误信息
				// The error text in msg.obj is passed straight to T.showShort.
				String str = (String) msg.obj;
				T.showShort(AuthResultActivity.this, str);
				break;
			case 1001:
				Helper.hideProgress(progressDialog, AuthResultActivity.this);
				break;
			default:
				break;
			}
			// Returning true marks every message as handled, including unknown codes.
			return true;
		}
	});
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * @方法描述:根据认证类型设置界面标题
	 * @参数:@param authType
	 * @void
	 */
	private void initTitleByType(int authType){
		// Types outside 1 to 4 leave the title text set in the layout.
		switch (authType) {
		case 1:
			tv_title.setText("法人认证");
			break;
		case 2:
			tv_title.setText("营业执照认证");
			break;
		case 3:
			tv_title.setText("组织机构认证");
			break;
		case 4:
			tv_title.setText("道路运输许可认证");
			break;
		default:
			break;
		}
	}
	
	/**
	 * @方法描述:根据认证状态修改界面icon
	 * @参数:@param state
	 * @void
	 */
	private void initAuthLogoByState(int state){
		// -1,未通过。2,已认证。3,已过期
		switch (state) {
		// Maps -1, 2 and 3 to the rejected, certified and expired icons; other states keep the
		// current image.
		case -1:
			img_icon.setImageResource(R.drawable.icon_zt_wtg);
			break;
		case 2:
			img_icon.setImageResource(R.drawable.icon_zt_yrz);
			break;
		case 3:
			img_icon.setImageResource(R.drawable.icon_zt_ygq);
			break;
		default:
			break;
		}
	}
}
