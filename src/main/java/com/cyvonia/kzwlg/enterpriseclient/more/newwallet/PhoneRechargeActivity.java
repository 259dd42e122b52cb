/*
 * Lets the user top up a mobile phone from their wallet balance. Setup reads the balance, a
 * recharge flag and an optional preset number and name from the starting intent, then preselects
 * 100, 50 or 30 when the balance covers it, and otherwise 20. The number can be typed or picked
 * from the contacts app, and a dialog changes the amount. On submit the number and amount are
 * checked, then ConfirmWalletPwdActivity collects the wallet password and passes it to
 * ComplePasswordListener, which starts DoPhoneRechargeTask. The task answers through mHandler,
 * which either opens PhoneRechargeResultActivity and finishes, or relays the error to the password
 * screen's handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task.DoPhoneRechargeTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MarqueeTextView;
import com.cyvonia.kzwlg.enterpriseclient.view.MaterialListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 话费充值
 */
public class PhoneRechargeActivity extends Activity {

	private SJYZApp app;
	private LayoutProportion layoutProportion;
	private TextView tv_contactName;
	private EditText edt_phoneNum;
	private TextView tv_money;
	private Button btn_submit;
	/**
	 * Read from the field at submit time and reused for the recharge task and the result screen,
	 * so edits made after submitting do not change the request.
	 */
	private String phoneNum = "";// 提交的电话号码
	/**
	 * Always one of 20, 30, 50 or 100; set by initData from the balance and changed by the
	 * face-value dialog.
	 */
	private int money = 0;// 从列表选择出需要充值的金额
	/**
	 * Balance from the "cash" extra, defaulting to 0; SubmitListener refuses any amount above it.
	 */
	private double cash;// 余额
	private boolean canRecharge;// 是否充值，可能无卡号无法充值
	private String rechargeExtraDes;// 无法充值的说明
	/**
	 * Set as a side effect of queryContacts and read right after it in onActivityResult.
	 */
	private String contactName;// 通讯录中的名字，可能为null
	private MarqueeTextView tv_extrades; // 如果无法充值，他就是前面的描述
	// 判断获取通讯录中电话的常量
	private static final String[] PHONES_PROJECTION = new String[] { Phone.NUMBER, Phone.DISPLAY_NAME };

	/**
	 * Column positions inside PHONES_PROJECTION; reordering that array means changing these too.
	 */
	private static final int PHONES_NUMBER_INDEX = 0;
	private static final int PHONES_NAME_INDEX = 1;

	// 存放充值面额的对话框
	private MaterialListDialog dialog;
	/**
	 * Holds the same face values as the adapter, in the same order, so a clicked list position
	 * maps to the matching amount.
	 */
	private List<Map<String, Object>> mapDates;

	/**
	 * Request codes for startActivityForResult; only FORRESULT_ADDRESSBOOK is handled in
	 * onActivityResult.
	 */
	private final int FORRESULT_ADDRESSBOOK = 1005;
	private final int FORRESULT_CONFIRMWALL_PWD = 1006;

