/*
 * Asks the server for this device's identity verification details and passes them to the caller's
 * Handler as a Bundle. exe() builds a JSON body holding only the device id, posts it to the
 * GetIdentityInfo path and starts the background request. onPostExecute then runs with the parsed
 * reply. On success it copies the fields into a Bundle sent with what 0. Otherwise it sends the
 * message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication.task;

import android.content.Context;
import android.os.Bundle;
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

public class GetIdentityInfoTask extends BaseAsyncTask {
	private SJYZApp app;

	public GetIdentityInfoTask(Context context, 
			Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskq) {
		super(context, handler, taskq);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * Call once per instance: the JSON body and POST are built here and handed to execute, so the
	 * reply only arrives later in onPostExecute.
	 */
	public void exe() {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetIdentityInfo", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(
				app.getRequestURL().req(RequestURL.Path.GetIdentityInfo));
		post.setEntity(entity);
		
		HttpJson http = new HttpJson(post);
		
		execute(http);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// optInt returns 0 when certificatestate is absent, and a reply with no identification
		// object keeps the 0 and empty-string defaults, so the receiver always finds all eight
		// keys in the Bundle.
		if (Helper.check(result)) {
			int certificatestate = result.optInt("certificatestate");
			long photover = 0;
			long ID_front_ver = 0;
			long ID_back_ver = 0;
			String instruction = "";
			String name = "";
			String director = "";
			String identityno = "";
			final JSONObject obj = result.optJSONObject("identification");
			if(obj != null) {
				photover = obj.optLong("photover");
				ID_front_ver = obj.optLong("identitypic1");
				ID_back_ver = obj.optLong("identitypic2");
				instruction = obj.optString("instruction");
				name = obj.optString("name");
				director = obj.optString("director");
				identityno = obj.optString("identityno");
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("certificatestate", certificatestate);
			bundle.putLong("photover", photover);
			bundle.putLong("identitypic1", ID_front_ver);
			bundle.putLong("identitypic2", ID_back_ver);
			bundle.putString("instruction", instruction);
			bundle.putString("name", name);
			bundle.putString("director", director);
			bundle.putString("identityno", identityno);
			Message msg = new Message();
			msg.setData(bundle);
			// what 0 marks success for the receiving Handler; the failure branch sends the message
			// from createLogicErrorMsg instead.
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}

		// The base class's own handling runs only after the Handler message has been queued.
		super.onPostExecute(result);
	}

}
