/*
 * Checks the last six characters of the director's ID number before wallet password setup is
 * allowed. The director name is shown from the application's enterprise info. A text watcher keeps
 * the field to uppercase digits and letters. On submit, a six-character value is handed to
 * CheckIdentityTask along with mHandler. The handler then hides the progress dialog and either
 * opens SetWalletPwdActivity or shows an error toast.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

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
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.CheckIdentityTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 功能:验证身份证号码后六位,验证通过后进入设置钱包密码
 */
public class CheckIdentityActivity extends Activity {
	private Button btn_submit;
	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	private EditText edt_identity;
	private TextView tv_name;
	private String identity;
	/**
	 * The handler is built without a Looper, so it binds to the thread constructing the activity
	 * (the main thread) and may touch views. A what of 0 means success; any other value is
	 * failure, with msg.obj read as the error text and a default message used when that text is
	 * empty.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, CheckIdentityActivity.this);
			if (msg.what == 0) {
				Intent intent = new Intent(CheckIdentityActivity.this,
						SetWalletPwdActivity.class);
				startActivity(intent);
				// Finishing here means backing out of password setup does not return to this
				// check.
				finish();
			} else {
				String errmsg = (String) msg.obj;
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "验证失败，请检查后重试或联系客服";
				}
				Helper.displayToast(CheckIdentityActivity.this, errmsg);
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
		// initUI must run first, because initData writes into tv_name, which initUI looks up.
		initData();
	}

	private void initData() {
		tv_name.setText(app.getEnterpriseInfo().getDirector());
	}

	private void initUI() {
		edt_identity = (EditText) findViewById(R.id.edt_identity);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ImageView img_back = (ImageView) findViewById(R.id.img_titleback);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		// This needs layoutProportion, which onCreate assigns before calling initUI.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		btn_submit = (Button) findViewById(R.id.btn_submit);
		edt_identity.addTextChangedListener(new IdentityWatcherListener());
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_submit.setOnClickListener(new SubmitListener());
	}

	/**
	 * 身份证号输入监听:只保留数字和字母,并将小写转为大写
	 * 
	 */
	private class IdentityWatcherListener implements TextWatcher {
		private String currentIdentity;

		@Override
		public void afterTextChanged(Editable s) {
			// setText fires this watcher again, so each pass makes at most one change. Filtering
			// runs first and uppercasing on a later pass. The repeat pass finds clean uppercase
			// text, changes nothing, and so stops.
			if (!TextUtils.isEmpty(currentIdentity)) {
				if (!Helper.isOnlyDigitLetter(currentIdentity)) {
					currentIdentity = Helper
							.filterOnlyDigitLetter(currentIdentity);
					edt_identity.setText(currentIdentity);
					try {
						edt_identity.setSelection(currentIdentity.length());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (Helper.isContainsLowercase(currentIdentity)) {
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
			// The text is cached here because afterTextChanged, which runs next, reads it.
			currentIdentity = s.toString();
		}

	}

	/**
	 * 功能:提交验证
	 * 
	 */
	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			identity = edt_identity.getText().toString();
			// Exactly six characters are required: "12345X" passes, while "1234" or "1234567" only
			// shows the hint.
			if (TextUtils.isEmpty(identity) || identity.length() != 6) {
				T.showShort(CheckIdentityActivity.this, "请输入身份证号后六位");
				return;
			}
			progressDialog = Helper.showProgress(CheckIdentityActivity.this,
					progressDialog, "正在验证，请稍候", true);
			new CheckIdentityTask(CheckIdentityActivity.this, mHandler, null)
					.execute(identity);

		}
	}
}
