/*
 * Fetches one insurance policy by its record id and passes the parsed result to the caller's
 * Handler. exe builds a JSON body with the device identity and a "reqdata" object holding "recid",
 * encodes it as UTF-8, and posts it to the policy lookup path built by RequestURL through the
 * inherited execute. When the task finishes, onPostExecute checks the reply with Helper.check and
 * turns "respdata" into an InsuranceInfo with parseRetData. It then sends either a success message
 * carrying that bean or a failure message carrying a text reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
import org.json.JSONObject;

/**
 * 按ID获取保险单</br>
 */
public class GetPolicyByIdTask extends BaseAsyncTask {

	private RequestURL requestURL;
	private SJYZApp app;

	/**
	 * The application context must be an SJYZApp or the cast throws; it supplies the device id
	 * sent with every request.
	 */
	public GetPolicyByIdTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void exe(String recid) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", recid);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("GetPolicyById", submit.toString());
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/insurance/policy/getbyid"));
		post.setEntity(entity);
		// HttpJson wraps the prepared POST for the inherited execute; the JSON reply comes back in
		// onPostExecute below.
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Helper.check decides whether the reply counts as successful; otherwise
		// Helper.getErrReason supplies the text sent with the failure message.
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			// A reply that passes the check but has no "respdata" object is still reported as a
			// failure, with a fixed message.
			if (respData != null) {
				InsuranceInfo insuranceInfo = parseRetData(respData);
				// With no Handler attached, the parsed policy is dropped and nobody is notified.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = InsuranceConst.MSG_SUCCESS;
					msg.obj = insuranceInfo;
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					// Both failure branches use this same what value with a String in obj, while
					// success puts an InsuranceInfo in obj, so a receiver must check what before
					// casting obj.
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

	/**
	 * Copies each reply field into the bean using opt* getters, so a missing key never throws:
	 * strings become "", ints and the long become 0, booleans become false, and the two doubles
	 * fall back to the explicit default 0. For example, a reply without "goodsnum" yields a goods
	 * count of 0.
	 */
	private InsuranceInfo parseRetData(JSONObject respData) {
		InsuranceInfo insuranceInfo = new InsuranceInfo();
		insuranceInfo.setWaybillId(respData.optString("waybillid"));
		insuranceInfo.setStartCity(respData.optString("startcity"));
		insuranceInfo.setStartCityCode(respData.optString("startcitycode"));
		insuranceInfo.setEndCity(respData.optString("endcity"));
		insuranceInfo.setEndCityCode(respData.optString("endcitycode"));
		insuranceInfo.setGoodsName(respData.optString("goodsname"));
		insuranceInfo.setGoodsType(respData.optInt("goodstype"));
		insuranceInfo.setPackingType(respData.optString("packingtype"));
		insuranceInfo.setGoodsNum(respData.optInt("goodsnum"));
		insuranceInfo.setGoodsUnit(respData.optInt("goodsunit"));
		insuranceInfo.setGoodsPrice(respData.optDouble("goodsprice", 0));
		insuranceInfo.setInvoicePrice(respData.optBoolean("isinvoiceprice"));
		insuranceInfo.setContainTax(respData.optBoolean("containtax"));
		insuranceInfo.setPlateNo(respData.optString("plateno"));
		insuranceInfo.setCarInfo(respData.optString("carinfo"));
		insuranceInfo.setCarOwner(respData.optString("carowner"));
		insuranceInfo.setAirtight(respData.optBoolean("isairtight"));
		insuranceInfo.setTransportType(respData.optString("transporttype"));
		insuranceInfo.setStartTime(respData.optLong("starttime"));
		insuranceInfo.setDriverName1(respData.optString("drivername1"));
		insuranceInfo.setDrivingYears1(respData.optInt("drivingyears1"));
		insuranceInfo.setDriverPhone1(respData.optString("driverphone1"));
		insuranceInfo.setDriverIdNo1(respData.optString("driveridno1"));
		insuranceInfo.setDriverName2(respData.optString("drivername2"));
		insuranceInfo.setDrivingYears2(respData.optInt("drivingyears2"));
		insuranceInfo.setDriverPhone2(respData.optString("driverphone2"));
		insuranceInfo.setDriverIdNo2(respData.optString("driveridno2"));
		insuranceInfo.setAccidentCoverage(respData.optDouble("accidentcoverage", 0));
		insuranceInfo.setBuyAccident(respData.optBoolean("buyaccident"));
		return insuranceInfo;
	}

}
