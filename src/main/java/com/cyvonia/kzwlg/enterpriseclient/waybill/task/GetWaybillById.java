/*
 * Fetches one waybill's full details from the server by its record id and hands the result to a
 * Handler. doRequest puts the device identity and the id into a JSON POST body and starts the
 * inherited asynchronous execution. When the response arrives, onPostExecute first sends a
 * stop-waiting message. It then either turns respdata into a WaybillInfo through initWaybillObj or
 * forwards the error reason. The Handler passed to the constructor is this class's only way to
 * deliver results, so with a null Handler the parsed waybill is built but not sent anywhere.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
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
 * @description:根据运单recid，获取运单详细信息
 * @ClassName: GetWaybillById 
 */
public class GetWaybillById extends BaseAsyncTask {
	
	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Declaring a field named mHandler here hides the inherited mHandler that GetWaybillListTask
	 * uses. Every read in this class goes to this copy, which the constructor sets to the same
	 * Handler it passes to super.
	 */
	private Handler mHandler;
	public GetWaybillById(Context mContext, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(mContext, handler, asyncTasks);
		// The cast requires the application context to be an SJYZApp, otherwise the constructor
		// throws ClassCastException.
		app = (SJYZApp) mContext.getApplicationContext();
		requestURL = new RequestURL(mContext);
		mHandler=handler;
	}

