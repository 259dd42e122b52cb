/*
 * Deletes a history address entry on the server by its record id. deleteAddr posts the device
 * identity plus {"recid": addrId} to the historyaddrs delete endpoint and starts the base async
 * task. On completion the handler receives what 0 with the id when Helper.check passes, otherwise
 * what 2 with the error reason. The request body and message codes match the other delete tasks;
 * only the endpoint and log tag differ.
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

public class DeleteHistoryAddrTask extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Remembered for the success message; calling deleteAddr again on the same instance would
	 * overwrite it.
	 */
	private String addrId;
	private Handler deleteHandler;

	public DeleteHistoryAddrTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(context, handler, runningTasks);
		app = (SJYZApp) context.getApplicationContext();
		deleteHandler = handler;
	}

	/**
	 * The JSON is logged before sending under the DeleteHistoryAddr tag.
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
		SJYZLog.v("DeleteHistoryAddr", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/goods/historyaddrs/delete"));
		post.setEntity(entity);

		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// The success message carries the id, not the server response.
		if (Helper.check(result)) {
			Message msg = new Message();
			msg.obj = addrId ;
			msg.what = 0;
			deleteHandler.sendMessage(msg);

		} else {
			// Failure path: obj is the text from Helper.getErrReason.
			Message msg = new Message();
			msg.obj = Helper.getErrReason(result) ;
			msg.what = 2;
			deleteHandler.sendMessage(msg);
		}
	}
}
