/*
 * Sends a delete request for one saved address. deleteAddress builds a JSON body from the device
 * id and the record id, posts it to the DeleteAddress path through execute, and remembers the id.
 * onPostExecute then reports through the constructor's handler: what 0 with the id as obj when
 * Helper.check accepts the result, or the base class's logic-error message otherwise.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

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
import org.json.JSONObject;

public class DeleteAddressAsync extends BaseAsyncTask {

	private SJYZApp app;

	/**
	 * Written by deleteAddress and read back in onPostExecute, so the handler learns which record
	 * the result belongs to.
	 */
	private String addressID;

	public DeleteAddressAsync(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(c, h, map);
		app = (SJYZApp) c.getApplicationContext();
	}

	public void deleteAddress(String addressID) {
		this.addressID = addressID;
		JSONObject submit = new JSONObject();
		// A failure while building the JSON or the entity is only printed, and the request is
		// still sent with whatever body was built.
		try {
			submit.put("device",app.getDeviceId_2());
			submit.put("recid", addressID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteAddress", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(app.getRequestURL().req(RequestURL.Path.DeleteAddress));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On success the message carries only the id, with no bundle.
		if (Helper.check(result)) {
			Message msg=new Message();
			msg.obj=addressID;
			msg.what=0;
			this.mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			this.mHandler.sendMessage(msg);
		}
	}

}
