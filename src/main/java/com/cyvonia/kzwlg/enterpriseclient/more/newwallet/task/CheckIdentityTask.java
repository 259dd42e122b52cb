/*
 * Posts an identity string to the wallet identity-check endpoint and turns the JSON reply into a
 * Handler message. execute(String) builds a body from the device id and a reqdata object, wraps it
 * in an HttpPost and hands it to BaseAsyncTask.execute. onPostExecute sends what 0 when
 * Helper.check passes, and otherwise sends the message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class CheckIdentityTask extends BaseAsyncTask{
	
	private SJYZApp app;
	private Handler handler;
	private RequestURL reqUrl;
	/**
	 * The handler is kept in its own field as well as passed to the superclass; failures are sent
	 * through this copy.
	 */
	public CheckIdentityTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler,set);
		this.handler=handler;
		app=(SJYZApp) context.getApplicationContext();
		reqUrl=app.getRequestURL();
	}

	public void execute(String identity){
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("identity", identity);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
		}
		// Any JSON error above is swallowed, so the body that is logged and sent holds only the
		// fields added before the error.
		SJYZLog.v("CheckIdentity", submit.toString());
		StringEntity entity = null;
		try {
			// If the entity cannot be built it stays null and is still set on the post.
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/wallet/identity/check"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			Message msg=new Message();
			msg.what=0;
			mHandler.sendMessage(msg);
		}
		else {
			Message msg=createLogicErrorMsg(result);
			handler.sendMessage(msg);
		}
	}
}
