/*
 * Fetches one page of unfinished waybills and reports it to a Handler with the same messages as
 * the finished list. Message 2 marks the end of the task. It is followed by message 1, with a
 * WaybillInfo list and hasmore and servertime in a Bundle, or by message 13715, with the error
 * reason. dorequest builds and posts the paged JSON request. initWaybillList parses entries,
 * adding plan time and addresses to the goods and a driver-finished flag, with no evaluations.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUnfinishedWaybillListTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * May be null, in which case every result is dropped silently.
	 */
	private Handler mHandler;

	public GetUnfinishedWaybillListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTaskMap) {
		super(context, handler, runningTaskMap);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;

	}

	/**
	 * Call once per page; offset and limit are sent as given, and the reply is processed in
	 * onPostExecute.
	 */
	public void dorequest(int offset, int limit) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("offset", offset);
			submit.put("limit", limit);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts the UTF-8 JSON body with keys device, offset and limit to the unfinished-waybill
		// path.
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.GetUnfinishedWaybillList));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// 2 代表 结束当前获取列表异步任务
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}

		if (Helper.check(result)) {
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			boolean hasmore = result.optBoolean("hasmore");
			JSONArray list = result.optJSONArray("list");
			// The device clock stands in when the server omits servertime.
			long serverTime = result.optLong("servertime", System.currentTimeMillis());
			// An absent or empty list keeps the empty list above, so message 1 never carries null.
			if (list != null && list.length() > 0) {
				waybillList = initWaybillList(list);
			}

			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = waybillList;
				Bundle data = new Bundle();
				data.putBoolean("hasmore", hasmore);
				data.putLong("servertime", serverTime);
				msg.setData(data);
				mHandler.sendMessage(msg);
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

	/**
	 * Any element that is not a JSON object raises an exception inside the loop, is logged and is
	 * skipped, so the returned list may have fewer entries than the array.
	 */
	private ArrayList<WaybillInfo> initWaybillList(JSONArray list) {
		ArrayList<WaybillInfo> waybillList = null;
		if (list != null) {
			waybillList = new ArrayList<WaybillInfo>();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject waybillObj = list.getJSONObject(i);
					JSONObject supplyObj = waybillObj.optJSONObject("goods");
					JSONObject driverObj = waybillObj.optJSONObject("driver");
					WaybillInfo waybill = new WaybillInfo();
					SupplyBean supplyInfo = new SupplyBean();
					DriverInfo driver = new DriverInfo();

					if (supplyObj != null) {
						supplyInfo.setSrc_name(supplyObj.optString("startcity"));
						supplyInfo.setDest_name(supplyObj.optString("endcity"));
						supplyInfo.setDescription(supplyObj.optString("des"));
						supplyInfo.setWeight_L(supplyObj.optDouble("weight1"));
						supplyInfo.setWeight_H(supplyObj.optDouble("weight2"));
						supplyInfo.setVolume_L(supplyObj.optDouble("volume1"));
						supplyInfo.setVolume_H(supplyObj.optDouble("volume2"));
						supplyInfo.setFreight(supplyObj.optDouble("freight"));
						// plantime reads as 0 when absent; startaddress and endaddress fall back
						// to empty strings.
						supplyInfo.setShip_time(supplyObj.optLong("plantime"));
						supplyInfo.setShipAddress(supplyObj.optString("startaddress"));
						supplyInfo.setUnloadAddress(supplyObj.optString("endaddress"));
						waybill.setGoodsInfo(supplyInfo);
					}
					if (driverObj != null) {
						driver.setRecid(driverObj.optString("recid"));
						driver.setName(driverObj.optString("name"));
						driver.setTelephone(driverObj.optString("telephone"));
						driver.setRegisterLocation(driverObj.optString("reglocation"));
						driver.setPlateNo(driverObj.optString("plateno"));
						driver.setCarType(driverObj.optString("cartype"));
						driver.setSizeLength(driverObj.optDouble("sizelength"));
						driver.setSizeHeight(driverObj.optDouble("sizeheight"));
						driver.setSizeWidth(driverObj.optDouble("sizewidth"));
						driver.setLoad(driverObj.optDouble("load"));
						driver.setPhotoVersion(driverObj.optLong("photover"));
						driver.setCertificateState(driverObj.optInt("certificatestate"));
						driver.setCredit(driverObj.optDouble("credit"));
						driver.setAttitude(driverObj.optDouble("attitude"));
						waybill.setDriverInfo(driver);
					}

					// recid and createtime are read even when goods or driver are missing, so
					// every element that is a JSON object becomes a waybill.
					waybill.setRecid(waybillObj.optString("recid"));
					waybill.setCreateTime(waybillObj.optLong("createtime"));
					// driverfinished reads as false when the key is absent.
					waybill.setDriverFinished(waybillObj.optBoolean("driverfinished"));
					waybillList.add(waybill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waybillList;
	}

}
