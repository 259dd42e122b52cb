/*
 * Collects one shipper (type 1) or receiver (type 2) organization and submits it to the server.
 * City and address come back from picker activities through onActivityResult, and phone and
 * contact name come from the system contacts picker. All of these are gathered in filledInfo.
 * Submit copies the text fields into filledInfo and checks name, city and address in that order.
 * It then posts a JSON request through DoAddOrgTask, and on success returns filledInfo with the
 * server's recid as the "organization" result. A city must be chosen before the address picker
 * opens, and changing to a different city clears the address and coordinates.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.GoodsOrg;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/*
* 功能：  发货/收货单位填写
*/
public class AddGoodsOrgActivity extends Activity {
	/**
	 * Read from the "type" extra, defaulting to 1; it sets the title, the isEndPlace extra for the
	 * address picker, and the "type" field of the request.
	 */
	private int type;	//1=发货单位，2=收货单位
	private SJYZApp app;
	private RequestURL reqUrl;
	private LayoutProportion layoutProportion;
	private ProgressDialog progressDialog;
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private TextView tv_title;
	private EditText edt_enname;
	private RelativeLayout rl_city;
	private TextView tv_city;
	private EditText edt_addr;
	private ImageView img_rightarrow_addr;
	private EditText edt_phonenum;
	private ImageView img_phonebook;
	private EditText edt_contact;
	private EditText edt_bank;
	private EditText edt_account;
	private EditText edt_taxidentifier;
	private Button btn_confirm;
	
	/**
	 * Holds picker results (city code, address, lat/lng) as they arrive, receives the form text on
	 * submit, and is returned to the caller once the server assigns a recid.
	 */
	private GoodsOrg filledInfo = new GoodsOrg();
	/**
	 * Works with AddrTextWatcher: left false while the address picker writes the field, so that
	 * write keeps the new coordinates; any later text change zeroes them.
	 */
	private boolean needCleanLatLng = false;
	
	/**
	 * Request codes that onActivityResult switches on to tell the three pickers apart.
	 */
	private static final int FORRESULT_CITY = 1001;
	private static final int FORRESULT_ADDR = 1002;
	private static final int FORRESULT_ADDRESSBOOK = 1003;  //通讯录请求
	
	//错误提示
	private static final String ERRMSG_ENNAME = "请填写单位名称";
	private static final String ERRMSG_CITY = "请选择所在城市";
	private static final String ERRMSG_ADDR = "请选择地址";
	
