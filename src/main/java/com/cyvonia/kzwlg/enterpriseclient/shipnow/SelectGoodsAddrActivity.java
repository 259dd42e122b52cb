/*
 * Lets the user pick a loading or unloading address and returns the chosen ContactsInfo to the
 * caller as the "contact" extra with RESULT_OK. onCreate reads the launch extras and binds the
 * views, then GetConsignAddrTask fetches organization and history addresses. queryHandler merges
 * them into one list, with a separator row before the history part. Three lists share state:
 * fullList keeps everything fetched, addrList is what the main list shows after city filtering,
 * and searchBaseList holds the non-history addresses that keyword search scans. Picking a city,
 * adding an address or deleting one through the swipe adapter comes back through onActivityResult
 * or deleteOrgHandler, which rebuild these lists before refreshListData redraws.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SearchGoodsAddrAdapter;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SelectGoodsAddrAdapter;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.swipeview.implments.SwipeItemMangerImpl;
import com.cyvonia.kzwlg.enterpriseclient.waybill.task.GetConsignAddrTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SelectGoodsAddrActivity extends Activity {
	/**
	 * 1 shows the loading-address title and any other value the unloading one; the value is also
	 * passed to the query and to the add-address screen.
	 */
	private int type;
	public static final String IS_FROM_MAP = "isFromMap";
	public static final String INTENT_CAN_MODIFY_CITY = "intent_can_modify_city";
	public static final String INTENT_IS_BULK = "intent_is_bulk";
	private ImageView imgTitleBack;
	private TextView tv_cityName;
	private TextView tv_keyword;
	private TextView tv_cancel_search;
	private RelativeLayout rl_title;
	private RelativeLayout rl_search_titlebar;
	private RelativeLayout rl_searchaddr;
	private TextView tv_title;
	private EditText edt_search_keyword;
	private LayoutProportion layoutProportion;
	private List<ContactsInfo> searchResultList;
	private SearchGoodsAddrAdapter searchAdapter;
	private SJYZApp mApp;
	private ListView lv_used_addr;
	private ListView lv_search_addr;
	private SelectGoodsAddrAdapter addrAdapter;
	private static final String TITLE_CONSIGNOR_ADDR = "装货地址";
	private static final String TITLE_CONSIGNEE_ADDR = "卸货地址";
	/**
	 * Rows shown in lv_used_addr; positions in the click and delete paths index into this list.
	 */
	private ArrayList<ContactsInfo> addrList;
	/**
	 * Everything the last query returned, separator included; cityFilter always filters from this
	 * list, so changing city never narrows an already filtered list.
	 */
	private ArrayList<ContactsInfo> fullList;
	/**
	 * Non-history addresses used for keyword search; history rows are kept out so they don't
	 * appear in search results.
	 */
	private ArrayList<ContactsInfo> searchBaseList;
	private LocationInfo selectedCity;
	private LinearLayout linear_add;
	public static final int FORRESULT_SELECT_CITY = 100;
	private static final int FORRESULT_ADD_ADDR = 1002;
	private String consignorId;
	/**
	 * When false, the city label is not clickable and the fixed city is passed to the add-address
	 * screen.
	 */
	private boolean canModifyCity = true;
	/**
	 * Selects query scene 2 instead of 1.
	 */
	private boolean isBulk = false;

	/**
	 * Organization id of the synthetic separator row; rows with it are skipped when deleting and
	 * ignored when clicked.
	 */
	public static final String HISTORY_ID = "historyid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_addr);
		mApp = (SJYZApp) this.getApplication();
		layoutProportion = mApp.getProportion();
		// Defaults to 1, the loading address, when the extra is absent.
		type = getIntent().getIntExtra("type", 1);
		selectedCity = (LocationInfo) getIntent().getSerializableExtra(
				"location");
		consignorId = getIntent().getStringExtra("recid");
		canModifyCity = getIntent().getBooleanExtra(INTENT_CAN_MODIFY_CITY,
				true);
		isBulk = getIntent().getBooleanExtra(INTENT_IS_BULK,
				false);
		initView();
		// Runs after initView because the query callback and refreshListData use the views it
		// binds.
		requstAddrList();
	}

	private void requstAddrList() {
		// Existing rows are shown immediately; otherwise a progress dialog covers the wait until
		// queryHandler hides it.
		if (addrList != null && addrList.size() > 0) {
			refreshListData();
		} else {
			progressdlg = Helper.showProgress(this, progressdlg,
					"获取数据中，请稍候...", true, false);
		}
		// Scene is 2 for bulk requests and 1 otherwise, sent with the consignor id and address
		// type.
		int scene = 1;
		if(isBulk){
			scene = 2;
		}
		GetConsignAddrTask task = new GetConsignAddrTask(this, queryHandler,
				null);
		task.doQuery(consignorId, type, scene);
	}

	private ProgressDialog progressdlg;
	private Handler queryHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Hidden first on every reply, so a failed query also clears the dialog.
			Helper.hideProgress(progressdlg, SelectGoodsAddrActivity.this);
			// what 0 carries the address lists in the bundle; any other value may carry an error
			// text in obj.
			if (msg.what == 0) {
				Bundle bundle = msg.getData();
				ArrayList<ContactsInfo> orgaddrlist = (ArrayList<ContactsInfo>) bundle
						.getSerializable("orgaddr");
				ArrayList<ContactsInfo> historylist = (ArrayList<ContactsInfo>) bundle
						.getSerializable("historyaddr");
				ArrayList<ContactsInfo> tempList = new ArrayList<ContactsInfo>();
				// Organization addresses come first; tempList takes over that list, and search
				// gets its own copy before the history rows are appended.
				if (orgaddrlist != null && orgaddrlist.size() > 0) {
					tempList = orgaddrlist;
					searchBaseList = new ArrayList<ContactsInfo>();
					searchBaseList.addAll(tempList);//常用地址缓存起来
				}

				if (historylist != null && historylist.size() > 0) {
					// separator entry placed before the history addresses
					ContactsInfo cInfo = new ContactsInfo();
					cInfo.setOrganizationId(HISTORY_ID);
					tempList.add(cInfo);
					tempList.addAll(historylist);
				}
				// Example: org {X} and history {A, B} give addrList X, separator, A, B; if both
				// are empty, nothing changes and the screen keeps its previous rows.
				if (tempList != null && tempList.size() > 0) {
					addrList = tempList;
					fullList = new ArrayList<ContactsInfo>();
					fullList.addAll(addrList);//全部地址缓存起来
					// Without a starting city, every fetched row is shown.
					if (selectedCity != null) {
						cityFilter();
					}
					refreshListData();
				}
			} else {
				if(msg.obj!=null){
					T.showShort(SelectGoodsAddrActivity.this, (String)msg.obj);
				}
			}
			return true;
		}
	});

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.title);
		rl_title.getLayoutParams().height = layoutProportion.titleH;
		imgTitleBack = (ImageView) findViewById(R.id.img_titleback);
		imgTitleBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_used_addr = (ListView) findViewById(R.id.lv_used_addr);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		tv_cityName=(TextView) findViewById(R.id.tv_cityName);
		tv_keyword = (TextView) findViewById(R.id.tv_keyword);
		rl_searchaddr = (RelativeLayout) findViewById(R.id.rl_searchaddr);
		rl_search_titlebar = (RelativeLayout) findViewById(
				R.id.rl_search_titlebar);
		rl_search_titlebar.getLayoutParams().height = layoutProportion.titleH;
		edt_search_keyword = (EditText) findViewById(R.id.edt_search_keyword);
		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
		lv_search_addr = (ListView) findViewById(R.id.lv_search_addr);
		if (type == 1) {
			tv_title.setText(TITLE_CONSIGNOR_ADDR);
		} else {
			tv_title.setText(TITLE_CONSIGNEE_ADDR);
		}
		
		linear_add.setOnClickListener(new AddOrgAddrOnClick());

        // A locked city leaves the label unclickable, so the user can't change the filter.
        if(canModifyCity){
        	tv_cityName.setOnClickListener(new SelectCityOnClick());
        	tv_cityName.setClickable(true);
        }else{
        	tv_cityName.setClickable(false);
        }
		if (selectedCity != null) {
			tv_cityName.setText(selectedCity.getCity());
		}
		tv_keyword.setOnClickListener(new ShowSearchLayout());
		tv_cancel_search.setOnClickListener(new HideSearchLayout());
		edt_search_keyword.addTextChangedListener(new KeywordsEditWatcher());
		lv_used_addr.setOnItemClickListener(new AddrListItemOnClick());
		lv_search_addr.setOnItemClickListener(new AddrListItemOnClick());
		// swallow clicks so they don't reach the views below the search layer
		rl_searchaddr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FORRESULT_SELECT_CITY:
				// A fresh LocationInfo replaces the old one; cityFilter then rebuilds addrList and
				// searchBaseList from fullList for the new code.
				selectedCity = new LocationInfo();
				selectedCity.setCity(data.getStringExtra("city"));
				selectedCity.setCityCode(data.getStringExtra("citycode"));
				tv_cityName.setText(selectedCity.getCity());
				cityFilter();
				refreshListData();
				break;
			case FORRESULT_ADD_ADDR:
				ContactsInfo contact = (ContactsInfo) data
						.getSerializableExtra("contact");
				// A newly added address counts as the selection and is returned straight to this
				// screen's caller.
				if(contact!=null){
					Intent intent = new Intent();
					intent.putExtra("contact", contact);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					T.showShort(this, "处理失败，请刷新后重试选择");
				}
				break;
			default:
				break;
			}
		}
	}

	private void cityFilter() {
		// Does nothing without a fetched list or a non-empty city code, which leaves addrList
		// unfiltered.
		if (fullList != null && selectedCity != null
				&& !TextUtils.isEmpty(selectedCity.getCityCode())) {
			addrList = new ArrayList<ContactsInfo>();
			searchBaseList = new ArrayList<ContactsInfo>();
			for (int i = 0; i < fullList.size(); i++) {
				if(HISTORY_ID.equals(fullList.get(i).getOrganizationId())||
						fullList.get(i).isHistoryAddr()){
					// history entries are kept regardless of city
					addrList.add(fullList.get(i));
					continue;
				}
				// Other rows stay only when Helper.isXzqhSame returns true for the selected code
				// and the row's code; those rows also become searchable.
				if (Helper.isXzqhSame(selectedCity.getCityCode(),
						fullList.get(i).getCityCode())) {
					addrList.add(fullList.get(i));
					searchBaseList.add(fullList.get(i));
				}
			}
		}
	}

	private void refreshListData() {
		if (addrList != null) {
			// The adapter is created once, wired to deleteOrgHandler for swipe deletes and set to
			// Single mode; later calls only pass it the new list.
			if (addrAdapter == null) {
				addrAdapter = new SelectGoodsAddrAdapter(this, addrList,
						deleteOrgHandler);
				addrAdapter.setMode(SwipeItemMangerImpl.Mode.Single);
			} else {
				addrAdapter.updateData(addrList);
			}
			lv_used_addr.setAdapter(addrAdapter);

		}
	}
	
	private Handler deleteOrgHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// On success obj is the deleted address recid; on failure it is the message shown to
			// the user.
			if (msg.what == 0) {
				String addrId =(String) msg.obj;
				deleteByID(addrId);
				T.showShort(SelectGoodsAddrActivity.this, "删除成功");
			} else {
				T.showShort(SelectGoodsAddrActivity.this, (String) msg.obj);
			}
			return true;
		}

	});

	private void deleteByID(String id) {
		// The first matching row is closed in the adapter, removed and redrawn; the separator row
		// is skipped because it is not compared by recid.
		for (int i=0;i<addrList.size();i++) {
			ContactsInfo bean = addrList.get(i);
			if(HISTORY_ID.equals(bean.getOrganizationId())){
				continue;
			}
			if (bean.getRecid().equals(id)) {
				addrAdapter.closeItem(i);
				addrList.remove(i);
				// searchBaseList.remove(i) uses the addrList index, which relies on the
				// non-history rows sitting first, in the same order, in both lists, as the query
				// handler and cityFilter build them.
				if(!bean.isHistoryAddr()){
					searchBaseList.remove(i);//历史地址不加入搜索结果
				}
				refreshListData();
				break;
			}
		}

		// fullList is pruned too, so a later city change or the city picker doesn't bring the
		// deleted address back.
		for (int i = 0; i < fullList.size(); i++) {
			ContactsInfo bean = fullList.get(i);
			if(HISTORY_ID.equals(bean.getOrganizationId())){
				continue;
			}
			if (bean.getRecid().equals(id)) {
				fullList.remove(i);
			}
		}
	}
	
	private class AddOrgAddrOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SelectGoodsAddrActivity.this,
					AddGoodsAddrActivity.class);
			// The add screen gets the organization id and the address type.
			intent.putExtra("orgid", consignorId);
			intent.putExtra("type", type);
			// Only a locked city is forwarded, together with the current city.
			if (!canModifyCity) {
				intent.putExtra(INTENT_CAN_MODIFY_CITY, canModifyCity);
				intent.putExtra("location", selectedCity);
			}
			startActivityForResult(intent, FORRESULT_ADD_ADDR);
		}

	}

	private class SelectCityOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SelectGoodsAddrActivity.this,
					SelectGoodsAddrCityActivity.class);
			// The full, unfiltered list goes to the city picker.
			intent.putExtra("data", fullList);
			startActivityForResult(intent, FORRESULT_SELECT_CITY);
		}

	}

	private class ShowSearchLayout implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The search layer is shown over the address list and the keyboard is toggled for the
			// focused field; a failure to get the input service is only logged.
			rl_searchaddr.setVisibility(View.VISIBLE);
			edt_search_keyword.requestFocus();
			try {
				InputMethodManager imm = (InputMethodManager) edt_search_keyword
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class HideSearchLayout implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Hides first, then clears the text; the clear fires KeywordsEditWatcher, which sees
			// an empty keyword and empties the results again.
			hideSearchLayout();
			edt_search_keyword.setText("");
		}

	}
	
	private void hideSearchLayout() {
		rl_searchaddr.setVisibility(View.GONE);
		if (searchResultList != null) {
			searchResultList.clear();
			lv_search_addr.setVisibility(View.GONE);
			if (searchAdapter != null) {
				searchAdapter.updateData(searchResultList);
			}
		}
		Helper.hideKeyboard(this, edt_search_keyword);
	}

	private class KeywordsEditWatcher implements TextWatcher {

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
			// Reads the field itself and trims it, so whitespace-only input counts as empty and
			// hides the results.
			String keywords = edt_search_keyword.getText().toString().trim();
			if (!TextUtils.isEmpty(keywords)) {
				searchAddrByKeyword(keywords);
			} else {
				if (searchResultList != null) {
					searchResultList.clear();
					lv_search_addr.setVisibility(View.GONE);
					if (searchAdapter != null) {
						searchAdapter.updateData(searchResultList);
					}
				}
			}
		}

	}

	private void searchAddrByKeyword(String keywords) {
		List<ContactsInfo> resultList = new ArrayList<ContactsInfo>();
		// Both sides are upper-cased, so the keyword "ab" matches the address "Lab Road" because
		// "LAB ROAD" contains "AB".
		String s = keywords.toUpperCase();
		if (searchBaseList != null && searchBaseList.size() > 0) {
			for (ContactsInfo addr : searchBaseList) {				
				// A row matches on its address, city, name or phone.
				if (addr.getAddress().toUpperCase().contains(s)
						|| addr.getCity().toUpperCase().contains(s)
						|| addr.getName().toUpperCase().contains(s)
						|| addr.getPhoneNum().toUpperCase().contains(s)) {
					resultList.add(addr);
				}
			}
		}
		// Every search replaces the result list; the adapter is made once and afterwards only fed
		// new data.
		searchResultList = resultList;
		lv_search_addr.setVisibility(View.VISIBLE);
		if (searchAdapter != null) {
			searchAdapter.updateData(searchResultList);
		} else {
			searchAdapter = new SearchGoodsAddrAdapter(this, searchResultList,
					null);
			lv_search_addr.setAdapter(searchAdapter);
		}
	}

	private class AddrListItemOnClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both list views share this listener, so the clicked view decides which list the
			// position indexes.
			ContactsInfo data = parent == lv_search_addr
					? searchResultList.get(position) : addrList.get(position);
			// The separator row is not selectable; any other row is returned to the caller and the
			// screen closes.
			if(TextUtils.isEmpty(data.getOrganizationId())||!data.getOrganizationId().equals(HISTORY_ID)){
				Intent intent = new Intent();
				intent.putExtra("contact", data);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

	}

}
