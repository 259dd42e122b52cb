/*
 * Shows a paged list of one driver's waybill records, fetched by HTTP POST 20 at a time. getData
 * and the pull listener start GetWayBillRecordAsyncTask with the current offset. Its onPostExecute
 * parses the JSON and posts SUCCEED with the records, or FAIL, to mHandler. mHandler appends the
 * records to WayBillAdapter, advances offset by the number received, and turns pull-to-load-more
 * on or off from hasMoreListData. Tapping a row opens a detail screen that carries only the
 * waybill id.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.TransportRecord;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.DetailCompleteActivity;
import com.cyvonia.kzwlg.push.PushEntity;
import com.cyvonia.ui.widget.XListView;
import com.cyvonia.ui.widget.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**运单记录*/
public class WayBillRecordActivity extends Activity {

	private SJYZApp mApp;
	private LayoutProportion layoutProportion;
	
	private RelativeLayout titleLayout;
	private ImageView img_titleback;
	private TextView tv_title;
	/**
	 * Title text size as a fraction of layout width; a layoutW of 720 gives 43.2 px.
	 */
	private final float TITLE_TEXT_SIZE = 0.06f;
	
	private String driverID;
	
	/**
	 * Number of records received so far, sent as the start of the next page; refresh resets it to
	 * 0.
	 */
	private int offset = 0;
	private final int SUCCEED = 0;
	private final int FAIL = 1;
	
	private XListView mListView;
	/**
	 * Stays false until a response reports "hasmore", so load-more is disabled at first.
	 */
	private boolean hasMoreListData = false;
	private ProgressDialog dialog;
	
