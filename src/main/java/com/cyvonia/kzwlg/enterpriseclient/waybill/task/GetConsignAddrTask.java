/*
 * Fetches contact addresses for a consignor and returns them to the caller's handler as two lists.
 * doQuery posts the identity plus type and scene, and recid only when a consignor id is given, to
 * the organization-address servlet. onPostExecute splits respdata into organization addresses
 * ("orgaddr") and history addresses ("historyaddr"). initList turns each array into ContactsInfo
 * objects tagged with their source. Both lists go into one message bundle with what 0. A missing
 * respdata yields what 1, and a failed check yields the base class's logic-error message.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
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

public class GetConsignAddrTask extends BaseAsyncTask {
	private SJYZApp app;

	public GetConsignAddrTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);

		// The request URL is taken from the application object here instead of from a RequestURL
		// built in the constructor.
		app = (SJYZApp) context.getApplicationContext();
	}

	public void doQuery(String consignorId, int addrType, int viewScene) {
		JSONObject submit = new JSONObject();

		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			// An empty or null consignor id leaves recid out of the body, so the request carries
			// only type and scene.
			if (!TextUtils.isEmpty(consignorId)) {
				reqdata.put("recid", consignorId);
			}
			reqdata.put("type", addrType);
			reqdata.put("scene", viewScene);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Logged at verbose level, before the entity is built.
		SJYZLog.v("QuerySupplyAddr", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = app.getRequestURL().req("/servlets/en/goods/orgaddrs/get");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// The handler is used here without a null check, so these queries expect a non-null
		// handler.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");

			if (respData != null) {
				JSONArray orgaddrArray = respData.optJSONArray("orgaddr");
				ArrayList<ContactsInfo> orgaddrlist = initList(orgaddrArray, false);

				JSONArray historyArray = respData.optJSONArray("historyaddr");
				ArrayList<ContactsInfo> historylist = initList(historyArray, true);

				Message msg = new Message();
				Bundle bundle = new Bundle();

				// Each key is always present in the bundle. A missing or empty array gives an
				// empty list, so receivers never see null for either key.
				bundle.putSerializable("orgaddr", orgaddrlist);
				bundle.putSerializable("historyaddr", historylist);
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
			// createLogicErrorMsg comes from the base class and builds the failure message from
			// the reply.
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps each array element to a ContactsInfo. A null array returns an empty list. An element
	 * that is not a JSON object is skipped, so an array of three with one bad entry gives two
	 * items.
	 */
	private ArrayList<ContactsInfo> initList(JSONArray jArray, boolean isHistoryAddr) {
		ArrayList<ContactsInfo> arrayList = new ArrayList<ContactsInfo>();

		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				try {
					JSONObject jObject = jArray.getJSONObject(i);

					ContactsInfo addrInfo = new ContactsInfo();
					// optString and optDouble fill missing fields with defaults; lat and lng
					// default to 0 rather than failing the entry.
					addrInfo.setRecid(jObject.optString("recid"));
					addrInfo.setAddress(jObject.optString("address"));
					addrInfo.setLat(jObject.optDouble("lat", 0d));
					addrInfo.setLng(jObject.optDouble("lng", 0d));
					addrInfo.setCity(jObject.optString("city"));
					addrInfo.setCityCode(jObject.optString("citycode"));
					addrInfo.setName(jObject.optString("contact"));
					addrInfo.setPhoneNum(jObject.optString("telephone"));
					// The flag records which respdata array the entry came from, since both lists
					// share the same ContactsInfo type.
					addrInfo.setHistoryAddr(isHistoryAddr);

					arrayList.add(addrInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return arrayList;
	}
}