	public void doRequest(String waybillId) {

		JSONObject submit = new JSONObject();
		// The body takes the shape {"identity": deviceId, "reqdata": {"recid": waybillId}}. A null
		// waybillId makes org.json drop the recid key instead of sending a null value.
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		// If encoding fails, entity stays null and the POST goes out with no body.
		try {
			entity = new StringEntity(submit.toString(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("GetWaybillById", submit.toString());
		HttpPost httpReq = new HttpPost(requestURL.req("/servlets/en/waybill/getbyid"));
		httpReq.setEntity(entity);
		// The JSONObject that the HttpJson request produces comes back to onPostExecute below.
		execute(new HttpJson(httpReq));
		
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		// super runs first so that the base class finishes its own handling before any message is
		// sent.
		super.onPostExecute(result);
		// Code 111 is sent before the result is checked, so the waiting side is released on
		// success and on failure alike.
		if (mHandler != null) {
			//通知外部结束同步等待
			mHandler.sendEmptyMessage(111);
		}
		if (Helper.check(result)) {
			JSONObject waybillObj = result.optJSONObject("respdata");
			// If the response has no "time", the device clock is used, so the timestamp is never 0
			// from a missing key.
			long serverTime = result.optLong("time",
					System.currentTimeMillis());
			// A successful response without a respdata object gives a null waybill, which is still
			// sent as msg.obj with code 116.
			WaybillInfo waybill=initWaybillObj(waybillObj);
			if (mHandler != null) {
				// 通知外部显示运单数据
				Message msg = new Message();
				msg.what = 116;
			    Bundle data = new Bundle();
			    // The receiver must read the waybill from msg.obj and the server time from the
			    // Bundle key "servertime".
			    data.putLong("servertime", serverTime);	
				msg.obj = waybill;
				msg.setData(data);
				mHandler.sendMessage(msg);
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
	 * Maps every field through opt* getters, so missing keys never throw. Strings become "",
	 * numbers become 0, booleans become false, and unit becomes 1. For example, {"recid":"A1"}
	 * yields recid "A1", state 0, price 0.0, unit 1, and no driver, consignor or file lists set.
	 * The method returns null only when waybillObj is null.
	 */
	private WaybillInfo initWaybillObj(JSONObject waybillObj) {
		WaybillInfo waybill = null;
		if (waybillObj != null) {
			waybill = new WaybillInfo();
			JSONObject driverObj = waybillObj.optJSONObject("driver");
			JSONObject driverEvaluateObj = waybillObj.optJSONObject("drevaluate");
			JSONObject enterpriseEvaluateObj=waybillObj.optJSONObject("enevaluate");
			JSONObject consignorObj=waybillObj.optJSONObject("consignor");
			JSONObject consigneeObj=waybillObj.optJSONObject("consignee");
			JSONArray arrivalfilesArray=waybillObj.optJSONArray("arrivalfiles");
			JSONArray transportfilesArray=waybillObj.optJSONArray("transportfiles");
			// These holders are created before the nested JSON is checked, but each is attached
			// only inside its own non-null branch. When "driver", "drevaluate" or "enevaluate" is
			// absent, the matching WaybillInfo setter is never called.
			EvaluateInfo driverEvaluate = new EvaluateInfo();
			EvaluateInfo enterpriseEvaluate = new EvaluateInfo();
			DriverInfo driver = new DriverInfo();
			ArrayList<FileBean> arrivalfileBeans=new ArrayList<FileBean>();
			ArrayList<FileBean> transportfileBeans=new ArrayList<FileBean>();
			waybill.setRecid(waybillObj.optString("recid"));
			waybill.setStartCity(waybillObj.optString("startcity"));
			waybill.setStartCityCode(waybillObj.optString("startcitycode"));
			waybill.setEndCity(waybillObj.optString("endcity"));
			waybill.setEndCityCode(waybillObj.optString("endcitycode"));
			waybill.setDistance(waybillObj.optDouble("distance",0d));
			waybill.setGoodsDes(waybillObj.optString("goodsdes"));
			// Unit falls back to 1 rather than 0, matching the list parser in GetWaybillListTask.
			waybill.setUnit(waybillObj.optInt("unit", 1));
			waybill.setPrice(waybillObj.optDouble("price",0d));
			waybill.setPriceType(waybillObj.optInt("pricetype"));
			waybill.setLoadingTime(waybillObj.optLong("loadingtime"));
			waybill.setMemo(waybillObj.optString("memo"));
			waybill.setWeight(waybillObj.optDouble("weight",0d));
			waybill.setVolume(waybillObj.optDouble("volume",0d));
			waybill.setState(waybillObj.optInt("state"));
			waybill.setTradedtime(waybillObj.optLong("tradedtime"));
			waybill.setBillconfirmtime(waybillObj.optLong("billconfirmtime"));
			if (driverObj != null) {
				driver.setRecid(driverObj.optString("recid"));
				driver.setName(driverObj.optString("name"));
				driver.setTelephone(driverObj.optString("telephone"));
				driver.setRegisterLocation(driverObj.optString("reglocation"));
				driver.setPlateNo(driverObj.optString("plateno"));
				driver.setCarType(driverObj.optString("cartype"));
				driver.setSizeLength(driverObj.optDouble("carlength",0d));
				driver.setSizeHeight(driverObj.optDouble("sizeheight",0d));
				driver.setSizeWidth(driverObj.optDouble("sizewidth",0d));
				driver.setLoad(driverObj.optDouble("load",0d));
				driver.setPhotoVersion(driverObj.optLong("photover"));
				driver.setIdentity(driverObj.optString("identity"));
				driver.setDrivingYears(driverObj.optInt("drivingyears"));
				driver.setIdentityState(driverObj.optInt("identitystate"));
				driver.setVehiclelicState(driverObj.optInt("vehiclelicstate"));
				driver.setCredit(driverObj.optDouble("credit",0d));
				driver.setAttitude(driverObj.optDouble("attitude",0d));
				driver.setCarOwner(driverObj.optString("carowner"));
				driver.setAvatarFid(driverObj.optString("avatarfid"));
				waybill.setDriverInfo(driver);
			}
			if (driverEvaluateObj != null) {
				driverEvaluate.setAttitude(driverEvaluateObj.optDouble("attitude",0d));
				driverEvaluate.setCredit(driverEvaluateObj.optDouble("credit",0d));
				driverEvaluate.setRemark(driverEvaluateObj.optString("remark"));
				waybill.setDriverEvaluate(driverEvaluate);
			}
			if (enterpriseEvaluateObj != null) {
				enterpriseEvaluate.setAttitude(enterpriseEvaluateObj.optDouble("attitude",0d));
				enterpriseEvaluate.setCredit(enterpriseEvaluateObj.optDouble("credit",0d));
				enterpriseEvaluate.setRemark(enterpriseEvaluateObj.optString("remark"));
				waybill.setEnterpriseEvaluate(enterpriseEvaluate);
			}
			// Consignor and consignee are read with identical keys into separate ContactsInfo
			// objects. lat and lng default to 0.0 when absent.
			if(consignorObj!=null){
				ContactsInfo consignor=new ContactsInfo();
				consignor.setOrganizationId(consignorObj.optString("organizationid"));
				consignor.setName(consignorObj.optString("name"));
				consignor.setPhoneNum(consignorObj.optString("telephone"));
				consignor.setOrganization(consignorObj.optString("organization"));
				consignor.setAddress(consignorObj.optString("address"));
				consignor.setLat(consignorObj.optDouble("lat",0d));
				consignor.setLng(consignorObj.optDouble("lng",0d));
				waybill.setConsignor(consignor);
			}
			if(consigneeObj!=null){
				ContactsInfo consignee=new ContactsInfo();
				consignee.setOrganizationId(consigneeObj.optString("organizationid"));
				consignee.setName(consigneeObj.optString("name"));
				consignee.setPhoneNum(consigneeObj.optString("telephone"));
				consignee.setOrganization(consigneeObj.optString("organization"));
				consignee.setAddress(consigneeObj.optString("address"));
				consignee.setLat(consigneeObj.optDouble("lat",0d));
				consignee.setLng(consigneeObj.optDouble("lng",0d));
				waybill.setConsignee(consignee);
			}
			// An entry that is not a JSON object makes getJSONObject throw. That entry is logged
			// and skipped, so [file, 5, file] gives two FileBeans.
			if(arrivalfilesArray!=null){
				for (int j = 0; j < arrivalfilesArray.length(); j++) {
					try {
						JSONObject jsObject = arrivalfilesArray.getJSONObject(j);
						FileBean fileBean = new FileBean();
						fileBean.setFid(jsObject.optString("fid"));
						fileBean.setFileName(jsObject.optString("name"));
						fileBean.setMd5(jsObject.optString("md5"));
						fileBean.setSize(jsObject.optLong("size"));
						fileBean.setType(jsObject.optInt("type"));
						fileBean.setDownloadUrl(jsObject.optString("url"));
						arrivalfileBeans.add(fileBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An empty array still sets an empty list, while a missing "arrivalfiles" key
				// leaves the setter uncalled. The transport files below follow the same rule.
				waybill.setArrivalfiles(arrivalfileBeans);
			}
			if(transportfilesArray!=null){
				for (int j = 0; j < transportfilesArray.length(); j++) {
					try {
						JSONObject jsObject = transportfilesArray.getJSONObject(j);
						FileBean fileBean = new FileBean();
						fileBean.setFid(jsObject.optString("fid"));
						fileBean.setFileName(jsObject.optString("name"));
						fileBean.setMd5(jsObject.optString("md5"));
						fileBean.setSize(jsObject.optLong("size"));
						fileBean.setType(jsObject.optInt("type"));
						fileBean.setDownloadUrl(jsObject.optString("url"));
						transportfileBeans.add(fileBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				waybill.setTransportfiles(transportfileBeans);
			}
			// The payment and timeline fields use the same defaults: absent times are 0, absent
			// amounts are 0.0, absent flags are false.
			waybill.setPayedtime(waybillObj.optLong("payedtime"));
			waybill.setFreight(waybillObj.optDouble("freight",0d));
			waybill.setPayOffline(waybillObj.optBoolean("payoffline"));
			waybill.setDownpayment(waybillObj.optDouble("downpayment",0d));
			waybill.setDppaymentway(waybillObj.optInt("dppaymentway"));
			waybill.setOilcardnum(waybillObj.optInt("oilcardnum"));
			waybill.setDppercent(waybillObj.optDouble("dppercent",0d));
			waybill.setDpmemo(waybillObj.optString("dpmemo"));
			waybill.setFinalpayment(waybillObj.optDouble("finalpayment",0d));
			waybill.setTransporttime(waybillObj.optLong("transporttime"));
			waybill.setArrivetime(waybillObj.optLong("arrivetime"));
			waybill.setConfirmtime(waybillObj.optLong("confirmtime"));
			waybill.setSettleTime(waybillObj.optLong("settletime"));
			waybill.setFinishTime(waybillObj.optLong("finishtime"));
			waybill.setCancelTime(waybillObj.optLong("canceltime"));
			waybill.setCanEvaluate(waybillObj.optBoolean("canevaluate"));
			waybill.setArrivedWeight(waybillObj.optDouble("arrivedweight",0d));
			waybill.setArrivedVolume(waybillObj.optDouble("arrivedvolume",0d));
			waybill.setAdjustReason(waybillObj.optString("adjustreason"));
			waybill.setPermitSettle(waybillObj.optBoolean("permitsettle"));
			waybill.setCanInsure(waybillObj.optBoolean("caninsure"));
			waybill.setHasDelay(waybillObj.optBoolean("isdelayed"));
			waybill.setAdjustFreight(waybillObj.optDouble("adjustfreight",0d));
			waybill.setCanApplyPay(waybillObj.optBoolean("canapplypay"));
			waybill.setPermitPay(waybillObj.optBoolean("permitpay"));
			// Only the project's recid and name are read, and the project is set only when the
			// "project" object is present.
			JSONObject projectObj=waybillObj.optJSONObject("project");
			if (projectObj != null) {
				BrokerProject project=new BrokerProject();
				project.setRecid(projectObj.optString("recid"));
				project.setProjectName(projectObj.optString("name"));
				waybill.setProject(project);
			}
			// Insurance coverage amounts default to 0.0 and times to 0 when absent, and insurance
			// is attached only if the object exists.
			JSONObject insuranceObj=waybillObj.optJSONObject("insurance");
			if (insuranceObj != null) {
				InsuranceInfo insurance=new InsuranceInfo();
				insurance.setRecid(insuranceObj.optString("recid"));
				insurance.setGoodsPolicyNo(insuranceObj.optString("goodspolicyno"));
				insurance.setGoodsCoverage(insuranceObj.optDouble("goodscoverage",0d));
				insurance.setAccidentCoverage(insuranceObj.optDouble("accidentcoverage",0d));
				insurance.setAccidentNum(insuranceObj.optInt("accidentnum"));
				insurance.setStartTime(insuranceObj.optLong("starttime"));
				insurance.setExpirationTime(insuranceObj.optLong("expirationtime"));
				waybill.setInsurance(insurance);
			}
			waybill.setInquirySheetCode(waybillObj.optString("inquirysheetcode"));
			waybill.setDeposit(waybillObj.optDouble("deposit",0d));
			waybill.setDepositPaid(waybillObj.optBoolean("isdepositpaid"));
		}
		return waybill;
	}


}
