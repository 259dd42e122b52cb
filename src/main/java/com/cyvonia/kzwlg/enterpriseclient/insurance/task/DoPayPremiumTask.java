/*
 * Pays the premium for a policy record by sending the record id, amount and payment password to
 * the pay endpoint. The result becomes one handler message. exe builds and starts the request, and
 * onPostExecute sends MSG_PAY_SUCCESS or 13715, both with the Helper.getErrReason text as obj. No
 * stop-progress message is sent from here.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.insurance.InsuranceConst;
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
 * 申请投保成功后缴费
 */
public class DoPayPremiumTask extends BaseAsyncTask {

	private SJYZApp app;

	private RequestURL requestURL;

	public DoPayPremiumTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> data) {
		super(context, handler, data);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * 支付保费
	 * 
	 * @param recid 保单id
	 * @param cash 支付金额
	 * @param paypwd 支付密码
	 */
	public void exe(String recid, double cash, String paypwd) {
		// The password goes inside reqdata with recid and cash; cash is written as a JSON number,
		// so 12.5 is sent as 12.5.
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", recid);
			reqdata.put("cash", cash);
			reqdata.put("paypwd", paypwd);
			submit.put("reqdata", reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encoding fails, entity stays null and the post is sent with no body.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 不记录支付密码
		SJYZLog.d("PayPremium", "recid=" + recid + ", cash=" + cash);
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/insurance/policy/pay"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On success obj is the server's message text, not a data object, so the handler learns
		// only that payment went through.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = InsuranceConst.MSG_PAY_SUCCESS;
				msg.obj = Helper.getErrReason(result);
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
}
