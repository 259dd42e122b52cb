/*
 * Marks one waybill as finished (goods received) and reports the outcome to a Handler. doRequest
 * sends the device id, the recid and, only when asked, a confirm flag as JSON to the FinishWaybill
 * path through execute. onPostExecute sends stop-progress first, then MSG_FINISH_WAYBILL_SUCCESS
 * on success. On failure the server error code chooses the message: 502 and 503 are forwarded
 * under their own numbers and every other code becomes what 13715, each with Helper.getErrReason
 * as obj.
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
import com.cyvonia.kzwlg.enterpriseclient.waybill.UnfinishedWaybillDetailsActivity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成(确认收货)运单任务
 * 
 */
public class FinishWaybillTask extends BaseAsyncTask {

	private RequestURL	requestURL;		// 请求地址
	private SJYZApp		app;			// 全局变量
	private Handler		mHandler;		// 消息对象

	public FinishWaybillTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		this.app = (SJYZApp) context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}

	/**
	 * 完成运单任务请求
	 * 
	 * @param recid
	 * @param confirm
	 */
	public void doRequest(String recid, boolean confirm) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("recid", recid);
			// When confirm is false the key is left out entirely rather than sent as false, so the
			// server sees two fields instead of three.
			if (confirm) {
				submit.put("confirm", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity p = null;
		// The logged text matches the body sent below, because both come from the same submit
		// object.
		SJYZLog.d("FinishWaybill", submit.toString());
		try {
			p = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httppost = new HttpPost(requestURL.req(RequestURL.Path.FinishWaybill));
		httppost.setEntity(p);
		execute(new HttpJson(httppost));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			// 请求结束
			mHandler.sendEmptyMessage(UnfinishedWaybillDetailsActivity.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message m = new Message();
				m.what = UnfinishedWaybillDetailsActivity.MSG_FINISH_WAYBILL_SUCCESS;
				m.obj = Helper.getErrReason(result);
				mHandler.sendMessage(m);
			}
		} else {
			// Helper.getErrCode is called again for each test; for example, code 503 fails the
			// first test, matches the second and gives m.what 503, while code 400 falls through to
			// 13715.
			if (Helper.getErrCode(result) == 502) {
				if (mHandler != null) {
					Message m = new Message();
					m.what = 502;
					m.obj = Helper.getErrReason(result);
					mHandler.sendMessage(m);
				}
			} else if (Helper.getErrCode(result) == 503) {
				if (mHandler != null) {
					Message m = new Message();
					m.what = 503;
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
}
