/*
 * Searches goods listings one page at a time. doRequest sends optional filters together with
 * offset and a fixed limit of 20. onPostExecute turns respdata.list into Goods objects through
 * initSupplyList and sends what 101 with the list, plus a Bundle holding hasmore and servertime.
 * On failure it sends what 13715 with the reason, then an empty 102.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.searchgoods.bean.Goods;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询货源
 */
public class DoSearchGoodsTask extends BaseAsyncTask {
	private Handler mHandler;
	private RequestURL requestURL;
	private SJYZApp app;
	
	public DoSearchGoodsTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}
	
	/**
	 * Null or empty codes are left out of the request, and so is a carlength of 1 or less. For
	 * example, 0 and 1.0 are omitted while 1.5 is sent. goodstype and offset are always sent.
	 */
	public void doRequest(String startcitycode, String endcitycode, 
			String cartypecode, double carlength, int offset, int goodstype){
		
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			if(!TextUtils.isEmpty(startcitycode)){
				reqData.put("startcitycode", startcitycode);
			}
			if(!TextUtils.isEmpty(endcitycode)){
				reqData.put("endcitycode", endcitycode);
			}
			if(!TextUtils.isEmpty(cartypecode)){
				reqData.put("cartypecode", cartypecode);
			}
			if(carlength > 1){
				reqData.put("carlength", carlength);
			}
			reqData.put("goodstype", goodstype);
			reqData.put("offset", offset);
			// Page size is fixed here; the server's hasmore flag, not this number, tells the
			// caller whether another page exists.
			reqData.put("limit", 20);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		SJYZLog.v("DoSearchGoodsTask", submit.toString());
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/searchgoods/search"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			try {
				ArrayList<Goods> supplyList = new ArrayList<Goods>();

				// optLong gives 0 if time is missing. getJSONObject throws if respdata is missing,
				// and the catch below then sends no message at all.
				long serverTime = result.optLong("time");
				JSONObject respData = result.getJSONObject("respdata");
				boolean hasmore = respData.optBoolean("hasmore");
				JSONArray list = respData.optJSONArray("list");
				// A missing or empty list keeps the empty ArrayList, so the handler gets an empty
				// list rather than null.
				if (list != null && list.length() > 0) {
					supplyList = initSupplyList(list);
				}

				if(mHandler != null){
					Message msg = new Message();
					msg.what = 101;
					msg.obj = supplyList; //加入数据
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", serverTime);
					msg.setData(data);
					mHandler.sendMessage(msg); //消息，通知UI主线程
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Both messages go out in this order: first the error text, then 102 for the load-more
			// state.
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 13715;// 查询失败
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg); //消息，通知UI主线程
				mHandler.sendEmptyMessage(102);// 加载更多失败
			}
		}
	}
	
	/**
	 * Parses each array element separately. An element that throws is printed and skipped, so the
	 * result can be shorter than the array. Returns null only when list is null.
	 */
	private ArrayList<Goods> initSupplyList(JSONArray list){
		ArrayList<Goods> supplyList = null;
		if (list != null) {
			supplyList = new ArrayList<Goods>();
			for (int i = 0; i < list.length(); i++) {

				try {
					JSONObject supplyObj = list.getJSONObject(i);

					Goods supplyInfo = new Goods();
					// optString gives an empty string when a key is absent, so recid and the city
					// and name fields are never null.
					supplyInfo.setRecId(supplyObj.optString("recid"));

					// Only the city name is filled in each LocationInfo.
					LocationInfo startCityPosition = new LocationInfo();
					startCityPosition.setCity(supplyObj.optString("startcity"));
					supplyInfo.setStartPlace(startCityPosition);

					LocationInfo endCityPosition = new LocationInfo();
					endCityPosition.setCity(supplyObj.optString("endcity"));
					supplyInfo.setEndPlace(endCityPosition);

					EnterpriseInfo enterprise = new EnterpriseInfo();
					enterprise.setName(supplyObj.optString("enname"));
					enterprise.setHasClaim(supplyObj.optBoolean("hasclaim"));
					supplyInfo.setEnterprise(enterprise);

					supplyInfo.setGoodsDes(supplyObj.optString("goodsdes"));
					// Missing numbers default to 0, except unit, which falls back to 1 to match
					// the UNIT_TON default in Goods.
					supplyInfo.setWeight1(supplyObj.optDouble("weight1", 0));
					supplyInfo.setWeight2(supplyObj.optDouble("weight2", 0));
					supplyInfo.setVolume1(supplyObj.optDouble("volume1", 0));
					supplyInfo.setVolume2(supplyObj.optDouble("volume2", 0));
					supplyInfo.setUnit(supplyObj.optInt("unit", 1));
					supplyInfo.setPrice(supplyObj.optDouble("price", 0));
					// optInt and optLong without a default give 0 when the key is absent.
					supplyInfo.setPriceType(supplyObj.optInt("pricetype"));
					
					supplyInfo.setGoodsType(supplyObj.optInt("goodstype"));//「货源类型」
					
					supplyInfo.setLoadingTime(supplyObj.optLong("loadingtime"));
					supplyInfo.setCarType(supplyObj.optString("cartype"));
					supplyInfo.setCarLength(supplyObj.optDouble("carlength", 0));
					supplyInfo.setPublishTime(supplyObj.optLong("publishtime"));

					supplyList.add(supplyInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return supplyList;
	}
}
