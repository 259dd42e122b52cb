/*
 * Sends one POST that chooses a company by its id, then reports the outcome through the caller's
 * Handler. doChoose builds a JSON body holding the device identity and reqdata.companyid, keeps
 * the id in a field, and passes an HttpJson wrapper to the base task's execute. When the response
 * arrives, onPostExecute tests it with Helper.check: success sends what 0 carrying that same id,
 * anything else sends what 2 carrying Helper.getErrReason(result). mHandler comes from the base
 * class, and no message is sent when it is null.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage.task;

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
 * 选择代理企业
 * 
 */
public class DoChooseBrokerTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Set by doChoose so that onPostExecute can return the chosen id with the success message.
	 */
	private String companyId;

	public DoChooseBrokerTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
		app = (SJYZApp) context.getApplicationContext();

		requestURL = new RequestURL(context);
	}

	public void doChoose(String companyId) {
		this.companyId = companyId;
		JSONObject submit = new JSONObject();

		try {
			submit.put("identity", (app.getDeviceId_2()));

			JSONObject reqdata = new JSONObject();
			reqdata.put("companyid", companyId);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// If building the entity throws, it stays null and the post is still executed with that
		// null entity.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.d("Chooserole", submit.toString());
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/user/identity/chooserole"));
		post.setEntity(entity);

		super.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				// Read from the field written in doChoose, so the handler learns which company the
				// server accepted.
				msg.obj = companyId;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