	private final String KEY_MONEY_STR = "money_string";
	private final String KEY_MONEY = "money";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecharges);
		app = (SJYZApp) getApplicationContext();
		layoutProportion = app.getProportion();
		// initUI must run first because initData writes into the views it looks up.
		initUI();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		cash = getIntent().getDoubleExtra("cash", 0.00);
		canRecharge = getIntent().getBooleanExtra("canrecharge", true);
		rechargeExtraDes = getIntent().getStringExtra("recharge_extrades");
		String phoneNum = getIntent().getStringExtra("telephone");
		String userName = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(phoneNum)) {
			edt_phoneNum.setText(phoneNum);
		}
		if (!TextUtils.isEmpty(userName)) {
			tv_contactName.setText(userName);
		}
		// Example: a balance of 45.5 fails cash < 30 and passes cash < 50, so 30 is preselected; a
		// balance of 12 still gets 20, which SubmitListener then refuses.
		if (cash < 30) {
			tv_money.setText("20元");
			money = 20;
		} else if (cash < 50) {
			tv_money.setText("30元");
			money = 30;
		} else if (cash < 100) {
			tv_money.setText("50元");
			money = 50;
		} else {
			tv_money.setText("100元");
			money = 100;
		}
		//设置无法充值
		btn_submit.setClickable(canRecharge);
		if (canRecharge) {
			btn_submit.setBackgroundResource(R.drawable.btn_orange_x);
			tv_extrades.setVisibility(View.GONE);
		}else {
			btn_submit.setBackgroundResource(R.drawable.btn_gray_n);
			if (TextUtils.isEmpty(rechargeExtraDes)) {
				tv_extrades.setVisibility(View.GONE);
			}else {
				tv_extrades.setText(rechargeExtraDes);
				tv_extrades.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		tv_contactName = (TextView) findViewById(R.id.tv_name);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		ImageView img_back = (ImageView) findViewById(R.id.img_titleback);
		ImageView img_phoneBook = (ImageView) findViewById(R.id.img_phonebook);
		RelativeLayout rl_phoneCharge = (RelativeLayout) findViewById(R.id.rl_phoneRecharges);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		tv_extrades = (MarqueeTextView) findViewById(R.id.tv_extrades);
		// The title bar height comes from the app-wide LayoutProportion instead of the layout
		// file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_phoneBook.setOnClickListener(new PhoneBookListener());
		rl_phoneCharge.setOnClickListener(new PhoneChargeListener());
		btn_submit.setOnClickListener(new SubmitListener());
		// Typing in the number field clears the shown contact name, since the name may no longer
		// match the number.
		edt_phoneNum.addTextChangedListener(new EditTextChangeListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断返回的结果码
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 从通讯录返回
				case FORRESULT_ADDRESSBOOK :
					Uri uri = data.getData();
					String uriPath = uri.getEncodedPath().toString();// 获取通讯录ID
					// The encoded path, from its seventh character on, is parsed as the row id for
					// queryContacts; a non-numeric remainder throws NumberFormatException.
					long contact_id = Long.parseLong(uriPath.substring(6));
					// 查询通讯录取出电话号码
					String temp_phoneNum = queryContacts(contact_id);
					if (TextUtils.isEmpty(temp_phoneNum)){
						T.showShort(PhoneRechargeActivity.this, "没找到号码，请重试");
						break;
					}
					// 设置获取到的电话号码和名字
					edt_phoneNum.setText(temp_phoneNum);
					if(TextUtils.isEmpty(contactName)){
						tv_contactName.setText("");
					}else{
						tv_contactName.setText(contactName);
					}
					break;
				default :
					break;
			}
		}
	}

	/**
	 * @Description 充值金额按钮点击监听
	 */
	private class PhoneChargeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			//创建对话框，设置适配器后显示
			if(dialog == null){
				dialog = new MaterialListDialog(PhoneRechargeActivity.this);
				dialog.setTitle("请选择充值面额");
				mapDates = getMoneyData();
				SimpleAdapter adapter = new SimpleAdapter(PhoneRechargeActivity.this, getMoneyData(), R.layout.phonecharge_item, new String[] { "money_string" }, new int[] { R.id.tv_text });
				dialog.getListview().setAdapter(adapter);
				dialog.getListview().setDividerHeight(0);
				dialog.getListview().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						dialog.dismiss();
						tv_money.setText((String) mapDates.get(position).get("money_string"));
						//充值金额
						try {
							money = (Integer) mapDates.get(position).get("money");
						} catch (Exception e) {
							tv_money.setText("20元");
							money = 20;
						}
					}
				});
			}
			dialog.showDialog();
		}
	}

	/**
	 * 存放充值面额的列表项数据
	 * @return
	 */
	private List<Map<String, Object>> getMoneyData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("money_string", "20元");
		map.put("money", 20);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("money_string", "30元");
		map1.put("money", 30);
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("money_string", "50元");
		map2.put("money", 50);
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("money_string", "100元");
		map3.put("money", 100);
		list.add(map3);
		return list;
	}

	/**
	 * 提交按钮监听
	 */
	private class SubmitListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			phoneNum = edt_phoneNum.getText().toString();
			if (Helper.isMobileNO(phoneNum)) {
				// Example: with money 50 and cash 49.99 the recharge is refused; with cash exactly
				// 50 it goes ahead.
				if (money > cash) {// 需要充值的金额大于余额，提示不能充值
					T.showShort(PhoneRechargeActivity.this, "充值金额大于余额,无法充值");
				} else {// 跳转到输入钱包密码界面
					// The listener is registered on ConfirmWalletPwdActivity before that screen
					// starts, because the password comes back through it rather than through
					// onActivityResult.
					ConfirmWalletPwdActivity.setCompleteListener(new ComplePasswordListener());
					Intent intent = new Intent(PhoneRechargeActivity.this, ConfirmWalletPwdActivity.class);
					startActivityForResult(intent, FORRESULT_CONFIRMWALL_PWD);
				}
			} else {
				T.showShort(PhoneRechargeActivity.this, "请输入正确的手机号");
			}
		}
	}

	private Handler completePWDHandler;
	// 充值请求，设置自己的请求Handler
	/**
	 * @Description 完成输入密码后提交
	 */
	private class ComplePasswordListener implements ConfirmWalletPwdActivity.OnCompletePWDListener {
		@Override
		public void submit(String data, Handler targetHandler) {// data携带着输入的钱包密码
			// 发送give me心跳，通知修改修改UI
			completePWDHandler = targetHandler;
			Message msg = new Message();
			msg.what = 1001;
			completePWDHandler.sendMessage(msg);
			// 发送充值请求
			new DoPhoneRechargeTask(PhoneRechargeActivity.this, mHandler, null).execute(phoneNum, money, data);
		}

	}

	// 充值请求的Handler
	private Handler mHandler = new Handler(new Handler.Callback() {
		// Created along with the activity, so callbacks run on the main thread; what 0 means
		// success, and any other value is a failure with an optional message in obj.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {// 充值成功
				Intent intent = new Intent(PhoneRechargeActivity.this, PhoneRechargeResultActivity.class);
				intent.putExtra("telephone", phoneNum);
				intent.putExtra("amount", money);
				startActivity(intent);
				Message message = new Message();
				// 通知密码界面充值已完成
				message.what = 1004;
				// The null check covers a result that arrives when no password screen handler was
				// stored.
				finish();
				if (completePWDHandler != null) {
					completePWDHandler.sendMessage(message);
				}
			} else {
				String errmsg = (String) msg.obj;
				// An empty or missing message becomes the default failure text before it is
				// relayed as 1003.
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "充值失败";
				}
				if (completePWDHandler != null) {
					Message message = new Message();
					// 通知密码界面充值出错
					message.what = 1003;
					message.obj = errmsg;
					completePWDHandler.sendMessage(message);
				}
			}
			return true;
		}
	});

	/**
	 * @Description 手机通讯录按钮点击监听
	 */
	private class PhoneBookListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {// 跳转到选择通讯录页面
			// Lets the user pick a single phone-number row in the contacts app; the result arrives
			// in onActivityResult under FORRESULT_ADDRESSBOOK.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(Phone.CONTENT_URI);
			startActivityForResult(intent, FORRESULT_ADDRESSBOOK);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private class EditTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every change, including setText from code, which is why onActivityResult and
			// initData set the name after the number.
			tv_contactName.setText("");
		}
	}

	/*
	 * 得到手机通讯录联系人信息
	 */
	private String queryContacts(long id) {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, Phone._ID + "=" + id, null, null);

		String phoneNumber = null;
		if (phoneCursor != null && phoneCursor.moveToNext()) {
			// 得到手机号码
			phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
			contactName = phoneCursor.getString(PHONES_NAME_INDEX);
			// A leading "+86" is dropped, so "+86" followed by eleven digits becomes just the
			// eleven digits before Helper.replaceBlank runs.
			if (phoneNumber.startsWith("+86")){
				phoneNumber = phoneNumber.substring(3);
			}
			phoneNumber = Helper.replaceBlank(phoneNumber);
		}
		// The cursor is closed on every path, including when no row matched.
		if (phoneCursor != null) {
			phoneCursor.close();
		}
		return phoneNumber;
	}
}
