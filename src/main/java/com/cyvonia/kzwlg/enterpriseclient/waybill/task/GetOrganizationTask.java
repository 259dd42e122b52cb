/*
 * Loads the organizations of a given type and returns them to the caller's handler as a list.
 * doQuery posts the device identity and the type to the organization servlet and logs the body.
 * onPostExecute reads the "list" array from respdata and converts it through initList into
 * GoodsOrg objects. The resulting list is sent as a serializable bundle entry with what 0. A
 * missing respdata gives what 1 with a fixed message, and a failed check gives the base class's
 * logic-error message.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.GoodsOrg;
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

public class GetOrganizationTask extends BaseAsyncTask {
	private SJYZApp app;

	public GetOrganizationTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * type is the only filter sent; the reply's contents for each type value are decided by the
	 * server.
	 */
	public void doQuery(int type) {
		JSONObject submit = new JSONObject();

		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("type", type);

			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("GetOrgs", submit.toString());
		
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// As in the address task, the URL comes from the application's RequestURL.
		String url = app.getRequestURL().req("/servlets/en/goods/orgs/get");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// The handler is used on every path without a null check, so a handler must be supplied.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");

			if (respData != null) {
				JSONArray jsonArray = respData.optJSONArray("list");
				ArrayList<GoodsOrg> list = initList(jsonArray);

				Message msg = new Message();
				Bundle bundle = new Bundle();

				// The list is always non-null here: a missing "list" array gives an empty list.
				bundle.putSerializable("list", list);
				msg.what = 0;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "服务器返回数据错误";
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Builds one GoodsOrg per array element. A null array returns an empty list, and an element
	 * that is not an object is skipped. For example, an array of four with one non-object yields
	 * three organizations.
	 */
	private ArrayList<GoodsOrg> initList(JSONArray jArray) {
		ArrayList<GoodsOrg> arrayList = new ArrayList<GoodsOrg>();

		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				try {
					JSONObject jObject = jArray.getJSONObject(i);

					GoodsOrg orgInfo = new GoodsOrg();
					orgInfo.setRecid(jObject.optString("recid"));
					// The reply's "name" field is stored through setEnname; a missing name becomes
					// the optString default.
					orgInfo.setEnname(jObject.optString("name"));

					arrayList.add(orgInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return arrayList;
	}
}
