/*
 * Shows a business's authentication status and the details it was submitted with, and fetches that
 * status again each time the screen resumes. onResume calls requestAuthData, which shows a
 * progress dialog and runs GetEnAuthInfoTask with reqAuthHandler. On success the handler stores a
 * non-null AuthInfo in authInfo and calls refreshUI. refreshUI picks the status picture, text and
 * button from the state code and passes the entity type to initUiByEntype, which fills the detail
 * rows. State 0 skips this page and opens SelectEnTypeActivity for a result, and leaving by back
 * ends this screen with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Company;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.PreVerEn;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.Selfemployed;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.task.GetEnAuthInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.AddBankCardActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 0-未认证 1-待审批 2-审批通过 -1-驳回 3-失效
 */
public class AuthResultActivity extends Activity {

	public static final int REFRESH_DATA = 1;
	// 停止刷新数据
	public static final int STOP_PROGRESS = 2;

	/**
	 * Request code for the type-selection screen; onActivityResult keeps this screen open only
	 * when this request comes back with RESULT_OK.
	 */
	private static final int START_FOR_AUTH = 100;

	public boolean isDoResume = false;

	private ProgressDialog progressDialog;

	private SJYZApp mApp;

	private RelativeLayout titleLayout;
	/** 按照给出的比例关系处理各组件尺寸的类 */
	private LayoutProportion layoutProportion;
	
	private ImageView img_titleback;
	private TextView tv_title;
	private RelativeLayout rl_body;
	private ImageView img_state;
	private TextView tv_state;
	private TextView tv_express_lane;
	
	private RelativeLayout rlyt_entype;
	private TextView tv_entype;
	
	private RelativeLayout rlyt_directorname;
	private TextView tv_directorname;
	
	private RelativeLayout rlyt_directoridnum;
	private TextView tv_directoridnum;
	
	private RelativeLayout rlyt_companyname;
	private TextView tv_companyname;
	
	private RelativeLayout rlyt_corporation;
	private TextView tv_corporation;
	
	private RelativeLayout rlyt_bizlicregno;
	private TextView tv_bizlicregno;
	
	private RelativeLayout rlyt_orgcode;
	private TextView tv_orgcode;
	
	private Button btn_submit;
	
