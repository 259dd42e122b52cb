/*
 * Shows an enterprise user's drivers in two tabs, their own fleet and cooperating drivers, each
 * fetched by a JSON POST and shown in a pinyin-sorted list with a letter side bar. onResume starts
 * both requests while IS_REFRESH is true, and each GetDriverListAsyncTask fills its own list
 * through initDriverList. disUIHandler then redraws whichever tab the static isOnMyfleet flag
 * marks as current, and the tab buttons switch that flag and reuse a cached list or fetch it
 * again. Row taps come back through adapterHandler as a recid and open the matching driver's
 * detail screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.finddriver.DriverDetailActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.Pinyin4jUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.view.SideBar;
import com.cyvonia.ui.widget.XListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的车队界面
 */
public class MyFleetActivity extends Activity{
	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	/**
	 * Fractions of layoutProportion.layoutH used by setLayout; TITLE_BTN_WHRATE is the
	 * width-to-height ratio of the title button strip.
	 */
	private final float SEARCH_HEIGHT = 0.075f;
	private final float TEXT_SIZE = 0.022606f;
	private final float TITLE_BTN_RATE = 0.0584042f;
	private final float TITLE_BTN_WHRATE = 4.250f;
	private ImageView img_titileBack,img_titleAdd;
	private Button btn_titleCooperation,btn_titleMyfleet;
	private LinearLayout searchLayout;
	private SideBar sideBar;
	private TextView tv_dialog;
	private RelativeLayout titleBtnLayout,nodataLayout,titleLayout;
	private XListView listView;
	private ProgressDialog progressDialog;
	private RequestURL reqUrl;
	
	/**
	 * Replaced wholesale by each response rather than appended to, so the adapter and the search
	 * screen get whatever list is current at the time they are used.
	 */
	private List<DriverInfo> myfleetList = new ArrayList<DriverInfo>();
	private List<DriverInfo> cooperationList = new ArrayList<DriverInfo>();
	private MyFleetListAdapter adapter;