	private WayBillAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_waybill_record);
		initUI();
		getData();
	}
	
	private void initUI() {
		mApp = (SJYZApp) getApplication();
		layoutProportion = mApp.getProportion();
		
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		mListView = (XListView) findViewById(R.id.lv); 
		img_titleback = (ImageView) findViewById(R.id.img_titleback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		titleLayout.getLayoutParams().height = layoutProportion.titleH;
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE * layoutProportion.layoutW);
		
		img_titleback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("请求中...");
		
		// The id read from the "device" extra is sent as the request's "driver" field.
		driverID = getIntent().getStringExtra("device");
		initListView();
	}
	
	private void getData() {
		dialog.show();
		// Arguments are the app's device identity, the driver id and the current offset.
		new GetWayBillRecordAsyncTask(this, mHandler, null).execute(mApp.getDeviceId_2(),driverID,offset);
	}
	
	/**
	 * Also runs on refresh: a new, empty adapter replaces the old one, so refreshed pages are not
	 * appended to stale rows.
	 */
	private void initListView() {
		mListView.setXListViewListener(new ListViewRefreshListener());
		mListView.setPullLoadEnable(false);
		setFootHintText();
		adapter = new WayBillAdapter(this);
		mListView.setAdapter(adapter);
		onLoad();
	}

	/**
	 * 根据条件每页是否有更多数据设定脚部显示信息
	 */
	public void setFootHintText()
	{
		mListView.setPullLoadEnable(hasMoreListData);	
	}
	
	private class ListViewRefreshListener implements IXListViewListener{
		public void onRefresh() {
			offset = 0;
			initListView();
			dialog.show();
			new GetWayBillRecordAsyncTask(WayBillRecordActivity.this, mHandler, null).execute(mApp.getDeviceId_2(),driverID,offset);
		}

		/**
		 * Requests the page that starts at offset, which the SUCCEED branch has already advanced.
		 */
		public void onLoadMore() {
			dialog.show();
			new GetWayBillRecordAsyncTask(WayBillRecordActivity.this, mHandler, null).execute(mApp.getDeviceId_2(),driverID,offset);
		}
	}
	
	/** 更新当前界面列表 */
	private void onLoad() {
		// Ends both pull animations and stamps the refresh time as "yyyy-MM-dd HH:mm".
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		mListView.setRefreshTime(sDateFormat.format(new Date()));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<TransportRecord> list;
			switch (msg.what) {
				case SUCCEED:
					list = (ArrayList<TransportRecord>) msg.obj;
					adapter.addList(list);
					adapter.notifyDataSetChanged();
					// With pages of 20 and then 7 records, offset goes 0 → 20 → 27. An empty page
					// leaves it unchanged.
					offset += list.size();
					setFootHintText();
					onLoad();	//更新界面
					break;
				case FAIL:
					setFootHintText();
					onLoad();	//更新界面
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well; for a plain
			// Handler that method does nothing.
			return false;
		}
	});
	
	private class ViewHolder {
		public TextView fromWhere;		//起讫地
		public TextView goodsInfo;		//货物信息
		/**
		 * Despite its name, getView writes the freight text into this view.
		 */
		public TextView driverName;	//运费
		public TextView finishTime;	//完成时间
	}
	
	private class WayBillAdapter extends BaseAdapter{
		private ArrayList<TransportRecord> list = new ArrayList<TransportRecord>();
		private LayoutInflater inflate;
		
		public WayBillAdapter(Context context) {
			inflate = LayoutInflater.from(context);
		}
		
		/**
		 * Appends and never clears; a fresh list comes only from a new adapter in initListView.
		 */
		public void addList(ArrayList<TransportRecord> list) {
			this.list.addAll(list);
		}
		
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their views looked up only when no recycled view is given;
			// recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.waybill_record_item, parent, false);
				ViewHolder vh = new ViewHolder();
				vh.fromWhere = (TextView) convertView.findViewById(R.id.fromWhere);
				vh.goodsInfo = (TextView) convertView.findViewById(R.id.goodsInfo);
				vh.driverName = (TextView) convertView.findViewById(R.id.driverName);
				vh.finishTime = (TextView) convertView.findViewById(R.id.finishTime);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			final TransportRecord transportRecord = list.get(position);
			
			//起讫地
			vh.fromWhere.setText(transportRecord.getStartCity() + "-" + transportRecord.getEndCity());
			
			//货物信息
			String goodsInfo = transportRecord.getGoodsName()+"，"+Helper.formatDouble(transportRecord.getAmount());
			// A unit of 2 shows 方; any other value shows 吨. parseData defaults a missing unit to
			// 1.
			goodsInfo += transportRecord.getUnit() == 2?"方":"吨";
			vh.goodsInfo.setText(goodsInfo);
			
			//运费
			double freight = transportRecord.getFreight();
			// Zero or negative freight, including the 0 that parseData uses when the field is
			// absent, shows 面议.
			if(freight <= 0)
				vh.driverName.setText("面议");
			else
				vh.driverName.setText(Helper.formatDouble(freight) + "元");
			
			//完成时间
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

			Calendar calendar = Calendar.getInstance();
			// createTime is read as epoch milliseconds; a missing value (0) shows the epoch start.
			calendar.setTimeInMillis(transportRecord.getCreateTime());
			vh.finishTime.setText(sDateFormat.format(calendar.getTime()));
			
			convertView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent intent = new Intent(WayBillRecordActivity.this,DetailCompleteActivity.class);
					// The detail screen gets a PushEntity holding only the waybill id, plus isPush
					// set to true.
					PushEntity msg = new PushEntity();
					msg.setWaybillId(transportRecord.getWaybillId());
					intent.putExtra("data", msg);
					intent.putExtra("isPush", true);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
	}
	
	private class GetWayBillRecordAsyncTask extends BaseAsyncTask{
		
		private RequestURL requestURL;

		/**
		 * Every call in this activity passes null for asyncTasks.
		 */
		public GetWayBillRecordAsyncTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
			super(context, handler, asyncTasks);
			requestURL = new RequestURL(context);
		}
		
		/**
		 * 按设备号、司机、偏移量请求运单记录，每次20条
		 */
		public void execute(String deviceID,String driverID, int offset) {
			// The request body is shaped as {"identity": device, "reqdata": {"driver", "offset",
			// "limit": 20}}.
			JSONObject submit = new JSONObject();
			JSONObject reqdata = new JSONObject();
			try {
				submit.put("identity", deviceID);
				
				//reqdata
				reqdata.put("driver", driverID);
				reqdata.put("offset", offset);
				reqdata.put("limit", 20);
				
				submit.put("reqdata", reqdata);
			} catch (Exception e) {}
			SJYZLog.v("WayBillRecordActivity", submit.toString());
			
			StringEntity entity = null;
			try {
				entity = new StringEntity(submit.toString(), HTTP.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// RequestURL turns this path into the full request URL.
			HttpPost post = new HttpPost(requestURL.req("/servlets/en/cooperation/transportrecord"));
			post.setEntity(entity);
			
			this.execute(new HttpJson(post));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Helper.hideProgress(dialog, WayBillRecordActivity.this);
			// Helper.check decides success. Both failure branches show a toast and send FAIL,
			// which still stops the list's pull animations.
			if(Helper.check(result)){
				JSONObject respData = result.optJSONObject("respdata");
				if(respData != null){
					ArrayList<TransportRecord> list = parseData(respData);
					
					Message message = Message.obtain();
					message.what = SUCCEED;
					message.obj = list;
					mHandler.sendMessage(message);
					
					// If this runs on the handler's own thread, the queued message is handled only
					// after this method returns, so setFootHintText sees this value.
					hasMoreListData = respData.optBoolean("hasmore");
				}
				else{
					T.showShort(WayBillRecordActivity.this, "服务器返回数据异常");
					Message message = Message.obtain();
					message.what = FAIL;
					mHandler.sendMessage(message);
				}
			}
			else {
				T.showShort(WayBillRecordActivity.this, Helper.getErrReason(result));
				Message message = Message.obtain();
				message.what = FAIL;
				mHandler.sendMessage(message);
			}
		}
		
		/**解析数据list*/
		private ArrayList<TransportRecord> parseData(JSONObject result) {
			// A missing "list" array yields an empty list, which still counts as SUCCEED.
			JSONArray array = result.optJSONArray("list");
			ArrayList<TransportRecord> list = new ArrayList<TransportRecord>();
			if(array != null){
				for(int i=0;i<array.length();i++){
					JSONObject object = array.optJSONObject(i);
					TransportRecord transportRecord = new TransportRecord();
					transportRecord.setStartCity(object.optString("startcity"));
					transportRecord.setEndCity(object.optString("endcity"));
					transportRecord.setGoodsName(object.optString("goods"));
					// Freight defaults to 0 and unit to 1. optDouble without a fallback gives NaN
					// for a missing amount.
					transportRecord.setFreight(object.optDouble("freight", 0));
					transportRecord.setAmount(object.optDouble("amount"));
					transportRecord.setUnit(object.optInt("unit", 1));
					transportRecord.setWaybillId(object.optString("waybillid"));
					transportRecord.setCreateTime(object.optLong("createtime"));
					
					list.add(transportRecord);
				}
			}
			return list;
		}
	}

}
