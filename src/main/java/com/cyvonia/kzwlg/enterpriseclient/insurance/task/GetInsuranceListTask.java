/*
 * Fetches one page of policy records by offset and limit and parses each record into an
 * InsuranceInfo. It hands the list to the handler with a has-more flag and the server time. The
 * request URL comes from app.getRequestURL() instead of a RequestURL built in the constructor.
 * Failures go out as the message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInsuranceListTask extends BaseAsyncTask {

	private SJYZApp app;

	public GetInsuranceListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> data) {
		super(context, handler, data);
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * Both values are sent as given, with no range check; the caller decides which page to ask
	 * for.
	 */
	public void requestData(int offset, int limit) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("limit", limit);
			reqData.put("offset", offset);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetPolicyList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				app.getRequestURL().req("/servlets/en/insurance/policy/getrecords"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// Falls back to the device clock when the response has no time field, so servertime
			// always has a value.
			long servertime = result.optLong("time",
					System.currentTimeMillis());
			JSONObject respData = result.optJSONObject("respdata");
			// A missing respdata or list gives an empty list with hasmore false, which is still
			// reported as a normal page result.
			JSONArray list = respData != null ? respData.optJSONArray("list") : null;
			boolean hasmore = respData != null && respData.optBoolean("hasmore");
			ArrayList<InsuranceInfo> tempList = new ArrayList<InsuranceInfo>();
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					// A bad entry is skipped and the rest of the page is still parsed, so the list
					// can be shorter than the server's array.
					try {
						JSONObject object = list.getJSONObject(i);
						InsuranceInfo bean = new InsuranceInfo();
						bean.setRecid(object.optString("recid"));
						bean.setGoodsPolicyNo(object.optString("goodspolicyno"));// 货物保险业务号
						bean.setState(object.optInt("state"));
						bean.setExpirationTime(object.optLong("expirationtime"));
						bean.setStartTime(object.optLong("starttime"));
						// Coverage amounts default to 0 when they are missing or not numbers;
						// accidentnum and state default to 0 through optInt.
						bean.setGoodsCoverage(object
								.optDouble("goodscoverage", 0));
						bean.setAccidentCoverage(object.optDouble(
								"accidentcoverage", 0));
						bean.setAccidentNum(object.optInt("accidentnum"));
						bean.setGoodsInsuranceDes(object
								.optString("goodsinsurancedes"));
						tempList.add(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (mHandler != null) {
				Message msg = new Message();
				// The page result uses what 0 and carries hasmore and servertime in the Bundle;
				// obj is the list, possibly empty.
				msg.what = 0;
				msg.obj = tempList;
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				bundle.putLong("servertime", servertime);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
