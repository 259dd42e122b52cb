/*
 * Lets the user choose between the self-employed form (type 1) and the limited-company form (type
 * 2), then opens that form for a result. It reads the AuthInfo passed as the "authinfo" extra,
 * creates an empty one if none came, sets its entity type and forwards it. When a form returns
 * RESULT_OK with no data, this screen also closes with RESULT_OK, which AuthResultActivity treats
 * as a successful type selection.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.auth.bean.AuthInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

public class SelectEnTypeActivity extends Activity {

	public static final int REFRESH_DATA = 1;
	
	public static final int STOP_PROGRESS = 2;
	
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
	private RelativeLayout rlyt_selfemployed;
	private RelativeLayout rlyt_limitedcompany;
	private MaterialDialog whiteDialog;
	
	//接收前页的认证主体信息
	private AuthInfo authInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_entype);
		this.mApp = ((SJYZApp) getApplication());

		this.layoutProportion = this.mApp.getProportion();
		initView();
		// Null when the caller had no fetched status; nothing reads it until one of the two rows
		// is clicked.
		authInfo = (AuthInfo) getIntent().getSerializableExtra("authinfo");
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("请求中..");

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		rl_body = (RelativeLayout)findViewById(R.id.rl_body);
		rlyt_selfemployed = (RelativeLayout)findViewById(R.id.rlyt_selfemployed);
		rlyt_limitedcompany = (RelativeLayout)findViewById(R.id.rlyt_limited_company);

		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		rlyt_selfemployed.setOnClickListener(new SelfEmployedOnClick());
		rlyt_limitedcompany.setOnClickListener(new LimitedCompanyOnClick());
		
	}
	
	private class ImgTitleBackOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Plain finish leaves the default cancel result, which makes AuthResultActivity close
			// too.
			finish();
		}
	}
	
	private void displayToast(String msg) {
		if (msg != null) {
			T.showShort(SelectEnTypeActivity.this, msg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			//success
			if(requestCode == START_FOR_AUTH){
				// Only a RESULT_OK reply to request 100 without data closes this screen; a reply
				// with data, or any other result, leaves the user here to choose again.
				if(data != null){
					// returned info is read but not kept
					AuthInfo returnedInfo = (AuthInfo) data.getSerializableExtra("authinfo");
				}else{
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}
	
	private class LimitedCompanyOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A new AuthInfo is made only when none was passed in, so the fetched status is kept
			// and sent on to the form.
			if(authInfo == null){
				authInfo = new AuthInfo();
			}
			toLimitedCompanyAuth();	
		}
	}
	
	private class SelfEmployedOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(authInfo == null){
				authInfo = new AuthInfo();
			}
			toSelfemployedAuth();	
		}
	}
	
	private void toSelfemployedAuth(){
		Intent intent = new Intent();
		intent.setClass(this, DirectorAuthActivity.class);
		// The type is written into the shared authInfo before it goes into the intent, so choosing
		// the other type later simply overwrites it.
		this.authInfo.setEnType(1);
		intent.putExtra("authinfo", authInfo);
		startActivityForResult(intent, START_FOR_AUTH);
	}
	
	private void toLimitedCompanyAuth(){
		Intent intent = new Intent();
		intent.setClass(this, CompanyAuthActivity.class);
		this.authInfo.setEnType(2);
		intent.putExtra("authinfo", authInfo);
		startActivityForResult(intent, START_FOR_AUTH);
	}
}