	/**
	 * Last status fetched by GetEnAuthInfoTask, replaced only when a fetch returns a non-null
	 * result; it is also sent as the "authinfo" extra to SelectEnTypeActivity.
	 */
	private AuthInfo authInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_result);
		this.mApp = ((SJYZApp) getApplication());

		this.layoutProportion = this.mApp.getProportion();
		initView();
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The title height and state picture size are set in pixels from the app-wide
		// LayoutProportion instead of coming from the layout file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("请求中..");

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_body = (RelativeLayout)findViewById(R.id.rl_body);
		img_state = (ImageView)findViewById(R.id.img_state);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_express_lane = (TextView)findViewById(R.id.tv_express_lane);
		
		rlyt_entype = (RelativeLayout)findViewById(R.id.rlyt_entype);
		tv_entype = (TextView)findViewById(R.id.tv_entype);
		
		rlyt_directorname = (RelativeLayout)findViewById(R.id.rlyt_directorname);
		tv_directorname = (TextView)findViewById(R.id.tv_directorname);
		
		rlyt_directoridnum = (RelativeLayout)findViewById(R.id.rlyt_directoridnum);
		tv_directoridnum = (TextView)findViewById(R.id.tv_directoridnum);
		
		rlyt_companyname = (RelativeLayout)findViewById(R.id.rlyt_companyname);
		tv_companyname = (TextView)findViewById(R.id.tv_companyname);
		
		rlyt_corporation = (RelativeLayout)findViewById(R.id.rlyt_corporation);
		tv_corporation = (TextView)findViewById(R.id.tv_corporation);
		
		rlyt_bizlicregno = (RelativeLayout)findViewById(R.id.rlyt_bizlicregno);
		tv_bizlicregno = (TextView)findViewById(R.id.tv_bizlicregno);
		
		rlyt_orgcode = (RelativeLayout)findViewById(R.id.rlyt_orgcode);
		tv_orgcode = (TextView)findViewById(R.id.tv_orgcode);
		
		btn_submit = (Button)findViewById(R.id.btn_submit);

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
	

		img_state.getLayoutParams().height = layoutProportion.authResultStatePicH;
		img_state.getLayoutParams().width = layoutProportion.authResultStatePicW;
		
	}
	
	
	private class ImgTitleBackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			whenBack();
		}
	}

	/**
	 * 请求认证信息
	 */
	private void requestAuthData() {
		// Helper.showProgress returns the dialog to keep, so the field is replaced here;
		// reqAuthHandler later hides whichever dialog the field holds.
		this.progressDialog = Helper.showProgress(this, this.progressDialog,
				"获取认证信息中，请稍候...", false, false);
		// The result arrives later as a message on reqAuthHandler, so nothing here reads authInfo.
		new GetEnAuthInfoTask(this, this.reqAuthHandler, null).exe();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// Only the key-down of Back is consumed and routed to whenBack, so leaving by Back ends
		// with RESULT_OK instead of the default cancel result; every other key goes to normal
		// dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			whenBack();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	private void whenBack(){
		// RESULT_OK is set before finish so the caller gets the same result whether the title
		// arrow or the Back key was used.
		setResult(RESULT_OK);
		finish();
	}

	// handler
	public Handler reqAuthHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The dialog is hidden for every reply. what 0 means success with an AuthInfo in obj,
			// and any other what is a failure whose obj, if set, is a message string to toast. A
			// null AuthInfo on success leaves the previous authInfo and the screen unchanged.
			Helper.hideProgress(progressDialog, AuthResultActivity.this);
			if (msg.what == 0) {
				AuthInfo tempAI = (AuthInfo) msg.obj;
				if (tempAI != null) {
					authInfo = tempAI;
					refreshUI();
				}
			} else if (msg.obj != null) {
				displayToast((String) msg.obj);
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	private void displayToast(String msg) {
		if (msg != null) {
			T.showShort(AuthResultActivity.this, msg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Worked cases: type selection (100) returning RESULT_OK keeps this screen, and onResume
		// then fetches the status again. Any other request code with RESULT_OK, or any non-OK
		// result such as backing out of type selection, ends this screen through whenBack.
		if(resultCode == RESULT_OK){
			if(requestCode != START_FOR_AUTH){
				whenBack();
			}
		}else{
			whenBack();
		}
	}
	
	/**
	 * Picks the view by state code. 0 hides the body and opens type selection at once, and 2 shows
	 * the details, offering the button only for entity type 0. 1, -1 and 3 each set their own
	 * picture and text, with the button offered for -1 and 3. Any other code shows the details
	 * with the approved picture but leaves the state text and button as they were. A null authInfo
	 * also leads to type selection.
	 */
	private void refreshUI(){
		if(authInfo != null){
			if(authInfo.getState() == 0){
				rl_body.setVisibility(View.GONE);
				tv_express_lane.setVisibility(View.GONE);
				toSelectEnType();//状态为0，直接去选择类型
			}else if(authInfo.getState() == 2){
				rl_body.setVisibility(View.VISIBLE);
				initUiByEntype(authInfo.getEnType());
				if(authInfo.getEnType() == 0){
					btn_submit.setVisibility(View.VISIBLE);
					// A new listener is set on every refresh, replacing the one set earlier.
					btn_submit.setOnClickListener(new SelectEnTypeOnClick());
				}else{
					btn_submit.setVisibility(View.GONE);
				}
				img_state.setImageResource(R.drawable.auth_state_tgsh);
				tv_state.setText("您已通过认证");
				tv_express_lane.setVisibility(View.GONE);
			}else{
				rl_body.setVisibility(View.VISIBLE);
				initUiByEntype(authInfo.getEnType());

				if(authInfo.getState() == 1){
					img_state.setImageResource(R.drawable.auth_state_shz);
					tv_state.setText("您的认证正在审核中");
					tv_express_lane.setVisibility(View.GONE);
					btn_submit.setVisibility(View.GONE);
				}else if(authInfo.getState() == -1){
					tv_state.setText("您的认证已被驳回");
					// The rejection reason is shown only if one was sent; otherwise
					// tv_express_lane keeps whatever visibility it had before.
					if(!TextUtils.isEmpty(authInfo.getInstruction())){
						tv_express_lane.setText(authInfo.getInstruction());
						tv_express_lane.setVisibility(View.VISIBLE);
					}
					img_state.setImageResource(R.drawable.auth_state_wtg);
					btn_submit.setVisibility(View.VISIBLE);
					btn_submit.setOnClickListener(new SelectEnTypeOnClick());
				}else if(authInfo.getState() == 3){
					tv_state.setText("您的认证已过期");
					img_state.setImageResource(R.drawable.auth_state_wrz);
					tv_express_lane.setVisibility(View.GONE);
					btn_submit.setVisibility(View.VISIBLE);
					btn_submit.setOnClickListener(new SelectEnTypeOnClick());
				}else{
					img_state.setImageResource(R.drawable.auth_state_tgsh);
					tv_express_lane.setVisibility(View.GONE);
				}
			}
		}else{
			rl_body.setVisibility(View.GONE);
			toSelectEnType();
		}
	}
	
	/**
	 * 根据认证主体身份隐藏或者显示隐藏
	 */
	private void initUiByEntype(int entype){
		// All rows are hidden first so rows from an earlier state or type do not stay visible;
		// each type helper only turns rows on, and an unknown type leaves every row hidden.
		initUiOfNone();
		switch (entype) {
		case 0:
			//初始化预认证账户信息
			initUiOfPreEn();
			break;
		case 1:
			//初始化个体工商户
			initUiOfDirector();
			break;
		case 2:
			//有限公司信息
			initUiOfLimitCompany();
			break;
		default:
			break;
		}
	}
	
	private void initUiOfNone(){
		rlyt_entype.setVisibility(View.GONE);
		rlyt_directorname.setVisibility(View.GONE);
		rlyt_directoridnum.setVisibility(View.GONE);
		rlyt_companyname.setVisibility(View.GONE);
		rlyt_corporation.setVisibility(View.GONE);
		rlyt_bizlicregno.setVisibility(View.GONE);
		rlyt_orgcode.setVisibility(View.GONE);
	}
	
	private void initUiOfPreEn(){
		// Each row is made visible only when its value is non-empty; hidden rows may keep old
		// text.
		if(authInfo.getPreVerEn() != null){
			PreVerEn preVerEn = authInfo.getPreVerEn();
			if(!TextUtils.isEmpty(preVerEn.getEnName())){
				tv_companyname.setText(preVerEn.getEnName());
				rlyt_companyname.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(preVerEn.getDirector())){
				tv_directorname.setText(preVerEn.getDirector());
				rlyt_directorname.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(preVerEn.getIdNum())){
				try {
					// The ID is masked as its first 10 characters plus eight asterisks, so an
					// 18-character ID shows its first 10 characters followed by ********. An ID
					// shorter than 10 characters makes substring throw; the text is then cleared
					// and the row stays hidden.
					String tempIdStr = preVerEn.getIdNum().substring(0, 10);
					tempIdStr = tempIdStr+"********";
					tv_directoridnum.setText(tempIdStr);
					rlyt_directoridnum.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					tv_directoridnum.setText("");
				}
			}
			if(!TextUtils.isEmpty(preVerEn.getBizLicRegNo())){
				tv_bizlicregno.setText(preVerEn.getBizLicRegNo());
				rlyt_bizlicregno.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void initUiOfDirector(){
		// Type 1 also shows the type row, and only the name, director and masked ID are filled
		// from Selfemployed.
		tv_entype.setText("个体工商户");
		rlyt_entype.setVisibility(View.VISIBLE);
		if(authInfo.getSelfemployed() != null){
			Selfemployed director = authInfo.getSelfemployed();
			if(!TextUtils.isEmpty(director.getEnName())){
				tv_companyname.setText(director.getEnName());
				rlyt_companyname.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(director.getDirector())){
				tv_directorname.setText(director.getDirector());
				rlyt_directorname.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(director.getIdNum())){
				try {
					// Same masking and short-ID handling as in initUiOfPreEn.
					String tempIdStr = director.getIdNum().substring(0, 10);
					tempIdStr = tempIdStr+"********";
					tv_directoridnum.setText(tempIdStr);
					rlyt_directoridnum.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					tv_directoridnum.setText("");
				}
			}
		}
	}
	
	private void initUiOfLimitCompany(){
		// The corporation name comes from its own object on AuthInfo, so it can show even when
		// getCompany() is null.
		tv_entype.setText("有限公司");
		rlyt_entype.setVisibility(View.VISIBLE);
		if(authInfo.getCompany() != null){
			Company company = authInfo.getCompany();
			if(!TextUtils.isEmpty(company.getEnName())){
				tv_companyname.setText(company.getEnName());
				rlyt_companyname.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(company.getBizLicRegNo())){
				tv_bizlicregno.setText(company.getBizLicRegNo());
				rlyt_bizlicregno.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(company.getOrgCode())){
				tv_orgcode.setText(company.getOrgCode());
				rlyt_orgcode.setVisibility(View.VISIBLE);
			}
		}
		if(authInfo.getCorporation() != null){
			if(!TextUtils.isEmpty(authInfo.getCorporation().getName())){
				tv_corporation.setText(authInfo.getCorporation().getName());
				rlyt_corporation.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The current authInfo, possibly null, goes as the "authinfo" extra that SelectEnTypeActivity
	 * reads in onCreate.
	 */
	private void toSelectEnType(){
		Intent intent = new Intent();
		intent.setClass(this, SelectEnTypeActivity.class);
		intent.putExtra("authinfo", authInfo);
		startActivityForResult(intent, START_FOR_AUTH);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume is what updates the screen after the user returns from the
		// type-selection flow.
		requestAuthData();
	}
	
	private class SelectEnTypeOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			toSelectEnType();
		}
	}
	
	private class AddBankcardOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(AuthResultActivity.this, AddBankCardActivity.class);
			// Needs getSelfemployed() to be non-null, since its director name is passed on to
			// AddBankCardActivity.
			intent.putExtra("director", authInfo.getSelfemployed().getDirector());
			startActivity(intent);
		}
	}
}
