/*
 * Posts an identity value with the device ID to the CheckIdentity endpoint and reports the answer
 * through Handlers. A caller runs execute(String), which builds the JSON body and passes an
 * HttpJson to the inherited execute. onPostExecute then sends message 0 through the inherited
 * mHandler on success. On failure it sends a logic-error message from createLogicErrorMsg through
 * the Handler given to the constructor.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks;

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

public class CheckIdentityTask extends BaseAsyncTask {

	private SJYZApp app;
	private Handler handler;
	private RequestURL requestURL;

	public CheckIdentityTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
		super(context, handler, list);
		// The Handler is also kept here because failures are sent through this field, while
		// success goes through the inherited mHandler.
		this.handler = handler;
		app = (SJYZApp) context.getApplicationContext();
		requestURL = app.getRequestURL();
	}

	public void execute(String identity) {
		JSONObject submit = new JSONObject();
		// A failing put is ignored, so the body may lack a field instead of the request stopping.
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("identity", identity);
		} catch (Exception e) {
		}
		SJYZLog.v("CheckIdentity", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.CheckIdentity));
		post.setEntity(entity);
		// Passes an HttpJson, so this resolves to the inherited execute and does not recurse into
		// this overload.
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			handler.sendMessage(msg);
		}
	}

}
