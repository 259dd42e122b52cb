/*
 * Asks the server whether a driver, given by recid, is in the fleet, and reports a Boolean to the
 * caller's Handler. doReset builds the identity plus reqdata.recid body, logs it, posts it as
 * UTF-8 and hands it to the inherited execute. onPostExecute then reads the reply. The Handler
 * gets what 0 with the answer, or what 13715 with a text reason when Helper.check rejects the
 * reply.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet.task;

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

/**
 * 向服务器查询司机是否在车队中的Task
 * 
 */
public class DoQueryIsInVehiclesTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;

	public DoQueryIsInVehiclesTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hm) {
		super(context, handler, hm);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * The method only sends the membership query for driverID; the answer comes back later through
	 * onPostExecute, not as a return value.
	 */
	public void doReset(String driverID) {
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			reqData.put("recid", driverID);
			submit.put("reqdata", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SJYZLog.v("IsInVehicle", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/cooperation/isinvehicles"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// 判断是否取消
		if (isCancelled())
			return;
		if (Helper.check(result)) {
			JSONObject respdata = result
					.optJSONObject("respdata");
			if (respdata != null) {
				// A missing isinvehicle key defaults to true. For example, {"respdata":{}} reports
				// the driver as in the fleet.
				boolean isInVehicle = respdata.optBoolean("isinvehicle", true);
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = isInVehicle;
					mHandler.sendMessage(msg);
				}
			} else {
				// With no respdata at all the answer is also true, so the Handler sees false only
				// when the server sends isinvehicle as false.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = true;
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// On a failed check the Boolean is not sent; the message carries Helper.getErrReason's
			// text under what 13715 instead.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
