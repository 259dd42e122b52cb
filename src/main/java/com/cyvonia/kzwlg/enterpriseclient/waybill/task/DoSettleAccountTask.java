/*
 * Settles the account for one waybill by posting the waybill id together with the user's pay
 * password, then reports the result to the caller's handler. exe builds the body (identity, plus
 * recid and paypwd under reqdata), logs only the waybill id and starts the inherited execute.
 * onPostExecute first tells the handler to stop its progress display. It then sends
 * MSG_SETTLE_SUCCESS with the stored waybill id, or a failure message.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoSettleAccountTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Kept from exe so the success bundle can report which waybill was settled.
	 */
	private String waybillId;

	public DoSettleAccountTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * moneyPassword goes into the body as paypwd exactly as given; nothing here checks or
	 * transforms it.
	 */
	public void exe(String waybillId, String moneyPassword) {
		this.waybillId = waybillId;

		JSONObject submit = new JSONObject();

		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			reqdata.put("paypwd", moneyPassword);

			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// the request carries the pay password, so only the waybill id is logged
		SJYZLog.d("WaybillSettlement", waybillId);

		String url = requestURL.req("/servlets/en/waybill/settlement");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// Comes first on both outcomes, so the progress display is cleared even when settlement
		// fails.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}

		// Helper.check decides the branch. On success the message holds the waybill id under
		// "waybill_id" and the reason text as obj; on failure it holds what 13715 and the reason
		// text, with no bundle.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("waybill_id", waybillId);
				msg.what = WaybillConst.MSG_SETTLE_SUCCESS;
				msg.obj = Helper.getErrReason(result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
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
