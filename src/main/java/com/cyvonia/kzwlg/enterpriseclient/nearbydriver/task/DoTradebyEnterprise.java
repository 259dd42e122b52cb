/*
 * Sends a trade request for one driver and one goods entry to the server and reports the outcome
 * to the caller's Handler. doRequest builds a JSON body from the app's device id and the two ids,
 * wraps it as a UTF-8 POST and starts the inherited async task. onPostExecute then sends what 0 on
 * success, or the base class's logic-error message on failure, and skips both when no Handler was
 * given.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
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

public class DoTradebyEnterprise extends BaseAsyncTask{
	
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;
	
	public DoTradebyEnterprise(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskmap) {
		super(context, handler, taskmap);
		this.app = (SJYZApp)context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}
	
	public void doRequest(String driverId, String goodsId){
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("driver", driverId);
			submit.put("goods", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The endpoint comes from RequestURL for this context, keyed by the DoTradebyEn path
		// constant.
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.DoTradebyEn));
		post.setEntity(entity);
		// The HttpJson wrapper is handed to the inherited task, whose parsed JSON result comes
		// back in onPostExecute below.
		this.execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		// Helper.check decides success; the success message carries only what 0 and no payload.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}			
		} else if (mHandler != null){
			Message msg = this.createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

}
