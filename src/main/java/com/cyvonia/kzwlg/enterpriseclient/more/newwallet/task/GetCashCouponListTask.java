/*
 * Requests one page of cash coupons from the wallet endpoint and delivers them to the caller's
 * Handler as CouponInfo objects. execute(int) builds a JSON body with the device identity, the
 * method name "cashcouponlist" and a reqdata block holding offset and limit. It then passes one
 * HttpJson to the inherited execute, and the parsed reply comes back through onPostExecute. The
 * Handler first gets message 2. After that it gets either message 1, carrying the list and a
 * "hasmore" flag, or message 13715, carrying error text.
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

/**
 * 获取代金券列表
 * 
 */
public class GetCashCouponListTask  extends BaseAsyncTask{
	private RequestURL requestURL;
	private SJYZApp app;
	
	public GetCashCouponListTask(Context mContext, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workers) {
		super(mContext, mHandler, workers);
		app = (SJYZApp) mContext.getApplicationContext();
		requestURL = new RequestURL(mContext);
		
	}
	
	/**
	 * The offset is sent exactly as given. The limit is always Constants.LIST_PAGE_SIZE, so
	 * callers choose only where the page starts, not its size.
	 */
	public void execute(int offset) {	
		JSONObject data = new JSONObject();
		try {
			data.put("identity", app.getDeviceId_2());
			data.put("method", "cashcouponlist");
			JSONObject reqdata = new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", Constants.LIST_PAGE_SIZE);
			data.put("reqdata", reqdata);
		} catch (Exception e) {
		}
		SJYZLog.v("GetCashCouponList", data.toString());
		StringEntity entity = null;
		try {
			// The body is encoded as UTF-8. If encoding fails, entity stays null and the POST goes
			// out without a body.
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(requestURL.req(RequestURL.Path.Wallet));
		request.setEntity(entity);
		// This calls the inherited varargs execute, not this int overload. The single HttpJson is
		// the whole batch.
		execute(new HttpJson[] { new HttpJson(request) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// This is sent before the result is checked, so the receiver sees message 2 on success and
		// on error alike.
		mHandler.sendEmptyMessage(2);
		if (Helper.check(result)) {
			// 正常请求
			JSONObject respdata=result.optJSONObject("respdata");
			// A successful reply with no "respdata" object gets a fixed error string. A reply that
			// has respdata but no "list" still gives message 1 with an empty list.
			if(respdata!=null){
				JSONArray list = respdata.optJSONArray("list");
				ArrayList<CouponInfo> voucherList = new ArrayList<>();
				if(list!=null){
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.optJSONObject(i);
						CouponInfo voucherItem = new CouponInfo();
						// Missing numeric fields fall back to 0. For example,
						// {"recid":"a","amount":50} gives amount 50, with limit, state, begin time
						// and expiry time all 0.
						voucherItem.setRecid(item.optString("recid"));
						voucherItem.setAmount(item.optInt("amount"));
						voucherItem.setLimit(item.optInt("limit"));
						voucherItem.setState(item.optInt("state"));
						voucherItem.setBeginTime(item.optLong("begintime"));
						voucherItem.setExpiredTime(item.optLong("expiredtime"));
						voucherList.add(voucherItem);
					}
				}
				if(mHandler!=null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = voucherList;
					Bundle data=new Bundle();
					// Defaulting to false means a reply that omits "hasmore" is treated as the
					// last page.
					boolean hasmore = respdata.optBoolean("hasmore",false);
					data.putBoolean("hasmore", hasmore);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}else{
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
