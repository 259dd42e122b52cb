/*
 * Requests one page of appointed waybills, 20 records from a given offset, and hands the parsed
 * list to the Handler held by BaseAsyncTask. exe builds and sends the request. onPostExecute
 * checks the reply, reads "list", "hasmore" and the server time, and uses parseWaybillList to turn
 * each list entry into a summary WaybillInfo. Paging is driven by the caller through the offset
 * argument.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one page of appointed waybills. The handler gets 111, then either 110 with the list plus
 * "hasmore" and "servertime", or 13715 with the error reason.
 */
public class GetAppointWaybillsTask extends BaseAsyncTask {

	private RequestURL requestURL;

	private SJYZApp app;

	public GetAppointWaybillsTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httptask) {
		super(context, handler, httptask);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * Body is {"identity": device id, "reqdata": {"offset": offset, "limit": 20}}; the page size
	 * is fixed at 20 and only the offset changes per call.
	 */
	public void exe(int offset) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", 20);
			submit.put("reqdata", reqdata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("WaybillList", submit.toString());
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/waybill/appoint/getrecords"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// mHandler is not declared in this class, so it is the handler field inherited from
		// BaseAsyncTask; it is checked for null before each send.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			// Starts as an empty list, so a page whose "list" is missing or empty still reports an
			// empty, non-null list.
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			JSONObject respdata = result.optJSONObject("respdata");
			long serverTime = result.optLong("time",
					System.currentTimeMillis());
			// When a successful reply has no "respdata", nothing follows the stop-progress
			// message: neither a data message nor an error message is sent.
			if (respdata != null) {
				JSONArray list = respdata.optJSONArray("list");
				// optBoolean gives false when "hasmore" is absent, so a missing key is passed on
				// as false.
				boolean hasmore = respdata.optBoolean("hasmore");
				if (list != null && list.length() > 0) {
					waybillList = parseWaybillList(list);
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = WaybillConst.MSG_REFRESH_DATA;
					msg.obj = waybillList;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", serverTime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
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
	 * Builds list-row waybills with fewer fields than the by-id task. The driver and enterprise
	 * carry only their names, taken from the flat keys "drivername" and "enname", and each stage
	 * timestamp is copied as a long that defaults to 0. An entry that is not a JSON object makes
	 * getJSONObject throw; the catch skips just that entry. For example, a list of 3 with a bad
	 * second entry yields 2 waybills.
	 */
	private ArrayList<WaybillInfo> parseWaybillList(JSONArray list) {
		ArrayList<WaybillInfo> waybillList = null;
		if (list != null) {
			waybillList = new ArrayList<WaybillInfo>();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject waybillObj = list.getJSONObject(i);
					WaybillInfo waybill = new WaybillInfo();
					waybill.setRecid(waybillObj.optString("recid"));

					DriverInfo driver = new DriverInfo();
					driver.setName(waybillObj.optString("drivername"));
					waybill.setDriverInfo(driver);

					EnterpriseInfo en = new EnterpriseInfo();
					en.setName(waybillObj.optString("enname"));
					waybill.setEnInfo(en);

					waybill.setStartCity(waybillObj.optString("startcity"));
					waybill.setEndCity(waybillObj.optString("endcity"));
					waybill.setGoodsDes(waybillObj.optString("goodsdes"));
					waybill.setUnit(waybillObj.optInt("unit", 1));
					waybill.setPrice(waybillObj.optDouble("price", 0));
					waybill.setPriceType(waybillObj.optInt("pricetype"));
					waybill.setLoadingTime(waybillObj.optLong("loadingtime"));
					waybill.setWeight(waybillObj.optDouble("weight", 0));
					waybill.setVolume(waybillObj.optDouble("volume", 0));
					waybill.setState(waybillObj.optInt("state"));
					waybill.setTradedtime(waybillObj.optLong("tradedtime"));
					waybill.setBillconfirmtime(waybillObj
							.optLong("billconfirmtime"));

					waybill.setPayedtime(waybillObj.optLong("payedtime"));
					waybill.setFreight(waybillObj.optDouble("freight", 0));

					waybill.setTransporttime(waybillObj
							.optLong("transporttime"));
					waybill.setArrivetime(waybillObj.optLong("arrivetime"));
					waybill.setConfirmtime(waybillObj.optLong("confirmtime"));
					waybill.setSettleTime(waybillObj.optLong("settletime"));
					waybill.setFinishTime(waybillObj.optLong("finishtime"));
					waybill.setCanEvaluate(waybillObj.optBoolean("canevaluate"));
					waybill.setCancelTime(waybillObj.optLong("canceltime"));
					waybillList.add(waybill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waybillList;
	}
}
