/*
 * Edits or deletes one saved bank card, which arrives as the "bankcard" Intent extra. Its bank,
 * card number, holder name and record id are copied into fields, shown in the form, and later sent
 * as JSON in an HTTP POST. The modify and delete tasks close the screen on a successful reply and
 * show the server's error reason otherwise. Picking another bank runs BankListActivity for a
 * result that replaces bankId and bankStr. A TextWatcher reformats the card number on every
 * change. It uses the shared beforeLen, formatting and selectionStart fields to place the cursor
 * across a nested afterTextChanged call.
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

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankListActivity;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialDialog;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class ModifyBankCardActivity extends Activity {

	private ImageView img_titleback;
	private Button btn_modification,btn_delete; //按钮
	private EditText edt_name,edt_cardno;   //姓名和卡号
	private TextView tv_bankStr;   //银行
	private RelativeLayout rl_name,rl_bankLayout,rl_cardno;  //每个列的背景

	/**
	 * Card passed in by the caller; it stays null if the Intent has no "bankcard" extra.
	 */
	private BankCardItem bankcard;   //自定义item
	
	private String bankId,bankStr; //引服务端的接口id
	
	/**
	 * Server record id of the card being edited; it is sent as "recid" in both the modify and
	 * delete requests.
	 */
	private String bankcardId;

	private ProgressDialog progressDialog;
	private RequestURL requestURL;
	private SJYZApp app;
	
	/**
	 * Filled from the Intent at first, then overwritten on each modify click with the field text,
	 * with the card number stripped of spaces.
	 */
	private String cardno,name; //账户和姓名
	
	/**
	 * Holds the latest delete-confirmation dialog so the confirm and cancel listeners can dismiss
	 * it.
	 */
	private MaterialDialog dialog; //对话框

	
	/**
	 * Request code passed to startActivityForResult by RlbankLayoutListener and matched in
	 * onActivityResult.
	 */
	public final static int START4_BANK = 5; //5
	public static final String BANK_ID = "bank_id";
	public static final String BANK_STR = "bank_str";
	public static final String BANK = "bank";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compilebankcard);
		
		app =(SJYZApp) getApplicationContext();
		requestURL = app.getRequestURL();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		// 获得银行卡信息
		bankcard = (BankCardItem) getIntent().getSerializableExtra("bankcard");
		
		// 获得银行信息
		if (bankcard != null) {
			// Assumes the card carries a non-null bank; without the extra these fields stay null,
			// and the modify check then reports the missing bank.
			bankId = bankcard.getBank().getRecid();
			bankStr = bankcard.getBank().getName();
			bankcardId  = bankcard.getRecid();
			cardno = bankcard.getCardNo();
			name = bankcard.getName();
		}
		
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}
	
	//初始化
	private void initView() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_cardno = (EditText) findViewById(R.id.edt_cardNum);
		tv_bankStr = (TextView) findViewById(R.id.tv_bank);
		rl_name = (RelativeLayout) findViewById(R.id.nameLayout);
		rl_cardno = (RelativeLayout) findViewById(R.id.cardNumLayout);
		rl_bankLayout = (RelativeLayout) findViewById(R.id.bankLayout);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		btn_modification = (Button) findViewById(R.id.btn_modification);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		
		edt_name.setOnFocusChangeListener(new NameLayoutBgListener());
		edt_cardno.setOnFocusChangeListener(new CarNoLayoutBgListener());
		edt_cardno.addTextChangedListener(new BankcardInputWatcherListener());
		btn_modification.setOnClickListener(new BtnModifyListener());
		btn_delete.setOnClickListener(new BtnDeleteListener());
		
		rl_bankLayout.setOnClickListener(new RlbankLayoutListener());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	

	private void initData() {
		edt_name.setText(name);
		tv_bankStr.setText(bankStr);
		// This setText already triggers the card-number watcher. It is not the watcher's own
		// setText, so the shown number is reformatted once.
		edt_cardno.setText(Helper.formatStr4BankCard(cardno));
		
	}
	
	private class BtnDeleteListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A new dialog is built on every click and replaces the field.
			dialog = new MaterialDialog(ModifyBankCardActivity.this,true);
			dialog.setMessage("确定要删除该银行卡?");
			dialog.setConfirmListener(new ConfirmClickListener());
			dialog.setCancelListener(new CancelClickListener());
			dialog.showDialog();
		}

	}
	
	/**
	 * 确认点击事件监听器
	 */
	private class ConfirmClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try{
				// Dismiss errors are swallowed so the delete request is still sent.
				if(dialog != null)dialog.dismiss();
			}catch(Exception e){}
			doDeletebankcard();
		}
	}
	
	/**
	 * 取消点击事件监听器
	 */
	private class CancelClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try{
				if(dialog != null)dialog.dismiss();
			}catch(Exception e){}
		}
	}
	
		//上传修改好了的银行卡信息
	private class BtnModifyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in this order: empty name, then no bank, then empty card number, then a
			// name shorter than 2, then fewer than 15 digits. For example, name "A" with a valid
			// card shows the real-name message, and a 14-digit card number shows the
			// wrong-card-number message.
			name = getName();
			cardno = getBankCardNum();
			if (TextUtils.isEmpty(name)) {
				Helper.displayToast(ModifyBankCardActivity.this, "请输入姓名");
			} else if (TextUtils.isEmpty(bankId)) {
				Helper.displayToast(ModifyBankCardActivity.this, "请选择开户行");
			} else if (TextUtils.isEmpty(cardno)) {
				Helper.displayToast(ModifyBankCardActivity.this, "请输入卡号");
			} else if (!(name.length()<2)){
				if (!(cardno.length()<15)) {
					doModifybankcard();
				}else {
					Helper.displayToast(ModifyBankCardActivity.this, "请输入正确的卡号");
				}
			} else {
				Helper.displayToast(ModifyBankCardActivity.this, "请输入真实姓名");
			}

		}
	}
	
	//删除银行卡
	private void doDeletebankcard() {
		progressDialog.show();
		DoDeleteBankcardTask task = new DoDeleteBankcardTask(ModifyBankCardActivity.this,null,null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			// The request body is {"device":…, "recid":bankcardId}; a failed put is only logged,
			// and whatever was added so far is still sent.
			submit.put("recid", bankcardId);//这个是原来的blankcardid
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteBankCard", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.DeleteBankCard));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	
	//删除银行卡参数处理
	private class DoDeleteBankcardTask extends BaseAsyncTask{
		/**
		 * No Handler or task map is given, so the base task gets nulls for both.
		 */
		public DoDeleteBankcardTask(Context cxt,Handler h,HashMap<UUID,AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(cxt,h,map);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try{
				progressDialog.dismiss();
			}catch(Exception e){e.printStackTrace();}
			// On success the screen closes; otherwise it stays open and shows the reason taken
			// from the reply.
			if(Helper.check(result)){
				finish();
			}else{
				Helper.displayToast(ModifyBankCardActivity.this, Helper.getErrReason(result));
			}
		}
	}

	
	//上传修改好的信息
	private void doModifybankcard() {
		progressDialog.show();
		DoModifyBankcardTask task = new DoModifyBankcardTask(ModifyBankCardActivity.this,null,null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			// The card fields are nested under "bankcard": bankid, name, cardno with spaces
			// removed, and recid of the existing card.
			JSONObject bankcardJO = new JSONObject();
			bankcardJO.put("bankid", bankId);
			bankcardJO.put("name", name);
			bankcardJO.put("cardno", cardno);
			bankcardJO.put("recid", bankcardId);
			submit.put("bankcard", bankcardJO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("ModifyBankCard", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.ModifyBankCard));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}
	
	//修改银行卡处理参数
	private class DoModifyBankcardTask extends BaseAsyncTask{
		public DoModifyBankcardTask(Context cxt,Handler h,HashMap<UUID,AsyncTask<HttpJson, Integer, JSONObject>> map) {
			super(cxt,h,map);
		}
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			try{
				progressDialog.dismiss();
			}catch(Exception e){e.printStackTrace();}
			if(Helper.check(result)){
				finish();
			}else{
				Helper.displayToast(ModifyBankCardActivity.this, Helper.getErrReason(result));
			}
		}
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for START4_BANK is handled; the chosen BankItem under the BANK
		// key replaces the bank used by the next modify request.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START4_BANK:
				BankItem bank = (BankItem) data.getSerializableExtra(BANK);
				bankStr = bank.getName();
				bankId = bank.getRecid();
				tv_bankStr.setText(bankStr);
			}
		}
	}
	

	private class NameLayoutBgListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				rl_name.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_name.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}

	private class CarNoLayoutBgListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	private String getName() {
		String name = edt_name.getText().toString();
		return name;
	}
	
	/**
	 * Case codes used only inside getSelectionStart; being final ints with constant values, they
	 * can serve as switch labels.
	 */
	public final int TYPE_ADD_END = 1;
	public final int TYPE_ADD_NOT_END = 2;
	public final int TYPE_DELETE_END = 3;
	public final int TYPE_DELETE_NOT_END = 4;
	/**
	 * These values persist between watcher calls. The second pass, triggered by setText, relies on
	 * formatting and selectionStart.
	 */
	private int beforeLen = 0;	//输入框改变前原有字符数
	private boolean formatting = false;
	private int afterLen = 0;	//输入框改变后字符数
	private int selectionStart;
	
	/**
	 * 输入框监听器
	 */
	private class BankcardInputWatcherListener implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			String currentStr = edt_cardno.getText().toString();
			// afterLen is recorded here but is not read by the cursor calculation below.
			afterLen = currentStr.length();
			
			// Outer pass: strip spaces, reformat, work out the cursor position, then setText. That
			// setText re-enters afterTextChanged with formatting true, so the inner pass only
			// moves the cursor and does not reformat again.
			if(!formatting){
				
				selectionStart = edt_cardno.getSelectionStart();
				String str = getBankCardNum();
				str = Helper.formatStr4BankCard(str);
				// The new position is computed from the formatted length against beforeLen, the
				// formatted length after the previous pass, using the cursor position read just
				// before the reformat.
				selectionStart = getSelectionStart(str.length(), beforeLen, selectionStart);
				beforeLen = str.length();
				formatting = true;
				edt_cardno.setText(str);
				formatting = false;
			}else{
				try{
					// A position past the end of the new text makes setSelection throw; the
					// exception is caught and printed, and the cursor stays wherever setText left
					// it.
					edt_cardno.setSelection(selectionStart);
				}catch(Exception e){e.printStackTrace();}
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
	
	/**
	 * 计算输入框改变时，光标所在位置 
	 * @param afterLength		改变后字符数
	 * @param beforeLenght		改变前原有字符数
	 * @param currentSelection	改变后的光标位置
	 * @return 光标应该在的位置
	 */
	private int getSelectionStart(int afterLength,int beforeLenght,int currentSelection){
		// With text longer than before, a cursor at or one before the end goes to the end.
		// Otherwise a cursor on a multiple of 5 moves right by one, for example after=10,
		// before=9, cursor=5 gives 6. With equal lengths the cursor stays put. With shorter text
		// and the cursor at or past the new length, a nonzero multiple of 5 moves left by one, for
		// example after=9, before=10, cursor=10 gives 9. Any other shorter case keeps the cursor.
		int selectionStart = afterLength;
		int type = 0;
		if(afterLength > beforeLenght){
			if(currentSelection == afterLength || currentSelection == (afterLength -1)){
				type = TYPE_ADD_END;
			}else{
				type = TYPE_ADD_NOT_END;
			}
		}else if(afterLength == beforeLenght){
			type = TYPE_DELETE_NOT_END;
		}else{
			if(afterLength < currentSelection || afterLength == currentSelection){
				type = TYPE_DELETE_END;
			}else{
				type = TYPE_DELETE_NOT_END;
			}
		}
		switch(type){
			case TYPE_ADD_END:
				selectionStart = afterLength;
				break;
			case TYPE_ADD_NOT_END:
				if((currentSelection%5) == 0){
					selectionStart = currentSelection+1;
				}else{
					selectionStart = currentSelection;
				}
				break;
			case TYPE_DELETE_NOT_END:
				selectionStart = currentSelection;
				break;
			case TYPE_DELETE_END:
				if((currentSelection%5) == 0 && currentSelection != 0){
					selectionStart = currentSelection -1;
				}else{
					selectionStart = currentSelection;
				}
				break;
		}
		return selectionStart;
	}
	
	/**
	 * 获取原始卡号
	 */
	private String getBankCardNum(){
		// Only spaces are removed, so the result is the raw number sent to the server and checked
		// for length.
		return edt_cardno.getText().toString().replaceAll(" ", "");
	}
	
	
	/**
	 * 选择银行列表
	 */
	private class RlbankLayoutListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The reply comes back through onActivityResult under request code START4_BANK.
			Intent intent = new Intent();
			intent.setClass(ModifyBankCardActivity.this, BankListActivity.class);
			startActivityForResult(intent, START4_BANK);
		}
	}
}
