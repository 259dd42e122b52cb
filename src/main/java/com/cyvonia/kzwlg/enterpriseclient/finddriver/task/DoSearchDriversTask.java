/*
 * Builds a driver-search request from optional filters, sends it as a JSON POST through the
 * inherited execute, and turns the reply into a list of DriverInfo for the caller's Handler.
 * doRequest assembles the body and starts the task; onPostExecute runs with the parsed reply and
 * calls initDriverList to map each list entry. The Handler first gets an empty message 102, then
 * either message 101 carrying the list plus a Bundle with "hasmore" and "servertime", or message
 * 13715 carrying the error reason followed by another 102. No message beyond the first 102 is sent
 * when the reply passes the check but parsing throws.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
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
 * 查询司机任务
 * 
 *
 */
public class DoSearchDriversTask extends BaseAsyncTask {
	/**
	 * Application object, read only to supply the device identity placed in every request body.
	 */
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;
	/**
	 * 查询司机构造方法
	 * @param context 操作上下文
	 * @param handler 从谁中开启的任务
	 * @param map 任务组
	 */
	public DoSearchDriversTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		// Kept separately so the result callbacks can post to the same Handler the base class was
		// given; each send below is skipped when it is null.
		mHandler = handler;
	}
	/**
	 * 请求
	 * @param startcitycode 发货地城市码
	 * @param endcitycode 目的地城市码
	 * @param isCertificated 是否认证
	 * @param cartypecode 车型码
	 * @param carlength1 车长（范围）
	 * @param carlength2 车长（范围）
	 * @param iscitysurround 周边搜索
	 * @param offset 从第几条数据开始
	 */
	public void doRequest(String startcitycode, String endcitycode, boolean isCertificated, String cartypecode, 
			double carlength1, double carlength2, boolean iscitysurround, int offset) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			// Each filter is added only when set, so an empty or null city or car-type code leaves
			// that key out of "reqdata".
			if (!TextUtils.isEmpty(startcitycode)) {
				reqData.put("startcitycode", startcitycode);
			}
			if (!TextUtils.isEmpty(endcitycode)) {
				reqData.put("endcitycode", endcitycode);
			}
			if(!TextUtils.isEmpty(cartypecode)){
				reqData.put("cartypecode", cartypecode);
			}
			// Lengths of 1 or less are treated as unset: 0 or 1.0 is left out, while 1.5 is sent.
			if (carlength1 > 1) {
				reqData.put("carlength1", carlength1);
			}
			if (carlength2 > 1) {
				reqData.put("carlength2", carlength2);
			}
			reqData.put("iscertificated", isCertificated);
			reqData.put("iscitysurround", iscitysurround);
			reqData.put("offset", offset);
			// The page size is fixed at 20, so the caller moves through results by raising offset,
			// for example 0, then 20, then 40.
			reqData.put("limit", 20);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		SJYZLog.v("GetDriverListTask", submit.toString());
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/search"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}
	/**
	 * 处理服务器返回结果
	 */
	@Override
	protected void onPostExecute(JSONObject result){
		super.onPostExecute(result);
		if(mHandler != null){
			mHandler.sendEmptyMessage(102);
		}
		// Helper.check decides success; on failure Helper.getErrReason supplies the text sent with
		// message 13715.
		if (Helper.check(result)) {
			try {
				// Starts as an empty list, so a reply with no "list" or an empty one still
				// delivers message 101 with zero drivers.
				ArrayList<DriverInfo> driverList = new ArrayList<DriverInfo>();
				long serverTime = result.optLong("time");
				JSONObject respData = result.getJSONObject("respdata");
				// optBoolean yields false when "hasmore" is missing.
				boolean hasmore = respData.optBoolean("hasmore");
				JSONArray list = respData.optJSONArray("list");
				if(list != null && list.length() > 0){
					driverList = initDriverList(list);
				}
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 101;
					msg.obj = driverList;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", serverTime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any parse error, such as a missing "respdata", ends up here and no 101 message
				// is sent.
				e.printStackTrace();
			}
		}else{
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(102);
			}
		}
	}
	/**
	 * 从respdata中的list中获取司机相关信息
	 * 
	 */
	private ArrayList<DriverInfo> initDriverList(JSONArray list) {
		// Returns null only for a null array; callers above pass a non-empty one.
		ArrayList<DriverInfo> driverList = null;
		if(list != null){
			driverList = new ArrayList<DriverInfo>();
			for(int i=0; i<list.length(); i++){
				JSONObject driverObj = list.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the result can be shorter than
				// the array.
				if(driverObj != null){
					DriverInfo driver = new DriverInfo();
					driver.setRecid(driverObj.optString("recid"));
					driver.setName(driverObj.optString("name"));
					driver.setTelephone(driverObj.optString("telephone"));
					driver.setIdentityState(driverObj.optInt("identitystate"));
					driver.setVehiclelicState(driverObj.optInt("vehiclelicstate"));
					driver.setAvatarFid(driverObj.optString("avatarfid"));
					driver.setSizeLength( driverObj.optDouble("sizelength"));
					driver.setCarType(driverObj.optString("cartype"));
					driver.setLoad(driverObj.optDouble("load"));
					//遍历车辆行驶路线并获取
					String flowsStr = "";
					JSONArray flowsArray = driverObj.optJSONArray("flows");
					if(flowsArray != null){
						// Non-empty route entries are joined with "、": ["A","","B"] builds "A、B、",
						// and the last character is then dropped to give "A、B".
						for(int j=0; j<flowsArray.length(); j++){
							if(!TextUtils.isEmpty(flowsArray.optString(j))){
								flowsStr += flowsArray.optString(j) + "、";
							}
						}
					}
					driver.setFlowsStr((flowsStr.length() > 0) ? flowsStr.substring(0, flowsStr.length()-1) : "");
					//解析司机位置信息position
					JSONObject positionObj = driverObj.optJSONObject("position");
					// The position is set only when the entry has one, so DriverInfo keeps its
					// default otherwise; a missing lat or lng becomes 0.0.
					if(positionObj != null){
						LocationInfo position = new LocationInfo();
						position.setProvince(positionObj.optString("province"));
						position.setCity(positionObj.optString("city"));
						position.setDistric(positionObj.optString("county"));
						position.setLat(positionObj.optDouble("lat",0.0));
						position.setLng(positionObj.optDouble("lng",0.0));
						position.setFullAddr(positionObj.optString("address"));
						position.setLocTime(positionObj.optLong("createtime"));
						driver.setPosition(position);
					}
					driverList.add(driver);
				}
			}
		}
		return driverList;
	}
}
