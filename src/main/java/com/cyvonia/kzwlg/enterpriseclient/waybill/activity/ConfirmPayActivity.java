/*
 * Shows a waybill's route, cargo amount, goods description, driver and freight, and collects
 * optional shipper and consignee names and phone numbers, which can be typed or picked from the
 * device contacts, before payment. Pressing pay either goes straight to doPay when all four
 * contact fields are blank, or validates them and saves them first through DoAddContacts, whose
 * success message in addContactHandler then calls doPay. doPay either opens PayfreightActivity,
 * with the outcome arriving in onActivityResult, or runs DoPayWaybillTask, whose messages reach
 * payOfflineHandler. Both payment paths end by returning the waybill's recid as "waybill_id" with
 * RESULT_OK. Picked contacts are resolved by queryContacts, which also leaves the contact's name
 * in the shared contactName field.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoAddContacts;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.DoPayWaybillTask;

public class ConfirmPayActivity extends Activity{

	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	
	private TextView tv_startcity;
	private TextView tv_endcity;
	private TextView tv_weight;
	private TextView tv_goodDes;
	private TextView tv_freight;
	private TextView tv_driver;
	private Button btn_pay;
	private SlipButton sbtn_payOnline;
	private ProgressDialog progressDialog;
	
	/**
	 * Request codes that let onActivityResult tell the payment screen and the two contact pickers
	 * apart, so the three values must stay distinct.
	 */
	private final int FORRESULT_PAY = 101; 		//支付模块返回结果
	private final int FORRESULT_ADDRESSBOOK_SHIPER = 103; 		//通讯录返回结果
	private final int FORRESULT_ADDRESSBOOK_CONSIGNEE = 104; 		//通讯录返回结果
	
	private WaybillInfo waybillInfo;
	
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	/**
	 * 发货人 联系方式
	 */
	private ImageView img_shiperContact;
	/**
	 * 姓名
	 */
	private EditText edt_shiperName;
	/**
	 * 手机号码
	 */
	private EditText edt_shiperPhoneNum;
	/**
	 * 收货人 联系方式
	 */
	private ImageView img_consigneeContact;
	/**
	 * 姓名
	 */
	private EditText edt_consigneeName;
	/**
	 * 手机号码
	 */
	private EditText edt_consigneePhoneNum;
	/**
	 * Written by queryContacts as a side effect and read right after it in onActivityResult, where
	 * it is cleared once copied into a name field.
	 */
	private String contactName;
	
	/**
	 * Receives DoAddContacts results; both handled codes hide the progress dialog shown by the pay
	 * button, and only MSG_SUCCESS goes on to payment.
	 */
	private Handler addContactHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 13715:
				Helper.hideProgress(progressDialog, ConfirmPayActivity.this);
				if(msg.obj != null){
					T.showShort(ConfirmPayActivity.this, msg.obj.toString());
				}
				break;
			case WaybillConst.MSG_SUCCESS:
				Helper.hideProgress(progressDialog, ConfirmPayActivity.this);
				// The dialog was just hidden and false keeps doPay from showing it again, so an
				// offline payment started here runs without a visible dialog; the switch is read
				// now, not when pay was pressed.
				doPay(sbtn_payOnline.getStatus(), false);
				break;
				
			default:
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waybill_confirmpay);
		
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在提交...");
		
		initView();
		
		// The pay button gets its listener only inside initData, so when the extra is missing the
		// toast appears and pressing pay does nothing.
		waybillInfo = (WaybillInfo) getIntent().getSerializableExtra("waybill");
		if(waybillInfo == null){
			T.showShort(this, "运单加载失败");
		} else {
			initData(waybillInfo);
			sbtn_payOnline.setStatus(true); //默认已选中支付方式
		}
	}
	
	/**
	 * 绑定控件事件
	 * @param waInfo
	 */
	private void initData(WaybillInfo waInfo){
		// Assumes the supply info, both places and the driver info are non-null; any of them being
		// null throws here.
		SupplyInfo supplyInfo = waInfo.getSupplyInfo();
		tv_startcity.setText(supplyInfo.getStartPlace().getCity());
		tv_endcity.setText(supplyInfo.getEndPlace().getCity());
		//单位为方
		if(supplyInfo.getUnit() == 2){
			String volumeStr = Helper.formatDouble(supplyInfo.getVolume1());
			// The upper bound is appended only when positive, so a zero second volume leaves a
			// single figure such as "<volume1>方".
			if(supplyInfo.getVolume2() > 0){
				volumeStr += "-";
				volumeStr += Helper.formatDouble(supplyInfo.getVolume2());
			}
			volumeStr += "方";
			tv_weight.setText(volumeStr);
		//单位为吨
		} else if(supplyInfo.getUnit() == 1) {
			String weightStr = Helper.formatDouble(supplyInfo.getWeight1());
			if(supplyInfo.getWeight2() > 0){
				weightStr += "-";
				weightStr += Helper.formatDouble(supplyInfo.getWeight2());
			}
			weightStr += "吨";
			tv_weight.setText(weightStr);
		//都选中， 界面显示
		} else {
			// Here zero is tested with Helper.isZero: a zero weight1 shows only the volume,
			// otherwise the weight text is followed directly by the volume text when volume1 is
			// non-zero.
			String str = "";
			if (Helper.isZero(supplyInfo.getWeight1())) {
				str += Helper.formatDouble(supplyInfo.getVolume1());
				if (!Helper.isZero(supplyInfo.getVolume2())){
					str += "-";
					str += Helper.formatDouble(supplyInfo.getVolume2());
				}
				str += "方";

			} else {
				str += Helper.formatDouble(supplyInfo.getWeight1());
				if (!Helper.isZero(supplyInfo.getWeight2())){
					str += "-";
					str += Helper.formatDouble(supplyInfo.getWeight2());
				}
				str += "吨";

				if (!Helper.isZero(supplyInfo.getVolume1())) {
					str += Helper.formatDouble(supplyInfo.getVolume1());
					if (!Helper.isZero(supplyInfo.getVolume2())){
						str += "-";
						str += Helper.formatDouble(supplyInfo.getVolume2());
					}
					str += "方";
				}
			}
			tv_weight.setText(str);
		}
		tv_goodDes.setText(supplyInfo.getGoodsDes());
		tv_driver.setText(waInfo.getDriverInfo().getName());
		// The currency sign from formatFreight is stripped and 元 appended, so the amount carries
		// only the suffix.
		String freightStr = Helper.formatFreight(waInfo.getFreight(), false).replace("￥", "");
		tv_freight.setText(freightStr + "元");
		
		btn_pay.setOnClickListener(new BtnPayClickListener());
		
		//绑定联系方式
		if(waInfo.getConsignor() != null){
			ContactsInfo consigner = waInfo.getConsignor();
			if(!TextUtils.isEmpty(consigner.getName())){
				edt_shiperName.setText(consigner.getName());
			}
			if(!TextUtils.isEmpty(consigner.getPhoneNum())){
				edt_shiperPhoneNum.setText(consigner.getPhoneNum());
			}
		}
		if(waInfo.getConsignee() != null){
			ContactsInfo consignee = waInfo.getConsignee();
			if(!TextUtils.isEmpty(consignee.getName())){
				edt_consigneeName.setText(consignee.getName());
			}
			if(!TextUtils.isEmpty(consignee.getPhoneNum())){
				edt_consigneePhoneNum.setText(consignee.getPhoneNum());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled picker or payment screen, is ignored.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			//支付结果
			case FORRESULT_PAY:
				T.showShort(ConfirmPayActivity.this, "支付成功");
				
				// Returns the same "waybill_id" extra that payOfflineHandler sends, so the caller
				// handles both payment paths alike.
				Intent intent = new Intent();
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, intent);
				finish();
				break;
			//发货人通讯录返回结果
			case FORRESULT_ADDRESSBOOK_SHIPER:
				Uri uri_shiper = data.getData();
				// The picked URI's encoded path is expected to be "/data/<id>"; dropping the
				// six-character prefix turns "/data/42" into 42, a Phone row _ID that
				// queryContacts matches on. A path in any other form throws NumberFormatException.
				long contact_id_shiper = Long.parseLong(uri_shiper.getEncodedPath()
						.toString().substring(6));
				String temp_phoneNum_shiper = queryContacts(contact_id_shiper);
				if(TextUtils.isEmpty(temp_phoneNum_shiper)){
					T.showShort(ConfirmPayActivity.this, "没找到号码，请重试");
				} else {
					edt_shiperPhoneNum.setText(temp_phoneNum_shiper);
					// The name field is replaced only when the picked contact has a display name;
					// clearing contactName keeps it from leaking into a later pick.
					if(!TextUtils.isEmpty(contactName)){
						edt_shiperName.setText(contactName);
						contactName = "";
					}
				}
				break;
				//收货人通讯录返回结果
			case FORRESULT_ADDRESSBOOK_CONSIGNEE:
				Uri uri = data.getData();
				// Same parsing as the shipper case; only the target fields differ.
				long contact_id = Long.parseLong(uri.getEncodedPath().toString()
						.substring(6));
				String temp_phoneNum = queryContacts(contact_id);
				if(TextUtils.isEmpty(temp_phoneNum)){
					T.showShort(ConfirmPayActivity.this, "没找到号码，请重试");
				} else {
					edt_consigneePhoneNum.setText(temp_phoneNum);
					if(!TextUtils.isEmpty(contactName)){
						edt_consigneeName.setText(contactName);
						contactName = "";
					}
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * payOnline chooses PayfreightActivity or the offline task; isNeedShowProgressDlog matters
	 * only on the offline path, where the dialog is later hidden by MSG_STOP_PROGRESS.
	 */
	private void doPay(boolean payOnline, boolean isNeedShowProgressDlog){
		if(payOnline){
			Intent intent = new Intent(ConfirmPayActivity.this, PayfreightActivity.class);
			intent.putExtra("waybill", waybillInfo);
			startActivityForResult(intent, FORRESULT_PAY);
		} else {
			if (isNeedShowProgressDlog) {
				progressDialog.show();
			}
			new DoPayWaybillTask(ConfirmPayActivity.this, payOfflineHandler, null)
					.exe(waybillInfo.getRecid());
		}
	}
	
	/**
	 * Handles DoPayWaybillTask messages; MSG_STOP_PROGRESS is the only code here that hides the
	 * dialog, and 13715 shows its text without hiding it.
	 */
	private Handler payOfflineHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WaybillConst.MSG_PAY_SUCCESS:
				Intent intent = new Intent();
				intent.putExtra("waybill_id", waybillInfo.getRecid());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case WaybillConst.MSG_STOP_PROGRESS:
				Helper.hideProgress(progressDialog, ConfirmPayActivity.this);
				break;
			case 13715:
				if(msg.obj != null){
					T.showShort(ConfirmPayActivity.this, msg.obj.toString());
				}
				break;
				
			default:
				break;
			}
			return true;
		}
	});
	
	private class BtnPayClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			String consignorName, consignorPhone, consigneeName, consigneePhone;
			consignorName   = edt_shiperName.getText().toString().trim();
			consignorPhone  = edt_shiperPhoneNum.getText().toString().trim();
			consigneeName   = edt_consigneeName.getText().toString().trim();
			consigneePhone  = edt_consigneePhoneNum.getText().toString().trim();
			// All four blank means contacts are skipped and payment starts at once with the dialog
			// shown. Once any field is filled, all four are required and both phones must pass
			// Helper.isMobileNO, and only the first failure gets a toast: a shipper name with an
			// empty shipper phone shows "请填写发货人手机号".
			if(TextUtils.isEmpty(consignorName) && TextUtils.isEmpty(consignorPhone)
					&& TextUtils.isEmpty(consigneeName) && TextUtils.isEmpty(consigneePhone)){
				doPay(sbtn_payOnline.getStatus(), true);
			} else {
				if (TextUtils.isEmpty(consignorName)) {
					T.showShort(ConfirmPayActivity.this, "请填写发货人姓名");
				} else if (TextUtils.isEmpty(consignorPhone)) {
					T.showShort(ConfirmPayActivity.this, "请填写发货人手机号");
				} else if (!Helper.isMobileNO(consignorPhone)) {
					T.showShort(ConfirmPayActivity.this, "请填写正确的发货人手机号");
				}
				//收货人信息不能为空
				else if (TextUtils.isEmpty(consigneeName)) {
					T.showShort(ConfirmPayActivity.this, "请填写收货人姓名");
				} else if (TextUtils.isEmpty(consigneePhone)) {
					T.showShort(ConfirmPayActivity.this, "请填写收货人手机号");
				} else if (!Helper.isMobileNO(consigneePhone)) {
					T.showShort(ConfirmPayActivity.this, "请填写正确的收货人手机号");
				} else {
					ContactsInfo consignor = new ContactsInfo();
					consignor.setName(consignorName);
					consignor.setPhoneNum(consignorPhone);
					ContactsInfo consignee = new ContactsInfo();
					consignee.setName(consigneeName);
					consignee.setPhoneNum(consigneePhone);
					// Hidden again by addContactHandler, which then continues to doPay.
					progressDialog.show();
					// exe takes the consignee before the consignor.
					new DoAddContacts(ConfirmPayActivity.this, addContactHandler, null)
							.exe(waybillInfo.getRecid(), consignee, consignor);
				}
			}
		}
		
	}
	
	/**
	 * 发货人通讯录监听器
	 */
	private class ShiperPhoneBookListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// ACTION_PICK on Phone.CONTENT_URI lets the user choose one phone row; if starting the
			// picker throws, for example because no app handles the intent, a toast is shown
			// instead.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				startActivityForResult(intent, FORRESULT_ADDRESSBOOK_SHIPER);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} catch (Exception e) {
				T.showShort(ConfirmPayActivity.this, "无法打开通讯录");
			}
		}
		
	}
	
	/**
	 * 收货人通讯录监听器
	 */
	private class ConsigneePhoneBookListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				// Same as the shipper picker except for the request code, which routes the result
				// to the consignee fields.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				startActivityForResult(intent, FORRESULT_ADDRESSBOOK_CONSIGNEE);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} catch (Exception e) {
				T.showShort(ConfirmPayActivity.this, "无法打开通讯录");
			}
		}
		
	}
	
	/**
	 * Must run before initData, which writes into every view found here; the pay button's listener
	 * is attached later in initData.
	 */
	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		// The height is changed on the existing LayoutParams before the first layout pass, so no
		// setLayoutParams call is needed.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmPayActivity.this.finish();
			}
		});
		
		tv_startcity = (TextView) findViewById(R.id.tv_from);
		tv_endcity   = (TextView) findViewById(R.id.tv_to);
		tv_weight    = (TextView) findViewById(R.id.tv_count);
		tv_goodDes   = (TextView) findViewById(R.id.tv_description);
		tv_freight   = (TextView) findViewById(R.id.tv_freight);
		tv_driver    = (TextView) findViewById(R.id.tv_driver);
		btn_pay      = (Button)   findViewById(R.id.btn_pay);
		sbtn_payOnline = (SlipButton) findViewById(R.id.slipbutton_payOnline);
		
		edt_shiperName = (EditText) findViewById(R.id.edt_shiperName);
		edt_shiperPhoneNum = (EditText) findViewById(R.id.edt_shiperPhoneNum);
		img_shiperContact  = (ImageView) findViewById(R.id.img_phonebook_shiper);
		img_shiperContact.setOnClickListener(new ShiperPhoneBookListener());
		
		edt_consigneeName = (EditText) findViewById(R.id.edt_consigneeName);
		edt_consigneePhoneNum = (EditText) findViewById(R.id.edt_consigneePhoneNum);
		img_consigneeContact  = (ImageView) findViewById(R.id.img_phonebook_consignee);
		img_consigneeContact.setOnClickListener(new ConsigneePhoneBookListener());
		
	}
	
	/**
	 * Takes the first Phone row whose _ID matches, removes a leading "+86" and then applies
	 * Helper.replaceBlank, so "+86 138 0000 0000" becomes "13800000000". Returns null when the
	 * cursor is null or has no row, and contactName is then left unchanged.
	 */
	private String queryContacts(long id){  
       
        String phoneNumber = null;  
        ContentResolver resolver = getContentResolver();  
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
                PHONES_PROJECTION, ContactsContract.CommonDataKinds.Phone._ID + "=" + id, null, null); 
        
        if (phoneCursor != null && phoneCursor.moveToNext()) {  
            phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
            contactName = phoneCursor.getString(PHONES_NAME_INDEX);
            //去掉国家区号并清除空白字符
            if(phoneNumber.startsWith("+86")){
            	phoneNumber = phoneNumber.substring(3);
            }
            phoneNumber = Helper.replaceBlank(phoneNumber);
        }  
        // The cursor is closed whether or not a row was found.
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return phoneNumber;  
    }
	
    /**
     * Column order must match the index constants below: number at 0, display name at 1.
     */
    private static final String[] PHONES_PROJECTION = new String[] {  
        Phone.NUMBER, Phone.DISPLAY_NAME };  
  
    /** 电话号码 */  
    private static final int PHONES_NUMBER_INDEX = 0;  
  
    /** 联系人名称 */  
    private static final int PHONES_NAME_INDEX = 1;  
}
