/*
 * Shows a centered dialog with a title, a unit line, a price input and confirm and cancel buttons.
 * The caller sets texts and click listeners after construction, calls showDialog to attach the
 * view and size the window, and reads the trimmed input with getEdtInputStr. Neither button gets
 * any behavior from the dialog itself, so closing it is up to the listeners the caller sets.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

public class EdtConsignorPriceDialog extends Dialog {

	private Context context;
	public View mView;
	private Button btn_cancel, btn_confirm;
	private TextView tv_title;
	private TextView tv_unit;
	private EditText edt_price;
	private RelativeLayout content_Layout;
	private TextView divider_between_btns;
	public static final int STYLE_OTHER = 0;		//其它
	public EdtConsignorPriceDialog(Context context, boolean isCancledOnTouchOutside) {
		super(context, R.style.Dialog);
		this.context = context;
		initViews(isCancledOnTouchOutside);
	}

	private void initViews(boolean isCancledOnTouchOutside) {
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
		mView = View.inflate(context, R.layout.dialog_edt_consignor_price, null);
		btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
		edt_price = (EditText)mView.findViewById(R.id.edt_price);
		content_Layout = (RelativeLayout) mView.findViewById(R.id.rl_bg);
		divider_between_btns = (TextView) mView.findViewById(R.id.divider_between_btns);
	}
	
	/**
	 * A String argument picks this overload over Dialog's setTitle(CharSequence), so the text goes
	 * into the layout's title view rather than the window title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	
	/**
	 * Writes to the unit view, which is also the view that setContentPadding pads.
	 */
	public void setMessage(String message) {
		tv_unit.setText(message);
	}
	
	public void setContentPadding(int left, int top, int right, int bottom) {
		tv_unit.setPadding(left, top, right, bottom);
	}

	private void initDialogSize(double ratio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int) (dm.widthPixels * ratio);
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	public void setConfirmListener(View.OnClickListener click) {
		btn_confirm.setOnClickListener(click);
	}

	public void setCancelListener(View.OnClickListener click) {
		btn_cancel.setOnClickListener(click);
	}
	public void setItemClickListener(View.OnClickListener click) {
		content_Layout.setOnClickListener(click);
	}

	public void setConfirmBtnText(String txt) {
		btn_confirm.setText(txt);
	}

	public void setCancelBtnText(String txt) {
		btn_cancel.setText(txt);
	}
	
	/**
	 * ratio is the fraction of screen width, for example 0.5 on a 1080-pixel screen gives 540; the
	 * no-argument form uses 0.8.
	 */
	public void showDialog(double ratio) {
		setContentView(mView);
		initDialogSize(ratio);
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDialog() {
		setContentView(mView);
		initDialogSize(0.8f);
		try {
			show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setConfirmBtnVisible(boolean isShow) {
		if(isShow) {
			btn_confirm.setVisibility(View.VISIBLE);
		} else {
			btn_confirm.setVisibility(View.GONE);
		}
		checkBtnsVisible();
	}
	public void setCancelBtnVisible(boolean isShow) {
		if(isShow) {
			btn_cancel.setVisibility(View.VISIBLE);
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
		checkBtnsVisible();
	}
	
	/**
	 * The divider between the buttons shows only when both are visible, so hiding either one
	 * leaves a single button with no stray line. Both visibility setters call this after each
	 * change.
	 */
	private void checkBtnsVisible() {
		if(btn_confirm.getVisibility()==View.VISIBLE
				&&btn_cancel.getVisibility()==View.VISIBLE) {
			divider_between_btns.setVisibility(View.VISIBLE);
		} else {
			divider_between_btns.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Surrounding whitespace is removed, so "  12.5 " comes back as "12.5" and blank input as an
	 * empty string.
	 */
	public String getEdtInputStr() {
		return edt_price.getText().toString().trim();
	}
	
	public void setPrice(String price) {
		edt_price.setText(price);
	}
}
