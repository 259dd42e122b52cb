/*
 * Asks the server for a device ID using a telephone number and password, then stores the returned
 * ID on the application object. execute builds a JSON body and posts it to the GetDeviceID path
 * through the inherited execute(HttpJson). onPostExecute later handles the JSON reply: when a
 * handler was given, it posts what=0 on success or a logic-error message otherwise.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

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

//获取设备号
public class GetDeviceTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler handler;

	public GetDeviceTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> allTasks) {
		super(context, handler, allTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		this.handler = handler;
	}

	public void execute(String telphone, String password) {

		JSONObject submit = new JSONObject();
		try {
			// If either put throws, the exception is only printed and the request still goes out
			// with whatever fields were added.
			submit.put("telephone", telphone);
			submit.put("pwd", password);
		}catch (Exception e){
			e.printStackTrace();
		}

		// 不记录密码
		SJYZLog.v("GetDeviceID", "telephone:" + telphone);

		StringEntity entity = null;
		try {
			// When this throws, entity stays null, and that null is what setEntity receives below.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.GetDeviceID));
		post.setEntity(entity);

		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// optString returns an empty string when the reply has no device field, so an empty ID
			// can be stored.
			String device = result.optString("device");
			app.setDeviceId(device);

			// The null check is on the constructor's handler, while the message itself goes
			// through the inherited mHandler field.
			if (handler != null)
				try {
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} catch (Exception e) {}
		} else {
			if (handler != null)
				try {
					Message msg = createLogicErrorMsg(result);
					mHandler.sendMessage(msg);
				} catch (Exception e) {}
		}
	}

}
