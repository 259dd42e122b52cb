/*
 * Fetches one appointed waybill by its record id from the server and turns the JSON reply into a
 * WaybillInfo for the caller's Handler. doRequest builds the request body and starts the inherited
 * execute, and the parsed JSON reply comes back to onPostExecute. When a handler is set,
 * onPostExecute first posts the stop-progress message. It then posts either a success message
 * carrying the WaybillInfo and the server time, or message 13715 carrying the error reason from
 * Helper. initWaybillObj maps the fields one by one, including the nested driver, enterprise,
 * consignor and consignee objects.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnterpriseInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppointWaybillByIdTask extends BaseAsyncTask {

	/**
	 * Holds the handler passed to the constructor; it may be null, so every send below checks it
	 * first.
	 */
	private Handler mHandler;

	private RequestURL requestURL;

	private SJYZApp app;

	/**
	 * The httptask map goes straight to the base class; this class itself only takes the
	 * application object and a RequestURL from the context.
	 */
	public GetAppointWaybillByIdTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httptask) {
		super(context, handler, httptask);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * Sends a body shaped like {"identity": device id, "reqdata": {"recid": waybillId}}. Failures
	 * while building the body are only printed, and the POST is still executed.
	 */
	public void doRequest(String waybillId) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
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
		SJYZLog.d("GetWaybillById", submit.toString());
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/waybill/appoint/getbyid"));
		post.setEntity(entity);
		// execute hands the request to the async base class, and its JSON reply reaches
		// onPostExecute.
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// The stop-progress message is sent ahead of any outcome message, on success and failure
		// alike, so the handler always sees it first.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}
		if (Helper.check(result)) {
			JSONObject waybillObj = result.optJSONObject("respdata");
			// Falls back to the device clock when the reply has no "time" field; the value travels
			// in the message Bundle under "servertime".
			long serverTime = result.optLong("time",
					System.currentTimeMillis());
			// initWaybillObj returns null when "respdata" is missing, so the success message can
			// carry a null obj.
			WaybillInfo waybill = initWaybillObj(waybillObj);
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = WaybillConst.MSG_GETWAYBILLBYID_SUCCESS;
				Bundle data = new Bundle();
				data.putLong("servertime", serverTime);
				msg.obj = waybill;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				// Failure path: the result did not pass Helper.check, and obj is whatever
				// Helper.getErrReason gives for that result.
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Maps respdata into a WaybillInfo, or returns null for a null input. Missing keys take the
	 * defaults given in the calls (unit 1, doubles 0), and org.json's opt methods give 0 for
	 * absent ints and longs and an empty string for absent strings. Each nested object is read
	 * only when present; otherwise that part of the waybill is left unset.
	 */
	private WaybillInfo initWaybillObj(JSONObject waybillObj) {
		WaybillInfo waybill = null;
		if (waybillObj != null) {
			waybill = new WaybillInfo();
			JSONObject driverObj = waybillObj.optJSONObject("driver");
			JSONObject enterpriseObj = waybillObj.optJSONObject("enterprise");
			JSONObject consignorObj = waybillObj.optJSONObject("consignor");
			JSONObject consigneeObj = waybillObj.optJSONObject("consignee");
			waybill.setRecid(waybillObj.optString("recid"));
			waybill.setStartCity(waybillObj.optString("startcity"));
			waybill.setStartCityCode(waybillObj.optString("startcitycode"));
			waybill.setEndCity(waybillObj.optString("endcity"));
			waybill.setEndCityCode(waybillObj.optString("endcitycode"));
			waybill.setDistance(waybillObj.optDouble("distance", 0));
			waybill.setGoodsDes(waybillObj.optString("goodsdes"));
			waybill.setUnit(waybillObj.optInt("unit", 1));
			waybill.setPrice(waybillObj.optDouble("price", 0));
			waybill.setPriceType(waybillObj.optInt("pricetype"));
			waybill.setLoadingTime(waybillObj.optLong("loadingtime"));
			waybill.setMemo(waybillObj.optString("memo"));
			waybill.setWeight(waybillObj.optDouble("weight", 0));
			waybill.setVolume(waybillObj.optDouble("volume", 0));
			waybill.setState(waybillObj.optInt("state"));
			waybill.setTradedtime(waybillObj.optLong("tradedtime"));
			if (driverObj != null) {
				DriverInfo driver = new DriverInfo();
				driver.setRecid(driverObj.optString("recid"));
				driver.setName(driverObj.optString("name"));
				driver.setTelephone(driverObj.optString("telephone"));
				waybill.setDriverInfo(driver);
			}
			if (enterpriseObj != null) {
				EnterpriseInfo enInfo = new EnterpriseInfo();
				enInfo.setRecid(enterpriseObj.optString("recid"));
				enInfo.setName(enterpriseObj.optString("name"));
				enInfo.setCertificateState(enterpriseObj
						.optInt("certificatestate"));
				// The avatar is attached only when "avatarfid" is non-empty; a missing key gives
				// "" from optString and is skipped.
				if (!TextUtils
						.isEmpty(enterpriseObj.optString("avatarfid"))) {
					// 企业头像
					FileBean avatarBean = new FileBean();
					avatarBean
							.setFid(enterpriseObj.optString("avatarfid"));
					enInfo.setAvatar(avatarBean);
				}
				enInfo.setContactway(enterpriseObj.optString("contactway"));
				enInfo.setHasClaim(enterpriseObj.optBoolean("hasclaim"));
				waybill.setEnInfo(enInfo);
			}
			if (consignorObj != null) {
				ContactsInfo consignor = new ContactsInfo();
				consignor.setOrganizationId(consignorObj
						.optString("organizationid"));
				consignor.setName(consignorObj.optString("name"));
				consignor.setPhoneNum(consignorObj.optString("telephone"));
				consignor.setOrganization(consignorObj.optString("organization"));
				consignor.setAddress(consignorObj.optString("address"));
				consignor.setLat(consignorObj.optDouble("lat", 0));
				consignor.setLng(consignorObj.optDouble("lng", 0));
				waybill.setConsignor(consignor);
			}
			if (consigneeObj != null) {
				ContactsInfo consignee = new ContactsInfo();
				consignee.setOrganizationId(consigneeObj
						.optString("organizationid"));
				consignee.setName(consigneeObj.optString("name"));
				consignee.setPhoneNum(consigneeObj.optString("telephone"));
				consignee.setOrganization(consigneeObj.optString("organization"));
				consignee.setAddress(consigneeObj.optString("address"));
				consignee.setLat(consigneeObj.optDouble("lat", 0));
				consignee.setLng(consigneeObj.optDouble("lng", 0));
				waybill.setConsignee(consignee);
			}
			waybill.setFreight(waybillObj.optDouble("freight", 0));
			waybill.setCancelTime(waybillObj.optLong("canceltime"));
		}
		return waybill;
	}
}
