/*
 * Dialog for choosing between two referrers, inflated from select_referrer. The caller sets the
 * title, the two contact labels and a click listener for each contact row, then showDialog
 * attaches the view, sets the width to four fifths of the screen and shows it centered. The
 * constructor argument fixes whether an outside touch cancels it. The setters write into views
 * that initViews looks up in the constructor, so they work as soon as the dialog exists.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 选择推介人的对话框
 * 
 */
public class SelectReferrerDialog extends Dialog {
	private Context context;
	private TextView tv_title;
	private LinearLayout button_layout;
	private RelativeLayout contact_one, contact_two;
	private TextView  tv_contact_one, tv_contact_two;

	public View mView;
	
	public static final int STYLE_OTHER = 0; // 其他高度

	public SelectReferrerDialog(Context context, boolean isOutSideCancel) {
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
		mView = inflater.inflate(R.layout.select_referrer, null);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		button_layout = (LinearLayout) mView.findViewById(R.id.button_layout);
		contact_one = (RelativeLayout) mView.findViewById(R.id.relative_contact1);
		contact_two = (RelativeLayout) mView.findViewById(R.id.relative_contact2);
		tv_contact_one = (TextView) mView.findViewById(R.id.tv_contect1);
		tv_contact_two = (TextView) mView.findViewById(R.id.tv_contect2);
	}

	/**
	 * This String overload writes into the layout's own title TextView, not the window title that
	 * Dialog.setTitle(CharSequence) would set.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	};

	private void initDialogSize(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();//获取屏幕尺寸信息
		WindowManager.LayoutParams p=getWindow().getAttributes();//获取对话框当前的参数值
			// For example, a screen 1080 pixels wide gives a dialog 864 pixels wide.
			p.width=dm.widthPixels*4/5;//设置宽度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);//中间显示
	}

	/**
	 * 点击推介人1
	 * @param clickListener
	 */
	public void setContactOneClickListener(View.OnClickListener clickListener) {
		// The listener goes on the whole row layout, so a tap anywhere in the row triggers it.
		contact_one.setOnClickListener(clickListener);
	}
	/**
	 * 点击推介人2
	 * @param clickListener
	 */
	public void setContactTwoClickListener(View.OnClickListener clickListener) {
		contact_two.setOnClickListener(clickListener);
	}
	/**
	 * Type 1 adds the driver suffix and type 2 the enterprise suffix before setting the label. Any
	 * other type leaves the label unchanged, so setContactOne("A", 3) does nothing.
	 */
	public void setContactOne(String contactOne,int type) {
		if (type==1) {
			contactOne+="（司机）";
			tv_contact_one.setText(contactOne);
		}
		if (type==2) {
			contactOne+="（企业）";
			tv_contact_one.setText(contactOne);
		}
	}
	/**
	 * Works the same way as setContactOne, but for the second row's label.
	 */
	public void setContactTwo(String contactTwo,int type) {
		if (type==1) {
			contactTwo+="（司机）";
			tv_contact_two.setText(contactTwo);
		}
		if (type==2) {
			contactTwo+="（企业）";
			tv_contact_two.setText(contactTwo);
		}
	}
	public void showDialog(){
		// The order is content first, then window size, then show.
		setContentView(mView);
		initDialogSize();

		// If show() throws, the exception is only printed and the dialog does not appear.
		try{
			if(context!=null){
				show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
