/*
 * Sends the push ID stored on SJYZApp to the server as a JSON POST and logs whether the reply
 * passed Helper.check. upload builds a body shaped as identity plus a reqdata object with clientos
 * and pushid. It wraps that body in an HttpPost to the uploadpushid path resolved by RequestURL
 * and runs it through the inherited execute; onPostExecute then receives the resulting JSON.
 */
package com.cyvonia.kzwlg.push;

import android.content.Context;
import android.os.Handler;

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
 * 上传PushID给服务器
 * */
public class UploadPushIDTask extends BaseAsyncTask {
	private SJYZApp app;
	/** 请求url */
	private RequestURL requestURL;

	public UploadPushIDTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		// The same SJYZApp cast the receiver uses; getPushID here returns the value that onBind
		// last stored.
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void upload() {

		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		// A JSONException while filling the body is printed, and the request is still sent with
		// whatever fields had already been set.
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("clientos", 1);
			reqdata.put("pushid", app.getPushID());
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("UploadPushId", submit.toString());

		StringEntity entity = null;
		try {
			// If the entity cannot be created it stays null, and the POST below is sent with no
			// body.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/user/uploadpushid"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (Helper.check(result)) {
			SJYZLog.v("Push", "PushID：" + app.getPushID() + " 上传结束");
		} else {
			SJYZLog.v("Push", "PushID上传出现异常");
		}
	}

}
