/*
 * Confirms the cancellation of one waybill and reports the outcome to a Handler. doRequest sends
 * the device id and the recid as JSON to the ConfirmCancelWaybill path through execute, and the
 * reply comes back in onPostExecute. The handler receives the stop-progress constant of
 * CanceledWaybillDetailsActivity first, then MSG_CONFIRM_CANCEL_SUCCESS when Helper.check passes
 * or what 13715 when it fails, with Helper.getErrReason of the reply as obj.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.CanceledWaybillDetailsActivity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认取消运单任务
 * 
 */
public class ConfirmCancelWaybillTask extends BaseAsyncTask {

	private RequestURL	requestURL;
	private SJYZApp		app;
	private Handler		mHandler;

	public ConfirmCancelWaybillTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		// The application object is cast to SJYZApp, so it must be that type or construction
		// throws ClassCastException.
		this.app = (SJYZApp) context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}

	/**
	 * The body holds exactly two keys, device and recid; the outcome reaches the caller only
	 * through the handler.
	 */
	public void doRequest(String recid) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("recid", recid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity p = null;
		try {
			p = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httppost = new HttpPost(requestURL.req(RequestURL.Path.ConfirmCancelWaybill));
		httppost.setEntity(p);
		execute(new HttpJson(httppost));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Stop-progress is queued ahead of the outcome message, so the receiver hides its progress
		// before acting on the result.
		if (mHandler != null) {
			// 请求结束
			mHandler.sendEmptyMessage(CanceledWaybillDetailsActivity.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message m = new Message();
				m.what = CanceledWaybillDetailsActivity.MSG_CONFIRM_CANCEL_SUCCESS;
				m.obj = Helper.getErrReason(result);
				mHandler.sendMessage(m);
			}
		} else {
			if (mHandler != null) {
				// 失败原因
				Message m = new Message();
				m.what = 13715;
				m.obj = Helper.getErrReason(result);
				mHandler.sendMessage(m);
			}
		}
	}
}
