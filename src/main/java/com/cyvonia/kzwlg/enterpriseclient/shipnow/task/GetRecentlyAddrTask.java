/*
 * Asks the server for the recently used addresses of one type and passes them to a Handler as a
 * list of LocationInfo. doQuery builds a JSON body with the device identity, method "goodsaddr"
 * and reqdata.type, posts it to the Goods path and starts the task. onPostExecute then sends what
 * 0 with a Bundle "list" on success, what 1 with a text when respdata is missing, or the base
 * class's logic-error message when Helper.check fails. initList turns each JSON entry into a
 * LocationInfo.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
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
 * 获取最近使用地址数据
 */
public class GetRecentlyAddrTask extends BaseAsyncTask {
	private SJYZApp app;

	public GetRecentlyAddrTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> sharedTasks) {
		super(context, mHandler, sharedTasks);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * 查询最近使用地址
	 * 
	 * @param type
	 *            类型
	 */
	public void doQuery(int type) {
		JSONObject submit = new JSONObject();
		// A failure while building the JSON is only printed; the request is still sent with
		// whatever fields were set.
		try {
			submit.put("identity", app.getDeviceId_2());
			submit.put("method", "goodsaddr");
			JSONObject reqdata = new JSONObject();
			reqdata.put("type", type);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("QuerySupplyAddr", submit.toString());
		StringEntity entity = null;
		try {
			// UTF-8 keeps non-ASCII text intact; if encoding fails, the entity stays null and the
			// post is still executed.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				app.getRequestURL().req(RequestURL.Path.Goods));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Only a result that passes Helper.check is read further.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null) {
				// A missing "list" gives a null array, which initList turns into an empty list, so
				// the caller still gets what 0.
				JSONArray jsonArray = respData.optJSONArray("list");
				ArrayList<LocationInfo> list = initList(jsonArray);
				Message msg = new Message();
				Bundle bundle = new Bundle();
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

	private ArrayList<LocationInfo> initList(JSONArray jArray) {
		ArrayList<LocationInfo> arrayList = new ArrayList<LocationInfo>();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				// Each entry is parsed on its own: a non-object entry throws, is printed and
				// skipped, and the loop goes on.
				try {
					JSONObject jObject = jArray.getJSONObject(i);
					LocationInfo addrInfo = new LocationInfo();
					addrInfo.setFullAddr(jObject.optString("address"));
					// optDouble gives NaN when lat or lng is missing or not numeric.
					addrInfo.setLat(jObject.optDouble("lat"));
					addrInfo.setLng(jObject.optDouble("lng"));
					addrInfo.setCity(jObject.optString("city"));
					addrInfo.setCityCode(jObject.optString("citycode"));
					arrayList.add(addrInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return arrayList;
		} else {
			return arrayList;
		}
	}
}
