/*
 * Sends a driver's recid to the cooperation driver-info endpoint and turns the JSON reply into a
 * DriverInfo for the caller's Handler. request builds a body shaped like {"identity": ...,
 * "reqdata": {"recid": ...}}, logs it, wraps it as UTF-8 in a POST and passes it to the inherited
 * execute. When the base class finishes the call, onPostExecute reads the reply. The Handler then
 * gets what 0 with the DriverInfo, or what 13715 with a text reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.myfleet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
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
 * 请求司机信息
 */
public class DoGetCooperDrInfoTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Same Handler given to the base class, kept here so onPostExecute can post results; every
	 * send checks it for null, so the task can run with no listener.
	 */
	private Handler mHandler;

	public DoGetCooperDrInfoTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> hm) {
		super(context, handler, hm);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	public void request(String recid) {
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			reqData.put("recid", recid);
			submit.put("reqdata", reqData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SJYZLog.v("CooperDrInfo", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// RequestURL turns the path into the full address; execute runs the post through the base
		// class, and onPostExecute receives the parsed reply.
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/cooperation/cooperdrinfo"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The superclass callback runs before the cancel check, so a cancelled task still does the
		// base work but sends no message.
		super.onPostExecute(result);
		// 判断是否取消
		if (isCancelled())
			return;
		if (Helper.check(result)) {
			JSONObject respData = result
					.optJSONObject("respdata");
			if (respData != null) {
				DriverInfo dr = new DriverInfo();
				dr.setRecid(respData.optString("recid"));
				dr.setName(respData.optString("name"));
				dr.setTelephone(respData.optString("telephone"));
				// The server field "record" fills the cooperation time; org.json opt getters fall
				// back to "", 0 or NaN for missing keys, so a partial reply still gives a
				// DriverInfo.
				dr.setCooperationTime(respData.optInt("record"));
				dr.setPlateNo(respData.optString("plateno"));
				dr.setCarType(respData.optString("cartype"));
				dr.setLoad(respData.optDouble("load"));
				dr.setAvatarFid(respData.optString("avatarfid"));
				JSONObject evalObj = respData.optJSONObject("driverevaluate");
				// If driverevaluate is absent, credit and attitude keep whatever DriverInfo starts
				// with.
				if(evalObj!=null){
					dr.setCredit(evalObj.optDouble("credit"));
					dr.setAttitude(evalObj.optDouble("attitude"));
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = dr;
					mHandler.sendMessage(msg);
				}
			} else {
				// A reply that passes Helper.check but has no respdata is reported with a fixed
				// error text instead of an empty DriverInfo.
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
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
