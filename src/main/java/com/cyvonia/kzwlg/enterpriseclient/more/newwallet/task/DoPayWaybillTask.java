/*
 * Pays a waybill through the server, optionally with an insurance id and a payment password, and
 * reports the reply to the Handler. setPwd has to run before postPayWayBill, because the password
 * is read from the field while the body is built. The body is logged with the password masked and
 * posted to the waybill pay endpoint. onPostExecute maps success to a what 0 message and failure
 * to createLogicErrorMsg's message.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

public class DoPayWaybillTask extends BaseAsyncTask{
	
	private SJYZApp app;
	private RequestURL reqUrl;
	
	private String pwd;
	
	public DoPayWaybillTask(Context context, Handler handler,HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler,set);
		app=(SJYZApp) context.getApplicationContext();
		reqUrl=app.getRequestURL();
	}
	
	public void setPwd(String pwd){
		this.pwd=pwd;
	}
	
	public void postPayWayBill(String waybillid,String insuranceId){
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			// A null waybillid drops the recid key, since JSONObject.put with a null value removes
			// it.
			reqData.put("recid", waybillid);
			if(!TextUtils.isEmpty(pwd))
			reqData.put("paypwd", pwd);
			// insuranceid is sent only when it is non-empty.
			if(!TextUtils.isEmpty(insuranceId))
				reqData.put("insuranceid",insuranceId);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
		}
		// 日志中隐去支付密码
		String logText=submit.toString();
		// The replace hits every match of the password text in the logged JSON, including any
		// other field that contains the same characters.
		if(!TextUtils.isEmpty(pwd)){
			logText=logText.replace(pwd, "******");
		}
		SJYZLog.v("DoPayWaybillTask", logText);
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/waybill/pay"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			JSONObject respData = result.optJSONObject("respdata");
			String alipaybillinfo=null;
			String tradeid=null;
			String phone=null;
			if(respData!=null){
				alipaybillinfo=respData.optString("alipaybillinfo", "");
				tradeid=respData.optString("tradeid", "");
				phone=respData.optString("telephone", "");
			}
			
			Message msg=new Message();
			Bundle bundle=new Bundle();
			msg.what=0;
			// obj ends as the order info String only when neither tradeid nor telephone is
			// present; otherwise it is the Bundle, and the order info is not included in it.
			if(!TextUtils.isEmpty(alipaybillinfo)){
				msg.obj = alipaybillinfo;
			}
			if(!TextUtils.isEmpty(tradeid)){
				bundle.putString("tradeid",tradeid);
				msg.obj=bundle;
			}
			if(!TextUtils.isEmpty(phone)){
				bundle.putString("telephone",phone);
				msg.obj=bundle;
			}
			mHandler.sendMessage(msg);
		}else{
			Message msg=createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}
}
