/*
 * Shows one bank card that the caller passes in the "bankcard" extra: holder name, bank name and a
 * starred card number. The edit button is hidden, so the only action is delete. Delete asks for
 * confirmation in a MaterialDialog, shows a progress dialog and calls DeleteBankcardTask with the
 * card number. deleteHandler receives the outcome: on success it returns RESULT_OK and finishes,
 * so the list screen reloads its cards; otherwise it shows the returned message.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DeleteBankcardTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

/**
 * 银行卡详情界面
 */
public class BankCardDetailActivity extends Activity {
	
	private SJYZApp app;

	/**
	 * 银行卡详情数据
	 */
	private BankCardItem bankcard;

	/**
	 * Title文字
	 */
	private TextView tv_title;

	/**
	 * 姓名
	 */
	private TextView tv_name;

	/**
	 * 银行卡号
	 */
	private TextView tv_cardNum;

	/**
	 * 银行
	 */
	private TextView tv_bankStr;

	/**
	 * 返回按钮
	 */
	private ImageView img_titleback;

	/**
	 * 修改按钮
	 */
	private Button btn_modification;

	/**
	 * 删除按钮
	 */
	private Button btn_delete;

	/**
	 * dialog显示
	 */
	private MaterialDialog dialog;

	private ProgressDialog progressDialog;
	/**
	 * Title的RelativeLayout布局
	 */
	private RelativeLayout rl_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compilebankcard);
		app = (SJYZApp) getApplicationContext();
		initView();
		// The card is read after initView so the views exist; without the extra, initData is
		// skipped and the layout's default texts stay.
		bankcard = (BankCardItem) getIntent().getSerializableExtra("bankcard");
		if (bankcard != null) {
			initData();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_cardNum = (TextView) findViewById(R.id.tv_cardNum);
		tv_bankStr = (TextView) findViewById(R.id.tv_bank);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_modification = (Button) findViewById(R.id.btn_modification);
		// Hidden so the screen offers only deletion.
		btn_modification.setVisibility(View.GONE);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("银行卡信息");
		btn_delete.setOnClickListener(new BtnDeleteListener());
		img_titleback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_title = (RelativeLayout) findViewById(R.id.titleLayout);
		rl_title.getLayoutParams().height = app.getProportion().titleH;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		tv_name.setText(bankcard.getName());
		// Assumes every card carries a bank object.
		tv_bankStr.setText(bankcard.getBank().getName());
		// Only numbers longer than 14 characters are masked and shown; a null or shorter number
		// leaves the field unchanged.
		if (bankcard.getCardNo() != null && bankcard.getCardNo().length() > 14) {
			tv_cardNum.setText(Helper.formatStr4BankCardWithStar(bankcard
					.getCardNo()));
		}
	}

	/**
	 * 删除Button的按钮监听
	 */
	private class BtnDeleteListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A new dialog replaces the field on each click, and both listeners dismiss whichever
			// dialog the field holds at that moment.
			dialog = new MaterialDialog(BankCardDetailActivity.this, true);
			dialog.setMessage("确定取消绑定该银行卡?");
			dialog.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing is wrapped because a failure here should not stop the delete
					// request that follows.
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Both branches of deleteHandler hide this dialog again.
					progressDialog.show();
					new DeleteBankcardTask(BankCardDetailActivity.this,
							deleteHandler, null).deleteBankcard(bankcard
							.getCardNo());
				}
			});
			dialog.setCancelListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			dialog.showDialog();
		}
	}

	private Handler deleteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A what of 0 means success; any other value is treated as an error whose obj is the
			// message string.
			if (msg.what == 0) {
				Helper.hideProgress(progressDialog, BankCardDetailActivity.this);
				T.showShort(BankCardDetailActivity.this, "该银行卡取消绑定成功");
				Intent intent = new Intent();
				// RESULT_OK tells BankCardListActivity to fetch its card list again.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Helper.hideProgress(progressDialog, BankCardDetailActivity.this);
				T.showShort(BankCardDetailActivity.this, (String) msg.obj);
			}
			return false;
		}
	});
}
