/*
 * Fetches fuel cards filtered by state, waybill and maximum amount, and delivers them to the
 * Handler. requestData posts {"identity", "reqdata": {state, waybillid, maxamount}} to the
 * oilcard/list path. onPostExecute turns each object in respdata.list into an OilCard carrying
 * only id, number, face value, state and company. Success posts what 0 with the ArrayList, plus a
 * Bundle holding "hasmore" and "servertime". A missing respdata posts what 2 with a message, and a
 * failed check posts the message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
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

/**
 * 获取油卡列表
 */
public class GetOilCardListTask extends BaseAsyncTask {
	private SJYZApp app;

	public GetOilCardListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskPool) {
		super(context, handler, taskPool);
		app = (SJYZApp) context.getApplicationContext();
	}
	
	/**
	 * @param state 卡状态，0：卡片正常可以使用，1：未激活，2:已使用
	 * @param waybillId 运单id
	 * @param maxamount 充值时，大于该金额的卡不返回
	 */
	public void requestData(int state, String waybillId, double maxamount) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			
			JSONObject reqData = new JSONObject();
			reqData.put("state", state);
			reqData.put("waybillid", waybillId);
			reqData.put("maxamount", maxamount);
			
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("GetOilCardList", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The URL comes from the app's shared RequestURL, whereas the detail task builds its own
		// RequestURL from the Context.
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/oilcard/list"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// 返回信息
		if (Helper.check(result)) {
			// The server's "time" is used when present; otherwise the device clock at parse time
			// fills in, so servertime always has a value.
			long servertime = result.optLong("time", System.currentTimeMillis());

			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null) {
				JSONArray list = respData.optJSONArray("list");
				// hasmore is false when the key is missing.
				boolean hasmore = respData.optBoolean("hasmore");
				// The list is posted on success even when empty, for example when "list" is
				// absent.
				ArrayList<OilCard> tempList = new ArrayList<OilCard>();
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject object;
						try {
							// getJSONObject throws for an entry that is not an object, and the
							// catch skips that entry. A 3-entry array holding one string therefore
							// yields 2 cards.
							object = list.getJSONObject(i);
							OilCard bean = new OilCard();
							bean.setRecid(object.optString("recid"));
							bean.setCode(object.optString("code"));
							bean.setDenomination(object.optDouble("denomination", 0));
							bean.setState(object.optInt("state"));
							bean.setCompany(object.optString("company"));
							tempList.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = tempList;
					// The receiver reads the "hasmore" and "servertime" keys from this Bundle next
					// to the list in obj.
					Bundle bundle = new Bundle();
					bundle.putBoolean("hasmore", hasmore);
					bundle.putLong("servertime", servertime);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					// This error code is 2, unlike the 13715 the detail task uses for the same
					// case.
					msg.what = 2;
	        		msg.obj = "服务器返回信息错误";
	        		mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				// createLogicErrorMsg builds the whole Message from the failed result.
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
