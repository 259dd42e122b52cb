/*
 * Searches for drivers near a coordinate, optionally filtered by goods, and reports a page of them
 * to the caller's Handler. dorequest posts identity plus offset, limit, lat, lng and goods to the
 * nearby-search servlet, logs the request data and runs the task. onPostExecute parses the reply
 * into DriverInfo objects, each with its watched flows joined into one string and an optional
 * position. Results go out as what 0 with a hasmore flag, missing respdata as what 1 with an error
 * string, and a reply failing Helper.check through createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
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

public class GetNearbyDriverTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * Receives every outcome message; when null, the reply is parsed but nothing is sent.
	 */
	private Handler mHandler;

	public GetNearbyDriverTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * The parameters take lng before lat, though the body is built with lat first; goods is left
	 * out of the body entirely when null.
	 */
	public void dorequest(int from, int count, String goods, double lng, double lat) {
		JSONObject submit = new JSONObject();

		JSONObject reqdata = new JSONObject();

		// A JSONException is only printed, so the request is still sent with whatever fields were
		// put before the failure.
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("offset", from);
			reqdata.put("limit", count);
			reqdata.put("lat", lat);
			reqdata.put("lng", lng);
			if (goods != null) {
				reqdata.put("goods", goods);
			}
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 只记录请求数据，不记录身份标识
		SJYZLog.d("GetNearbyDriver", reqdata.toString());
		// If the UTF-8 entity cannot be built, entity stays null and the post is still executed
		// with it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/searchnearby"));
		post.setEntity(entity);

		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (Helper.check(result)) {
			// Starts empty so that a missing or empty driver list is still reported as what 0 with
			// an empty list.
			ArrayList<DriverInfo> list = new ArrayList<DriverInfo>();
			JSONObject data = result.optJSONObject("respdata");

			if (data != null) {
				// optBoolean gives false when hasmore is absent, so the caller sees no further
				// pages.
				boolean hasmore = data.optBoolean("hasmore");
				JSONArray drivers = data.optJSONArray("list");
				if (drivers != null && drivers.length() > 0) {
					list = initDriverList(drivers);
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = list;
					Bundle data2 = new Bundle();
					data2.putBoolean("hasmore", hasmore);
					msg.setData(data2);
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
	 * Returns null only for a null array, which onPostExecute never passes because it checks for a
	 * non-empty array first. optJSONObject yields null for elements that are not objects, and
	 * those are skipped, so the list can be shorter than the array.
	 */
	private ArrayList<DriverInfo> initDriverList(JSONArray drivers) {
		ArrayList<DriverInfo> driverlist = null;
		if (null != drivers) {
			driverlist = new ArrayList<DriverInfo>();
			for (int i = 0; i < drivers.length(); i++) {
				JSONObject driverObj = drivers.optJSONObject(i);
				if (driverObj != null) {
					DriverInfo driver = new DriverInfo();
					driver.setRecid(driverObj.optString("recid"));
					driver.setName(driverObj.optString("name"));
					driver.setTelephone(driverObj.optString("telephone"));
					driver.setIdentityState(driverObj.optInt("identitystate"));
					driver.setVehiclelicState(driverObj.optInt("vehiclelicstate")); // 行驶证状态
					driver.setAvatarFid(driverObj.optString("avatarfid")); // 头像
					// Numeric fields missing from the reply become 0, as do identitystate and
					// vehiclelicstate through optInt.
					driver.setSizeLength(driverObj.optDouble("sizelength", 0));
					driver.setCarType(driverObj.optString("cartype"));
					driver.setLoad(driverObj.optDouble("load", 0));

					// Appends each non-empty flow followed by 、; for flows ["A", "", "B"] this
					// builds "A、B、", and the line below trims the last separator to give "A、B".
					String flowstr = "";
					JSONArray flows = driverObj.optJSONArray("flows");
					if (flows != null) {
						for (int j = 0; j < flows.length(); j++) {
							if (!TextUtils.isEmpty(flows.optString(j))) {
								flowstr = flowstr + flows.optString(j) + "、";
							}
						}
					}
					// With no flows, or only empty ones, flowstr stays empty and the driver gets
					// an empty string, so substring is never called with end -1.
					driver.setFlowsStr(flowstr.length() > 0 ? flowstr.substring(0, flowstr.length() - 1) : "");// 得到关注流向

					// A position is set only when the reply has a position object, so callers must
					// allow for drivers without one; the reply's county is stored as the district.
					JSONObject positionObj = driverObj.optJSONObject("position");
					if (null != positionObj) {
						LocationInfo position = new LocationInfo();
						position.setProvince(positionObj.optString("province"));
						position.setCity(positionObj.optString("city"));
						position.setDistric(positionObj.optString("county"));
						position.setLat(positionObj.optDouble("lat", 0));
						position.setLng(positionObj.optDouble("lng", 0));
						position.setFullAddr(positionObj.optString("address"));
						position.setLocTime(positionObj.optLong("createtime"));
						driver.setPosition(position);
					}
					driverlist.add(driver);
				}
			}
		}
		return driverlist;
	}
}
