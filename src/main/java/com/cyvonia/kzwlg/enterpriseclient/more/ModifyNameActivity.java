/*
 * Lets the user edit one text value (the full or short company name, an address, or a person's
 * name) and sends it for saving. The caller picks the field with the "modifyType" extra and passes
 * the current values as extras. initUI sets the title, hint, length limit and prefilled text for
 * that field. A text watcher enables submit only when the text is non-empty and differs from the
 * original. Submitting starts ModifyInfoTask with mHandler, and mHandler either returns the new
 * value to the caller or shows an error toast.
 */
package com.cyvonia.kzwlg.enterpriseclient.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.more.task.ModifyInfoTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

public class ModifyNameActivity extends Activity {
	private TextView tv_title;
	private TextView tv_nameStr;
	private ImageView img_titleback;
	private ImageView img_delete;
	private EditText edt_name;
	private Button btn_submit;

	/**
	 * Original values from the launching Intent; each may be null if its extra was absent.
	 * isEdtChanged compares the text against these to decide whether anything changed.
	 */
	private String enname = "";
	private String name = "";
	private String sname = "";
	private String address = "";
	
	/**
	 * Values expected in the "modifyType" extra; any other value leaves the labels, limits and
	 * prefill unset.
	 */
	public final static int MODIFY_ENNAME = 1;
	public final static int MODIFY_SNAME = 2;
	public final static int MODIFY_ADDRESS = 3;
	public final static int MODIFY_NAME = 4;

