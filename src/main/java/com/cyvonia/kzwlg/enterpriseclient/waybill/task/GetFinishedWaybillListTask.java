/*
 * Fetches one page of finished waybills from the server and reports the parsed result to a
 * Handler. A caller runs doRequest with an offset and limit, which builds a JSON body, posts it
 * and starts the task. When the response arrives, onPostExecute first sends message 2. It then
 * sends either message 1, with a WaybillInfo list in obj and paging data in a Bundle, or message
 * 13715, with the error reason. initWaybillList turns each JSON entry into a WaybillInfo carrying
 * goods, driver and both evaluations.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.EvaluateInfo;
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

public class GetFinishedWaybillListTask extends BaseAsyncTask {

	/**
	 * Application object, read here only for the device id sent with each request.
	 */
	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Kept alongside the handler given to the base class so onPostExecute can post results; when
	 * null, no messages are sent at all.
	 */
	private Handler mHandler;

	public GetFinishedWaybillListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTaskMap) {
		super(context, handler, runningTaskMap);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * offset and limit go to the server unchanged, so offset 20 with limit 10 asks for the third
	 * page of ten; the reply is handled later in onPostExecute.
	 */
	public void doRequest(int offset, int limit) {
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
		// The body is the UTF-8 text of the JSON object above, with keys device, offset and limit.
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.GetFinishedWaybillList));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// 2 代表 结束当前获取列表异步任务
		if (mHandler != null)
			mHandler.sendEmptyMessage(2);
		// The base class handling has already run before this point. Message 2 is sent before this
		// check, so receivers get it on success and on failure alike.
		if (Helper.check(result)) {
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			// A missing hasmore reads as false, which tells the receiver no further page exists; a
			// missing servertime falls back to the device clock.
			boolean hasmore = result.optBoolean("hasmore");
			JSONArray list = result.optJSONArray("list");
			long serverTime = result.optLong("servertime", System.currentTimeMillis());
			// A null or empty list leaves the empty list created above in place, so message 1
			// always carries a non-null list.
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
	 * Builds one WaybillInfo per array element. An element that is not a JSON object throws inside
	 * the try, is logged and is skipped, so the result can be shorter than the array: three
	 * entries with the second malformed yield two waybills.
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
					JSONObject driverEvaluateObj = waybillObj.optJSONObject("driverevaluate");
					JSONObject enterpriseEvaluateObj = waybillObj.optJSONObject("enterpriseevaluate");
					EvaluateInfo driverEvaluate = new EvaluateInfo();
					EvaluateInfo enterpriseEvaluate = new EvaluateInfo();

					// Each nested block is optional; when it is absent its setter is not called
					// and the waybill keeps WaybillInfo's default. Missing keys read as NaN from
					// optDouble, 0 from optLong and optInt, and an empty string from optString.
					if (supplyObj != null) {
						supplyInfo.setSrc_name(supplyObj.optString("startcity"));
						supplyInfo.setDest_name(supplyObj.optString("endcity"));
						supplyInfo.setDescription(supplyObj.optString("des"));
						// weight1 and weight2 fill the low and high ends of a weight range, and
						// volume1 and volume2 do the same for volume.
						supplyInfo.setWeight_L(supplyObj.optDouble("weight1"));
						supplyInfo.setWeight_H(supplyObj.optDouble("weight2"));
						supplyInfo.setVolume_L(supplyObj.optDouble("volume1"));
						supplyInfo.setVolume_H(supplyObj.optDouble("volume2"));
						supplyInfo.setFreight(supplyObj.optDouble("freight"));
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
					// driverevaluate and enterpriseevaluate share one shape, attitude, credit and
					// remark, but fill separate EvaluateInfo objects.
					if (driverEvaluateObj != null) {
						driverEvaluate.setAttitude(driverEvaluateObj.optDouble("attitude"));
						driverEvaluate.setCredit(driverEvaluateObj.optDouble("credit"));
						driverEvaluate.setRemark(driverEvaluateObj.optString("remark"));
						waybill.setDriverEvaluate(driverEvaluate);
					}
					if (enterpriseEvaluateObj != null) {
						enterpriseEvaluate.setAttitude(enterpriseEvaluateObj.optDouble("attitude"));
						enterpriseEvaluate.setCredit(enterpriseEvaluateObj.optDouble("credit"));
						enterpriseEvaluate.setRemark(enterpriseEvaluateObj.optString("remark"));
						waybill.setEnterpriseEvaluate(enterpriseEvaluate);
					}

					waybill.setRecid(waybillObj.optString("recid"));
					waybill.setCreateTime(waybillObj.optLong("createtime"));
					waybill.setFinishTime(waybillObj.optLong("finishtime"));
					// canevaluate reads as false when absent.
					waybill.setCanEvaluate(waybillObj.optBoolean("canevaluate"));
					waybillList.add(waybill);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return waybillList;
	}
}
