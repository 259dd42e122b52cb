/*
 * Submits edited registration details to the server and reports the outcome through a Handler.
 * execute packs the device identity and nine form fields, including the captcha, into an
 * identity/reqdata JSON body and posts it to the user modify path. onPostExecute sends what 0 on
 * success, or on failure the message built by createLogicErrorMsg. The application object supplies
 * both the device identity and the shared RequestURL.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.task;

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

/**
 * 修改注册信息任务类
 * 
 */
public class ModifyInfoTask extends BaseAsyncTask {

	private Handler handler;
	private SJYZApp app;
	private RequestURL reqUrl;

	public ModifyInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.handler = handler;
		// The cast requires the application object to be an SJYZApp; any other type throws
		// ClassCastException while the task is being constructed.
		this.app = (SJYZApp) context.getApplicationContext();
		this.reqUrl = app.getRequestURL();
	}

	public void execute(String enname, String name, String sname,
			String email, String location, String gardenid, String address,
			String telephone, String captcha) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			// Values are put as given, and org.json removes a key whose value is null, so a null
			// argument leaves that field out of reqdata.
			reqData.put("enname", enname);
			reqData.put("name", name);
			reqData.put("sname", sname);
			reqData.put("email", email);
			reqData.put("location", location);
			reqData.put("gardenid", gardenid);
			reqData.put("address", address);
			reqData.put("telephone", telephone);
			reqData.put("captcha", captcha);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
		}
		SJYZLog.v("ModifyInfo", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {// 基本不可能捕获
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/user/modify"));
		post.setEntity(entity);
		// Nothing is posted back until the inherited background run finishes and calls
		// onPostExecute.
		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			Message msg = new Message();
			// Success carries no payload, only what 0, so the receiver must keep the submitted
			// values itself if it needs them.
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			// 交易失败
			Message msg = createLogicErrorMsg(result);
			handler.sendMessage(msg);
		}
	}
}
