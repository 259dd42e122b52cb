/*
 * Posts a "finish" request that closes a waybill, either at once with the payment password or as a
 * delayed finish, and reports the reply to the caller's Handler. exe stores the waybill id and
 * delay flag in fields because onPostExecute needs them to label the result, so a second exe on
 * the same instance would replace them. Replies map to 114 for an immediate finish, 115 for a
 * delayed one, 3001 when the server returns that error code, and 13715 otherwise.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认并结束运单
 *
 */
public class DoConfirmFinishWaybillTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;
	private boolean isDelay = false;
	private String waybillId;
	public DoConfirmFinishWaybillTask(Context context, Handler handler,
									  HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> executeTasks) {
		super(context, handler, executeTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * The payment password goes into reqdata only when delay is false; a delayed finish sends only
	 * recid, delay and confirm.
	 */
	public void exe(String waybillId, boolean delay, String paypwd, boolean confirm) {
		isDelay = delay;
		this.waybillId = waybillId;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			submit.put("method", "finish");
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			reqdata.put("delay", delay);
			reqdata.put("confirm", confirm);
			if(!delay){
				reqdata.put("paypwd", paypwd);
			}
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 日志中不输出支付密码
		SJYZLog.d("finish", "recid=" + waybillId + ", delay=" + delay + ", confirm=" + confirm);
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.Waybill));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("waybill_id", waybillId);
				// Success carries the waybill id under "waybill_id" so the handler knows which
				// waybill changed; the delay flag saved by exe chooses between 115 and 114.
				if(isDelay){
					msg.what = 115;
				}else{
					msg.what = 114;
				}
				msg.obj=Helper.getErrReason(result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}else if(Helper.getErrCode(result) == 3001){
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 3001;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}else if (mHandler != null) {
			Message msg = new Message();
			msg.what = 13715;
			msg.obj = Helper.getErrReason(result);
			mHandler.sendMessage(msg);
		}
	}
}
