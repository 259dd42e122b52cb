/*
 * Filters a list of drivers passed in through the intent as the user types, and opens a driver
 * detail screen when a result is tapped. Each text change rebuilds searchList from the full
 * driverList and sets a new adapter. The handler takes a record id from the adapter, finds that
 * entry in searchList and starts the detail screen with request code 0 or 1, depending on
 * isMyFleetList. When that screen returns OK, onActivityResult removes the record (code 0) or
 * marks it as added to the vehicle list (code 1).
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**品牌车辆、个人车辆搜索界面*/
public class SearchListActivity extends Activity {

	public static final String INTENT_4_SEARCHLIST = "intent_4_searchlist";
	public static final String INTENT_ISMYFLEETLIST = "intent_ismyfleetlist";
	
	private List<DriverInfo> driverList = new ArrayList<DriverInfo>();//车辆列表
	private List<DriverInfo> searchList = new ArrayList<DriverInfo>();//搜索后的车辆列表
	private Button btn_cacel;
	private EditText edt_search;
	private ImageView img_clean;
	private ListView listView;
	private RelativeLayout nodataLayout;
	
	private MyFleetListAdapter adapter;
	private boolean isMyFleetList;//true:个人,false:品牌
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// The intent extra replaces the empty list this field starts with. If the extra is absent
		// the field becomes null, which getListBySearch allows for.
		driverList = (ArrayList<DriverInfo>) getIntent().getSerializableExtra(INTENT_4_SEARCHLIST);
		// A missing extra defaults to true, so the screen behaves as the personal list.
		isMyFleetList = getIntent().getBooleanExtra(INTENT_ISMYFLEETLIST, true);
		initUI();
	}
	
	private void initUI() {
		btn_cacel = (Button) findViewById(R.id.btn_cancel);
		edt_search = (EditText) findViewById(R.id.edt_search);
		img_clean = (ImageView) findViewById(R.id.tip_close);
		listView = (ListView) findViewById(R.id.listview);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		
		btn_cacel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		img_clean.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edt_search.setText("");
			}
		});
		
		listView.setDividerHeight(0);//没有分割线
		edt_search.addTextChangedListener(new SearchEdtWatcher());
		// A one-shot timer opens the soft keyboard on the search box 598 ms after setup. Calling
		// cancel inside run ends the timer's thread after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager =(InputMethodManager)edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.showSoftInput(edt_search, 0);
				timer.cancel();
			}
		}, 598);
	}

	private class SearchEdtWatcher implements TextWatcher{
		public void onTextChanged(CharSequence s, int start, int before,int count) { }
		public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
		/**
		 * Results are always recomputed from the whole driverList, not narrowed from the previous
		 * results, so deleting characters widens them again. Empty text hides the clear icon, the
		 * list and the no-data view.
		 */
		public void afterTextChanged(Editable s) {
			String searchStr = edt_search.getText().toString();
			if(TextUtils.isEmpty(searchStr)){
				img_clean.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				nodataLayout.setVisibility(View.GONE);
			}
			else{
				img_clean.setVisibility(View.VISIBLE);
				
				searchList = getListBySearch(searchStr);
				if(searchList.size() == 0){
					nodataLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				else{
					nodataLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					adapter = new MyFleetListAdapter(SearchListActivity.this,searchList,handler);
					listView.setAdapter(adapter);
				}
			}
		}
	};
	
	/**
	 * msg.obj must be a String record id. Only the first matching entry is opened. Request code 0
	 * (delete allowed) and 1 (delete not allowed) are the codes onActivityResult branches on.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			String recid = (String) msg.obj;
			for (DriverInfo dInfo : searchList) {
				if(dInfo.getRecid().equals(recid)){
					if(isMyFleetList){
						//个人车辆,跳到司机详情
						Intent intent;
						intent = new Intent(SearchListActivity.this,DriverDetailActivity.class);
						intent.putExtra("data",dInfo);
						intent.putExtra("intent_need_delete", true);
						startActivityForResult(intent,0);
					}
					else{
						//品牌车辆,跳到司机详情
						Intent intent = new Intent(SearchListActivity.this,DriverDetailActivity.class);
						intent.putExtra("data", dInfo);
						intent.putExtra("intent_need_delete", false);
						startActivityForResult(intent,1);
					}
					break;
				}
			}
			return true;
		}
	});
	
	/**根据搜索框的值返回搜索结果*/
	private List<DriverInfo> getListBySearch(String searchStr){
		// Only the query and the sort-letter field are upper-cased; name, telephone and full char
		// are compared as stored. For example, "ab" becomes "AB" and matches a full char "ABC" but
		// not "abc".
		searchStr = searchStr.toUpperCase(Locale.getDefault());
		List<DriverInfo> list = new ArrayList<DriverInfo>();
		if(driverList != null && driverList.size()>0){
			for (DriverInfo driver : driverList) {
				if(driver.getName().contains(searchStr) || driver.getTelephone().contains(searchStr)
					|| driver.getFullChar().contains(searchStr) || driver.getSortLetters_4_search().toUpperCase(Locale.getDefault()).contains(searchStr)){
					list.add(driver);
				}
			}
		}
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than OK leave both lists unchanged, and an empty or null recid is ignored.
		if(resultCode == RESULT_OK){
			String recid = data.getStringExtra("recid");
			switch (requestCode) {
				case 0:	//从个人车辆列表进入，删除车辆后返回
					if(!TextUtils.isEmpty(recid)){
						// Each list loses only its first entry with this recid. Removing it from
						// driverList keeps later searches from finding it again.
						for(int i=0;i<driverList.size();i++){
							if(recid.equals(driverList.get(i).getRecid())){
								driverList.remove(i);
								break;
							}
						}
						for(int i=0;i<searchList.size();i++){
							if(recid.equals(searchList.get(i).getRecid())){
								searchList.remove(i);
								break;
							}
						}
						if(searchList.size() == 0){
							nodataLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
						else{
							nodataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							
							adapter = new MyFleetListAdapter(SearchListActivity.this,searchList,handler);
							listView.setAdapter(adapter);
						}
					}
					break;
				case 1://从品牌车辆列表进入，加入个人车辆后返回
					if(!TextUtils.isEmpty(recid)){
						// Only driverList is touched. searchList holds the same DriverInfo objects
						// that getListBySearch copied by reference, so its entries carry the flag
						// too.
						for(int i=0;i<driverList.size();i++){
							if(recid.equals(driverList.get(i).getRecid())){
								driverList.get(i).setInvehicle(true);
								break;
							}
						}
					}
					break;
			}
		}
	}
}
