/*
 * Dialog with a title and a ListView from dialog_list_whitetitle. The caller sets the title,
 * adapter, list padding and item click listener through pass-through setters, then calls
 * showDialog to attach the view, set the window width to four fifths of the screen, center it and
 * show it. The constructor argument fixes whether an outside touch cancels it.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 只有列表
 */
public class WhiteTitleListDialog extends Dialog {
	private Context context;
	private TextView tv_title, tv_content;
	private ListView mListView;
	private RelativeLayout content_Layout;

	public View mView;

	public static final int STYLE_OTHER = 0; // 其他高度

	public WhiteTitleListDialog(Context context, boolean isOutSideCancel) {
		super(context, R.style.Dialog);
		this.context = context;
		initViews(isOutSideCancel);
	}

	/**
	 * 通过id绑定视图
	 * 
	 * @param isOutSideCancel
	 *            是否可以点击外部区域取消 true可取消 false不可取消
	 */
	@SuppressWarnings("static-access")
	private void initViews(boolean isOutSideCancel) {
		setCanceledOnTouchOutside(isOutSideCancel);
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.dialog_list_whitetitle, null);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		mListView = (ListView) mView.findViewById(R.id.listview);
	}

	/**
	 * This String overload sets the layout's title TextView, not the window title that
	 * Dialog.setTitle(CharSequence) sets.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}
	/**
	 * The list shows no rows until an adapter is set.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mListView.setAdapter(adapter);
	}
	/**
	 * 设置显示内容的padding
	 */
	public void setContentPadding(int left, int top, int rigth, int bottom) {
		// Values are in pixels, as View.setPadding expects, and they pad the list rather than the
		// whole dialog.
		mListView.setPadding(left, top, rigth, bottom);
	}

	private void initDialogSize(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();//获取屏幕尺寸信息
		WindowManager.LayoutParams p=getWindow().getAttributes();//获取对话框当前的参数值
			// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide.
			p.width=dm.widthPixels*4/5;//设置宽度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);//中间显示
	}

	/**
	 * The listener receives taps on list rows.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
	public void showDialog(){
		setContentView(mView);
		initDialogSize();
			// show() is not wrapped in a try here, so any exception it throws reaches the caller
			// of showDialog.
			show();
	}

}