	private final String TOAST_EMPTY_INPUT = "请填写内容后重试";
    private int modifyType = 0;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);

		// Only the extra that matches modifyType is used afterwards; the other three are read but
		// ignored.
		enname = getIntent().getStringExtra("enname");
		sname = getIntent().getStringExtra("sname");
		address = getIntent().getStringExtra("address");
		name=getIntent().getStringExtra("name");
		modifyType = getIntent().getIntExtra("modifyType", 0);

		initUI();
		// Created after initUI, so mHandler, which hides it, must not receive a message before
		// onCreate has run.
		progressDialog=new ProgressDialog(this);
	}

	private void initUI() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_nameStr = (TextView) findViewById(R.id.tv_nameStr);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		edt_name = (EditText) findViewById(R.id.edt_name);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		img_delete.setOnClickListener(new ImgDeleteOnClick());
		img_titleback.setOnClickListener(new ImgTitleBackOnClick());
		btn_submit.setOnClickListener(new CompleteBtnClickListener());
		
		// The watcher is registered before the prefill setText calls below, so prefilling runs
		// afterTextChanged once: the delete icon shows and submit starts disabled because the text
		// equals the original.
		edt_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				setBtnSubmitEnabled(isEdtChanged(s.toString()));				
			}
		});
		
		// Length limits are 30, 10, 50 and 10 characters for the four types in order.
		if (modifyType == MODIFY_ENNAME){
			tv_title.setText("企业名称");
			tv_nameStr.setText("企业名称");
			edt_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			if(!TextUtils.isEmpty(enname)) edt_name.setText(enname);
			edt_name.setHint("请输入企业名称");

		}else if(modifyType== MODIFY_SNAME){
			tv_title.setText("企业简称");
			tv_nameStr.setText("企业简称");
			edt_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			if(!TextUtils.isEmpty(sname)) edt_name.setText(sname);
			edt_name.setHint("请输入企业简称");
		}else if(modifyType== MODIFY_ADDRESS){
			tv_title.setText("详细地址");
			tv_nameStr.setText("详细地址");
			edt_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
			if (!TextUtils.isEmpty(address)) edt_name.setText(address);	
			edt_name.setHint("请输入地址");
		}else if(modifyType== MODIFY_NAME){
			tv_title.setText("姓名");
			tv_nameStr.setText("姓名");
			edt_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			if(!TextUtils.isEmpty(name)) edt_name.setText(name);
			edt_name.setHint("请输入姓名");
		}
	}

	/**
	 * Keeps the enabled state and the background in step: orange when enabled, gray when disabled.
	 */
	private void setBtnSubmitEnabled(boolean b) {
		btn_submit.setEnabled(b);
		if(b) btn_submit.setBackgroundResource(R.drawable.btn_orange_x);
		else btn_submit.setBackgroundResource(R.drawable.btn_gray_a);	
	}
	
	/**
	 * Returns whether submit should be enabled and also shows the clear icon for non-empty text.
	 * Example: opened with sname "Acme", the text "Acme" gives false and "Acme2" gives true. The
	 * comparison does not trim, so "Acme " counts as changed.
	 */
	private boolean isEdtChanged(String str){
		if(TextUtils.isEmpty(str)){
			img_delete.setVisibility(View.GONE);
			return false;
		}
		else{
			img_delete.setVisibility(View.VISIBLE);
			switch (modifyType) {
			case MODIFY_ENNAME:
				return str.equals(enname)?false:true;
			case MODIFY_SNAME:
				return str.equals(sname)?false:true;
			case MODIFY_ADDRESS:
				return str.equals(address)?false:true;
			case MODIFY_NAME:
				return str.equals(name)?false:true;
			// An unknown modifyType treats any non-empty text as a change.
			default:
				return true;
			}
		}
	}

	private class ImgDeleteOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			edt_name.setText("");
		}
	}

	private class ImgTitleBackOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class CompleteBtnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The text is trimmed here, so input made only of spaces counts as empty and is
			// rejected with a toast.
			final String edt_modify=edt_name.getText().toString().trim();
			if(TextUtils.isEmpty(edt_modify))
			{
				T.showShort(ModifyNameActivity.this, TOAST_EMPTY_INPUT);
			}
			else
			{
				// The dialog stays up until mHandler receives a message, because only the handler
				// hides it.
				progressDialog.show();
				// The argument position selects which field the task updates
				if(modifyType==MODIFY_ENNAME)
				{
					new ModifyInfoTask(ModifyNameActivity.this, mHandler, null).execute(edt_modify,null,null,null,null,null,null,null,null);
				}
				else if(modifyType==MODIFY_SNAME)
				{
					new ModifyInfoTask(ModifyNameActivity.this, mHandler, null).execute(null,null,edt_modify,null,null,null,null,null,null);
				}
				else if(modifyType==MODIFY_ADDRESS)
				{
					new ModifyInfoTask(ModifyNameActivity.this, mHandler, null).execute(null,null,null,null,null,null,edt_modify,null,null);
				}
				else if(modifyType==MODIFY_NAME)
				{
					new ModifyInfoTask(ModifyNameActivity.this, mHandler, null).execute(null,edt_modify,null,null,null,null,null,null,null);
				}
			}
		}
	}
	
	/**
	 * Handles the result of ModifyInfoTask on the thread that created this Activity. Returning
	 * true marks each message as consumed.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(progressDialog, ModifyNameActivity.this);
			// A what of 0 counts as success; any other value counts as failure, with optional
			// error text in obj.
			if (msg.what == 0) {
				// The key matches the edited field, such as "enname" for MODIFY_ENNAME, so the
				// caller can update only that value. The text is read again from the field and
				// trimmed, the same way as at submit.
				Intent intent=new Intent(ModifyNameActivity.this,ModifyInfoActivity.class);
				if(modifyType==MODIFY_ENNAME)
				{
					intent.putExtra("enname", edt_name.getText().toString().trim());
				}
				else if(modifyType==MODIFY_SNAME)
				{
					intent.putExtra("sname", edt_name.getText().toString().trim());
				}
				else if(modifyType==MODIFY_ADDRESS)
				{
					intent.putExtra("address", edt_name.getText().toString().trim());
				}
				else if(modifyType==MODIFY_NAME)
				{
					intent.putExtra("name", edt_name.getText().toString().trim());
				}
				// Finishing with RESULT_OK returns the new value through onActivityResult of the
				// Activity that started this one for a result.
				setResult(RESULT_OK,intent);
				finish();
			} else {
				// The cast expects obj to be a String or null; null or empty text falls back to a
				// fixed failure message.
				String errmsg=(String) msg.obj;
				if(TextUtils.isEmpty(errmsg))
				{
					errmsg="修改失败！";
				}
				T.showShort(ModifyNameActivity.this, errmsg);
			}
			return true;
		}
	});
}
