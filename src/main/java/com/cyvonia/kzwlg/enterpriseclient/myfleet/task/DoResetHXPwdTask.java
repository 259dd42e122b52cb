/*
 * Asks the user resethxpwd endpoint for an hxpwd value and hands it to the caller's Handler.
 * doReset posts a body that holds only the identity field. onPostExecute stores the returned value
 * in hxpwd, then sends what 0 with the string. It sends what 13715 with a text reason when the
 * value is empty or Helper.check fails.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet.task;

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

/**
 * 向服务器请求环信密码的Task
 * 
 */
public class DoResetHXPwdTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;
	/**
	 * Holds the value read from the last accepted reply. It is overwritten whenever the check
	 * passes, even with null or "" when no password came back.
	 */
	private String hxpwd = null;

	public DoResetHXPwdTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hm) {
		super(context, handler, hm);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * Unlike the driver queries, this body has no reqdata object, only the identity of this
	 * device.
	 */
	public void doReset() {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SJYZLog.v("ResetHxPwd", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/user/resethxpwd"));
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
			// A missing respdata gives null, and a missing hxpwd key gives "" from optString, so
			// TextUtils.isEmpty below sends both cases down the 未获取密码 error path.
			this.hxpwd = respdata != null ? respdata.optString("hxpwd") : null;
			if (TextUtils.isEmpty(hxpwd)) {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "未获取密码";
					mHandler.sendMessage(msg);
				}
			} else {
				// Only a non-empty string reaches what 0, so a receiver can use msg.obj without
				// checking for empty.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = hxpwd;
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// When the check fails, hxpwd keeps its earlier value and the Handler gets
			// Helper.getErrReason's text instead.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
