/*
 * Deletes a goods organisation on the server by its record id; SelectGoodsOrgAdapter calls this.
 * deleteOrg sends the device identity and {"recid": orgId} as JSON to the orgs delete endpoint via
 * the base task's execute. When the reply arrives, onPostExecute sends the handler what 0 with
 * orgId on success, or what 2 with the error reason on failure.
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

/**  删除货物单位  */
public class DeleteGoodsOrgTask extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Stored so the success message can tell the caller which organisation went away.
	 */
	private String orgId;
	private Handler deleteHandler;
	
	public DeleteGoodsOrgTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(context, handler, runningTasks);
		app = (SJYZApp)context.getApplicationContext();
		deleteHandler = handler;
	}
	
	
	
	/**
	 * JSON build errors are only printed, so the request is still sent with whatever keys were
	 * added before the failure.
	 */
	public void deleteOrg(String orgId) {
		this.orgId = orgId;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("recid", orgId);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteOrg", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The path is resolved against the app's configured base URL by getRequestURL().req.
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/goods/orgs/delete"));
		post.setEntity(entity);

		execute(new HttpJson[] { new HttpJson(post) });
	}
	
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		// The handler gets exactly one message per completed request, either success or failure.
		if (Helper.check(result)) {
			
			Message msg = new Message();
			msg.obj = orgId ;
			msg.what = 0;
			deleteHandler.sendMessage(msg);
		
		} else {
			// what 2 carries a String reason rather than an id.
			Message msg = new Message();
			msg.obj = Helper.getErrReason(result) ;
			msg.what = 2;
			deleteHandler.sendMessage(msg);
		}
	}
	
}
