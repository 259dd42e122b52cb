/*
 * Asks the server, through a JSON POST to the sendgoodscheck servlet, to check a consignor id, and
 * returns the sending organisation in the reply. onPostExecute ignores cancelled results. On
 * success it sends message 0 with the organisation's recid and name in a Bundle. On a missing
 * respdata or a failed check it sends message 13715 with an error text. Unlike the quote task, it
 * sends no progress-stop message.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task;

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

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发货方验证
 */
public class DoSendGoodsCheckTask extends BaseAsyncTask {
	private SJYZApp app = null;
	private RequestURL requestURL = null;
	private Handler mHandler = null;

	public DoSendGoodsCheckTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.app = (SJYZApp) context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}

	/**
	 * 功能：发货方验证
	 * 
	 * @param recid
	 *            发货方id
	 */
	public void request(String recid) {
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			// The recid parameter is sent under the consignorid key.
			reqData.put("consignorid", recid);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.v("SendGoodsCheck", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/inquirysheet/sendgoodscheck"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (isCancelled()) {
			// 请求已取消，结果丢弃
			return;
		} else {
			// 未取消，接收结果
			if (Helper.check(result)) {
				JSONObject respdata = result.optJSONObject("respdata");
				if (respdata != null) {
					String sendOrgId = "";
					String sendOrgName = "";
					JSONObject sendOrgObj = respdata.optJSONObject("sendorg");
					// Without a sendorg object both values stay empty strings, so the handler
					// receives "" for recid and name.
					if (sendOrgObj != null) {
						sendOrgId = sendOrgObj.optString("recid");
						sendOrgName = sendOrgObj.optString("name");
					}

					if (mHandler != null) {
						Bundle data = new Bundle();
						data.putString("recid", sendOrgId);
						data.putString("name", sendOrgName);
						Message msg = new Message();
						msg.what = 0;
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				} else {
					// A passed check with no respdata is reported as a failure with a fixed
					// message rather than as an empty success.
					if (mHandler != null) {
						Message msg = new Message();
						// 请求失败，附带错误原因
						msg.what = 13715;
						msg.obj = "服务器返回数据异常";
						mHandler.sendMessage(msg);
					}
				}
			} else {
				// A failed check forwards the reason that Helper.getErrReason extracts from the
				// response.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = Helper.getErrReason(result);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
