/*
 * Cancels the user's quote on one goods item and reports the outcome to a Handler. doRequest
 * builds the JSON body, posts it as UTF-8 and hands it to execute. onPostExecute receives the
 * parsed reply: on success it sends what 0 carrying the goods id, otherwise what 2 carrying the
 * server's error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelQuoteTask extends BaseAsyncTask {

	private Handler mHandler;
	private RequestURL requestURL;
	private SJYZApp app;
	
	/**
	 * Kept from doRequest so onPostExecute can send it back; the reply itself is not read for the
	 * id.
	 */
	private String goodsId;

	public CancelQuoteTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		// The cast throws ClassCastException if the application object is not an SJYZApp.
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		// A null handler is allowed; onPostExecute then sends nothing.
		mHandler = handler;
	}
	
	public void doRequest(String goodsId){
		
		// Set before execute so the callback for this request can send it back.
		this.goodsId = goodsId;
		
		JSONObject submit = new JSONObject();
		try {
			// Body shape: identity is the device id from the app, and reqdata holds the goods id
			// under goods.
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("goods", goodsId);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.d("CancelQuoteTask", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/searchgoods/quote/cancel"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Helper.check decides success; the failure branch still sends a message, built from the
		// server's error reason.
		if(Helper.check(result)){
			if(mHandler != null){
            	Message msg = new Message();
            	msg.what = 0;
            	msg.obj = goodsId;
            	mHandler.sendMessage(msg); //消息，通知UI主线程
            }
		}else{
			if(mHandler != null){
            	Message msg = new Message();
            	msg.what = 2;
            	msg.obj = Helper.getErrReason(result);
            	mHandler.sendMessage(msg); //消息，通知UI主线程
            }
		}
	}
}
