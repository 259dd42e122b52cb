/*
 * Screen for binding a bank card: the user enters a name and card number and picks the issuing
 * bank from BankListActivity. The card-number field is reformatted on every edit by a TextWatcher,
 * which strips spaces, reformats through Helper.formatStr4BankCard and writes the text back.
 * getSelectionStart then works out where the cursor goes. On a valid submit the name, bank id and
 * space-free number are posted as JSON. A successful reply finishes the activity with RESULT_OK,
 * and a failed one shows the server's reason as a toast.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddBankCardActivity extends Activity {
	private SJYZApp app;
	private RequestURL requestURL;
	
	private EditText edt_name;
	private EditText edt_cardno;
	private TextView tv_bankStr;
	private RelativeLayout rl_name;
	private RelativeLayout rl_cardno;
	private RelativeLayout rl_bankLayout;
	private Button btn_add;
	private ImageView img_titleback;
	
	private String bankStr;
	/**
	 * Set only by onActivityResult from the chosen BankItem; stays null until a bank is picked,
	 * which blocks submission.
	 */
	private String bankId;
	private String name;
	private String cardno;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Intent action this screen was started with; BankCardListActivity sets
	 * "START4_FIRST_ADD_CARD" when no card exists yet.
	 */
	private String action;
	
	/**
	 * Holds the length of the formatted text last written back. The card-number watcher uses it to
	 * sort the edit when placing the cursor.
	 */
	private int beforeLen = 0;// 改变前长度
	/**
	 * True only while the watcher's own setText runs, so the nested afterTextChanged call skips
	 * reformatting.
	 */
	private boolean formatting = false;
	private int afterLen = 0;// 改变后长度
	
	public final static String BANK = "bank";
	public final static String BANK_ID = "bank_id";
	public final static String BANK_STR = "bank_str";
	private int selectionStart;
	/**
	 * Request code for BankListActivity; onActivityResult reads a BankItem under the BANK key only
	 * for this code with RESULT_OK.
	 */
	public final static int START4_BANK = 5;
	public final int TYPE_ADD_END = 1;
	public final int TYPE_ADD_NOT_END = 2;
	public final int TYPE_DELETE_END = 3;
	public final int TYPE_DELETE_NOT_END = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard);
		app = (SJYZApp)getApplicationContext();
		requestURL = app.getRequestURL();
		
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		initView();
		
		// 获得动作
		action = getIntent().getAction();
	}

	private void initView() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_cardno = (EditText) findViewById(R.id.edt_cardNum);
		tv_bankStr = (TextView) findViewById(R.id.tv_bank);
		rl_name = (RelativeLayout) findViewById(R.id.nameLayout);
		rl_cardno = (RelativeLayout) findViewById(R.id.cardNumLayout);
		rl_bankLayout = (RelativeLayout) findViewById(R.id.bankLayout);
		btn_add = (Button) findViewById(R.id.btn_addbankcard);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		
		edt_name.setOnFocusChangeListener(new NameLayoutBgListener());
		edt_cardno.setOnFocusChangeListener(new CarNoLayoutBgListener());
		edt_cardno.addTextChangedListener(new BankcardInputWatcherListener());
		btn_add.setOnClickListener(new BtnAddListener());
		rl_bankLayout.setOnClickListener(new RlbankLayoutListener());
		
		img_titleback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the bank picker leaves bankStr and bankId as they were.
		if (resultCode == RESULT_OK && requestCode == START4_BANK) {
			// 获得开户行
			BankItem bank = (BankItem) data.getSerializableExtra(BANK);
			bankStr = bank.getName();
			bankId = bank.getRecid();
			tv_bankStr.setText(bankStr);
		}
	}
	
	/**
	 * 获取光标
	 * @param afterLen
	 * @param beforeLen
	 * @param selectionStart
	 * @return
	 */
	private int getSelectionStart(int afterLen, int beforeLen, int selectionStart) {
		// Sorts the edit by comparing the new formatted length with the previous one. Example:
		// before 9, after 10, cursor 5 is neither 10 nor 9, so TYPE_ADD_NOT_END; 5 % 5 == 0 moves
		// it to 6.
		int type = 0;
		if(afterLen > beforeLen) {
			if (selectionStart == afterLen || selectionStart == afterLen - 1) {
				type = TYPE_ADD_END;
			} else {
				type = TYPE_ADD_NOT_END;
			}
		} else if(afterLen == beforeLen) {
			// 替换
			type = TYPE_DELETE_NOT_END;
		} else {
			// Example of a deletion: before 6, after 4, cursor 5 is past the new end, so
			// TYPE_DELETE_END; 5 % 5 == 0 moves it back to 4, and position 0 is never decremented.
			if(afterLen >= selectionStart) {
				if(afterLen != selectionStart) {
					type = TYPE_DELETE_NOT_END;
				} else {
					type = TYPE_DELETE_END;
				}
			} else {
				type = TYPE_DELETE_END;
			}
		}
		
		// 跳转
		switch (type) {
		case TYPE_ADD_END:
			// Typing at the end always puts the cursor after the last character of the formatted
			// text.
			selectionStart = afterLen;
			break;
		case TYPE_ADD_NOT_END:
			if(selectionStart % 5 == 0) {
				selectionStart++;
			}
			break;
		case TYPE_DELETE_END:
			if(selectionStart % 5 == 0 && selectionStart != 0) {
				selectionStart --;
			}
			break;
		case TYPE_DELETE_NOT_END:
			break;
		default:
			selectionStart = afterLen;
			break;
		}
		
		return selectionStart;
	}

	/**
	 * 获取银行卡号
	 * @return
	 */
	private String getBankCardNum() {
		// Removes the spaces inserted by formatting, so validation and the request see digits
		// only.
		return edt_cardno.getText().toString().replaceAll(" ", "");
	}
	/**
	 * 获取姓名
	 * @return
	 */
	private String getBankCardName() {
		String name = edt_name.getText().toString();
		return name;
	}
	
	/**
	 * 绑定银行卡
	 */
	private void doAddbankcard() {
		// Relies on BtnAddListener having filled name and cardno, and on onActivityResult having
		// set bankId, before this runs.
		progressDialog.show();
		// No Handler or task queue is given; the reply is handled directly in
		// DoAddBankcardTask.onPostExecute.
		DoAddBankcardTask task = new DoAddBankcardTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			JSONObject bankcardJO = new JSONObject();
			bankcardJO.put("bankid", bankId);
			bankcardJO.put("name", name);
			bankcardJO.put("cardno", cardno);
			submit.put("bankcard", bankcardJO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SJYZLog.v("AddBankCard", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(
				requestURL.req(RequestURL.Path.AddBankCard));
		post.setEntity(entity);
		HttpJson httpJson = new HttpJson(post);
		task.execute(httpJson);
		
	}

	private class BtnAddListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the fields into members on each tap; doAddbankcard sends these member values.
			name = getBankCardName();
			cardno = getBankCardNum();
			
			if(TextUtils.isEmpty(name) 
					|| name.length() < 2) {
				Helper.displayToast(AddBankCardActivity.this, "请输入姓名且不能少于两位字符");
				return;
			}else if(TextUtils.isEmpty(bankId)) {
				Helper.displayToast(AddBankCardActivity.this, "请选择开户行");
				return;
			} else if(TextUtils.isEmpty(cardno)) {
				Helper.displayToast(AddBankCardActivity.this, "请输入卡号");
				return;
			} else if(name.length() < 2) {
				Helper.displayToast(AddBankCardActivity.this, "请输入真实姓名");
				return;
			} else {
				// The length is counted after spaces are removed; for example "6222 0212 3456 789"
				// gives 15 digits and is submitted.
				if(cardno.length() < 15) {
					Helper.displayToast(AddBankCardActivity.this, "请输入正确的卡号");
				} else {
					doAddbankcard();
				}
				
				
			}
		}
	}

	private class CarNoLayoutBgListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class NameLayoutBgListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus) {
				rl_name.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_name.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class RlbankLayoutListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 收起键盘
			Helper.hideKeyboard(AddBankCardActivity.this, edt_cardno);
			Helper.hideKeyboard(AddBankCardActivity.this, edt_name);
			
			Intent intent = new Intent();
			intent.setClass(AddBankCardActivity.this, BankListActivity.class);
			startActivityForResult(intent, START4_BANK);
		}
	}

	/**
	 * Reformats the card number as the user types. setText calls afterTextChanged again. The
	 * formatting flag is set by then, so that nested call only restores the cursor.
	 */
	private class BankcardInputWatcherListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// 获取当前字符串
			String str = edt_cardno.getText().toString();
			// Updates the field, but the cursor logic below is passed the formatted length
			// instead.
			afterLen = str.length();
			
			if(!formatting) {
				// 获取光标位置
				selectionStart = edt_cardno.getSelectionStart();
				
				// 格式化字符串
				str = getBankCardNum();
				str = Helper.formatStr4BankCard(str);

				selectionStart = getSelectionStart(str.length(), beforeLen, selectionStart);
				
				// Records the formatted length for the next edit.
				beforeLen = str.length();

				// setText re-enters afterTextChanged synchronously, so the flag has to be set
				// before the call and cleared after it returns.
				formatting = true;
				edt_cardno.setText(str);
				formatting = false;
			}else {
				try {
					// setSelection throws IndexOutOfBoundsException if the computed position
					// exceeds the text length; the exception is caught and the cursor stays where
					// setText left it.
					edt_cardno.setSelection(selectionStart);
				} catch (Exception e) {
					e.printStackTrace();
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
			
		}
	}

	private class DoAddBankcardTask extends BaseAsyncTask {

		public DoAddBankcardTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskq) {
			super(context, handler, taskq);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// The base handling runs first, then the progress dialog shown in doAddbankcard is
			// closed; dismiss is wrapped because the window may already be gone.
			super.onPostExecute(result);
			
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(Helper.check(result)) {
				Intent intent = new Intent();
				// RESULT_OK is what makes BankCardListActivity reload its list, or build its view
				// for the first time.
				AddBankCardActivity.this.setResult(RESULT_OK, intent);
				AddBankCardActivity.this.finish();
			} else {
				Helper.displayToast(AddBankCardActivity.this, Helper.getErrReason(result));
			}
		}
	}
}