	//读取联系人常量
	private static final String[] PHONES_PROJECTION = new String[] {     
		Phone.NUMBER,Phone.DISPLAY_NAME                         
	};	
	/**
	 * Column positions in PHONES_PROJECTION; they must follow its order, number first and name
	 * second.
	 */
	private static final int PHONES_NUMBER_INDEX = 0;		//读取联系人号码序号
	private static final int PHONES_NAME_INDEX = 1;			//读取联系人名字序号	
	/**
	 * Set as a side effect of queryContacts, then read and cleared in onActivityResult so a later
	 * pick cannot reuse an old name.
	 */
	private String contactName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_org);
		app = (SJYZApp)getApplicationContext();
		reqUrl = app.getRequestURL();
		layoutProportion = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");	
		progressDialog.setCancelable(true);
		
		type = getIntent().getIntExtra("type", 1);
		initView();
	}
	
	private void initView(){
		titleLayout = (RelativeLayout) findViewById(R.id.title);	// 标题界面
		// Title height comes from the app's layout proportion instead of the layout file.
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView)findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				AddGoodsOrgActivity.this.finish();
			}
		});
		tv_title = (TextView)findViewById(R.id.tv_title);
		edt_enname = (EditText)findViewById(R.id.edt_enname);
		rl_city = (RelativeLayout)findViewById(R.id.rl_city);
		tv_city = (TextView)findViewById(R.id.tv_city);
		edt_addr = (EditText)findViewById(R.id.edt_addr);
		img_rightarrow_addr = (ImageView)findViewById(R.id.img_rightarrow_addr);
		edt_phonenum = (EditText)findViewById(R.id.edt_phonenum);
		img_phonebook = (ImageView) findViewById(R.id.img_phonebook);
		edt_contact = (EditText)findViewById(R.id.edt_contact);
		edt_bank = (EditText)findViewById(R.id.edt_bank);
		edt_account = (EditText)findViewById(R.id.edt_account);
		edt_taxidentifier = (EditText)findViewById(R.id.edt_taxidentifier);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
		rl_city.setOnClickListener(new RlytCityOnClick());
		img_rightarrow_addr.setOnClickListener(new RlytAddrOnClick());
		img_phonebook.setOnClickListener(new SelectContactsOnClick());
		btn_confirm.setOnClickListener(new BtnSubmitOnClick());
		edt_addr.addTextChangedListener(new AddrTextWatcher());
		
		// Stored on filledInfo at once so the object returned to the caller carries it.
		filledInfo.setType(type);
		if (type==1) {
			tv_title.setText("新增发货单位");
		}else{
			tv_title.setText("新增收货单位");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves the form untouched.
		if (resultCode!=RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case FORRESULT_CITY:{	//城市选择返回
			CityData srcCityData = (CityData)data.getSerializableExtra("city_data");	//返回的城市信息
			if (srcCityData==null) {
				T.showShort(this, "城市切换出现错误，请重试");
				return;
			}
			// Clears only when a city was already set and the new code differs; the first choice,
			// or choosing the same code again, keeps the address. For example, code A then B
			// clears it, and A then A does not.
			if (filledInfo.getCityCode()!=null && !srcCityData.getCode().equals(filledInfo.getCityCode())) {	//城市切换了，地址清空
				filledInfo.setAddress(null);
				filledInfo.setLat(0);
				filledInfo.setLng(0);
				edt_addr.setText("");
			}
			filledInfo.setCityCode(srcCityData.getCode());
			// The field shows the full formatted region name built from the code, not the raw
			// code.
			tv_city.setText(Helper.showFormatFullXzqh(this, filledInfo.getCityCode()));
		}
		break;
		case FORRESULT_ADDR:{	//地址选择返回
			String cityCode = data.getStringExtra("citycode");		//城市
			// An empty citycode means the picker returned nothing usable, so no field changes.
			if (TextUtils.isEmpty(cityCode)) {	//未返回数据
				return;
			}
			String addr = data.getStringExtra("address");			//地址
			double lat = data.getDoubleExtra("lat", 0);	//lat
			double lng = data.getDoubleExtra("lng", 0);	//lng
			String poiName = data.getStringExtra("name");			//标志名，
			// The place name is appended with no separator, so address "X Road 1" and name "Y
			// Tower" become "X Road 1Y Tower".
			if (!TextUtils.isEmpty(poiName)) {
				addr+=poiName;
			}
			
			filledInfo.setAddress(addr);
			filledInfo.setLat(lat);
			filledInfo.setLng(lng);
			// Reset just before setText, because setText fires afterTextChanged. The watcher then
			// skips clearing the coordinates stored above and re-arms itself for later user edits.
			needCleanLatLng = false;
			edt_addr.setText(filledInfo.getAddress());
		}
		break;
		case FORRESULT_ADDRESSBOOK:{	//通讯录返回
			try {   					
				Uri  uri = data.getData();	
				// Treats the returned URI path after its first six characters as the row id; a
				// parse failure lands in the catch below with the same message.
				long contact_id  = Long.parseLong(uri.getEncodedPath().toString().substring(6)); //获取通讯录ID
				//得到手机号码    
				String temp_phoneNum = queryContacts(contact_id);  
				if (TextUtils.isEmpty(temp_phoneNum)) {
					T.showShort(AddGoodsOrgActivity.this, "无法获取号码，请检查权限设置后重试");
					return;
				}
				edt_phonenum.setText(temp_phoneNum); 
				// contactName is only filled when queryContacts found a row.
				if (!TextUtils.isEmpty(contactName)) {
					edt_contact.setText(contactName);
					contactName = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(AddGoodsOrgActivity.this, "无法获取号码，请检查权限设置后重试");
			}
		}
		break;
		}
	}
	
	/**
	 * 按通讯录ID查询号码，同时记下联系人名称
	 */
	private String queryContacts(long contactId){
		// Takes only the first row matching Phone._ID. It strips a leading "+86" and passes the
		// result through Helper.replaceBlank. Returns null when no row matches, which the caller
		// reports as an unreadable number.
		String phoneNumber = null;
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(	Phone.CONTENT_URI, 		//联系人的Uri  
				PHONES_PROJECTION,		//查询的字段  
				Phone._ID + "=" + contactId,	//查询的条件
				null, 
				null	//排序方式  
		);		
		
		if (phoneCursor != null) {  
			if (phoneCursor.moveToNext()) {
				phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);//得到手机号码  
				contactName = phoneCursor.getString(PHONES_NAME_INDEX); 	//得到联系人名称  
				// Closed as soon as the row is read; the check after this block closes the cursor
				// when no row was found.
				phoneCursor.close();		
				//号码处理 
				if (phoneNumber.startsWith("+86")) {
					phoneNumber = phoneNumber.substring(3);
				}
				phoneNumber = Helper.replaceBlank(phoneNumber);
			}  			
		}  	
		if (phoneCursor != null && !phoneCursor.isClosed()) {
			phoneCursor.close();
		}
		return phoneNumber;
	}
	
	private class AddrTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Once the user types in the address, the picker's coordinates no longer match the
			// text, so they are zeroed and the request later sends 0.
			if (needCleanLatLng) {	//经纬度清除
				if (filledInfo!=null) {
					filledInfo.setLat(0);
					filledInfo.setLng(0);
				}
			}				
			needCleanLatLng = true;
		}
	}
	
	private class RlytCityOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddGoodsOrgActivity.this, XzqhActivity.class);
			// Opens the region picker with canSelectProvince set to false; its result arrives
			// under FORRESULT_CITY.
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_CITY);
		}		
	}
	
	private class RlytAddrOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The address picker needs a city to start from, so it stays closed until one is
			// chosen.
			if (TextUtils.isEmpty(filledInfo.getCityCode())) {
				T.showShort(AddGoodsOrgActivity.this, "请先选择所在城市");	
				return;
			}
			Intent intent = new Intent();			
			intent.setClass(AddGoodsOrgActivity.this, SetAddressActivity.class);
			
			// Passes the chosen city code and filledInfo's city name as "location" for the address
			// picker.
			if (filledInfo!=null && !TextUtils.isEmpty(filledInfo.getCityCode())) {
				LocationInfo selectedCity = new LocationInfo();
				selectedCity.setCityCode(filledInfo.getCityCode());		//城市代码
				selectedCity.setCity(filledInfo.getCity());				//城市名称
				intent.putExtra("location", selectedCity);				
			}	
			// isEndPlace is true only for type 2.
			if (type==2) { //收货地址            
				intent.putExtra("isEndPlace", true);
			}else{
				intent.putExtra("isEndPlace", false);
			}
			intent.putExtra("fromRecentlyAddr", true);
			startActivityForResult(intent, FORRESULT_ADDR);	
		}		
	}
	
	/**
	 * 通讯录点击事件
	 */
	private class SelectContactsOnClick implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_enname);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_addr);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_contact);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_phonenum);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_bank);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_account);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_taxidentifier);
			
			// If no activity can handle the pick intent, a toast is shown instead.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setData(Phone.CONTENT_URI);
				startActivityForResult(intent, FORRESULT_ADDRESSBOOK);
				AddGoodsOrgActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
			} catch (Exception e) {
				T.showShort(AddGoodsOrgActivity.this, "无法打开通讯录");
			}	
		}		
	}
	
	private class BtnSubmitOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_enname);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_addr);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_contact);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_phonenum);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_bank);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_account);
			Helper.hideKeyboard(AddGoodsOrgActivity.this, edt_taxidentifier);
			
			// Text is trimmed before being copied in. The address field's text overrides the
			// picker address, while lat/lng stay as set or cleared by the watcher.
			String enname = edt_enname.getText().toString().trim();
			String addr = edt_addr.getText().toString().trim();
			String phonenum = edt_phonenum.getText().toString().trim();
			String contact = edt_contact.getText().toString().trim();
			String bank = edt_bank.getText().toString().trim();
			String account = edt_account.getText().toString().trim();
			String taxidentifier = edt_taxidentifier.getText().toString().trim();
			
			filledInfo.setEnname(enname);
			filledInfo.setAddress(addr);
			filledInfo.setTelephone(phonenum);
			filledInfo.setContact(contact);
			filledInfo.setBank(bank);
			filledInfo.setPublicAccount(account);
			filledInfo.setTaxIdentifier(taxidentifier);
			
			// The first failed check shows its message and stops; contact, phone, bank, account
			// and tax id are optional.
			if (TextUtils.isEmpty(filledInfo.getEnname())) {
				T.showShort(AddGoodsOrgActivity.this, ERRMSG_ENNAME);
				return;
			}
			if (TextUtils.isEmpty(filledInfo.getCityCode())) {
				T.showShort(AddGoodsOrgActivity.this, ERRMSG_CITY);
				return;
			}
			if (TextUtils.isEmpty(filledInfo.getAddress())) {
				T.showShort(AddGoodsOrgActivity.this, ERRMSG_ADDR);
				return;
			}
			doAddOrg();
		}
	}

	/**
	 *  开始调用接口 增加单位
	 */
	private void doAddOrg() {
		// Shown before the request is built and hidden again in DoAddOrgTask.onPostExecute.
		progressDialog.show();	//添加中....
		// Created with no handler and no task map.
		DoAddOrgTask task = new DoAddOrgTask(this,null,null);	
		JSONObject submit = new JSONObject();
		try {
			// The body is {"identity": device id, "reqdata": {...}}. type, name, citycode,
			// address, lat and lng are always sent, lat/lng as 0 when cleared, and the optional
			// fields are left out when empty.
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("type", type);
			reqData.put("name", filledInfo.getEnname());
			reqData.put("citycode", filledInfo.getCityCode());
			reqData.put("address", filledInfo.getAddress());
			reqData.put("lat", filledInfo.getLat());
			reqData.put("lng", filledInfo.getLng());
			if (!TextUtils.isEmpty(filledInfo.getContact())) {
				reqData.put("contact", filledInfo.getContact());
			}
			if (!TextUtils.isEmpty(filledInfo.getTelephone())) {
				reqData.put("telephone", filledInfo.getTelephone());
			}
			if (!TextUtils.isEmpty(filledInfo.getBank())) {
				reqData.put("bank", filledInfo.getBank());
			}
			if (!TextUtils.isEmpty(filledInfo.getPublicAccount())) {
				reqData.put("publicaccount", filledInfo.getPublicAccount());
			}
			if (!TextUtils.isEmpty(filledInfo.getTaxIdentifier())) {
				reqData.put("taxidentifier", filledInfo.getTaxIdentifier());
			}
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("AddGoodsOrg", submit.toString());
		StringEntity entity = null;
		try {
			// The body is encoded as UTF-8 so the Chinese text reaches the server intact.
			entity = new StringEntity(submit.toString(),"UTF-8");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// reqUrl turns the servlet path into the full request URL.
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/goods/orgs/add"));
		post.setEntity(entity);
		task.execute(new HttpJson[]{new HttpJson(post)});
	}
	
	/**
	 * 添加货源单位
	 */
	private class DoAddOrgTask extends BaseAsyncTask{
		public DoAddOrgTask(Context context, Handler handler,
				HashMap<UUID, com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask<HttpJson, Integer, JSONObject>> taskHashMap) {
			super(context, handler, taskHashMap);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// The dialog is hidden whatever the outcome.
			super.onPostExecute(result);
			Helper.hideProgress(progressDialog, AddGoodsOrgActivity.this);
			// On success only a non-null respdata finishes the activity; its recid is stored on
			// filledInfo before the object is returned as "organization".
			if (Helper.check(result)) {
				JSONObject respData = result.optJSONObject("respdata");
				if (respData!=null) {
					String orgId = respData.optString("recid");					
					filledInfo.setRecid(orgId);
					Intent intent = new Intent();
					intent.putExtra("organization", filledInfo);
					setResult(RESULT_OK, intent);
					AddGoodsOrgActivity.this.finish();					
				}
			}else{
				// Helper.getErrReason supplies the message shown when Helper.check rejects the
				// response.
				T.showShort(AddGoodsOrgActivity.this, Helper.getErrReason(result));
			}
		}
	}

}
