/*
 * Builds a policy application from an InsuranceInfo and an optional waybill id, posts it through
 * the base async task, and reports the outcome to the handler. exe keeps the InsuranceInfo in a
 * field. When the reply arrives, onPostExecute writes the server's record id, premium and coverage
 * times into that same object, so the caller's instance is updated in place. If a handler is set,
 * it first gets a stop-progress message. It then gets either MSG_SUCCESS, with the info and a
 * Bundle holding permitpay and description, or a 13715 message with error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 货物保险申请确认时 - 投保(申请保单)
 */
public class DoApplyPolicyInfoTask extends BaseAsyncTask {

	private SJYZApp app;

	private RequestURL requestURL;

	/**
	 * Set by exe and changed by onPostExecute; this same object is sent back as msg.obj on
	 * success.
	 */
	private InsuranceInfo insuranceInfo;

	public DoApplyPolicyInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> data) {
		super(context, handler, data);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * 提交货物保单数据
	 * 
	 * @param waybillId 运单id，可为空
	 * @param insuranceInfo 保单信息
	 */
	public void exe(String waybillId, InsuranceInfo insuranceInfo) {
		// Must be stored before the request starts, because onPostExecute fills in recid, premium
		// and times on this object.
		this.insuranceInfo = insuranceInfo;
		JSONObject submit = new JSONObject();
		// A JSONException here is only printed, and the request is still sent with whatever fields
		// were added before it.
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			// The waybill id is optional; when it is null or empty the key is left out rather than
			// sent empty.
			if (!TextUtils.isEmpty(waybillId)) {
				reqdata.put("waybillid", waybillId);
			}
			reqdata.put("startcitycode", insuranceInfo.getStartCityCode());
			reqdata.put("endcitycode", insuranceInfo.getEndCityCode());
			reqdata.put("goodsname", insuranceInfo.getGoodsName());
			reqdata.put("goodstype", insuranceInfo.getGoodsType());
			reqdata.put("packingtype", insuranceInfo.getPackingType());
			reqdata.put("goodsnum", insuranceInfo.getGoodsNum());
			reqdata.put("goodsunit", insuranceInfo.getGoodsUnit());
			reqdata.put("goodsprice", insuranceInfo.getGoodsPrice());
			reqdata.put("isinvoiceprice", insuranceInfo.isInvoicePrice());
			reqdata.put("containtax", insuranceInfo.isContainTax());
			reqdata.put("plateno", insuranceInfo.getPlateNo());
			reqdata.put("carinfo", insuranceInfo.getCarInfo());
			reqdata.put("carowner", insuranceInfo.getCarOwner());
			reqdata.put("isairtight", insuranceInfo.isAirtight());
			reqdata.put("transporttype", insuranceInfo.getTransportType());
			reqdata.put("starttime", insuranceInfo.getStartTime());
			reqdata.put("drivername1", insuranceInfo.getDriverName1());
			reqdata.put("drivingyears1", insuranceInfo.getDrivingYears1());
			reqdata.put("driverphone1", insuranceInfo.getDriverPhone1());
			reqdata.put("driveridno1", insuranceInfo.getDriverIdNo1());
			// Driver 2's years, phone and id number are sent only as a group, and only when a
			// second driver name is present.
			if (!TextUtils.isEmpty(insuranceInfo.getDriverName2())) {
				reqdata.put("drivername2", insuranceInfo.getDriverName2());
				reqdata.put("drivingyears2", insuranceInfo.getDrivingYears2());
				reqdata.put("driverphone2", insuranceInfo.getDriverPhone2());
				reqdata.put("driveridno2", insuranceInfo.getDriverIdNo2());
			}
			reqdata.put("accidentcoverage", insuranceInfo.getAccidentCoverage());
			reqdata.put("buyaccident", insuranceInfo.isBuyAccident());
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encoding fails, entity stays null and the post goes out without a body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("ApplyPolicyInfo", submit.toString());
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/insurance/policy/applyinfo"));
		post.setEntity(entity);
		// execute runs the request through the base task; the parsed JSON comes back in
		// onPostExecute.
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Stop-progress is sent before any result message, so the progress indicator closes on
		// both success and failure.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(InsuranceConst.MSG_STOP_PROGRESS);
		}
		// When Helper.check rejects the result, the else branch sends 13715 with the text from
		// Helper.getErrReason.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null) {
				// permitpay defaults to false when absent, so payment is reported as allowed only
				// when the server says so.
				boolean permitPay = respData.optBoolean("permitpay", false);
				JSONObject insuranceObj = respData
						.optJSONObject("insurance");
				// Without an insurance object the success message is still sent, but insuranceInfo
				// keeps only the values the user entered.
				if (insuranceObj != null) {
					insuranceInfo.setRecid(insuranceObj.optString("recid"));
					// The premium defaults to 0 when it is missing or not a number; the server's
					// starttime replaces the start time that was submitted.
					insuranceInfo.setPremium(insuranceObj.optDouble("premium",
							0));
					insuranceInfo.setStartTime(insuranceObj
							.optLong("starttime"));
					insuranceInfo.setExpirationTime(insuranceObj
							.optLong("expirationtime"));
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = InsuranceConst.MSG_SUCCESS;
					msg.obj = insuranceInfo;
					Bundle bundle = new Bundle();
					bundle.putBoolean("permitpay", permitPay);
					// On success the description also comes from Helper.getErrReason, carrying
					// whatever message text the server returned.
					bundle.putString("description", Helper.getErrReason(result));
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {
				// A result that passes the check but has no respdata is reported as an error with
				// a fixed "server returned data error" text.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据错误";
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
}
