/*
 * Lets the user pick a loading address (TYPE_SRC) or an unloading address (any other type) for the
 * sender id passed in the intent, and hands the choice back through setResult. onCreate reads the
 * extras, builds the views, then shows the static per-type cache at once if it has rows and always
 * sends a fresh GetConsignAddrTask query. queryHandler filters the reply by the selected city and
 * merges it into one list, which replaces both the shown list and the static cache. Tapping a row
 * (via listHandler) returns that ContactsInfo. "New address" opens SetAddressActivity and passes
 * its coordinates and text back to the caller.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SetAddressActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.waybill.adapter.SelectConsignorAddrAdapter;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetConsignAddrTask;

import java.util.ArrayList;

public class SelectConsignAddrActivity extends Activity {
	
	/**
	 * List behind the adapter: first taken from the static cache for this type, then replaced by
	 * each successful query.
	 */
	private ArrayList<ContactsInfo> addrList;

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	private RelativeLayout rl_title;
	private ImageView imgTitleBack;
	private TextView tv_title;
	private RelativeLayout rlyt_new_addr;//从地图中选择
	private TextView tv_new_addr;
	private ListView lv_used_addr;
	private int type;
	private String consignorId;
	private ProgressDialog progressdlg;
	private LocationInfo selectedCity;//选择的城市
	
	/**
	 * Static, so they outlive this activity: reopening the screen shows the last list for that
	 * type while the new query runs.
	 */
	public static ArrayList<ContactsInfo> srcList  = null;
	public static ArrayList<ContactsInfo> destList = null;
	/**
	 * Organization id given to an otherwise empty ContactsInfo inserted between the organization
	 * rows and the history rows.
	 */
	public static final String HISTORY_ID = "historyid";
	public static final String IS_FROM_MAP = "isFromMap";
	
	public static final int TYPE_SRC = 1;
	public static final int TYPE_DEST = 2;
	
	private static final String TITLE_CONSIGNOR_ADDR = "装货地址";
	private static final String TITLE_CONSIGNEE_ADDR = "卸货地址";
	private static final String STR_CONSIGNOR_NEW_ADDR = "从地图中选择出发地";
	private static final String STR_CONSIGNEE_NEW_ADDR = "从地图中选择目的地";
	public static final int FORRESULT_SELECT_CITY = 100;
	public static final int FORRESULT_SET_ADDR = 101;//从地图设置地址
	private SelectConsignorAddrAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_consign_addr);
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		// Defaults to TYPE_SRC. Any other value selects destList and the unloading titles, but
		// isEndPlace is true only for exactly TYPE_DEST.
		type = getIntent().getIntExtra("type", TYPE_SRC);
		selectedCity = (LocationInfo) getIntent().getSerializableExtra("location");
		consignorId = getIntent().getStringExtra("recid");
		
		// Must run before requstAddrList, because refreshListData sets the adapter on
		// lv_used_addr.
		initView();
		
		if(type == TYPE_SRC){
			addrList = srcList;
		}else{
			addrList = destList;
		}
		
		requstAddrList();
		
	}

	/**
	 * With a non-empty cache the rows show at once and no progress dialog appears. Otherwise the
	 * dialog covers the wait. Either way the query is sent, so cached rows are refreshed when the
	 * reply arrives.
	 */
	private void requstAddrList() {
		if(addrList != null && addrList.size() > 0){
			refreshListData();
		}else{
			progressdlg = Helper.showProgress(SelectConsignAddrActivity.this, 
					progressdlg, "获取数据中，请稍候...", true, false);
		}
		
		new GetConsignAddrTask(SelectConsignAddrActivity.this, queryHandler, null).doQuery(consignorId, type,0);
		
	}
	
	private Handler queryHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Runs for every reply, success or failure, so the dialog opened in requstAddrList is
			// always dismissed.
			Helper.hideProgress(progressdlg, SelectConsignAddrActivity.this);
			
			if(msg.what == 0){
				Bundle bundle = msg.getData();
				ArrayList<ContactsInfo> orgaddrlist = (ArrayList<ContactsInfo>)bundle.getSerializable("orgaddr");
				ArrayList<ContactsInfo> historylist = (ArrayList<ContactsInfo>)bundle.getSerializable("historyaddr");
				
				// Filters in place. With no selected city or an empty city code, both lists stay
				// as received.
				cityFilter(orgaddrlist);
				cityFilter(historylist);
				
				ArrayList<ContactsInfo> tempList = new ArrayList<ContactsInfo>();
				// tempList then is the reply's own list, so the marker and history rows below are
				// appended to it. For example, 2 organization rows and 3 history rows give 2 + 1
				// marker + 3 = 6 rows.
				if(orgaddrlist != null && orgaddrlist.size() > 0){
					tempList = orgaddrlist;
				}
				
				if(historylist != null && historylist.size() > 0){
					ContactsInfo cInfo = new ContactsInfo();
					cInfo.setOrganizationId(HISTORY_ID);
					tempList.add(cInfo);
					tempList.addAll(historylist);
				}
				
				// tempList is never null here. An empty result replaces the shown list and the
				// cache, so nothing from an earlier city or sender stays; a failed one leaves them.
				if(tempList != null){
					addrList = tempList;
					if(type == TYPE_SRC){//出发地
						srcList = addrList;
					}else{//目的地
						destList = addrList;
					}
					refreshListData();
				}
			}else{
				// On failure the shown list and the cache stay as they were; the reply text is
				// passed to T.showShort only when present.
				if(msg.obj != null){
					T.showShort(SelectConsignAddrActivity.this, (String) msg.obj);
				}
			}
		return true;
	}
	});

	private void initView() {
		rlyt_new_addr = (RelativeLayout) findViewById(R.id.rlyt_new_addr);
		
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		imgTitleBack = (ImageView) findViewById(R.id.img_titleback);
		imgTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_new_addr = (TextView) findViewById(R.id.tv_new_addr);
		lv_used_addr = (ListView) findViewById(R.id.lv_used_addr);
		
		rlyt_new_addr.setOnClickListener(new NewAddrOnClick());
		
		if(type == TYPE_SRC){
			tv_title.setText(TITLE_CONSIGNOR_ADDR);
			tv_new_addr.setText(STR_CONSIGNOR_NEW_ADDR);
		}else{
			tv_title.setText(TITLE_CONSIGNEE_ADDR);
			tv_new_addr.setText(STR_CONSIGNEE_NEW_ADDR);
		}
		
	}
	
	
	
	/**
	 * Opens the map screen, passing the selected city only when it has a city code, and flags that
	 * it was entered from this list.
	 */
	private class NewAddrOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SelectConsignAddrActivity.this, SetAddressActivity.class);
			if(selectedCity != null && !TextUtils.isEmpty(selectedCity.getCityCode())){
				intent.putExtra("location", selectedCity);
			}
			if(type == TYPE_DEST){
				intent.putExtra("isEndPlace", true);
			}else{
				intent.putExtra("isEndPlace", false);
			}
            //从最近地址进入设置地址
            intent.putExtra("fromRecentlyAddr", true);	
			startActivityForResult(intent, FORRESULT_SET_ADDR);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);  
	    // A cancelled map screen leaves this list open.
	    if(resultCode == RESULT_OK){
	    	switch (requestCode) {
			case FORRESULT_SET_ADDR:
				String cityCode= data.getStringExtra("citycode");
				// A result without a city code is ignored and the list stays open; the code itself
				// is not forwarded. lat/lng fall back to 0.0 when missing.
				if(!TextUtils.isEmpty(cityCode)){
					String addr = data.getStringExtra("address");
			        double lat = data.getDoubleExtra("lat", 0.0);
					double lng = data.getDoubleExtra("lng", 0.0);
					String poiName = data.getStringExtra("name");
	
					Intent intent2 = new Intent();
					intent2.putExtra("lat", lat);
					intent2.putExtra("lng", lng);
					intent2.putExtra("address", addr);
					intent2.putExtra("name", poiName);
					setResult(RESULT_OK, intent2);
					finish();
				}
				break;

			default:
				break;
			}
	    }
	}

	/**
	 * Walks from the end so each removal shifts only indexes already visited. For example, with
	 * size 3, dropping index 2 and then index 1 never skips an element. It mutates and returns the
	 * same list; a null list comes back null.
	 */
	protected ArrayList<ContactsInfo> cityFilter(ArrayList<ContactsInfo> addrList) {
		if (addrList != null && selectedCity != null && !TextUtils.isEmpty(selectedCity.getCityCode())) {
			for (int i = addrList.size() - 1; i >= 0; i--) {
				if (!Helper.isXzqhSame(selectedCity.getCityCode(),
						addrList.get(i).getCityCode())) {
					addrList.remove(i);
				}
			}
		}
		return addrList;
	}
	
	
	/**
	 * Given to the adapter. A message carrying a ContactsInfo in obj ends the screen with that
	 * contact; a message with a null obj is ignored.
	 */
	private Handler listHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.obj != null){
				Intent intent = new Intent();
				intent.putExtra("contact", (ContactsInfo)msg.obj);
				SelectConsignAddrActivity.this.setResult(Activity.RESULT_OK, intent);
				SelectConsignAddrActivity.this.finish();
			}
		return true;
	}
	});

	/**
	 * Builds the adapter once and afterwards only pushes new data into it. setAdapter runs each
	 * time, so the first call also attaches the adapter.
	 */
	private void refreshListData() {
		if(addrList != null){
			if(mAdapter == null){
				mAdapter = new SelectConsignorAddrAdapter(this, addrList, listHandler);
			}else{
				mAdapter.updateData(addrList);
			}
			lv_used_addr.setAdapter(mAdapter);
		}
		
	}
}
