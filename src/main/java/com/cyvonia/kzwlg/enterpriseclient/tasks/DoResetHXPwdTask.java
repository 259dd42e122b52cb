/*
 * Asks the server to reset the hxpwd value for the current device identity and passes the outcome
 * to the caller's Handler. doReset posts the identity to the reset endpoint through the inherited
 * execute. onPostExecute does nothing when the task was cancelled. On success it sends what 0 with
 * the password as msg.obj; when the server rejects the call or returns an empty password it sends
 * what 13715 with an error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

public class DoResetHXPwdTask extends BaseAsyncTask {

	private SJYZApp app;

	private RequestURL requestURL;

	/**
	 * Keeps its own reference to the handler given to the constructor; every result message goes
	 * through it and is skipped when it is null.
	 */
	private Handler mHandler;

	/**
	 * Holds the last password read from an accepted response and stays null until then.
	 */
	private String hxpwd = null;

	public DoResetHXPwdTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskSet) {
		super(context, handler, taskSet);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	public void doReset() {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.v("ResetHxPwd", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/user/resethxpwd"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A cancelled task sends nothing, even if a response arrived.
		if (isCancelled()) {
			return;
		}
		if (Helper.check(result)) {
			JSONObject reData = result.optJSONObject("respdata");
			hxpwd = reData.optString("hxpwd");
			if (TextUtils.isEmpty(hxpwd)) {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "未获取密码";
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = hxpwd;
					mHandler.sendMessage(msg);
				}
			}

		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
