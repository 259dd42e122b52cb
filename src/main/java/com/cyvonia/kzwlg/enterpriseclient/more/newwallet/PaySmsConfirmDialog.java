/*
 * Dialog that shows a phone number and takes an SMS code, keeping its confirm button enabled only
 * while the input is non-empty. The constructor inflates the layout and wires the text watcher.
 * Callers then set the phone, the listeners and an optional prefilled code. showDialog attaches
 * the view, sizes the window to five sixths of the screen width, shows it and focuses the input
 * after a delay.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 支付短信验证码确认对话框
 */
public class PaySmsConfirmDialog extends Dialog {
	private Context context;
	
	private View mView;
	private ImageView ivBack;
	/** 电话号码显示 */
	private TextView tvPhone;
	private EditText etSmsCode;
	/** 确认按钮 */
	private Button btnConfirm;
	
	public PaySmsConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        initViews();
    }

	private void initViews() {
		// Off by default; callers can turn it back on through setCancledOnTouchOutside.
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and only attached in showDialog, so the setters work on these
		// views before the dialog is shown.
		mView = inflater.inflate(R.layout.dialog_pay_sms_confirm, null);

		tvPhone = (TextView) mView.findViewById(R.id.tv_pay_sms_tip);
		etSmsCode = (EditText) mView.findViewById(R.id.layout_input);
		btnConfirm = (Button) mView.findViewById(R.id.dialog_btnconfirm);
		ivBack = (ImageView) mView.findViewById(R.id.img_titleback);
		
		etSmsCode.addTextChangedListener(new CodeWatcher());
	}
	
	private void initDialogSize() {
		Resources r = context.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Integer arithmetic: a 1080 px wide screen gives 1080 * 5 / 6 = 900 px.
		p.width = dm.widthPixels * 5 / 6;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	public void setPhone(String phone) {
		// The phone is appended straight after the pay_sms_confirm_text string, with no separator
		// added.
		tvPhone.setText(context.getResources().getString(R.string.pay_sms_confirm_text) + phone);
	}
	
	public void setSmsCode(String code) {
		etSmsCode.setText(code);
		CharSequence text = etSmsCode.getText();
		
		// For a non-empty code the cursor moves to the end of the text; setting the text also
		// fires CodeWatcher, which enables confirm.
		if (!TextUtils.isEmpty(code) && code.length() > 0 && (text instanceof Spannable)) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	public void setCancledOnTouchOutside(boolean isCancledOnTouchOutside) {
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
	}

	public void setConfirmListenr(android.view.View.OnClickListener confirm) {
		btnConfirm.setOnClickListener(confirm);
	}

	public void setBackListenr(android.view.View.OnClickListener back) {
		ivBack.setOnClickListener(back);
	}
	
	public String getSmsCerCode() {
		return etSmsCode.getText().toString();
	}
	
	public EditText getSmsCodeEditText() {
		return etSmsCode;
	}
	
	public void showDialog() {
		// Content is set before the window attributes are changed, and this happens on every
		// showDialog call.
		setContentView(mView);
		initDialogSize();		

		try {
			if (context != null) {
				show();
			}
			
			// The focus request runs 500 ms later on the calling thread's looper, and is posted
			// even when context is null and show is skipped.
			new android.os.Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					etSmsCode.requestFocus();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 验证码监听器
	 *
	 */
	private class CodeWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String code = s.toString();
			// Confirm is disabled for empty input and enabled for anything else; until the first
			// edit its state is whatever the layout sets.
			if (TextUtils.isEmpty(code) || code.length() <= 0) {
				btnConfirm.setEnabled(false);
			} else {
				btnConfirm.setEnabled(true);
			}
		}
		
	}
}
