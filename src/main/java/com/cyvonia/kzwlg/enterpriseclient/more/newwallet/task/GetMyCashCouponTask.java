/*
 * Asks the wallet endpoint for a cash-coupon summary using method "mycashcoupon" and passes the
 * totals to a Handler in a Bundle. Unlike the list tasks, it takes the identity from the caller
 * and sends no reqdata block. When the reply parses, the Handler gets a
 * CashCouponActivity.MSG_REFRESH_COUPON message. Otherwise it gets 13715 with the reason from
 * Helper.getErrReason.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.CashCouponActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 获取我的代金券汇总信息
 *
 */
public class GetMyCashCouponTask  extends BaseAsyncTask{
	private RequestURL reqUrl;
	private SJYZApp app;
	
	public GetMyCashCouponTask(Context mContext, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workers) {
		super(mContext, mHandler, workers);
		app = (SJYZApp) mContext.getApplicationContext();
		reqUrl = new RequestURL(mContext);
	}
	
	/**
	 * deviceID is used directly as the "identity" field. The request carries nothing else besides
	 * the method name.
	 */
	public void execute(String deviceID) {	
		JSONObject data = new JSONObject();
		try {
			data.put("identity", deviceID);
			data.put("method", "mycashcoupon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetMyBenefit", data.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();		
		}
		// The summary shares the same wallet path as the list requests. The server tells them
		// apart by "method".
		HttpPost request = new HttpPost(reqUrl.req(RequestURL.Path.Wallet));
		request.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(request) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// 正常请求
			JSONObject respdata;
			try {
				// getJSONObject throws when "respdata" is missing or is not an object. The catch
				// below turns that into message 13715.
				respdata = result.getJSONObject("respdata");
				// optDouble without a default returns NaN for an absent key, while optInt returns
				// 0. A missing "amount" therefore reaches the receiver as NaN, not 0.
				double amount = respdata.optDouble("amount");
				double oldreward = respdata.optDouble("oldreward");
				int couponcount = respdata.optInt("couponcount");
				int enablecount = respdata.optInt("enablecount");
				double enableamount = respdata.optDouble("enableamount");
			
				Message msg = new Message();
			    Bundle bundle = new Bundle();  
			    bundle.putDouble("amount", amount); 
			    bundle.putDouble("oldreward", oldreward); 
			    bundle.putInt("couponcount", couponcount); 
			    bundle.putInt("enablecount", enablecount); 
			    bundle.putDouble("enableamount", enableamount); 
			    // "description" is filled from Helper.getErrReason even on success, so whatever
			    // text the reply carries travels with the totals.
			    bundle.putString("description", Helper.getErrReason(result));
			    msg.setData(bundle);   
			    // Unlike the list tasks, this task sends no message 2. The success message is the
			    // only one.
			    msg.what = CashCouponActivity.MSG_REFRESH_COUPON;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception while building the success message ends up here. The receiver gets
				// 13715 and no totals.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = Helper.getErrReason(result);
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
