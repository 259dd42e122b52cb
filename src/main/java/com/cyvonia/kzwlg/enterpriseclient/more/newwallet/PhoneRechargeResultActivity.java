/*
 * Shows the outcome of a successful top-up. The number and amount that PhoneRechargeActivity puts
 * in the "telephone" and "amount" extras are joined into one line of text. Both the back icon and
 * the button only finish the screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;

/**
 * 话费充值结果跳转界面
 */
public class PhoneRechargeResultActivity extends Activity {

	private SJYZApp app;
	private LayoutProportion layoutProportion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecharges_result);
		app = (SJYZApp) getApplicationContext();
		layoutProportion = app.getProportion();
		// 获取电话号码和钱数,显示
		String phoneNum = getIntent().getStringExtra("telephone");
		// A missing amount shows as 0.
		int mony = getIntent().getIntExtra("amount", 0);
		TextView tv_text = (TextView) findViewById(R.id.tv_text);
		ImageView img_back = (ImageView) findViewById(R.id.img_titleback);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The title bar height comes from the app-wide LayoutProportion instead of the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_text.setText(phoneNum + "，充值金额" + mony + "元");
		img_back.setOnClickListener(new FinishListener());
		btn_submit.setOnClickListener(new FinishListener());
	}

	private class FinishListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
