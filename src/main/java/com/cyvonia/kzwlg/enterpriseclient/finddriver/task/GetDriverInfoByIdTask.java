/*
 * Fetches one driver's detail by record id with a JSON POST and hands a filled DriverInfo,
 * including an optional VehicleInfo, to the caller's Handler. request builds the body and starts
 * the task; onPostExecute parses the reply. A successful reply with "respdata" is sent as message
 * 0 carrying the driver. A missing "respdata" or a failed check is sent as message 13715 carrying
 * a reason string. Nothing is sent when the task was cancelled or the Handler is null.
 */
package com.cyvonia.kzwlg.enterpriseclient.finddriver.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.VehicleInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过司机userId获取司机信息
 *
 */
public class GetDriverInfoByIdTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;
	/**
	 * 查询司机信息构造方法
	 * @param context 操作上下文
	 * @param handler 从谁中开始的任务
	 * @param map 任务组
	 */
	public GetDriverInfoByIdTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}
	/**
	 * 查询
	 * @param driverId 司机的用户id
	 */
	public void request(String driverId) {
		// Body shape is {"identity": device id, "reqdata": {"recid": driverId}}; a JSON error is
		// only printed and the request still goes out.
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			submit.put("identity",app.getDeviceId_2());
			reqData.put("recid", driverId);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		SJYZLog.v("GetDriverInfoByid",submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is turned into a full address by RequestURL.req before posting.
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/driver/detail"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}
	/**
	 * 处理服务器返回结果
	 */
	@Override
	protected void onPostExecute(JSONObject result){
		super.onPostExecute(result);
		// Once the task is cancelled, the reply is dropped entirely and the Handler gets no
		// message at all.
		if(!isCancelled()){
			if(Helper.check(result)){
				// optJSONObject returns null for a missing or non-object "respdata", which leads
				// to the fixed error text below rather than an exception.
				JSONObject respdata = result.optJSONObject("respdata");
				if(respdata != null){
					DriverInfo driver = new DriverInfo();
					//解析服务器返回数据
					driver.setRecid(respdata.optString("recid"));
					driver.setName(respdata.optString("name"));
					driver.setTelephone(respdata.optString("telephone"));
					driver.setFinishBillCount(respdata.optInt("finishbillcount"));
					driver.setAvatarFid(respdata.optString("avatarfid"));
					driver.setIdentityState(respdata.optInt("identitystate"));
					driver.setInvehicle(respdata.optBoolean("isinvehicle"));
					// Credit and attitude default to 0.0 when absent, so a caller cannot tell a
					// missing score from a real zero.
					driver.setCredit(respdata.optDouble("credit",0.0));
					driver.setAttitude(respdata.optDouble("attitude",0.0));
					driver.setRemark(respdata.optString("remark"));
					JSONObject vehicleObj = respdata.optJSONObject("vehicle");
					// The vehicle is attached only when present, so callers must handle a driver
					// without one.
					if(vehicleObj != null){
						VehicleInfo vehicle = new VehicleInfo();
						vehicle.setPlateNo(vehicleObj.optString("plateno"));
						vehicle.setCarType(vehicleObj.optString("cartype"));
						vehicle.setCarlength(vehicleObj.optDouble("sizelength",0.0));
						vehicle.setLoad(vehicleObj.optDouble("load",0.0));
						driver.setVehicle(vehicle);
					}
					if(mHandler != null){
						Message msg = new Message();
						msg.what = 0;
						msg.obj = driver;
						mHandler.sendMessage(msg);
					}
				}else{
					if(mHandler != null){
						Message msg  = new Message();
						msg.what = 13715;
						msg.obj = "服务器返回数据异常";
						mHandler.sendMessage(msg);
					}
				}
			}else{
				if(mHandler != null){
					Message msg  = new Message();
					msg.what = 13715;
					msg.obj = Helper.getErrReason(result);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
