/*
 * Requests one page of waybill summaries filtered by state and passes the parsed list to the
 * inherited Handler. exe posts offset, limit and state together with the device identity.
 * onPostExecute sends WaybillConst.MSG_STOP_PROGRESS, then on success parses respdata.list through
 * parseWaybillList. It sends MSG_REFRESH_DATA carrying the list, the hasmore flag and the server
 * time, or on failure sends the error reason with code 13715.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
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
 * @description:获取运单列表
 * @ClassName: GetWaybillListTask
 */
public class GetWaybillListTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;

	public GetWaybillListTask(Context mContext, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(mContext, handler, asyncTasks);
		app = (SJYZApp) mContext.getApplicationContext();
		requestURL = new RequestURL(mContext);
	}

	/**
	 * offset, limit and state are sent to the server unchanged inside reqdata, next to the device
	 * identity. If building the body or encoding it fails, the same fallbacks as in GetWaybillById
	 * apply.
	 */
	public void exe(int offset,int limit, int state) {

		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", limit);
			reqdata.put("state", state);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("WaybillList", submit.toString());
		HttpPost httpReq = new HttpPost(requestURL.req("/servlets/en/waybill/getrecords"));
		httpReq.setEntity(entity);
		execute(new HttpJson(httpReq));
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// mHandler here is the field inherited from BaseAsyncTask. The stop-progress message goes
		// out before the result check, so it is sent on both outcomes.
		if (mHandler != null) {
			//通知外部结束同步等待
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			// The list starts empty, so a missing or empty "list" array still sends a non-null
			// empty list.
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			JSONObject respdata = result.optJSONObject("respdata");
			long serverTime = result.optLong("time",
					System.currentTimeMillis());
			// If a successful response has no respdata, no refresh message is sent at all, only
			// the stop-progress one.
			if (respdata != null) {
				JSONArray list = respdata.optJSONArray("list");
				// hasmore is false when the key is absent, which the receiver can read as the last
				// page.
				boolean hasmore = respdata.optBoolean("hasmore");
				if (list != null && list.length() > 0) {
					waybillList = parseWaybillList(list);
				}
				if (mHandler != null) {
					// 通知外部显示运单列表
					Message msg = new Message();
					msg.what = WaybillConst.MSG_REFRESH_DATA;
					msg.obj = waybillList;
				    Bundle data = new Bundle();
				    data.putBoolean("hasmore", hasmore);
				    // The server time is stored under "time" here, not "servertime" as in
				    // GetWaybillById, and it falls back to the device clock.
				    data.putLong("time", serverTime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				// 通知外部显示错误信息
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Builds summary-only WaybillInfo objects with the same opt* defaults as the detail parser.
	 * Each entry is wrapped in its own try, so a bad entry is skipped without losing the rest:
	 * [waybill, "x", waybill] gives two items. The caller passes only non-empty arrays.
	 */
	private ArrayList<WaybillInfo> parseWaybillList(JSONArray list) {
		ArrayList<WaybillInfo> waybillList = null;
		if (list != null) {
			waybillList = new ArrayList<WaybillInfo>();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject waybillObj = list.getJSONObject(i);
					WaybillInfo waybill=new WaybillInfo();
					waybill.setRecid(waybillObj.optString("recid"));
					// 列表中只带有司机姓名
					DriverInfo driver=new DriverInfo();
					driver.setName(waybillObj.optString("drivername"));
					waybill.setDriverInfo(driver);
					waybill.setStartCity(waybillObj.optString("startcity"));
					waybill.setEndCity(waybillObj.optString("endcity"));
					waybill.setGoodsDes(waybillObj.optString("goodsdes"));
					// Unit falls back to 1, as in the detail parser.
					waybill.setUnit(waybillObj.optInt("unit",1));
					waybill.setPrice(waybillObj.optDouble("price",0d));
					waybill.setPriceType(waybillObj.optInt("pricetype"));
					waybill.setLoadingTime(waybillObj.optLong("loadingtime"));
					waybill.setWeight(waybillObj.optDouble("weight",0d));
					waybill.setVolume(waybillObj.optDouble("volume",0d));
					waybill.setState(waybillObj.optInt("state"));
					waybill.setTradedtime(waybillObj.optLong("tradedtime"));
					waybill.setBillconfirmtime(waybillObj.optLong("billconfirmtime"));
					waybill.setPayedtime(waybillObj.optLong("payedtime"));
					waybill.setFreight(waybillObj.optDouble("freight",0d));
					waybill.setTransporttime(waybillObj.optLong("transporttime"));
					waybill.setArrivetime(waybillObj.optLong("arrivetime"));
					waybill.setConfirmtime(waybillObj.optLong("confirmtime"));
					waybill.setSettleTime(waybillObj.optLong("settletime"));
					waybill.setFinishTime(waybillObj.optLong("finishtime"));
					waybill.setCanEvaluate(waybillObj.optBoolean("canevaluate"));
					waybill.setCancelTime(waybillObj.optLong("canceltime"));
					waybill.setDepositPaid(waybillObj.optBoolean("isdepositpaid"));
					waybill.setDeposit(waybillObj.optDouble("deposit",0d));
					waybillList.add(waybill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waybillList;
	}
}
