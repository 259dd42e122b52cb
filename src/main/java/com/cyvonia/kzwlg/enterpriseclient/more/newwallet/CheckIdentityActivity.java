/*
 * Asks the user for the last six characters of an ID number and checks them through
 * CheckIdentityTask, with the corporation name shown for reference. A text watcher keeps the input
 * to uppercase letters and digits, and the submit button only sends exactly six characters. The
 * task reports to mHandler: what 0 opens SetPayPwdActivity and closes this screen, while any other
 * value shows an error toast.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.CheckIdentityTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 真实身份验证页面
 */
public class CheckIdentityActivity extends Activity {
	private LayoutProportion layoutProportion;
	private SJYZApp app;
	private EditText edt_identity;
	private Button btn_submit;
	private String identity;
	private ProgressDialog progressDialog;
	private TextView tv_name;

	/**
	 * Hides the dialog before either branch, so it closes on success and on failure alike;
	 * returning true marks the message as handled.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, CheckIdentityActivity.this);
			if (msg.what == 0) {
				Intent intent = new Intent(CheckIdentityActivity.this,
						SetPayPwdActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Any failure code uses the message object as text and falls back to the built-in
				// text when it is null or empty.
				String errmsg = (String) msg.obj;
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "验证失败，请检查后重试或联系客服";
				}
				T.showShort(CheckIdentityActivity.this, errmsg);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_identity);
		app = (SJYZApp) getApplicationContext();
		layoutProportion = app.getProportion();
		initUI();

		initData();

	}

	/**
	 * Prefers the enterprise info held in memory and otherwise reads "corporation" from shared
	 * preferences.
	 */
	private void initData() {
		if(app.getEnterpriseInfo() != null){
			tv_name.setText(""+ app.getEnterpriseInfo().getCorporation());
		} else {
			tv_name.setText(""
					+ app.getSharedPrefs().getValuesByKey("corporation"));
		}
	}

	private void initUI() {
		edt_identity = (EditText) findViewById(R.id.edt_identity);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ImageView img_back = (ImageView) findViewById(R.id.img_titleback);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edt_identity.addTextChangedListener(new IdentityWatcherListener());
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckIdentityActivity.this.finish();
			}
		});

		btn_submit.setOnClickListener(new SubmitListener());
	}

	/**
	 * onTextChanged stores the new text and afterTextChanged cleans it. Each setText fires this
	 * watcher again with the cleaned text, and that pass changes nothing once the text holds only
	 * uppercase letters and digits, so the loop stops.
	 */
	private class IdentityWatcherListener implements TextWatcher {
		private String currentIdentity;

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(currentIdentity)) {
				// Removing characters comes before uppercasing; if both are needed, the second
				// pass started by setText does the uppercasing.
				if (!Helper.isOnlyDigitLetter(currentIdentity)) {
					currentIdentity = Helper
							.filterOnlyDigitLetter(currentIdentity);
					edt_identity.setText(currentIdentity);
					try {
						// Puts the cursor at the end, because setText would otherwise leave it at
						// the start.
						edt_identity.setSelection(currentIdentity.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (Helper.isContainsLowercase(currentIdentity)) {
					currentIdentity = currentIdentity.toUpperCase();
					edt_identity.setText(currentIdentity);
					try {
						edt_identity.setSelection(currentIdentity.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			currentIdentity = s.toString();
		}

	}

	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			identity = edt_identity.getText().toString();
			// Only the length is checked here, since the watcher has already limited the
			// characters to letters and digits.
			if (!TextUtils.isEmpty(identity) && identity.length() == 6) {
				// The dialog is cancelable and not indeterminate going by the flags; it is stored
				// so the handler can hide it.
				progressDialog = Helper.showProgress(CheckIdentityActivity.this,
						progressDialog, "正在验证，请稍候", true, false);
				new CheckIdentityTask(CheckIdentityActivity.this, mHandler,
						null).execute(identity);
			} else {
				T.showShort(CheckIdentityActivity.this, "请输入身份证号后六位");
			}
		}

	}

}
