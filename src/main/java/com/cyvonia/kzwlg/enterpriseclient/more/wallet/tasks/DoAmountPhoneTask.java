/*
 * Posts a money transfer tied to a telephone number, with the amount and wallet password, to the
 * AmountPhone endpoint. execute(String, int, String) builds the body, logs a copy without the
 * password and starts the inherited task. onPostExecute sends message 0 through the inherited
 * mHandler on success. On failure it sends a logic-error message through the Handler kept by the
 * constructor.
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

public class DoAmountPhoneTask extends BaseAsyncTask {

	private SJYZApp app;
	private Handler handler;
	private RequestURL requestURL;

	public DoAmountPhoneTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
		super(context, handler, list);
		// Kept separately because failures go through this field, while success goes through the
		// inherited mHandler.
		this.handler = handler;
		app = (SJYZApp) context.getApplicationContext();
		requestURL = app.getRequestURL();
	}

	public void execute(String phoneNum, int mony, String walletPWD) {
		StringEntity entity = null;
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("telephone", phoneNum);
			// The amount is an int here, so the body carries a whole number.
			submit.put("amount", mony);
			submit.put("walletpwd", walletPWD);
		} catch (Exception e) {
		}

		// the wallet password is kept out of the log
		JSONObject logSubmit = new JSONObject();
		try {
			// Reparsing the text gives an independent copy, so removing the password from it
			// leaves the posted body intact; if the copy fails, the log shows an empty object.
			logSubmit = new JSONObject(submit.toString());
			logSubmit.remove("walletpwd");
		} catch (Exception e) {
		}
		SJYZLog.v("AmountPhone", logSubmit.toString());
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.AmountPhone));
		post.setEntity(entity);
		HttpJson httpJson = new HttpJson(post);
		// Calls the inherited execute with the HttpJson, not this three-argument overload.
		execute(httpJson);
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
