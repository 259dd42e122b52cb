/*
 * Recharges a phone number from the wallet. execute builds a body with the number, an integer
 * amount and the wallet password, logs it with the password masked, and posts it to the phone
 * recharge endpoint. onPostExecute reports success as what 0 with no data, and failure through
 * createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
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

public class DoPhoneRechargeTask extends BaseAsyncTask {

	private SJYZApp app;

	/**
	 * Kept alongside the superclass handler; only the failure path uses it.
	 */
	private Handler handler;
	private RequestURL reqUrl;

	public DoPhoneRechargeTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler, set);
		this.handler = handler;
		app = (SJYZApp) context.getApplicationContext();
		reqUrl = app.getRequestURL();
	}

	/**
	 * Unlike the payment tasks, the password is always put, so a null one drops the paypwd key and
	 * an empty one sends an empty string.
	 */
	public void execute(String phoneNum, int money, String walletPWD) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("telephone", phoneNum);
			reqData.put("amount", money);
			reqData.put("paypwd", walletPWD);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
		}

		// 日志中隐去支付密码
		String logText = submit.toString();
		// An empty password skips masking, because replacing an empty string would insert the mask
		// between every character.
		if (!TextUtils.isEmpty(walletPWD)) {
			logText = logText.replace(walletPWD, "******");
		}
		SJYZLog.v("PhoneRecharge", logText);
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				reqUrl.req("/servlets/en/wallet/phonerecharge"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			Message msg = new Message();
			msg.what = 0;
			mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			handler.sendMessage(msg);
		}
	}
}
