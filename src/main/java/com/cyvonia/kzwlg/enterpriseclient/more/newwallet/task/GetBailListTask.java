/*
 * Fetches one page of bail records for a device and delivers them to the Handler as DetailRecord
 * objects. execute posts offset and limit to the bail records endpoint. onPostExecute first sends
 * what 2 on every completion. It then sends either what 1 with the list, the hasmore flag and the
 * server time, or what 13715 with an error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBailListTask extends BaseAsyncTask {

	private RequestURL requestURL;

	public GetBailListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler, set);
		// Builds its own RequestURL from the context instead of using the one held by SJYZApp, and
		// takes the device id from the caller.
		requestURL = new RequestURL(context);
	}

	/**
	 * offset and limit are sent as given; the hasmore flag in the reply tells whether another page
	 * exists.
	 */
	public void execute(String deviceID, int offset, int limit) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", deviceID);
			JSONObject reqData = new JSONObject();
			reqData.put("offset", offset);
			reqData.put("limit", limit);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("BailList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/wallet/bail/getrecords"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			// Sent before the result is examined, on success and failure alike, so what 2 always
			// arrives ahead of what 1 or 13715 on this handler.
			mHandler.sendEmptyMessage(2);
		}

		if (Helper.check(result)) {
			try {
				// getJSONObject throws when respdata is missing; that lands in the catch, which
				// reports the fixed data-error text with what 13715.
				JSONObject respData = result.getJSONObject("respdata");
				JSONArray detailRecords = respData.optJSONArray("list");
				boolean hasmore = respData.optBoolean("hasmore");
				ArrayList<DetailRecord> detailList = new ArrayList<DetailRecord>();
				long serverTime = result.optLong("servertime");

				// A missing or empty list still sends what 1 with an empty ArrayList.
				if (detailRecords != null && detailRecords.length() > 0) {
					for (int i = 0; i < detailRecords.length(); i++) {
						// optJSONObject returns null for a non-object element, and the calls that
						// follow then throw, which also ends in the catch.
						JSONObject recordObj = detailRecords.optJSONObject(i);
						DetailRecord record = new DetailRecord();
						record.setTime(recordObj.optLong("time"));
						record.setTypeDes(recordObj.optString("typedes"));
						record.setAmount(recordObj.optDouble("amount"));
						record.setPayment(recordObj.optString("payment"));
						record.setMemo(recordObj.optString("memo"));

						detailList.add(record);
					}
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = detailList;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", serverTime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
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
