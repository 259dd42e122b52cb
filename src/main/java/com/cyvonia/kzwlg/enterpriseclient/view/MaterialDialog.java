package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 标题、内容和确定/取消两个按钮的对话框。
 * 传入自定义视图时，该视图需含有 btn_cancel、btn_confirm 等同名控件。
 */
public class MaterialDialog extends Dialog {

	private Context context;
	public View mView;
	private Button btn_cancel, btn_confirm;
	private TextView tv_title;
	private TextView tv_content;
	private View divider_between_btns;

	public MaterialDialog(Context context, boolean isCancledOnTouchOutside) {
		this(context, isCancledOnTouchOutside, View.inflate(context, R.layout.dialog_material, null));
	}

	public MaterialDialog(Context context, boolean isCancledOnTouchOutside, View view) {
		super(context, R.style.Dialog);
		this.context = context;
		this.mView = view;
		initViews(isCancledOnTouchOutside);
	}

	private void initViews(boolean isCancledOnTouchOutside) {
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
		btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) mView.findViewById(R.id.btn_confirm);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_content = (TextView) mView.findViewById(R.id.tv_content);
		divider_between_btns = mView.findViewById(R.id.divider_between_btns);
		// 未设置取消监听时，取消按钮关闭对话框
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMessage(CharSequence message) {
		tv_content.setText(message);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		tv_content.setPadding(left, top, right, bottom);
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

	public void setConfirmBtnText(String txt) {
		btn_confirm.setText(txt);
	}

	public void setCancelBtnText(String txt) {
		btn_cancel.setText(txt);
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

	public void setCancelBtnVisible(boolean isShow) {
		btn_cancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
		divider_between_btns.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
