/*
 * Dialog that shows a ListView inflated from dialog_orangetitle_list. The caller gets the list
 * through getListview to set its adapter and listeners, then calls showDialog, which attaches the
 * view, sets the window width to four fifths of the screen, centers it and shows it. Cancelling on
 * an outside touch is on by default and can be switched with setCancledOnTouchOutside.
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

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 橙色标题的列表对话框
 */
public class OrangeTitleListDialog extends Dialog {
	private Context context;
	private View mView;
	private ListView listview;
	private boolean isCancledOnTouchOutside = true;
	
	public OrangeTitleListDialog(Context context) {
		super(context,R.style.Dialog);
		this.context = context;
		initViews();
	}

	private void initViews(){
		// Applies the field's default of true during construction; setCancledOnTouchOutside can
		// change it later.
		setCanceledOnTouchOutside(isCancledOnTouchOutside);
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.dialog_orangetitle_list, null);
		listview = (ListView) mView.findViewById(R.id.listView);
	}

	private void initDialogSize(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();//获取屏幕尺寸信息
		WindowManager.LayoutParams p=getWindow().getAttributes();//获取对话框当前的参数值
		// On a screen 1080 pixels wide this gives 864 pixels. The window keeps the height it
		// already has.
		p.width=dm.widthPixels*4/5;//设置宽度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);//中间显示
	}

	public void showDialog(){
		setContentView(mView);
		initDialogSize();

		// Any exception thrown by show() is printed and swallowed, and the dialog stays hidden.
		try{
			if(context!=null){
				show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public ListView getListview() {
		return listview;
	}
	/**
	 * 是否能够取消 true取消 false不取消
	 * @param isCancledOnTouchOutside
	 */
	public void setCancledOnTouchOutside(boolean isCancledOnTouchOutside) {
		// Keeps the field in step with the setting applied to the dialog.
		this.isCancledOnTouchOutside = isCancledOnTouchOutside;
		setCanceledOnTouchOutside(isCancledOnTouchOutside);
	}
	

}
