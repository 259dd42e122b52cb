/*
 * Sends a pay-deposit request for one waybill and passes the outcome to the caller's handler. exe
 * wraps the device identity and the waybill id (recid inside reqdata) into a JSON body. It logs it
 * under "PayDeposit" and posts it to the paydeposit servlet through the inherited execute.
 * onPostExecute reads the parsed reply. It reuses the waybill id that exe stored in a field, so
 * the success message carries it back.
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

public class DoPayDepositTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Written by exe and read only in onPostExecute, where it goes into the success bundle.
	 */
	private String waybillId;

	public DoPayDepositTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void exe(String waybillId) {
		this.waybillId = waybillId;

		JSONObject submit = new JSONObject();

		try {
			// reqdata holds only recid here; the request names no amount, so the deposit value is
			// not chosen on the client.
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);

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

		SJYZLog.d("PayDeposit", submit.toString());

		// The RequestURL built in the constructor turns this servlet path into the full request
		// address.
		String url = requestURL.req("/servlets/en/waybill/paydeposit");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// A passing reply yields MSG_SUCCESS with a "waybill_id" bundle and the reason text as
		// obj. Any other reply yields what 13715 with the reason text only. A null handler means
		// the outcome is dropped silently.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("waybill_id", waybillId);
				msg.what = WaybillConst.MSG_SUCCESS;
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
