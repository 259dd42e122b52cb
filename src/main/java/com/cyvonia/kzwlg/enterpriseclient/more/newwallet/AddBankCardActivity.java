/*
 * Collects the details needed to bind a bank card and starts its verification. The holder name
 * comes from the cached enterprise info, the "director" intent extra, or a one-time details
 * request. The card number is typed or arrives from an OCR broadcast. The bank is either picked in
 * BankListActivity or looked up from the card number against a bank list cached on the app. On
 * submit the form is validated, the fields are captured into instance fields and posted to the
 * verify endpoint. A successful reply opens ValidateCaptchaActivity, whose RESULT_OK ends this
 * screen with RESULT_OK.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.LawWebViewActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.GetBankListTask;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.QueryBankByCardNumTask;
import com.cyvonia.kzwlg.enterpriseclient.tasks.GetMyInfoDetailsTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 添加银行卡界面
 */
public class AddBankCardActivity extends Activity {

	public static final String BANK = "bank";
	public static final String BANK_ID = "bank_id";
	public static final String BANK_STR = "bank_str";
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these to tell the
	 * bank picker apart from the captcha screen.
	 */
	public static final int START4_BANK = 4;
	public static final int START4_VERIFY_CAPTCHA = 5;

	private SJYZApp app;
	/**
	 * Cursor position carried from the formatting pass of afterTextChanged into the nested call
	 * that setText triggers, where it is applied.
	 */
	private int selectionStart;
	private LayoutProportion layoutProportion;
	private RequestURL reqUrl;
	private ProgressDialog progressDialog;
	
	private RelativeLayout titleLayout;
	private TextView tv_name;
	private EditText edt_cardno;
	private EditText edt_phoneNum;
	private TextView tv_bankStr;
	private RelativeLayout rl_cardno;
	private RelativeLayout rl_phoneNum;
	private RelativeLayout rl_bankLayout;
	private Button btn_add;
	private CheckBox cb_law;
	private TextView tv_read;
	private ImageView img_titleback;
	private ImageView img_ocr;
	private final String TOAST_READLAW = "请阅读并同意相关条款";

	public String phoneno;
	private String name;
	private OcrReceiver ocrReceiver;
	
	/**
	 * Set by the bank picker or by a card-number lookup, and cleared whenever the card number
	 * changes or is scanned; submit requires it non-null with a non-empty recid.
	 */
	private BankItem selectedBank;
	private String cardno;
	/**
	 * Needed to turn a looked-up bank code into a BankItem; taken from the app cache, or fetched
	 * when the cache is empty.
	 */
	private ArrayList<BankItem> bankList = null;

