/*
 * Collects a city, an address with coordinates, a phone number and a contact name, then posts them
 * as JSON to add an address record for an organization. onCreate reads the intent extras, and
 * initView wires the listeners. The city picker, address picker and contacts picker each return
 * through onActivityResult, which fills the shared filledInfo record. On confirm, the text fields
 * are copied into filledInfo and validated, doAddAddr posts the request, and DoAddAddrTask returns
 * filledInfo to the caller on success. needCleanLatLng and AddrTextWatcher zero the coordinates
 * once the user edits the address text by hand after a pick.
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
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.XzqhActivity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 新建商品地址
 */
public class AddGoodsAddrActivity extends Activity {
	/**
	 * Column indexes into PHONES_PROJECTION, so they must follow its order: number is column 0,
	 * display name is column 1.
	 */
	private static final int PHONES_NUMBER_INDEX = 0;
    private static final int PHONES_NAME_INDEX = 1;
	private static final String[] PHONES_PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
};

	/**
	 * Intent extra key; passing false together with a "location" extra locks the city to that
	 * location.
	 */
	public static final String INTENT_CAN_MODIFY_CITY = "intent_can_modify_city";
	private static final String ERRMSG_CITY = "请选择所在城市";
	private static final String ERRMSG_ADDR = "请选择地址";
	private static final String ERRMSG_PHONENUM = "请填写联系电话";
	private static final String ERRMSG_CONTACT = "请填写联系人姓名";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * three pickers apart.
	 */
	private static final int FORRESULT_CITY = 1001;
	private static final int FORRESULT_ADDR = 1002;
	private static final int FORRESULT_ADDRESSBOOK = 1003;

	/**
	 * Side channel from queryContacts: it is set there, then read and cleared in onActivityResult
	 * after a contact pick.
	 */
	private String contactName;
	private String orgId;
	/**
	 * Address kind sent to the server; 1 gives the loading-address titles, any other value the
	 * unloading ones, and 2 also sends isEndPlace true to the address picker.
	 */
	private int type;

	private LayoutProportion layoutProportion;
	private RequestURL reqUrl;
	private ProgressDialog progressDialog;
	private SJYZApp app;
	private boolean canModifyCity = true;//是否可以修改地址(从常用地址新增过来时,不可修改城市)
	private LocationInfo selectedCity;//之前选中的城市

	/* TitleBar */
	private RelativeLayout titleLayout;
	private TextView tv_title;
	private ImageView img_titleback;

	/* Input */
	private RelativeLayout rl_city;
	private TextView tv_city;
	private ImageView img_rightarrow_city;
	private EditText edt_addr;
	private ImageView img_rightarrow_addr;
	private TextView tv_addr_hint;
	private EditText edt_phonenum;
	private ImageView img_phonebook;
	private EditText edt_contact;

	/**
	 * The single record built up by the pickers and the form, sent in doAddAddr and returned to
	 * the caller as the "contact" extra.
	 */
	private ContactsInfo filledInfo = new ContactsInfo();
	private Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_goods_addr);
		app = (SJYZApp) getApplicationContext();
		reqUrl = app.getRequestURL();
		layoutProportion = app.getProportion();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		progressDialog.setCancelable(true);

		orgId = getIntent().getStringExtra("orgid");
		// Defaults to 1 (loading address) when the caller passes no type.
		type = getIntent().getIntExtra("type", 1);
		selectedCity = (LocationInfo) getIntent().getSerializableExtra("location");
		canModifyCity = getIntent().getBooleanExtra(INTENT_CAN_MODIFY_CITY, true);//默认可以修改
		
		
		initView();
	}

	private void initView() {
		/* TitleBar */
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		img_titleback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AddGoodsAddrActivity.this.finish();
			}
			
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		//如果没有地址数据,或者是从常用地址过来的,不让变更城市
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		
		
		/* Input */
		tv_city = (TextView) findViewById(R.id.tv_city);
		img_rightarrow_city = (ImageView) findViewById(R.id.img_rightarrow_city);
		edt_addr = (EditText) findViewById(R.id.edt_addr);
		img_rightarrow_addr = (ImageView) findViewById(R.id.img_rightarrow_addr);
		tv_addr_hint = (TextView) findViewById(R.id.tv_addr_hint);
		edt_phonenum = (EditText) findViewById(R.id.edt_phonenum);
		img_phonebook = (ImageView) findViewById(R.id.img_phonebook);
		edt_contact = (EditText) findViewById(R.id.edt_contact);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		
		img_rightarrow_addr.setOnClickListener(new RlytAddrOnClick());
		img_phonebook.setOnClickListener(new SelectContactsOnClick());
		btn_confirm.setOnClickListener(new BtnSubmitOnClick());
		edt_addr.addTextChangedListener(new AddrTextWatcher());
		if (type == 1) {
			tv_title.setText("新增装货地址");
			tv_addr_hint.setText("装货地址");
		} else {
			tv_title.setText("新增卸货地址");
			tv_addr_hint.setText("卸货地址");
		}
		
		// The city is locked only when the flag is false and a location was passed; if either is
		// missing, the picker stays enabled. When locked, rl_city gets no click listener, so
		// tapping it does nothing.
		if(!canModifyCity && selectedCity != null){
			tv_city.setText(selectedCity.getCity());
			filledInfo.setCity(selectedCity.getCity());
			filledInfo.setCityCode(selectedCity.getCityCode());
			img_rightarrow_city.setVisibility(View.GONE);
		}else{
			rl_city.setOnClickListener(new RlytCityOnClick());
			img_rightarrow_city.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers are ignored, which also avoids reading extras from a null data intent.
		if (resultCode != RESULT_OK) {
			return;
		}
		CityData city;
		switch (requestCode) {
		case FORRESULT_CITY:
			city = (CityData) data.getSerializableExtra("city_data");
			if (city != null) {
				// Address and coordinates are reset only when a city was already set and the new
				// code differs; re-picking the same city keeps them. The setText below also fires
				// AddrTextWatcher.
				if (filledInfo.getCityCode() != null && !city.getCode().equals(filledInfo.getCityCode())) {
					filledInfo.setAddress(null);
					// 更改定位经纬度
					filledInfo.setLat(0);
					filledInfo.setLng(0);
					edt_addr.setText("");
				}
				filledInfo.setCityCode(city.getCode());
				filledInfo.setCity(city.getName());
				// 区号转区名
				tv_city.setText(Helper.showFormatFullXzqh(this, filledInfo.getCityCode()));
			} else {
				T.showShort(this, "城市切换出现错误，请重试");
			}
			break;

		case FORRESULT_ADDR:
			String citycode = data.getStringExtra("citycode");
			// A result without a citycode is dropped, and the previous address stays in place.
			if (TextUtils.isEmpty(citycode)) {
				return;
			}
			String addr = data.getStringExtra("address");
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			String poi_name = data.getStringExtra("name");
			// The POI name is appended with no separator, so address "A路1号" plus name "B大厦" gives
			// "A路1号B大厦".
			if (!TextUtils.isEmpty(poi_name)) {
				addr += poi_name;
			}
			filledInfo.setAddress(addr);
			filledInfo.setLat(lat);
			filledInfo.setLng(lng);
			// Disarms the watcher so the setText below does not zero the coordinates just stored;
			// the watcher then re-arms itself for later manual edits.
			needCleanLatLng = false;
			edt_addr.setText(filledInfo.getAddress());
			break;
		case FORRESULT_ADDRESSBOOK:
			try {
				Uri uri = data.getData();
				// 得到ContentProvider返回的内容
				long contact_id = Long.parseLong(uri.getEncodedPath().toString().substring(6));
				String temp_phoneNum = queryContacts(contact_id);
				if (TextUtils.isEmpty(temp_phoneNum)) {
					T.showShort(this, "无法获取号码，请检查权限设置后重试");
				} else {
					edt_phonenum.setText(temp_phoneNum);
					// The contact field is filled only when the query found a name; clearing
					// contactName afterwards keeps a stale name from being reused on a later pick.
					if (!TextUtils.isEmpty(contactName)) {
						edt_contact.setText(contactName);
						contactName = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(this, "无法获取号码，请检查权限设置后重试");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog before posting; DoAddAddrTask.onPostExecute hides it. The body is
	 * {"identity": ..., "reqdata": {...}} with values taken from filledInfo as set by the confirm
	 * handler.
	 */
	private void doAddAddr() {
		progressDialog.show();
		DoAddAddrTask task = new DoAddAddrTask(this, null, null);

		JSONObject submit = new JSONObject();
		JSONObject ReqData = null;
		try {
			submit.put("identity", app.getDeviceId_2());

			ReqData = new JSONObject();
			ReqData.put("orgid", orgId);
			ReqData.put("type", type);
			ReqData.put("citycode", filledInfo.getCityCode());
			ReqData.put("address", filledInfo.getAddress());
			ReqData.put("lat", filledInfo.getLat());
			ReqData.put("lng", filledInfo.getLng());
			ReqData.put("contact", filledInfo.getName());
			ReqData.put("telephone", filledInfo.getPhoneNum());
			submit.put("reqdata", ReqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SJYZLog.v("AddGoodsAddr", submit.toString());

		// If the entity cannot be built, it stays null and the post is executed without it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/goods/orgaddrs/add"));
		post.setEntity(entity);
		task.execute(new HttpJson(post));
	}

	/**
	 * Created with no handler and no task list.
	 */
	private class DoAddAddrTask extends BaseAsyncTask {
		public DoAddAddrTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
			super(context, handler, list);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			Helper.hideProgress(progressDialog, AddGoodsAddrActivity.this);
			// Helper.check decides success. On success, filledInfo goes back with RESULT_OK and
			// the screen closes; on failure, the server's reason is shown and the form stays open.
			if (Helper.check(result)) {
				Intent data = new Intent();
				data.putExtra("contact", filledInfo);
				setResult(RESULT_OK, data);
				finish();
			} else {
				T.showShort(AddGoodsAddrActivity.this, Helper.getErrReason(result));
			}
		}
	}

	private class BtnSubmitOnClick implements View.OnClickListener {//确认添加

		@Override
		public void onClick(View v) {
			
			// Hides the keyboard for all three fields, whichever of them has focus.
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_addr);
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_contact);
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_phonenum);
			String addr = edt_addr.getText().toString().trim();
			String phonenum = edt_phonenum.getText().toString().trim();
			String contact = edt_contact.getText().toString().trim();
			
			// Fields are copied into filledInfo before validation, so a rejected submit still
			// updates the record. A hand-typed address is kept even when its coordinates are 0.
			filledInfo.setPhoneNum(phonenum);
			filledInfo.setName(contact);
			filledInfo.setAddress(addr);
			
			
			// Checks run in order city, address, phone, contact, and only the first missing field
			// is reported.
			if (TextUtils.isEmpty(filledInfo.getCityCode())) {
				T.showShort(AddGoodsAddrActivity.this, ERRMSG_CITY);
			} else if (TextUtils.isEmpty(addr)) {
				T.showShort(AddGoodsAddrActivity.this, ERRMSG_ADDR);
			} else if (TextUtils.isEmpty(phonenum)) {
				T.showShort(AddGoodsAddrActivity.this, ERRMSG_PHONENUM);
			} else if (TextUtils.isEmpty(contact)) {
				T.showShort(AddGoodsAddrActivity.this, ERRMSG_CONTACT);
			} else {
				doAddAddr();
			}
		}

	}

	private class SelectContactsOnClick implements View.OnClickListener { // 选择联系人

		@Override
		public void onClick(View v) {
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_addr);
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_contact);
			Helper.hideKeyboard(AddGoodsAddrActivity.this, edt_phonenum);
			try {
				// Picking from the phone content URI returns the URI of one phone data row, which
				// onActivityResult parses for its id.
				Intent openAddressBookIntent = new Intent(Intent.ACTION_PICK);
				openAddressBookIntent
						.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
				startActivityForResult(openAddressBookIntent, FORRESULT_ADDRESSBOOK);
				AddGoodsAddrActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} catch (Exception e) {
				T.showShort(AddGoodsAddrActivity.this, "无法打开通讯录");
			}
		}
	}

	/**
	 * Looks up the phone row by its _id and reads the first match. A leading "+86" is stripped, so
	 * "+86123" becomes "123", and the result is then passed through Helper.replaceBlank. Returns
	 * null when no row matches. Sets contactName as a side effect.
	 */
	private String queryContacts(long contactid) {
		String result = null;
		ContentResolver cr = getContentResolver();
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, "_id="+contactid, null, null);
        try {
        if(phones!=null&&phones.moveToNext()){
            result = phones.getString(PHONES_NUMBER_INDEX);
            contactName = phones.getString(PHONES_NAME_INDEX);
            if (result.startsWith("+86")) {
    			result = result.substring(3);
    		}
    		result = Helper.replaceBlank(result);
        }
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
		
		return result;
	}

	private class RlytAddrOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The address picker needs a city code, so a city must be chosen first.
			if (TextUtils.isEmpty(filledInfo.getCityCode())) {
				T.showShort(AddGoodsAddrActivity.this, "请先选择所在城市");
				return;
			}

			Intent intent = new Intent();
			intent.setClass(AddGoodsAddrActivity.this, SetAddressActivity.class);
			
			if (filledInfo != null && !TextUtils.isEmpty(filledInfo.getCityCode())) {
				LocationInfo location = new LocationInfo();
				location.setCityCode(filledInfo.getCityCode());
				location.setCity(filledInfo.getCity());
				intent.putExtra("location", location);
			}

			// Only type 2 marks the place as the end point; type 1 and any other value send false.
			if (type == 2) {
				intent.putExtra("isEndPlace", true);
			} else {
				intent.putExtra("isEndPlace", false);
			}
			// Flags the picker as launched from this screen; the value returned is read under
			// FORRESULT_ADDR.
			intent.putExtra("fromRecentlyAddr", true);
			startActivityForResult(intent, FORRESULT_ADDR);
		}
	}

	private class RlytCityOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AddGoodsAddrActivity.this, XzqhActivity.class);
			// Restricts the region picker so a province alone cannot be chosen; the result comes
			// back as "city_data".
			intent.putExtra("canSelectProvince", false);
			startActivityForResult(intent, FORRESULT_CITY);
		}
	}

	/**
	 * False until the first text change, and reset to false before each programmatic setText from
	 * the address picker. That way only later edits, such as manual typing, clear the coordinates.
	 */
	private boolean needCleanLatLng = false;
	private class AddrTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Zeroes the coordinates so a hand-edited address is not sent with the position of the
			// previously picked one; the flag is then set so that every later change clears them.
			if (needCleanLatLng && filledInfo != null) {
				// 清除经纬度
				filledInfo.setLat(0);
				filledInfo.setLng(0);
			}
			needCleanLatLng = true;
		}

	}
}
