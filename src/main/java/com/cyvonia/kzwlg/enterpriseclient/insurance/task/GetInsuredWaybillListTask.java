/*
 * Requests a page of waybills from the insurance uninsuredwaybills endpoint and sends the parsed
 * list to the handler. Each entry becomes a WaybillInfo carrying a DriverInfo and an InsuranceInfo
 * that holds only the insurance id. exe builds and starts the request. onPostExecute first sends
 * stop-progress, then either MSG_REFRESH_DATA with the list and a Bundle of hasmore and time, or
 * 13715 with error text. insuredWaybillList does the per-entry parsing and is called only for a
 * non-empty array.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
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

/**
 * 获取货主自己未投保险的运单列表
 */
public class GetInsuredWaybillListTask extends BaseAsyncTask {

	private SJYZApp app;

	private RequestURL requestURL;

	public GetInsuredWaybillListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> data) {
		super(context, handler, data);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * 请求提交数据
	 * 
	 * @param offset 位置
	 * @param limit 数量
	 */
	public void exe(int offset, int limit) {
		// reqdata carries offset then limit, both sent unchanged.
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", limit);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("UninsuredWaybills", submit.toString());
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/insurance/uninsuredwaybills"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Stop-progress goes out first, whatever the outcome.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(InsuranceConst.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			// Starts as an empty list, so a missing or empty array still sends MSG_REFRESH_DATA
			// with zero items rather than null.
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			JSONObject respdata = result.optJSONObject("respdata");
			// Falls back to the device clock when the response has no time field.
			long serverTime = result.optLong("time",
					System.currentTimeMillis());
			// If the check passes but respdata is missing, nothing follows the stop-progress
			// message: neither a refresh nor an error.
			if (respdata != null) {
				JSONArray list = respdata.optJSONArray("list");
				boolean hasmore = respdata.optBoolean("hasmore");
				// Parsing runs only for a non-empty array; otherwise the empty list created above
				// is sent.
				if (list != null && list.length() > 0) {
					waybillList = insuredWaybillList(list);
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = InsuranceConst.MSG_REFRESH_DATA;
					msg.obj = waybillList;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					// The server time is stored under the key "time" here, while
					// GetInsuranceListTask uses "servertime"; handlers must read the matching key.
					data.putLong("time", serverTime);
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
	 * 解析运单列表数据
	 * 
	 * @param list
	 * @return ArrayList<WaybillInfo>
	 */
	private ArrayList<WaybillInfo> insuredWaybillList(JSONArray list) {
		// Returns null only for a null array; onPostExecute never passes one, so it always gets a
		// list back.
		ArrayList<WaybillInfo> waybillList = null;
		if (list != null) {
			waybillList = new ArrayList<WaybillInfo>();

			for (int i = 0; i < list.length(); i++) {
				// Each entry is parsed inside its own try, so an entry that throws is skipped and
				// the others are kept.
				try {
					JSONObject waybillObj = list.getJSONObject(i);
					WaybillInfo waybill = new WaybillInfo();

					// 司机
					DriverInfo driver = new DriverInfo();
					JSONObject driverObj = waybillObj.optJSONObject("driver");
					if (driverObj != null) {
						driver.setRecid(driverObj.optString("recid"));
						driver.setName(driverObj.optString("name"));
						driver.setTelephone(driverObj.optString("telephone"));
						driver.setCarType(driverObj.optString("cartype"));
						driver.setSizeLength(driverObj.optDouble("carlength", 0));
						driver.setPlateNo(driverObj.optString("plateno"));
						driver.setIdentity(driverObj.optString("identity"));
						driver.setDrivingYears(driverObj
								.optInt("drivingyears"));
						driver.setLoad(driverObj.optDouble("load", 0));
						driver.setCarOwner(driverObj.optString("carowner"));
						waybill.setDriverInfo(driver);
					}
					// This call also covers entries with no driver object, attaching the blank
					// DriverInfo created above.
					waybill.setDriverInfo(driver);
					waybill.setRecid(waybillObj.optString("recid"));
					waybill.setStartCityCode(waybillObj
							.optString("startcitycode"));
					waybill.setEndCityCode(waybillObj.optString("endcitycode"));
					waybill.setStartCity(waybillObj.optString("startcity"));
					waybill.setEndCity(waybillObj.optString("endcity"));
					waybill.setGoodsDes(waybillObj.optString("goodsdes"));
					waybill.setWeight(waybillObj.optDouble("weight", 0));
					waybill.setVolume(waybillObj.optDouble("volume", 0));
					// unit defaults to 1 when missing, while weight, volume, price and freight
					// default to 0 and pricetype to 0.
					waybill.setUnit(waybillObj.optInt("unit", 1));
					waybill.setPrice(waybillObj.optDouble("price", 0));
					waybill.setPriceType(waybillObj.optInt("pricetype"));
					// Every time field is read with optLong, so a missing timestamp becomes 0.
					waybill.setLoadingTime(waybillObj.optLong("loadingtime"));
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
					waybill.setCancelTime(waybillObj.optLong("canceltime"));
					waybill.setCanEvaluate(waybillObj
							.optBoolean("canevaluate"));
					// Only the insurance id is read here; the attached InsuranceInfo keeps
					// defaults for every other field, and recid is an empty string when
					// insuranceid is absent.
					InsuranceInfo insurance = new InsuranceInfo();
					insurance.setRecid(waybillObj.optString("insuranceid"));
					waybill.setInsurance(insurance);
					waybillList.add(waybill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waybillList;
	}
}
