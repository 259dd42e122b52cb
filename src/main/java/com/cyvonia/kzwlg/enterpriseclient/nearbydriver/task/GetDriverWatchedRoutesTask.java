/*
 * Loads a page of the routes a driver watches, each a pair of places, and reports them to the
 * caller's Handler. doRequest posts the device identity plus driver, offset and limit to the
 * watched-routes servlet and runs the task; onPostExecute turns the reply into a list of
 * DriverFlowBean. That list is sent as what 0, with hasmore and, when present, description in the
 * Bundle. A reply without respdata is reported as what 2 with an error string, and one that fails
 * Helper.check goes through createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverFlowBean;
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
 * @ClassName: GetDriverWatchedRoutesTask
 * 
 * 获取司机关注流向
 */
public class GetDriverWatchedRoutesTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Receives every outcome message; when null, the reply is parsed but nothing is sent.
	 */
	private Handler mHandler;

	public GetDriverWatchedRoutesTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * 获取司机关注流向
	 * @param driver 司机
	 * @param from 起始位置
	 * @param count 需要获取的条数
	 */
	public void doRequest(String driver, int from, int count) {
		JSONObject submit = new JSONObject();

		JSONObject reqdata = new JSONObject();

		// A JSONException is only printed, so the body keeps whatever fields were put before the
		// failure and is still sent.
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("driver", driver);
			reqdata.put("offset", from);
			reqdata.put("limit", count);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the UTF-8 entity cannot be built, entity stays null and the post is still executed
		// with it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/watchedroutes"));
		post.setEntity(entity);

		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (Helper.check(result)) {
			JSONObject respdata = result.optJSONObject("respdata");
			if (respdata != null) {
				// Starts empty so that a missing or empty list is still reported as success with
				// an empty list.
				ArrayList<DriverFlowBean> list = new ArrayList<DriverFlowBean>();
				boolean hasmore = respdata.optBoolean("hasmore");
				JSONArray flows = respdata.optJSONArray("list");
				// description is read from the top level of the reply, not from respdata, and goes
				// into the Bundle only when non-empty, so receivers must allow for it being
				// absent.
				String description = result.optString("description");
				if (flows != null && flows.length() > 0) {
					list = getDriverFlowList(flows);
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = list;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					if(!TextUtils.isEmpty(description)){
						data.putString("description", description);
					}
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					// Missing respdata is signalled here with what 2, while the rating and
					// nearby-driver tasks use what 1 for the same case.
					msg.what = 2;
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
	 * Elements that are not JSON objects make getJSONObject throw and are skipped by the catch;
	 * place1 and place2 become empty strings when missing.
	 */
	private ArrayList<DriverFlowBean> getDriverFlowList(JSONArray driverflows) {
		ArrayList<DriverFlowBean> driverflowlist = new ArrayList<DriverFlowBean>();
		if (driverflows != null) {
			for (int i = 0; i < driverflows.length(); i++) {
				try {
					JSONObject driverflowObj = driverflows.getJSONObject(i);
					DriverFlowBean driverflow = new DriverFlowBean();
					driverflow.setPlace1(driverflowObj.optString("place1"));
					driverflow.setPlace2(driverflowObj.optString("place2"));
					driverflowlist.add(driverflow);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return driverflowlist;
	}
}
