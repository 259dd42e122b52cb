/*
 * Shows a centered, titled list dialog whose ListView the caller fills through getListview, since
 * the dialog sets no adapter itself. Touching outside cancels it by default until
 * setCancledOnTouchOutside changes that.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

public class MaterialListDialog extends Dialog {
	private View mView;
	
	private boolean isCancledOnTouchOutside = true;
	private Context context;
	private TextView tv_title;
	private ListView listview;
	
	public MaterialListDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_material_list, null);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		listview = (ListView) mView.findViewById(R.id.listView);
	}

	private void initDialogSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Four fifths of screen width in integer math, for example 1080 gives 864.
		p.width = dm.widthPixels * 4 / 5;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	public void showDialog() {
		setContentView(mView);
		initDialogSize();
		try {
			// show() is skipped when context is null, and any failure it raises is printed rather
			// than thrown.
			if(context!=null){
				show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ListView getListview() {
		return listview;
	}

	/**
	 * Keeps the stored flag in step with the window setting it applies.
	 */
	public void setCancledOnTouchOutside(boolean isCancledOnTouchOutside) {
		this.isCancledOnTouchOutside = isCancledOnTouchOutside;
		this.setCanceledOnTouchOutside(isCancledOnTouchOutside);
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

}
