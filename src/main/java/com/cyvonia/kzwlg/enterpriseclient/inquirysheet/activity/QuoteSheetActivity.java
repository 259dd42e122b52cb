/*
 * Lets the user enter or edit a unit price and a memo for an inquiry sheet received in the
 * launching intent, then submits them through DoQuoteTask. The quote button is enabled only while
 * the typed price or memo differs from the sheet's values on entry. Text watchers on both fields
 * recompute this on every edit. Replies arrive on quoteHandler, which hides the progress dialog,
 * shows a message, or hands the updated sheet back to the caller and finishes.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task.DoQuoteTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

public class QuoteSheetActivity extends Activity {

	/**
	 * What values quoteHandler switches on; a MSG_QUOTE_SUCCESS message is read for "price" and
	 * "memo" in its data Bundle.
	 */
	public static final int MSG_STOP_PROGRESS = 100;
	public static final int MSG_QUOTE_SUCCESS = 101;
	private LayoutProportion layoutProportion;
	private SJYZApp mApp;

	private RelativeLayout title;
	private ImageView img_titleback;
	private TextView tv_startcity, tv_endcity, tv_goodsdes;
	private EditText edt_myquote;
	private TextView tv_myquote_unit;
	private EditText edt_mymemo;
	private Button btn_quote;
	private ProgressDialog progressDialog;
	
	private InquirySheetInfo sheetInfo;
	/**
	 * Baseline copied from the sheet in initData; isPriceChanged and isMemoChanged compare the
	 * fields' text against these values, not against the sheet.
	 */
	private double price;
	private String memo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quote_sheet);
		// The caller supplies the sheet under "intent_sheet", and the same key carries the updated
		// sheet back in the result intent.
		this.sheetInfo = (InquirySheetInfo)getIntent().getSerializableExtra("intent_sheet");
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();

		// layoutProportion must be set before initView, which sizes the title bar from it.
		// initView must run before initData, which writes into the views it looks up.
		initView();
		initData();

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("处理中..");
	}

	private void initView() {

		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		title = (RelativeLayout) findViewById(R.id.title);
		title.getLayoutParams().height = layoutProportion.titleH;
		img_titleback.setOnClickListener(new BtnTitleBackOnClick());

		tv_startcity = (TextView) findViewById(R.id.tv_startcity);
		tv_endcity = (TextView) findViewById(R.id.tv_endcity);
		tv_goodsdes = (TextView) findViewById(R.id.tv_goodsdes);
		edt_myquote = (EditText) findViewById(R.id.edt_myquote);
		tv_myquote_unit = (TextView) findViewById(R.id.tv_myquote_unit);
		edt_mymemo = (EditText) findViewById(R.id.edt_mymemo);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		btn_quote.setOnClickListener(new QuoteOnClick());

		edt_myquote.addTextChangedListener(new PriceInputWatcher());
		edt_mymemo.addTextChangedListener(new MemoInputWatcher());
	}

	private void initData() {

		if (sheetInfo != null) {

			price = sheetInfo.getMyQuote();
			memo = sheetInfo.getMyMemo();

			tv_startcity.setText(sheetInfo.getStartCity() + "-"
					+ sheetInfo.getLoadingAddr());
			tv_endcity.setText(sheetInfo.getEndCity() + "-"
					+ sheetInfo.getUnloadingAddr());
			// A unit code of 2 is shown as 方; any other value is shown as 吨, here and in the price
			// unit label.
			tv_goodsdes.setText(sheetInfo.getGoodsDes()
					+ " "
					+ Helper.formatDouble(sheetInfo.getQuantity())
					+ (sheetInfo.getUnit() == 2 ? "方"
							: "吨"));
			tv_myquote_unit.setText("元/"
					+ (sheetInfo.getUnit() == 2 ? "方"
							: "吨") + "(含税)");
			// A stored quote of zero or less leaves the field blank, so a sheet with no earlier
			// quote starts empty; setText also fires PriceInputWatcher, which sets the button
			// state.
			if(sheetInfo.getMyQuote()>0){
				edt_myquote.setText(Helper.formatDouble(sheetInfo.getMyQuote()));
			}else{
				edt_myquote.setText("");
			}
			if(!TextUtils.isEmpty(sheetInfo.getMyMemo())){
				edt_mymemo.setText(sheetInfo.getMyMemo());
			}
		}
	}
	
	private boolean isPriceAndMemoChanged(String price,String memo){
		return isPriceChanged(price)||isMemoChanged(memo);
	}

	/**
	 * Empty text never counts as a change. With a zero baseline, any non-empty text counts.
	 * Otherwise the parsed value is compared exactly, e.g. baseline 12.5 with "12.50" is unchanged
	 * but "12.6" is changed. Unparseable text counts as changed, and QuoteOnClick then rejects it.
	 */
	private boolean isPriceChanged(String price) {
		boolean changed = false;

		try {
			if (!TextUtils.isEmpty(price)) {
				if(Helper.isZero(this.price) || this.price != Double.parseDouble(price)){
					changed = true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			changed = true;
		}

		return changed;
	}
	
	/**
	 * Empty text never counts as a change, so clearing an existing memo alone does not enable the
	 * button. With no baseline memo, any text counts; otherwise it is an exact string comparison.
	 */
	private boolean isMemoChanged(String memo) {
		boolean changed = false;

		try {
			if (!TextUtils.isEmpty(memo)) {
				if(TextUtils.isEmpty(this.memo) || (!this.memo.equals(memo))){
					changed = true;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
			changed = true;
		}

		return changed;
	}
	
	/**
	 * Keeps the enabled state and the background drawable in step.
	 */
	private void setBtnQuoteEnabled(boolean enabled){
		btn_quote.setEnabled(enabled);
		
		if(enabled){
			btn_quote.setBackgroundResource(R.drawable.btn_orange_x);
		}else{
			btn_quote.setBackgroundResource(R.drawable.btn_gray_a);
		}
	}

	private class PriceInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Keeps at most two digits after the point: in "12.345" the point is at index 2, and
			// 6-1-2=3 > 2, so the text becomes "12.34". The setText call re-enters this watcher
			// with text that passes.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					edt_myquote.setText(s);
					edt_myquote.setSelection(s.length());
				}
			}

			// A lone "." becomes "0.", with the cursor after the point.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				edt_myquote.setText(s);
				edt_myquote.setSelection(2);
			}

			// A leading zero must be followed by a point: "05" is cut back to "0", while "0.5" is
			// kept.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					edt_myquote.setText(s.subSequence(0, 1));
					edt_myquote.setSelection(1);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			//根据单价或备注是否变化，改变btn_quote的可用状态和背景图。
			setBtnQuoteEnabled(isPriceAndMemoChanged(s.toString(), edt_mymemo.getText().toString().trim()));
		}
		
	}
	
	private class MemoInputWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Same check as PriceInputWatcher with the roles swapped: the edited memo is compared
			// alongside the current price text.
			setBtnQuoteEnabled(isPriceAndMemoChanged(edt_myquote.getText().toString().trim(), s.toString()));
		}
		
	}

	private class BtnTitleBackOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			QuoteSheetActivity.this.finish();
		}
	}

	private class QuoteOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			String priceStr = edt_myquote.getText().toString().trim();
			String memo = edt_mymemo.getText().toString().trim();
			
			// An empty price field makes the click do nothing.
			if(!TextUtils.isEmpty(priceStr)){
				double price = 0;
				
				try {
					
					price = Double.parseDouble(priceStr);
					
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(QuoteSheetActivity.this, "请填入正确的报价");
					return;
				}
				
				// "0" or "0.00" is rejected with a message. Any other parsed value shows the
				// dialog and sends the sheet's recid, the price and the trimmed memo.
				if(Helper.isZero(price)){
					T.showShort(QuoteSheetActivity.this, "请填入正确的报价");
				}else{
					progressDialog.show();
					new DoQuoteTask(QuoteSheetActivity.this, quoteHandler, null)
					.request(sheetInfo.getRecid(), price, memo);
				}
			}
		}
	}

	/**
	 * Built with the activity, so its callbacks run on the looper of the thread that constructs
	 * the activity.
	 */
	private Handler quoteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, QuoteSheetActivity.this);
				break;
			case MSG_QUOTE_SUCCESS:

				Intent intentForSuccess = new Intent();
				Bundle data = msg.getData();
				// Copies the returned price and memo into the sheet and returns it with action
				// "QuoteSuccess" and RESULT_OK. Bundle getters give 0 and null for absent keys.
				if (data != null) {
					sheetInfo.setMyQuote(data.getDouble("price"));
					sheetInfo.setMyMemo(data.getString("memo"));

					intentForSuccess.putExtra("intent_sheet", sheetInfo);
					intentForSuccess.setAction("QuoteSuccess");
					setResult(Activity.RESULT_OK, intentForSuccess);
					finish();
				}else{
					T.showShort(QuoteSheetActivity.this, "报价出现异常，请刷新后重试");
				}

				break;
			// Messages with this code carry a String in obj, which is shown as a toast.
			case 13715:

				T.showShort(QuoteSheetActivity.this, (String) msg.obj);
				break;
			}

			// Returning true marks every message as handled, including codes not listed above.
			return true;
		}
	});
}
