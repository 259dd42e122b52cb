/*
 * Deletes a saved organisation address on the server by its record id. deleteAddr wraps the id
 * with the device identity as JSON and posts it to the orgaddrs delete endpoint through the base
 * task's execute. onPostExecute then tells the constructor's handler the outcome: what 0 with the
 * deleted id on success, or what 2 with the server's error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**  删除单位地址  */
public class DeleteGoodsAddrTask extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Kept from deleteAddr so onPostExecute can return it; each instance is meant for one request.
	 */
	private String addrId;
	private Handler deleteHandler;
	
	public DeleteGoodsAddrTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(context, handler, runningTasks);
		app = (SJYZApp)context.getApplicationContext();
		deleteHandler = handler;
	}
	
	
	
	/**
	 * Request shape: {"identity": device id, "reqdata": {"recid": addrId}}, sent as a UTF-8 string
	 * entity.
	 */
	public void deleteAddr(String addrId) {
		this.addrId = addrId;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("recid", addrId);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteOrgAddr", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/goods/orgaddrs/delete"));
		post.setEntity(entity);

		execute(new HttpJson[] { new HttpJson(post) });
	}
	
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		// Helper.check decides success; on failure obj is a reason string instead of an id, so
		// receivers must branch on what before casting obj.
		if (Helper.check(result)) {
			
			Message msg = new Message();
			msg.obj = addrId ;
			msg.what = 0;
			deleteHandler.sendMessage(msg);
		
		} else {
			Message msg = new Message();
			msg.obj = Helper.getErrReason(result) ;
			msg.what = 2;
			deleteHandler.sendMessage(msg);
		}
	}
	
}
