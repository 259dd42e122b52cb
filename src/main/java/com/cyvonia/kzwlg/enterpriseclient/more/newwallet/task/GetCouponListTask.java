/*
 * Fetches one page of coupons through the wallet endpoint, using method "couponlist", and reports
 * them to a Handler. The request body nests offset and a fixed page limit under "reqdata", next to
 * the app's device identity. The inherited async machinery runs the POST and returns the parsed
 * JSON to onPostExecute. onPostExecute maps each list entry onto a CouponInfo. The Handler
 * receives message 2, then either 1 with the list and "hasmore", or 13715 with a reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.CouponInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Constants;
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
import org.json.JSONObject;

public class GetCouponListTask  extends BaseAsyncTask{
	private RequestURL requestURL;
	private SJYZApp app;
	
	public GetCouponListTask(Context mContext, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workers) {
		super(mContext, mHandler, workers);
		app = (SJYZApp) mContext.getApplicationContext();
		requestURL = new RequestURL(mContext);
		
	}
	
	/**
	 * Page size is not a parameter here. Every request asks for Constants.LIST_PAGE_SIZE items
	 * starting at the caller's offset.
	 */
	public void execute(int offset) {	
		JSONObject data = new JSONObject();
		try {
			data.put("identity", app.getDeviceId_2());
			data.put("method", "couponlist");
			JSONObject reqdata = new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", Constants.LIST_PAGE_SIZE);
			data.put("reqdata", reqdata);
		} catch (Exception e) {
		}
		SJYZLog.v("GetCouponList", data.toString());
		StringEntity entity = null;
		try {
			// A failed UTF-8 encoding leaves entity null, and the request is still sent.
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(requestURL.req(RequestURL.Path.Wallet));
		request.setEntity(entity);
		// This hands the request to the base class's varargs execute. The response is delivered
		// later to onPostExecute.
		execute(new HttpJson[] { new HttpJson(request) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Message 2 is posted unconditionally and before the success check.
		mHandler.sendEmptyMessage(2);
		// Helper.check decides between the two branches. On failure, Helper.getErrReason supplies
		// the text sent with 13715.
		if (Helper.check(result)) {
			// 正常请求
			JSONObject respdata=result.optJSONObject("respdata");
			if(respdata!=null){
				JSONArray list = respdata.optJSONArray("list");
				// The list is created even when "list" is absent, so a successful reply without
				// entries still produces message 1 with an empty ArrayList.
				ArrayList<CouponInfo> couponList = new ArrayList<>();
				if(list!=null){
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						CouponInfo couponItem = new CouponInfo();
						couponItem.setRecid(item.optString("recid"));
						// optInt and optLong return 0 for missing keys. An entry holding only
						// "recid" therefore yields a coupon with zero amount, limit, state and
						// times.
						couponItem.setAmount(item.optInt("amount"));
						couponItem.setLimit(item.optInt("limit"));
						couponItem.setState(item.optInt("state"));
						couponItem.setBeginTime(item.optLong("begintime"));
						couponItem.setExpiredTime(item.optLong("expiredtime"));
						couponList.add(couponItem);
					}
				}
				if(mHandler!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = couponList;
					Bundle data=new Bundle();
					// If the flag is absent it counts as false, which tells the receiver that no
					// further page exists.
					boolean hasmore = respdata.optBoolean("hasmore",false);
					data.putBoolean("hasmore", hasmore);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}else{
				// A reply that passes the check but has no "respdata" object is reported as a
				// fixed server-data error.
				if(mHandler!=null){
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// 错误
			if(mHandler!=null){
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