	/**
	 * initData runs again from enterpriseInfoHandler; without this flag a reply that still has no
	 * corporation would start another request every time.
	 */
	private boolean hasRequestedMyInfo = false;
	private ProgressDialog getDetailsDialog;
	public static final int REQUEST_MY_DETAILS_FINISHED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard);
		app = (SJYZApp) getApplicationContext();
		reqUrl = app.getRequestURL();
		layoutProportion = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		progressDialog.setCancelable(false);
		initView();
		initData();
	}
	/**
	 * Receives the end of GetMyInfoDetailsTask, closes its dialog and reruns initData so the name
	 * can be filled from the newly stored enterprise info.
	 */
	private Handler enterpriseInfoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Helper.hideProgress(getDetailsDialog, AddBankCardActivity.this);
			initData();
			return true;
		}
	});
	/**
	 * Name source priority is the enterprise corporation, then the "director" extra, then a single
	 * details request; the receiver and bank list steps are guarded so a second run does not
	 * repeat them.
	 */
	private void initData() {
		if(app.getEnterpriseInfo() != null && !TextUtils.isEmpty(app.getEnterpriseInfo().getCorporation())) {//判断业户详细资料返回或缓存的法人是否为空
			tv_name.setText(app.getEnterpriseInfo().getCorporation());
		} else if (!TextUtils.isEmpty(getIntent().getStringExtra("director"))) {//判断传入的法定代表人是否为空
			tv_name.setText(getIntent().getStringExtra("director"));
		} else if(!hasRequestedMyInfo){//如果未请求过我的资料则进行请求，否则什么都不做，不然会出现死循环
			hasRequestedMyInfo = true;
			getDetailsDialog = Helper.showProgress(this, getDetailsDialog, "正在获取数据，请稍候...", false, false);
			new GetMyInfoDetailsTask(this, enterpriseInfoHandler, null).doRequest();
		}
		// Guarded by the null check because initData can run twice; registering twice would leave
		// one registration that onDestroy never removes.
		if (ocrReceiver == null) {
			ocrReceiver = new OcrReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("sjyzen.bankcard.ocr.broadcast");
			registerReceiver(ocrReceiver, filter);
		}
		bankList = app.getBankList();
		// Fetches the list only when the cache is missing or empty; the reply is stored on the app
		// by getBankListHandler.
		if(bankList == null || bankList.size() <= 0) {
			new GetBankListTask(this, getBankListHandler, null).execute(app.getDeviceId_2());
		}
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_name = (TextView) findViewById(R.id.tv_name);
		edt_cardno = (EditText) findViewById(R.id.edt_cardNum);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		tv_bankStr = (TextView) findViewById(R.id.tv_bank);
		rl_cardno = (RelativeLayout) findViewById(R.id.cardNumLayout);
		rl_phoneNum = (RelativeLayout) findViewById(R.id.phoneNumLayout);
		rl_bankLayout = (RelativeLayout) findViewById(R.id.bankLayout);
		btn_add = (Button) findViewById(R.id.btn_addbankcard);
		cb_law = (CheckBox) findViewById(R.id.cb_law);
		tv_read = (TextView) findViewById(R.id.tv_read);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_ocr = (ImageView) findViewById(R.id.img_ocr);
		edt_cardno.setOnFocusChangeListener(new CarNoLayoutBgListener());
		edt_cardno.addTextChangedListener(new BankcardInputWatcherListener());
		edt_phoneNum.setOnFocusChangeListener(new PhoneNumLayoutBgListener());
		btn_add.setOnClickListener(new BtnAddListener());
		rl_bankLayout.setOnClickListener(new RlbankLayoutListener());
		img_ocr.setOnClickListener(new OcrOnClick());
		img_titleback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Terms are agreed by default; unchecking makes submit stop with the read-terms toast.
		cb_law.setChecked(true);
		tv_read.setText(Html.fromHtml("阅读并同意  <font color=blue><u>相关条款</u></font>"));
		tv_read.setOnClickListener(new ToLawListener());
	}
	/**
	 * Edit kinds used by getSelectionStart to decide where the cursor lands after reformatting.
	 */
	public final int TYPE_ADD_END = 1;
	public final int TYPE_ADD_NOT_END = 2;
	public final int TYPE_DELETE_END = 3;
	public final int TYPE_DELETE_NOT_END = 4;
	/**
	 * Length of the formatted text after the previous pass, compared with the new formatted length
	 * to tell an insert from a delete.
	 */
	private int beforeLen = 0;
	/**
	 * setText inside afterTextChanged runs the watcher again synchronously; this flag makes that
	 * nested call only restore the cursor instead of reformatting forever.
	 */
	private boolean formatting = false;
	private int afterLen = 0;
	// 监听输入字符串的变化
	private class BankcardInputWatcherListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s) {
			String currentStr = edt_cardno.getText().toString();
			afterLen = currentStr.length();
			if(!formatting) {
				selectionStart = edt_cardno.getSelectionStart();
				
				String str = getBankCardNum();
				// Only 16 to 19 digits start a bank lookup; any other length just clears the
				// selected bank, so a 15-digit number passes validation but needs a manual pick.
				if(str.length() > 15 && str.length() < 20) {
					selectedBank = null;
					tv_bankStr.setText("");
					queryBankByCardno(str);
				} else {
					selectedBank = null;
					tv_bankStr.setText("");
				}
				str = Helper.formatStr4BankCard(str);
				selectionStart = getSelectionStart(str.length(), beforeLen, selectionStart);
				beforeLen = str.length();
				formatting = true;
				edt_cardno.setText(str);
				formatting = false;
			} else {
				// The saved position can exceed the new text length, so a failed setSelection is
				// caught and the cursor stays where setText left it.
				try {
					edt_cardno.setSelection(selectionStart);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Treats every fifth position as a separator slot. Example: previous length 4, raw cursor 5,
	 * formatted length 6 gives ADD_END and the cursor goes to 6. With previous length 9, raw
	 * cursor 5 and formatted length 11, the cursor is neither 11 nor 10, so ADD_NOT_END applies
	 * and 5 becomes 6, skipping the separator.
	 */
	private int getSelectionStart(int afterLen, int beforeLen, int currentSelectionStart) {
		int type = 0;
		if(afterLen > beforeLen) {
			if(currentSelectionStart == afterLen || currentSelectionStart == (afterLen - 1)) {
				type = TYPE_ADD_END;
			} else {
				type = TYPE_ADD_NOT_END;
			}
		} else {
			// Equal lengths, such as replacing one digit, leave the cursor where it is.
			if(afterLen == beforeLen) {
				type = TYPE_DELETE_NOT_END;
			} else if(afterLen < currentSelectionStart || afterLen == currentSelectionStart) {
				type = TYPE_DELETE_END;
			} else {
				type = TYPE_DELETE_NOT_END;
			}
		}
		switch (type) {
		case TYPE_ADD_END:
			currentSelectionStart = afterLen;
			break;
			
		case TYPE_ADD_NOT_END:
			if(currentSelectionStart % 5 == 0) {
				currentSelectionStart = currentSelectionStart + 1;
			}
			break;
			
		case TYPE_DELETE_END:
			// A delete at the end that leaves the cursor on a separator slot moves it back one;
			// zero is excluded so it never goes negative.
			if(currentSelectionStart % 5 == 0 && currentSelectionStart != 0) {
				currentSelectionStart = currentSelectionStart - 1;
			}
			break;
			
		case TYPE_DELETE_NOT_END:
			break;

		default:
			currentSelectionStart = afterLen;
			break;
		}
		return currentSelectionStart;
	}
	
	/**
	 * Highlights the card number row while its field has focus.
	 */
	private class CarNoLayoutBgListener implements View.OnFocusChangeListener {//银行账号获得焦点
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_cardno.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	private class PhoneNumLayoutBgListener implements View.OnFocusChangeListener {//银行预留电话获得焦点
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				rl_phoneNum.setBackgroundResource(R.drawable.edt_bg_a);
			} else {
				rl_phoneNum.setBackgroundResource(R.drawable.edt_bg_n);
			}
		}
	}
	
	/**
	 * Hides the keyboard before opening the bank list; the choice returns through onActivityResult
	 * under START4_BANK.
	 */
	private class RlbankLayoutListener implements View.OnClickListener {//选择银行按钮点击监听
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AddBankCardActivity.this, edt_cardno);
			Intent intent = new Intent();
			intent.setClass(AddBankCardActivity.this, BankListActivity.class);
			startActivityForResult(intent, START4_BANK);
		}
	}
	
	/**
	 * Checks run in order: name of two or more characters, a bank with a recid, a non-empty card
	 * number, a non-empty phone, Helper.isMobileNO, card of at least 15 digits, phone of exactly
	 * 11 digits, and terms checked. The first failure shows its toast and stops. The values are
	 * kept in fields because DoVerifyBankcardTask reads them later.
	 */
	private class BtnAddListener implements View.OnClickListener {//添加按钮点击监听
		@Override
		public void onClick(View v) {
			name = getBankCardName();
			cardno = getBankCardNum();
			phoneno = getPhoneNum();
			if(!TextUtils.isEmpty(name) && name.length() >= 2) {
				if(selectedBank != null && !TextUtils.isEmpty(selectedBank.getRecid())) {
					if(TextUtils.isEmpty(cardno)) {
						T.showShort(AddBankCardActivity.this, "请输入卡号");
					} else if(TextUtils.isEmpty(phoneno)) {
						T.showShort(AddBankCardActivity.this, "请输入银行预留手机号");
					} else if(!Helper.isMobileNO(phoneno)) {
						T.showShort(AddBankCardActivity.this, "请输入正确的手机号");
					} else {
						if(name.length() >= 2) {
							if(cardno.length() >= 15) {
								if(phoneno.length() == 11) {
									if(cb_law.isChecked()) {
										doVerifyBankcard();
									} else {
										T.showShort(AddBankCardActivity.this, TOAST_READLAW);
									}
								} else {
									T.showShort(AddBankCardActivity.this, "请输入正确的手机号");
								}
							} else {
								T.showShort(AddBankCardActivity.this, "请输入正确的卡号");
							}
						} else {
							T.showShort(AddBankCardActivity.this, "请输入真实姓名");
						}
					}
				} else {
					T.showShort(AddBankCardActivity.this, "请选择开户行");
				}
			} else {
				T.showShort(AddBankCardActivity.this, "请输入姓名且不能少于两位字符");
			}
		}
	}
	/**
	 * Opens the terms page in LawWebViewActivity with intent_mode 2.
	 */
	private class ToLawListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddBankCardActivity.this, LawWebViewActivity.class);
			intent.putExtra("intent_mode", 2);
			startActivity(intent);
		}
	}
	/**
	 * Starts the scanner through an implicit action; the same result action is passed under both
	 * extra keys, and the recognised number comes back to OcrReceiver.
	 */
	private class OcrOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intentTack = new Intent("sjyzen.dalbelia.bankcard.camera.ScanCamera");
			intentTack.putExtra("devCode", "YOUR_DEV_CODE");
			String destAction = "com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ocr.ShowResult";
			intentTack.putExtra("ReturnAciton", destAction);
			intentTack.putExtra("ResultAciton", destAction);
			startActivity(intentTack);
		}
	}

	/**
	 * Registered in initData for the bank card OCR broadcast; reads the number from the "bankcard"
	 * char array extra.
	 */
	public class OcrReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				char[] bankcard = intent.getCharArrayExtra("bankcard");
				if(bankcard != null) {
					try {
						String bankcardStr = String.valueOf(bankcard);
						if(TextUtils.isEmpty(bankcardStr)) {
							T.showShort(AddBankCardActivity.this, "识别失败");
						} else {
							// Drops ASCII and full-width spaces. setText then runs the watcher,
							// which reformats the number, while the lookup below runs whatever the
							// digit count.
							cardno = bankcardStr.trim().replaceAll(" ", "").replaceAll("　", "");
							edt_cardno.setText(cardno);
							selectedBank = null;
							tv_bankStr.setText("");
							queryBankByCardno(cardno);
						}
					} catch (Exception e) {
						T.showShort(AddBankCardActivity.this, "识别失败");
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only RESULT_OK is acted on; a cancelled picker keeps the previous bank.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case START4_BANK:
				// The bank picker must return a Serializable BankItem under "bank"; its name is
				// shown in the bank row.
				BankItem bank = (BankItem) data.getSerializableExtra("bank");
				selectedBank = bank;
				tv_bankStr.setText(bank.getName());
				break;
			case START4_VERIFY_CAPTCHA:
				// The captcha screen returning OK means the card was bound, so this screen reports
				// RESULT_OK to its caller and closes.
				T.showShort(AddBankCardActivity.this, "添加银行卡成功");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}

		default:
			break;
		}
	}
	
	/*
	 * 获取表单输入
	 */
	private String getBankCardNum() {//获取表单输入银行卡号
		return edt_cardno.getText().toString().replaceAll(" ", "").replaceAll("　", "");
	}
	/**
	 * Reads the name from the TextView filled by initData, removing all spaces.
	 */
	private String getBankCardName() {//获取姓名
		return tv_name.getText().toString().trim().replaceAll(" ", "").replaceAll("　", "");
	}
	private String getPhoneNum() {//获取电话号码
		return edt_phoneNum.getText().toString().trim().replaceAll(" ", "").replaceAll("　", "");//去除空格和全角空格
	}
	
	/*
	 * 检验银行卡任务
	 */
	private void doVerifyBankcard() {
		progressDialog.show();
		DoVerifyBankcardTask task = new DoVerifyBankcardTask(this, null, null);
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("bankcode", selectedBank.getRecid());
			reqData.put("name", name);
			reqData.put("cardno", cardno);
			reqData.put("telephone", phoneno);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("VerifyBankCard", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/wallet/bankcard/verify"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	/**
	 * Built with a null handler and task map, so its reply is handled only in onPostExecute.
	 */
	private class DoVerifyBankcardTask extends BaseAsyncTask {

		public DoVerifyBankcardTask(final Context context, final Handler handler, final HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workingTasks) {
			super(context, handler, workingTasks);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, AddBankCardActivity.this);
			// On success it builds a BankCardItem from the fields captured at submit and adds the
			// captcha only when the reply carries a non-empty one. The captcha screen's result
			// returns under START4_VERIFY_CAPTCHA. Otherwise it shows the server's error reason.
			if(Helper.check(result)) {
				JSONObject respData = result.optJSONObject("respdata");
				String captcha = null;
				if(respData != null) {
					captcha = respData.optString("captcha");
				}
				Intent intent = new Intent();
				intent.setClass(AddBankCardActivity.this, ValidateCaptchaActivity.class);
				intent.putExtra("intent_mode", 1);
				BankCardItem card = new BankCardItem();
				card.setCardNo(cardno);
				card.setName(name);
				card.setTelephone(phoneno);
				card.setBank(selectedBank);
				intent.putExtra("bankcard", card);
				if(!TextUtils.isEmpty(captcha)) {
					intent.putExtra("captcha", captcha);
				}
				startActivityForResult(intent, START4_VERIFY_CAPTCHA);
			} else {
				T.showShort(AddBankCardActivity.this, Helper.getErrReason(result));
			}
		}
	}

	/**
	 * Removes the receiver registered in initData; the null check covers a destroy before initData
	 * ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ocrReceiver != null) {
			this.unregisterReceiver(ocrReceiver);
		}
	}

	/**
	 * Runs the lookup on a new thread. Its reply handler is created on the calling UI thread and
	 * drops a reply unless the typed digits still equal the queried ones. Example: a reply for 16
	 * digits that arrives after a 17th digit is typed is ignored.
	 */
	private void queryBankByCardno(final String cardno) {
		QueryBankByCardNumTask task = new QueryBankByCardNumTask(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(cardno.equals(getBankCardNum())) {
					queryBankByCardNoHandler.dispatchMessage(msg);
				}
				return true;
			}
		}));
		task.setCardNo(cardno);
		new Thread(task).start();
	}
	/**
	 * A what of 0 carries the bank code, which is matched against recid in bankList. When there is
	 * no match, or the list is not loaded, the bank stays unselected because the caller already
	 * cleared it.
	 */
	private Handler queryBankByCardNoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String bankcode = (String) msg.obj;
				if(!TextUtils.isEmpty(bankcode)) {
					if(bankList != null) {
						for(BankItem item : bankList) {
							if(bankcode.equals(item.getRecid())) {
								selectedBank = item;
								tv_bankStr.setText(item.getName());
								break;
							}
						}
					}
				}
				break;
			}
			return true;
		}
	});
	/**
	 * A what of 1 carries the bank list, which is cached on the app for later lookups and screens;
	 * any other what carries an error message, shown only when non-empty.
	 */
	private Handler getBankListHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bankList = (ArrayList<BankItem>) msg.obj;
				app.setBankList(bankList);
				break;
			default:
				String errmsg = (String) msg.obj;
				if(!TextUtils.isEmpty(errmsg)) {
					T.showShort(AddBankCardActivity.this, errmsg);
				}
				break;
			}
			return true;
		}
	});
}
