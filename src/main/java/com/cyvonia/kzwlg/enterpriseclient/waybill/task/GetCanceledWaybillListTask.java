/*
 * Fetches one page of canceled waybills and hands the parsed list to a Handler. dorequest posts
 * the device id, offset and limit to the GetCanceledWaybillList path through execute, and
 * onPostExecute handles the reply. The handler gets what 2 when the request ends, then what 1 on
 * success with an ArrayList of WaybillInfo as obj and a Bundle holding hasmore and servertime, or
 * what 13715 with Helper.getErrReason on failure. initWaybillList turns each list entry into a
 * WaybillInfo with nested SupplyBean goods and DriverInfo driver data.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取已取消运单列表任务
 * 
 */
public class GetCanceledWaybillListTask extends BaseAsyncTask {

	private RequestURL	requestURL;
	private SJYZApp		app;
	private Handler		mHandler;

	public GetCanceledWaybillListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		// The application object must be an SJYZApp, because its device id goes into the request
		// body.
		this.app = (SJYZApp) context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}

	/**
	 * offset and limit are sent unchanged as the paging window, e.g. offset 20 with limit 10 asks
	 * for the third page of ten.
	 */
	public void dorequest(int offset, int limit) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("offset", offset);
			submit.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity p = null;
		try {
			p = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost httppost = new HttpPost(requestURL.req(RequestURL.Path.GetCanceledWaybillList));
		httppost.setEntity(p);
		execute(new HttpJson(httppost));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Sent before parsing, so the progress indicator stops even when the reply is a failure.
		if (mHandler != null) {
			// 请求结束
			mHandler.sendEmptyMessage(2);
		}
		if (Helper.check(result)) {
			// Starts empty so a missing or empty list key still sends an empty list, never null,
			// in the success message.
			ArrayList<WaybillInfo> waybillList = new ArrayList<WaybillInfo>();
			// optBoolean gives false when the key is missing, so a reply without hasmore is
			// treated as the last page.
			boolean hasmore = result.optBoolean("hasmore"); // 是否有更多结果
			long servertime;
			JSONArray waybillArray = result.optJSONArray("list");// 运单列表
			// Falls back to the device clock in milliseconds when the reply has no servertime.
			servertime = result.optLong("servertime", System.currentTimeMillis());
			if (waybillArray != null && waybillArray.length() > 0) {
				waybillList = initWaybillList(waybillArray);
			}
			if (mHandler != null) {
				// The list travels as obj and the paging flag and time travel in the Bundle under
				// the keys hasmore and servertime.
				Message m = new Message();
				m.what = 1;
				m.obj = waybillList;
				Bundle data = new Bundle();
				data.putBoolean("hasmore", hasmore);
				data.putLong("servertime", servertime);
				m.setData(data);
				mHandler.sendMessage(m);
			}
		} else {
			if (mHandler != null) {
				// 失败原因
				Message m = new Message();
				m.what = 13715;
				m.obj = Helper.getErrReason(result);
				mHandler.sendMessage(m);
			}
		}
	}

	/**
	 * 初始化运单列表
	 * 
	 * @param waybillArray
	 * @return
	 */
	private ArrayList<WaybillInfo> initWaybillList(JSONArray waybillArray) {
		// Returns null only for a null array; the caller passes only non-empty arrays, so it
		// always gets a list back.
		ArrayList<WaybillInfo> waybillList = null;
		if (waybillArray != null) {
			waybillList = new ArrayList<WaybillInfo>();
			for (int i = 0; i < waybillArray.length(); i++) {
				// Each entry has its own try, so an entry that is not a JSON object is skipped and
				// the rest are still added; three entries with one bad one give a list of two.
				try {
					JSONObject waybillObj = waybillArray.getJSONObject(i);
					// optJSONObject returns null when the key is missing or not an object, and
					// then that part is never set on the WaybillInfo.
					JSONObject goodsObj = waybillObj.optJSONObject("goods");
					JSONObject driverObj = waybillObj.optJSONObject("driver");
					WaybillInfo way = new WaybillInfo();
					SupplyBean sb = new SupplyBean();
					DriverInfo dr = new DriverInfo();
					if (goodsObj != null) {
						sb.setSrc_name(goodsObj.optString("startcity"));
						sb.setDest_name(goodsObj.optString("endcity"));
						sb.setDescription(goodsObj.optString("des"));
						// With org.json, optDouble gives NaN for a missing or non-numeric field,
						// optString gives an empty string, and optLong and optInt give 0.
						sb.setWeight_L(goodsObj.optDouble("weight1"));
						sb.setWeight_H(goodsObj.optDouble("weight2"));
						sb.setVolume_L(goodsObj.optDouble("volume1"));
						sb.setVolume_H(goodsObj.optDouble("volume2"));
						sb.setFreight(goodsObj.optDouble("freight"));
						way.setGoodsInfo(sb);
					}
					if (driverObj != null) {
						dr.setRecid(driverObj.optString("recid"));
						dr.setName(driverObj.optString("name"));
						dr.setTelephone(driverObj.optString("telephone"));
						dr.setRegisterLocation(driverObj.optString("reglocation"));
						dr.setPlateNo(driverObj.optString("plateno"));
						dr.setCarType(driverObj.optString("cartype"));
						dr.setSizeLength(driverObj.optDouble("sizelength"));
						dr.setSizeHeight(driverObj.optDouble("sizeheight"));
						dr.setSizeWidth(driverObj.optDouble("sizewidth"));
						dr.setLoad(driverObj.optDouble("load"));
						dr.setPhotoVersion(driverObj.optLong("photover"));
						dr.setCertificateState(driverObj.optInt("certificatestate"));
						dr.setCredit(driverObj.optDouble("credit"));
						dr.setAttitude(driverObj.optDouble("attitude"));
						way.setDriverInfo(dr);
					}
					// These top-level fields are set even when goods and driver are absent, so
					// each kept entry has at least a recid, the two times and both flags.
					way.setRecid(waybillObj.optString("recid"));
					way.setCreateTime(waybillObj.optLong("createtime"));
					way.setCancelTime(waybillObj.optLong("canceltime"));
					way.setNeedCancel(waybillObj.optBoolean("needcancel"));
					way.setCanComplaint(waybillObj.optBoolean("cancomplaint"));
					waybillList.add(way);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return waybillList;
	}
}
