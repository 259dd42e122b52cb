/*
 * Lets the user recharge a mobile number from the wallet balance. initData reads the balance,
 * permission flag and an optional prefilled number and name from the launching Intent, then picks
 * a default amount. The user can type a number or pick one from contacts (onActivityResult then
 * queryContacts), and can choose an amount from a dialog. SubmitListener checks the number and
 * that the amount does not exceed the balance, registers ComplePasswordListener and opens the
 * password screen. Once a password arrives, DoAmountPhoneTask runs and mHandler either opens the
 * result screen or sends the error back through the password screen's handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.PhoneRechargeResultActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ConfirmWalletPwdActivity;
import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks.DoAmountPhoneTask;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.MarqueeTextView;
import com.cyvonia.kzwlg.enterpriseclient.view.OrangeTitleListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneChargesActivity extends Activity {

	private EditText edt_phoneNum;
	private TextView tv_contactName;
	private ImageView img_back;
	private ImageView img_phoneBook;
	private TextView tv_mony;
	private Button btn_submit;
	private RelativeLayout rl_phoneCharge;

	private String contactName;
	/**
	 * Holds the number read from the field at submit time; the password callback and mHandler use
	 * this copy, not the live field.
	 */
	private String phoneNum = "";
	/**
	 * Recharge amount in yuan, set by initData's balance tiers or by the amount dialog, and sent
	 * both to the task and to the result screen.
	 */
	private int mony = 0;

	/**
	 * Only FORRESULT_ADDRESSBOOK is handled in onActivityResult; the password screen's outcome
	 * reaches this activity through ComplePasswordListener instead.
	 */
	private final int FORRESULT_ADDRESSBOOK = 1005;
	private final int FORRESULT_CONFIRMWALL_PWD = 1006;

	private List<Map<String, Object>> mapDates;
	private OrangeTitleListDialog dialog;

	/**
	 * Map keys shared by getMonyData, the SimpleAdapter mapping and the dialog's item click.
	 */
	private final String KEY_MONYSTR = "mony_string";
	private final String KEY_MONY = "mony";

	private RelativeLayout titleLayout;
	private LayoutProportion layoutProportion;
	private SJYZApp app;

	private double balance;
	private boolean canCharge;
	private String chargeExtrades;
	private MarqueeTextView tv_extrades;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecharges);

		app = (SJYZApp) this.getApplicationContext();
		layoutProportion = app.getProportion();

		// initUI must run first because initData writes into the views it looks up;
		// layoutProportion is fetched before both because initUI reads its titleH.
		initUI();
		initData();
	}

	private void initData() {
		balance = this.getIntent().getDoubleExtra("balance", 0);
		canCharge = this.getIntent().getBooleanExtra("cancharge", true);
		chargeExtrades = this.getIntent().getStringExtra("charge_extrades");
		// This local shadows the phoneNum field, which stays empty until the submit click.
		String phoneNum = this.getIntent().getStringExtra("telephone");
		String userName = this.getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(phoneNum)) {
			// Setting the number fires EditTextChangeListener, which clears the name view, so the
			// name has to be set after this line.
			edt_phoneNum.setText(phoneNum);
		}
		if (!TextUtils.isEmpty(userName)) {
			tv_contactName.setText(userName);
		}
		// Picks the largest option not above the balance, e.g. balance 45 fails "< 30" and passes
		// "< 50", giving 30. A balance below 20 still defaults to 20, which the submit check then
		// rejects.
		if (balance < 30) {
			tv_mony.setText("20元");
			mony = 20;
		} else if (balance < 50) {
			tv_mony.setText("30元");
			mony = 30;
		} else if (balance < 100) {
			tv_mony.setText("50元");
			mony = 50;
		} else {
			tv_mony.setText("100元");
			mony = 100;
		}
		
		// When charging is blocked the button stops taking clicks and turns gray, and the marquee
		// shows charge_extrades only if that text is non-empty.
		btn_submit.setClickable(canCharge);
		if (canCharge) {
			btn_submit.setBackgroundResource(R.drawable.btn_orange_x);
			tv_extrades.setVisibility(View.GONE);
		} else {
			btn_submit.setBackgroundResource(R.drawable.btn_gray_n);
			if(TextUtils.isEmpty(chargeExtrades)){
				tv_extrades.setVisibility(View.GONE);
			}else{
				tv_extrades.setText(chargeExtrades);
				tv_extrades.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initUI() {
		tv_contactName = (TextView) this.findViewById(R.id.tv_name);
		edt_phoneNum = (EditText) this.findViewById(R.id.edt_phoneNum);
		img_back = (ImageView) this.findViewById(R.id.img_titleback);
		img_phoneBook = (ImageView) this.findViewById(R.id.img_phonebook);
		rl_phoneCharge = (RelativeLayout) this
				.findViewById(R.id.rl_phoneCharges);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		tv_extrades = (MarqueeTextView) findViewById(R.id.tv_extrades);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_mony = (TextView) this.findViewById(R.id.tv_mony);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneChargesActivity.this.finish();
			}

		});

		img_phoneBook.setOnClickListener(new PhoneBookListener());
		rl_phoneCharge.setOnClickListener(new PhoneChargeListener());
		btn_submit.setOnClickListener(new SubmitListener());
		edt_phoneNum.addTextChangedListener(new EditTextChangeListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_ADDRESSBOOK:
				Uri uri = data.getData();
				String temp_phoneNum;
				// 从 URI 路径中截取记录 ID
				long contact_id = Long.parseLong(uri.getEncodedPath()
						.toString().substring(6));
				temp_phoneNum = queryContacts(contact_id);
				if (TextUtils.isEmpty(temp_phoneNum)) {
					T.showShort(PhoneChargesActivity.this, "没找到号码，请重试");
				} else {
					edt_phoneNum.setText(temp_phoneNum);
					// contactName is filled by queryContacts as a side effect; it is set after the
					// number for the same reason as in initData.
					if (TextUtils.isEmpty(contactName)) {
						tv_contactName.setText("");
					} else {
						tv_contactName.setText(contactName);
					}

				}
				break;
			}
		}
	}

	/**
	 * The list order fixes the dialog positions: 0 is 20, 1 is 30, 2 is 50 and 3 is 100.
	 */
	private List<Map<String, Object>> getMonyData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_MONYSTR, "20元");
		map.put(KEY_MONY, 20);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put(KEY_MONYSTR, "30元");
		map1.put(KEY_MONY, 30);
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put(KEY_MONYSTR, "50元");
		map2.put(KEY_MONY, 50);
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put(KEY_MONYSTR, "100元");
		map3.put(KEY_MONY, 100);
		list.add(map3);
		return list;
	}

	// 处理充值结果
	private Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A what of 0 opens the result screen with the number and amount, finishes this
			// screen, then sends what 1004 to the password screen's handler. Any other value
			// forwards msg.obj, or a default failure text, with what 1003.
			if (msg.what == 0) {
				Intent intent = new Intent(PhoneChargesActivity.this,
						PhoneRechargeResultActivity.class);
				intent.putExtra("telephone", phoneNum);
				intent.putExtra("amount", mony);
				PhoneChargesActivity.this.startActivity(intent);
				Message message = new Message();
				message.what = 1004;
				PhoneChargesActivity.this.finish();
				if(completePWDHandler != null){
					completePWDHandler.sendMessage(message);
				}
			
			} else {
				String errmsg = (String) msg.obj;
				if (TextUtils.isEmpty(errmsg)) {
					errmsg = "充值失败";
				}
				if(completePWDHandler != null){
					Message message = new Message();
					message.what = 1003;
					message.obj = errmsg;
					completePWDHandler.sendMessage(message);
				}
				
			}
			return true;
		}
	});
	/**
	 * Handler handed over by the password screen in ComplePasswordListener.submit; it is null
	 * until that call, so mHandler checks it before sending.
	 */
	private Handler completePWDHandler;

	// 提交充值
	private class SubmitListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			phoneNum = edt_phoneNum.getText().toString();

			if (Helper.isMobileNO(phoneNum)) {
				// The amount is compared to the balance again here, e.g. mony 50 with balance 45.5
				// shows a toast and nothing is started.
				if (mony > balance) {
					T.showShort(PhoneChargesActivity.this, "充值金额大于余额,无法充值");
				} else {
					// The listener goes to the password screen through a static setter before that
					// screen starts, and it is how that screen calls back into this one.
					ConfirmWalletPwdActivity
							.setCompleteListener(new ComplePasswordListener());
					Intent intent = new Intent(PhoneChargesActivity.this,
							ConfirmWalletPwdActivity.class);
				
					startActivityForResult(intent, FORRESULT_CONFIRMWALL_PWD);
				}
			} else {
				T.showShort(PhoneChargesActivity.this, "请输入正确的手机号");
			}

		}
	}

	// 从通讯录选择联系人
	private class PhoneBookListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Picking from Phone.CONTENT_URI returns the URI of a single phone data row, which
			// onActivityResult parses for its id.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			startActivityForResult(intent, FORRESULT_ADDRESSBOOK);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	private class ComplePasswordListener implements
			ConfirmWalletPwdActivity.OnCompletePWDListener {

		@Override
		public void submit(String password, Handler handler) {
			// Keeps the caller's handler for mHandler's replies and sends it what 1001 before the
			// network task starts. The task arguments are number, amount and password, in that
			// order.
			completePWDHandler = handler;
			Message mes = new Message();
			mes.what = 1001;
			completePWDHandler.sendMessage(mes);
			new DoAmountPhoneTask(PhoneChargesActivity.this, mHandler, null)
					.execute(phoneNum, mony, password);
		}

	}

	private class EditTextChangeListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any change, typed or set by code, clears the shown contact name, so a name never
			// stays beside a number it does not belong to.
			tv_contactName.setText("");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	private class PhoneChargeListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The dialog and its adapter are built once and reused. mapDates and the adapter's
			// data come from separate getMonyData calls with identical contents, so list positions
			// match.
			if (dialog == null) {
				dialog = new OrangeTitleListDialog(PhoneChargesActivity.this);

				mapDates = getMonyData();
				SimpleAdapter adapter = new SimpleAdapter(
						PhoneChargesActivity.this, getMonyData(),
						R.layout.phonecharge_item, new String[] { KEY_MONYSTR },
						new int[] { R.id.tv_text });
				dialog.getListview().setAdapter(adapter);
				dialog.getListview().setDividerHeight(0);
				dialog.getListview().setOnItemClickListener(
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								dialog.dismiss();
								// arg2 is the clicked position, used to read both the label and
								// the amount; if the amount cannot be cast to Integer, both fall
								// back to 20.
								tv_mony.setText((String) mapDates.get(arg2)
										.get(KEY_MONYSTR));
								try {
									mony = (Integer) mapDates.get(arg2).get(
											KEY_MONY);
								} catch (Exception e) {
									tv_mony.setText("20元");
									mony = 20;
								}

							}
						});
			}
			dialog.showDialog();
		}

	}

	/** 电话本属性: 号码、姓名 */
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.NUMBER, Phone.DISPLAY_NAME };
	private static final int PHONES_NUMBER_INDEX = 0;
	private static final int PHONES_NAME_INDEX = 1;

	/**
	 * 查询出电话本中的数据
	 */
	private String queryContacts(long id) {
		String phoneNumber = null;
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				PHONES_PROJECTION, "_id=" + id, null, null);

		if (phoneCursor != null && phoneCursor.moveToNext()) {
			// 得到手机号码
			phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
			contactName = phoneCursor.getString(PHONES_NAME_INDEX);
			if (phoneNumber.startsWith("+86")) {
				phoneNumber = phoneNumber.substring(3);
			}
            phoneNumber=Helper.replaceBlank(phoneNumber);
		}
		if (phoneCursor != null) {
			phoneCursor.close();
		}
		return phoneNumber;
	}

}
