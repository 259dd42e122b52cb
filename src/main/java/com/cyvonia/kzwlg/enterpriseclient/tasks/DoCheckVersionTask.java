/*
 * Asks the server whether a newer client exists and reports the answer to the caller's Handler.
 * The caller builds the task and calls execute with the current version string. That method builds
 * a JSON body and posts it to the check-version endpoint through the inherited execute.
 * onPostExecute then turns the reply into either a HASUPDATE message, with the update details in a
 * Bundle, or a NOUPDATE message.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.content.Context;
import android.os.Bundle;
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
import org.json.JSONObject;

/**
 * 检测新版本
 */
public class DoCheckVersionTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * These are the Message.what codes sent to the handler; HASUPDATE messages carry a Bundle and
	 * NOUPDATE messages carry nothing.
	 */
	public static final int HASUPDATE = 1;
	public static final int NOUPDATE = 2;

	public DoCheckVersionTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskSet) {
		super(context, handler, taskSet);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void execute(String version) {
		JSONObject submit = new JSONObject();
		try {
			// The identity key is added only when the device id is non-empty, so a missing id
			// yields a body with just reqdata.
			if (!TextUtils.isEmpty(app.getDeviceId_2())) {
				submit.put("identity", app.getDeviceId_2());
			}
			JSONObject reqData = new JSONObject();
			reqData.put("version", version);
			reqData.put("clientos", 1);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("CheckVersion", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/sys/checkver"));
		post.setEntity(entity);
		// Hands the request to the inherited execute; the JSON reply arrives in onPostExecute
		// below.
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A message is sent only when Helper.check accepts the result; otherwise the handler hears
		// nothing. A missing respdata, a false or absent hasupdate, or a missing versioninfo each
		// yield NOUPDATE.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null) {
				boolean hasUpdate = respData.optBoolean("hasupdate"); // 是否有版本更新
				if (hasUpdate) {
					JSONObject versioninfo = respData.optJSONObject("versioninfo");
					if (versioninfo != null) {
						boolean isForceupdate = versioninfo.optBoolean("forceupdate");// 是否強制更新
						String uri = versioninfo.optString("uri");// 更新版本的地址
						String instruction = versioninfo.optString("instruction");// 更新說明
						Bundle bundle = new Bundle();
						bundle.putBoolean("forceupdate", isForceupdate);
						// The Bundle keys are forceupdate, uri, instruction and version; absent
						// JSON fields read as false or as empty strings.
						String versionname = versioninfo.optString("version");
						bundle.putString("uri", uri);
						bundle.putString("instruction", instruction);
						bundle.putString("version", versionname);

						// 有版本更新
						Message msg = new Message();
						msg.what = HASUPDATE;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						// 無版本更新,
						Message msg = new Message();
						msg.what = NOUPDATE;
						mHandler.sendMessage(msg);
					}
				} else {
					// 無版本更新
					Message msg = new Message();
					msg.what = NOUPDATE;
					mHandler.sendMessage(msg);
				}
			}
			else {
				// 無版本更新
				Message msg = new Message();
				msg.what = NOUPDATE;
				mHandler.sendMessage(msg);
			}
		}
	}

}
