/*
 * Asks the server to delete a bank card by number and reports the result to a Handler.
 * deleteBankcard builds the JSON body from the device id and card number and posts it through
 * BaseAsyncTask.execute. onPostExecute answers with what 0 on success, or with what 2 carrying
 * Helper.getErrReason's text on failure.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class DeleteBankcardTask extends BaseAsyncTask {

	private SJYZApp app;

	private Handler deleteHandler;

	public DeleteBankcardTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler, set);
		app = (SJYZApp) context.getApplicationContext();
		this.deleteHandler = handler;
	}

	/**
	 * A null cardNo leaves the cardno key out, since JSONObject.put with a null value removes the
	 * key.
	 */
	public void deleteBankcard(String cardNo) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("cardno", cardNo);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteBankCard", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				app.getRequestURL().req("/servlets/en/wallet/bankcard/delete"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// Success carries no payload, so the caller must already know which card it asked to
			// delete.
			deleteHandler.sendEmptyMessage(0);
		} else {
			Message msg = new Message();
			msg.obj = Helper.getErrReason(result);
			// Failure uses what 2 with the reason string in obj, unlike the sibling tasks that
			// call createLogicErrorMsg.
			msg.what = 2;
			deleteHandler.sendMessage(msg);
		}
	}
}
