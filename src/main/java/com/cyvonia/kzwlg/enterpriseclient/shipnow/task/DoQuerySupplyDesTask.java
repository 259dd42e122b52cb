/*
 * Fetches the list of goods descriptions from the server. doQuery posts the device identity and a
 * version number to the descriptions getlist endpoint. When the reply passes Helper.check,
 * onPostExecute turns respdata.list into SupplyDesInfo objects through initList. It sends them as
 * a serializable ArrayList under the bundle key "list" with what 0. Failures are turned into a
 * message by the base class's createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyDesInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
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

/** 货源描述 */
public class DoQuerySupplyDesTask extends BaseAsyncTask {

	private SJYZApp app;

	public DoQuerySupplyDesTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
		super(context, handler, runningTasks);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * The version is sent as-is inside reqdata, e.g. {"reqdata": {"version": 12}}; its meaning is
	 * decided by the server.
	 */
	public void doQuery(long version) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("version", version);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("QuerySupplyDes", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(app.getRequestURL().req(
				"/servlets/en/goods/des/getlist"));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			// If the reply passes the check but has no respdata object, no message is sent at all,
			// so the caller gets no callback.
			if (respData != null) {
				JSONArray jsonArray = respData.optJSONArray("list");
				// A missing "list" array still produces an empty list, so the what 0 message is
				// sent with zero items.
				ArrayList<SupplyDesInfo> list = initList(jsonArray);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				msg.what = 0;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			// mHandler here is the handler field inherited from the base task.
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 初始化货源描述列表
	 * @param jArray
	 * @return 货源描述列表
	 */
	private ArrayList<SupplyDesInfo> initList(JSONArray jArray) {
		// Returns an empty list for null input. An element that is not a JSON object is skipped by
		// the catch. optString gives an empty string for a missing goodsdes and optLong gives 0
		// for a missing version, so such entries are still added.
		ArrayList<SupplyDesInfo> arrayList = new ArrayList<SupplyDesInfo>();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				try {
					JSONObject jObject=jArray.getJSONObject(i);
					SupplyDesInfo desInfo=new SupplyDesInfo();
					desInfo.setDes(jObject.optString("goodsdes"));
					desInfo.setVersion(jObject.optLong("version"));
					arrayList.add(desInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return arrayList;
	}
}
