/*
 * Marks one waybill as paid by posting the waybill id with payoffline set to true, then reports
 * back through the caller's handler. exe builds and sends the request, and onPostExecute handles
 * the parsed reply. Unlike the deposit tasks, no waybill id is kept between the two calls, so the
 * success message carries only the reason text. A stop-progress message is always sent first, so a
 * waiting indicator is cleared whatever the outcome.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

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
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DoPayWaybillTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	public DoPayWaybillTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * The id is used only to build the request body; it is not stored, so onPostExecute cannot
	 * report which waybill was paid.
	 */
	public void exe(String waybillId) {

		JSONObject submit = new JSONObject();

		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			// The payoffline flag is the only field that sets this body apart from the deposit
			// requests, which send just recid.
			reqdata.put("payoffline", true);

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

		SJYZLog.d("PayWaybill", submit.toString());

		String url = requestURL.req("/servlets/en/waybill/pay");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Sent before the result message on both paths, so the handler stops its progress display
		// before it shows success or error.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}

		// Success is reported as MSG_PAY_SUCCESS with the reason text as obj and no bundle.
		// Failure is reported as what 13715 with the reason text.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = WaybillConst.MSG_PAY_SUCCESS;
				msg.obj = Helper.getErrReason(result);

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
