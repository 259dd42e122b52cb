/*
 * Fetches one page of a driver's route history and hands it to a Handler. doRequest sends device,
 * driver, offset and limit as a UTF-8 JSON POST to the GetDriverFlow path and executes the task.
 * onPostExecute turns the response list into DriverFlowBean objects through getDriverFlowList. It
 * then sends a what=0 message whose obj is that list and whose Bundle holds hasmore and, when
 * non-empty, description. When the check fails, the error message from createLogicErrorMsg is sent
 * instead.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverFlowBean;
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

/*
 *@see 获取司机历史流向异步请求
 *
 */
public class GetDriverFlowTask extends BaseAsyncTask{
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;
	public GetDriverFlowTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app=((SJYZApp)context.getApplicationContext());
		requestURL=new RequestURL(context);
		this.mHandler=handler;
	}
	/**
	 * offset and limit are passed through unchanged, so any paging arithmetic is done by the
	 * caller.
	 */
	public void doRequest(String driverId,int offset,int limit){
		JSONObject submit= new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("driver", driverId);
			submit.put("offset", offset);
			submit.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity entity=null;
		try {
			entity= new StringEntity(submit.toString(),"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post=new HttpPost(requestURL.req(RequestURL.Path.GetDriverFlow));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// Starts empty, so a missing or empty list still reaches the handler as a non-null
			// list.
			ArrayList<DriverFlowBean> driverFlows = new ArrayList<DriverFlowBean>();
			// Defaults to false when the field is absent.
			boolean hasmore = result.optBoolean("hasmore");
			JSONArray list = result.optJSONArray("list");
			String description=result.optString("description");
			if (list != null && list.length() > 0) {
				driverFlows = getDriverFlowList(list);
			}
			if (mHandler != null) {
				Message msg= new Message();
				msg.what= 0;
				msg.obj= driverFlows;
				Bundle data= new Bundle();
				data.putBoolean("hasmore", hasmore);
				// description is put only when non-empty, so receivers must treat a missing key as
				// having no description.
				if(!TextUtils.isEmpty(description)){
					data.putString("description", description);
				}
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} else { // 返回错误提示
			if (mHandler != null) {
				Message msg=createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
	// 转化响应结果中的司机历史流向列表
		private ArrayList<DriverFlowBean> getDriverFlowList(JSONArray list) {
			ArrayList<DriverFlowBean> driverFlows = new ArrayList<DriverFlowBean>();
			if (list != null) {
				// A failing element is logged and skipped, so the result can be shorter than the
				// array; missing fields fall back to the opt defaults.
				for (int i = 0; i < list.length(); i++) {
					try {
						JSONObject driverflowObj = list.getJSONObject(i);
						DriverFlowBean driverFlow = new DriverFlowBean();
						driverFlow.setStartCity(driverflowObj.optString("startcity"));
						driverFlow.setEndcity(driverflowObj.optString("endcity"));
						driverFlow.setCreateTime(driverflowObj.optLong("createtime"));;
						driverFlows.add(driverFlow);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return driverFlows;
		}
	}
