/*
 * Fetches a page of a driver's past ratings from the server and passes them to the caller's
 * Handler. doRequest builds a JSON body with the device identity and a reqdata object holding
 * offset, limit and user, posts it to the history-evaluate servlet and starts the task through
 * execute; onPostExecute then receives the parsed JSON reply. A reply that passes Helper.check and
 * has respdata becomes a list of EvaluateInfo sent as what 0, with a hasmore flag in the message
 * Bundle. A reply without respdata becomes what 1 with an error string, and a reply failing
 * Helper.check is turned into a message by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取司机的历史评价
 * 
 */
public class GetDriverRatingTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Receives every outcome message; when null, onPostExecute still parses the reply but sends
	 * nothing.
	 */
	private Handler mHandler;

	public GetDriverRatingTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * from and count are sent as offset and limit for paging, and driveruser names the driver
	 * whose ratings are requested.
	 */
	public void doRequest(int from, int count, String driveruser) {
		JSONObject submit = new JSONObject();

		JSONObject reqdata = new JSONObject();

		// A JSONException is only printed, so the request still goes out with whatever fields were
		// put before the failure.
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("offset", from);
			reqdata.put("limit", count);
			reqdata.put("user", driveruser);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If building the UTF-8 entity fails, entity stays null and the post is still built and
		// executed with it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/cooperation/historyevaluate"));
		post.setEntity(entity);

		// Runs the task with a single request; the parsed reply is delivered to onPostExecute.
		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null) {
				// Starts empty so that a missing or empty list still produces a what 0 message
				// with an empty list rather than an error.
				ArrayList<EvaluateInfo> list = new ArrayList<EvaluateInfo>();
				// optBoolean yields false when hasmore is absent, so the caller is told there are
				// no further pages.
				boolean hasmore = respData.optBoolean("hasmore");
				JSONArray drivers = respData.optJSONArray("list");
				if (drivers != null && drivers.length() > 0) {
					list = initList(drivers);
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = list;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * getJSONObject throws for an element that is not a JSON object, and the catch skips only that
	 * element, so the result can be shorter than the array. Missing attitude or credit become 0,
	 * missing name or remark become empty strings, and a missing createtime becomes 0.
	 */
	private ArrayList<EvaluateInfo> initList(JSONArray evaluateList) {
		ArrayList<EvaluateInfo> evaluates = new ArrayList<EvaluateInfo>();
		if (evaluateList != null) {
			for (int i = 0; i < evaluateList.length(); i++) {
				try {
					JSONObject evaluateObj = evaluateList.getJSONObject(i);
					EvaluateInfo evaluateInfo = new EvaluateInfo();
					evaluateInfo.setAttitude(evaluateObj.optDouble("attitude", 0));
					evaluateInfo.setCredit(evaluateObj.optDouble("credit", 0));
					evaluateInfo.setName(evaluateObj.optString("name"));
					evaluateInfo.setRemark(evaluateObj.optString("remark"));
					evaluateInfo.setTime(evaluateObj.optLong("createtime"));
					evaluates.add(evaluateInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return evaluates;
	}
}