	/**
	 * Static, so it outlives this activity instance; it is set false after any response and set
	 * back to true in onDestroy, which makes onResume refetch only until a response has arrived.
	 */
	public static boolean IS_REFRESH = true;
	public static final int TYPE_MYFLEET = 0;
	public static final int TYPE_COOPERATION = 1;
	public static final int PHOTO = 2;
	/**
	 * Static tab flag read by every handler and listener here to choose between myfleetList and
	 * cooperationList; onDestroy resets it so a new instance opens on the own-fleet tab.
	 */
	public static boolean isOnMyfleet = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfleet);

		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		reqUrl = mApp.getRequestURL();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求中..");
		
		initUI();
		setLayout();
	}

	private void initUI() {
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		btn_titleMyfleet = (Button) findViewById(R.id.btn_titleMyfleet);
		btn_titleCooperation = (Button) findViewById(R.id.btn_titleCooperation);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		img_titleAdd = (ImageView) findViewById(R.id.img_add);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodataLayout);
		img_titileBack = (ImageView) findViewById(R.id.img_titleback);
		listView = (XListView) findViewById(R.id.listview);
		titleBtnLayout = (RelativeLayout) findViewById(R.id.titleBtnLayout);
		
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SidebarListener());
		btn_titleCooperation.setOnClickListener(new BtnCooperationListenner());
		btn_titleMyfleet.setOnClickListener(new BtnMyFleetListenner());
		
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListViewListener());
		// Hands the current tab's list to the search screen as a Serializable extra, plus a flag
		// telling which tab it came from; with an empty list the tap does nothing.
		searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFleetActivity.this,SearchListActivity.class);
				if(isOnMyfleet){
					if(myfleetList.size()>0){
						intent.putExtra("intent_4_searchlist", (Serializable)myfleetList);
						intent.putExtra("intent_ismyfleetlist", true);
						startActivity(intent);
					}
				}
				else{
					if(cooperationList.size()>0){
						intent.putExtra("intent_4_searchlist", (Serializable)cooperationList);
						intent.putExtra("intent_ismyfleetlist", false);
						startActivity(intent);
					}
				}
				
			}
		});
		
		img_titleAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFleetActivity.this,AddDriverActivity.class);
				startActivity(intent);
				
			}
		});
		
		img_titileBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	/**
	 * Sizes views in pixels from the screen proportion; e.g. with layoutH = 1000 the strip is
	 * (int)58.4 = 58 px high and (int)248.2 = 248 px wide, the text is 22.606 px and the search
	 * bar is 75 px high.
	 */
	private void setLayout(){
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		titleBtnLayout.getLayoutParams().height = (int)(layoutProportion.layoutH * TITLE_BTN_RATE);
		titleBtnLayout.getLayoutParams().width = (int)(layoutProportion.layoutH*TITLE_BTN_RATE*TITLE_BTN_WHRATE);
		btn_titleMyfleet.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutProportion.layoutH*TEXT_SIZE);
		btn_titleCooperation.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutProportion.layoutH*TEXT_SIZE);
		searchLayout.getLayoutParams().height = (int)(layoutProportion.layoutH*SEARCH_HEIGHT);
	}
		
	/**
	 * 
	* @Title: requestMyFleet 
	* @Description: 请求我的车队列表
	* @param deviceID
	* @param startnum
	* @return void
	 */
	private void requestMyFleet(String deviceID,int startnum) {

		progressDialog.show();
		
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		try {
			// The body carries only the device identity and an empty reqdata object, so startnum
			// never reaches the server.
			submit.put("identity", deviceID);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {}
		SJYZLog.v("GetMyfleet", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/cooperation/myvehicles"));
		post.setEntity(entity);
		// A null task map goes to BaseAsyncTask; the type value tells onPostExecute which list the
		// response fills.
		new GetDriverListAsyncTask(this, disUIHandler, null, TYPE_MYFLEET)
				.execute(new HttpJson(post));
	}
	
	/**
	 * 
	* @Title: requestCooperation 
	* @Description: 请求合作车队列表
	* @param deviceID
	* @param startnum
	* @return void
	 */
	private void requestCooperation(String deviceID,int startnum) {

		progressDialog.show();
		
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		try {
			submit.put("identity", deviceID);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {}
		SJYZLog.v("GetCooperation", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same request shape as requestMyFleet; only the endpoint and the TYPE_COOPERATION tag
		// differ.
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/cooperation/cooperdrivers"));
		post.setEntity(entity);
		new GetDriverListAsyncTask(this, disUIHandler, null, TYPE_COOPERATION)
		.execute(new HttpJson(post));
	}
	
	// 初始化司机list
	private List<DriverInfo> initDriverList(JSONArray datas,int type){
		List<DriverInfo> drivers = new ArrayList<DriverInfo>();
		
		// Builds one DriverInfo per array element, copying the fields with optString, which gives
		// an empty string for a missing key.
		for(int i=0;i<datas.length();i++){
			DriverInfo driverInfo = new DriverInfo();
			JSONObject obj = datas.optJSONObject(i);
			String name = obj.optString("name");
			driverInfo.setRecid(obj.optString("recid"));
			driverInfo.setTelephone(obj.optString("telephone"));
			driverInfo.setName(name);
			driverInfo.setPlateNo(obj.optString("plateno"));
			driverInfo.setCarType(obj.optString("cartype"));
			driverInfo.setAvatarFid(obj.optString("avatarfid"));
			
			// The first letter of the full spelling, upper-cased, becomes the section key used by
			// the side bar and the sort; an empty spelling falls back to "#".
			String fullChars = Pinyin4jUtil.getFullSpell(name);
			// 判断否为空
			if (TextUtils.isEmpty(fullChars))
				driverInfo.setSortLetters("#");
			else{
				driverInfo.setSortLetters(fullChars.substring(0, 1).toUpperCase(Locale.getDefault()));
			}
			
			/*  根据简单拼音设置简单排序 */
			String charStr = new String();
			// Calls getPinYinHeadChar once per single character of the name and joins the results
			// in order, giving the short key the search screen can match against.
			for(int namestart = 0;namestart<name.length();namestart++){
				String temp_name = name.substring(namestart, namestart+1);
				String headChar = Pinyin4jUtil.getPinYinHeadChar(temp_name);
				charStr+=headChar;
			}
			driverInfo.setSortLetters_4_search(charStr);
			
			driverInfo.setFullChar(fullChars.toUpperCase(Locale.getDefault()));
			drivers.add(driverInfo);
		}
		
		// 根据a-z进行排序
		Collections.sort(drivers, new PinyinComparator());
		return drivers;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are requested so that switching tabs can usually redraw from cache; the order
		// only decides which request starts first.
		if (IS_REFRESH) {
			if(isOnMyfleet){
				requestMyFleet(mApp.getDeviceId_2(),0);
				requestCooperation(mApp.getDeviceId_2(),0);
				// Only the own-fleet branch restyles the title strip; the cooperation branch
				// leaves the styling that BtnCooperationListenner already set.
				titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
				btn_titleMyfleet.setTextColor(Color.parseColor("#f58332"));
				btn_titleCooperation.setTextColor(Color.parseColor("#ffffff"));
			}else{
				requestCooperation(mApp.getDeviceId_2(),0);
				requestMyFleet(mApp.getDeviceId_2(),0);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IS_REFRESH = true;
		isOnMyfleet = true;//回复初始布局为我的车队
	}
	
	private Handler disUIHandler = new Handler(new Handler.Callback() {					
		@Override
		public boolean handleMessage(Message msg) {
			// Redraws the tab that is current when the message arrives, not the tab whose request
			// finished, so each response triggers a redraw of the visible list.
			if (msg.what == 0) {
				if(isOnMyfleet){
					if(myfleetList.size() == 0){
						setNodataLayout();
					}else{
						refreshMyFleetListLayout(myfleetList);
					}
				}else{
					if(cooperationList.size()== 0){
						setNodataLayout();
					}else{
						refreshMyFleetListLayout(cooperationList);
					}
				}
			}
			return true;
		}
	});
		
		private void setNodataLayout(){
			sideBar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}
		
		/**
		 * Builds a new adapter for each redraw instead of updating the old one; SidebarListener
		 * reads whichever adapter was built last.
		 */
		private void refreshMyFleetListLayout(List<DriverInfo> lists){
			sideBar.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			adapter = new MyFleetListAdapter(this, lists, adapterHandler);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
		}
		
	private Handler adapterHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj is the recid of the tapped row; the current tab's list is searched linearly,
			// and nothing opens if no recid matches.
			String recid = (String) msg.obj;
			if(isOnMyfleet){
				for(DriverInfo dInfo:myfleetList){
					if(dInfo.getRecid().equals(recid)){
						Intent intent = new Intent(MyFleetActivity.this,DriverDetailActivity.class);
						intent.putExtra("data", dInfo);
						// Only own-fleet drivers open the detail screen with the delete option
						// turned on.
						intent.putExtra("intent_need_delete",true);
						startActivity(intent);
						break;
					}
				}
			}else{
				for(DriverInfo dInfo:cooperationList){
					if(dInfo.getRecid().equals(recid)){
						Intent intent = new Intent(MyFleetActivity.this,DriverDetailActivity.class);
						intent.putExtra("data", dInfo);
						intent.putExtra("intent_need_delete",false);
						startActivity(intent);
						break;
					}
				}
			}
			return true;
		}
		
	});

	/**************************************
	 * 数据获取异步访问类
	 **************************************/
	private class GetDriverListAsyncTask extends BaseAsyncTask {
		
		private int type;

		public GetDriverListAsyncTask(Context context, Handler handler,
				HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList,int type) {
			super(context, handler, taskList);
			this.type = type;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Cleared on every outcome, success or error, so a later onResume does not fetch again
			// until onDestroy sets the flag back.
			IS_REFRESH = false;

			if (Helper.check(result)) {
				JSONObject respData = result.optJSONObject("respdata");
				if (respData != null) {
					JSONArray list = respData.optJSONArray("list");
					// An empty or missing "list" replaces that tab's list with a new empty one,
					// which makes the redraw show the no-data layout.
					if (list != null && list.length() > 0) {
						if(type == TYPE_MYFLEET){
							myfleetList = initDriverList(list, TYPE_MYFLEET);
						}else{
							cooperationList = initDriverList(list, TYPE_COOPERATION);
						}
						
						
					} else{
						if(type == TYPE_MYFLEET){
							myfleetList = new ArrayList<DriverInfo>();
						}else{
							cooperationList = new ArrayList<DriverInfo>();
						}
						
					}

					// Redraw is requested only when respdata is present; an error result shows the
					// server's reason as a toast instead.
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);

					onLoad();
				} else {
					onLoad();
				}
			} else {
				onLoad();
				T.showShort(MyFleetActivity.this, Helper.getErrReason(result));
			}
			// Runs on every path, so the dialog opened by requestMyFleet or requestCooperation is
			// hidden even after a failure.
			Helper.hideProgress(progressDialog, MyFleetActivity.this);
		}
	}
	
	/*********************************************
	 * <pre> 根据拼音来排列列表里面的数据类
	 *********************************************/
	public class PinyinComparator implements Comparator<DriverInfo> {

		@Override
		public int compare(DriverInfo o1, DriverInfo o2) {
			// Compares only the one-letter keys as plain strings, so "#" (0x23) sorts before "A"
			// (0x41) and falls at the top of the list.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
	
	private class SidebarListener implements SideBar.OnTouchingLetterChangedListener{

		@Override
		public void onTouchingLetterChanged(String s) {
			if(adapter!=null){
				// The adapter returns -1 when no driver has that letter; the header view count is
				// added because XListView positions include its header rows.
				int position = adapter.getPositionForSection(s.charAt(0));
				SJYZLog.d("MyDebug", "sideBar position:"+position);
				if(position!=-1 && listView!=null){
					listView.setSelection(position + listView.getHeaderViewsCount());
				}
			}
		}
	
	}
	
	private class BtnCooperationListenner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The add icon is hidden on the cooperation tab, while BtnMyFleetListenner makes it
			// visible again.
			img_titleAdd.setVisibility(View.INVISIBLE);
			// Acts only on a real switch; tapping the current tab does nothing beyond setting the
			// icon visibility.
			if(isOnMyfleet){
				isOnMyfleet = false;
				titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_right);
				btn_titleMyfleet.setTextColor(Color.parseColor("#ffffff"));
				btn_titleCooperation.setTextColor(Color.parseColor("#f58332"));
				// An empty cached list is fetched again, and the response redraws the tab through
				// disUIHandler; otherwise the cache is shown at once.
				if(cooperationList.size() == 0){
					requestCooperation(mApp.getDeviceId_2(), 0);
				}else{
					refreshMyFleetListLayout(cooperationList);
				}
			}
		}
	}
	
	private class BtnMyFleetListenner implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			img_titleAdd.setVisibility(View.VISIBLE);
			if(!isOnMyfleet){
				isOnMyfleet = true;
				titleBtnLayout.setBackgroundResource(R.drawable.title_centerbg_left);
				btn_titleMyfleet.setTextColor(Color.parseColor("#f58332"));
				btn_titleCooperation.setTextColor(Color.parseColor("#ffffff"));
				// Mirror of BtnCooperationListenner for the own-fleet tab: restyle the strip, then
				// fetch if the cache is empty or redraw from it.
				if(myfleetList.size() == 0){
					requestMyFleet(mApp.getDeviceId_2(),0);
				}else{
					refreshMyFleetListLayout(myfleetList);
				}
			}
		}
	}
	
	private class XListViewListener implements XListView.IXListViewListener{

		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads only the visible tab; onLoadMore is left empty because
			// pull-loading is turned off in initUI.
			if(isOnMyfleet){
				requestMyFleet(mApp.getDeviceId_2(),0);
			}else{
				requestCooperation(mApp.getDeviceId_2(),0);
			}
		}

		@Override
		public void onLoadMore() {
			
		}
		
	}
	
	/**
	 * Ends both the refresh and load-more animations and stamps the header with the current local
	 * time in "yyyy-MM-dd HH:mm" form.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		listView.setRefreshTime(sDateFormat.format(new Date()));
	}
}
