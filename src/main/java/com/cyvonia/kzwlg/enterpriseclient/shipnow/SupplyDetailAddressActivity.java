/*
 * Lets the user pick or type a loading or unloading address, chosen by the "type" extra, and
 * returns the text as the "address" result extra. A cached list is read from a properties file
 * under a key per type and shown at once. A server query then replaces it, and the cache, when it
 * returns entries. Row taps copy an address into the edit box, and swipe deletions report back
 * through deleteHandler, which removes the row and rewrites the cache.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.AddressBean;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.DetailAddressAdapter;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.task.DoQueryAddressAsync;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.ui.widget.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyDetailAddressActivity extends Activity{

	private LayoutProportion layoutProportion;

	/**
	 * deleteHandler codes: what 1001 shows the progress dialog, what 0 means a deletion finished
	 * with the id in obj, and any other value is a failure.
	 */
	public static final int MSG_SHOWPROGRESS = 1001;
	public static  final int TYPE_SHIPMENT = 1;// 装货地址
	public static  final int TYPE_UNLOAD = 2;// 卸货地址
	public static final String CONFIG_SHIPMENT = "shipment";// 装货地址
	public static final String CONFIG_UNLOAD = "unload";// 卸货地址
	
	private int currentType;
	private PropertiesConfig pConfig;
	private SJYZApp app;

	private XListView xListView;
	private TextView tv_title;
	private RelativeLayout titleLayout;
	private TextView btn_submit;
	private ImageView img_titleback;
	private EditText edt_address;
	
	
	/**
	 * Shared by the adapter, both handlers and the item listener; queryHandler replaces it
	 * wholesale.
	 */
	private ArrayList<AddressBean> list = new ArrayList<AddressBean>();
	private DetailAddressAdapter adapter;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_detailaddress);
		app = (SJYZApp) this.getApplication();
		progressDialog = new ProgressDialog(this);
		layoutProportion = app.getProportion();
		
		// With no extra the screen defaults to shipment; any value other than TYPE_SHIPMENT reads
		// and writes the unload key.
		currentType = this.getIntent().getIntExtra("type", TYPE_SHIPMENT);
		
		pConfig = new PropertiesConfig(this, "JQSJYZ_address.properties");
		String addressStr = null;
		if(SupplyDetailAddressActivity.TYPE_SHIPMENT == currentType){
			addressStr = pConfig.getProperty(CONFIG_SHIPMENT);
		} else {
			addressStr = pConfig.getProperty(CONFIG_UNLOAD);
		}
		// A null or unparsable cache string gives an empty list rather than failing.
		list = getListByDataStr(addressStr);
		
		// No task map is passed; the result arrives through queryHandler.
		new DoQueryAddressAsync(this, queryHandler, null).doQuery(currentType);
		
		initUI();
	}

	private void initUI(){
		xListView = (XListView) findViewById(R.id.xListview);
		tv_title = (TextView) findViewById(R.id.titleTxt);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		btn_submit = (TextView) findViewById(R.id.tv_submit);
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		edt_address = (EditText) findViewById(R.id.edt_address);
		
		if(currentType == TYPE_SHIPMENT){
			tv_title.setText("装货地址");
		} else if(currentType == TYPE_UNLOAD){
			tv_title.setText("卸货地址");
		}
		
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		xListView.setDividerHeight(0);
		xListView.setXListViewListener(new SupplyDetailAddrListListener());
		xListView.setPullLoadEnable(false);
		
		// The adapter gets deleteHandler so that row deletions flow back into deleteById.
		adapter = new DetailAddressAdapter(this, list, deleteHandler);
		xListView.setAdapter(adapter);
		
		String address = this.getIntent().getStringExtra("address");
		if (!TextUtils.isEmpty(address)) {
			edt_address.setText(address);
		}
		
		xListView.setOnItemClickListener(new ItemClickListener());
		img_titleback.setOnClickListener(new FinishListener());
		btn_submit.setOnClickListener(new ConfirmListener());
	}
	
	/**
	 * Expects {"list":[{"recid","address","location"}]}; missing fields become empty strings
	 * through optString, and a parse error keeps the entries read before it.
	 */
	private ArrayList<AddressBean> getListByDataStr(String data){
		ArrayList<AddressBean> tempList = new ArrayList<AddressBean>();
		try {
			JSONArray jArray = new JSONObject(data).getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject temp_jObject = jArray.getJSONObject(i);
				
				AddressBean bean = new AddressBean();
				bean.setId(temp_jObject.optString("recid"));
				bean.setAddress(temp_jObject.optString("address"));
				bean.setLocation(temp_jObject.optString("location"));
				
				tempList.add(bean);
			}
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}
	
	/**
	 * Only the first row with a matching id is removed, and the loop stops there, so the shifted
	 * indexes never matter; an unknown id changes and saves nothing.
	 */
	private void deleteById(String id){
		for (int i = 0; i < list.size(); i++) {
			if (id.equals(list.get(i).getId())) {
				list.remove(i);
				if(adapter != null){
					adapter.updateList(list);
				} else {
					adapter = new DetailAddressAdapter(this, list, deleteHandler);
				}
				// The cache is rewritten after each removal so that the deleted address does not
				// come back on the next visit.
				saveList(list);
				break;
			}
		}
	}
	
	/**
	 * 保存地址列表
	 */
	private void saveList(ArrayList<AddressBean> addressList){
		JSONArray jArray = new JSONArray();
		JSONObject jObject;
		// An entry that fails to serialize is skipped and the rest are still written.
		for(int i=0; i<addressList.size(); i++){
			jObject = new JSONObject();
			try {
				jObject.put("recid", addressList.get(i).getId());
				jObject.put("address", addressList.get(i).getAddress());
				jObject.put("location", addressList.get(i).getLocation());
				jArray.put(jObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// The array is wrapped under "list", the same shape getListByDataStr reads back.
		jObject = new JSONObject();
		try {
			jObject.put("list", jArray);
			if (pConfig != null) {
				if(currentType == TYPE_SHIPMENT){
					pConfig.saveProperty(CONFIG_SHIPMENT, jObject.toString());
				} else {
					pConfig.saveProperty(CONFIG_UNLOAD, jObject.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class ConfirmListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The typed text is returned as is, even when empty.
			String address = edt_address.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("address", address);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		
	}
	private class FinishListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	private Handler deleteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				Helper.hideProgress(progressDialog, SupplyDetailAddressActivity.this);
				// An empty id still hides the dialog but removes nothing.
				String id = (String) msg.obj;
				if (!TextUtils.isEmpty(id)) {
					deleteById(id);
				}
			} else if (msg.what == MSG_SHOWPROGRESS) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(SupplyDetailAddressActivity.this);
				}
				progressDialog.setMessage("正在删除...");
				progressDialog.show();
			} else {
				Helper.hideProgress(progressDialog, SupplyDetailAddressActivity.this);
				String msgStr = (String) msg.obj;
				if (TextUtils.isEmpty(msgStr)) {
					// The fallback text is used when the failure message carries no text of its
					// own.
					msgStr = "删除失败";
				}
				T.showShort(SupplyDetailAddressActivity.this, msgStr);
			}
			return true;
		}
	});

	
	/**
	 * This handler is the only consumer of the server query started in onCreate.
	 */
	@SuppressWarnings("unchecked")
	private Handler queryHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				Bundle data = msg.getData();
				ArrayList<AddressBean> tempList = (ArrayList<AddressBean>) data.getSerializable("list");
				// An empty or missing server list leaves the cached list and the stored cache as
				// they were.
				if(tempList != null && tempList.size() > 0){
					list = tempList;
					saveList(list);
					if (adapter != null) {
						adapter.updateList(list);
					} else {
						adapter = new DetailAddressAdapter(SupplyDetailAddressActivity.this, list, deleteHandler);
					}
				}
			}
			return true;
		}
	});
	
	private class SupplyDetailAddrListListener implements XListView.IXListViewListener{

		@Override
		public void onRefresh() {
			// Both callbacks only stop the list's indicators; no data is reloaded, and
			// pull-to-load is disabled in initUI.
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}

		@Override
		public void onLoadMore() {
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
		
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// position 0 is the list header
			if (position > 0 && position - 1 < list.size()) {
				AddressBean addressBean = list.get(position - 1);
				edt_address.setText(addressBean.getAddress());
			}
			// Any open swipe rows are closed on every tap, including ignored ones.
			if (adapter != null) {
				adapter.closeAllSwipe();
			}
		}

	}
}
