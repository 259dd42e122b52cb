/*
 * Submits a wallet payment and forwards the server's answer to the Handler. setPwd must be called
 * before post for the password to be included, because post reads the pwd field while it builds
 * the body. The task logs a masked copy of the body, posts it to the wallet pay endpoint, and
 * onPostExecute turns respdata into a what 0 message or passes on createLogicErrorMsg's message.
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

public class DoPayTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL reqUrl;

	/**
	 * Stays set across calls to post on the same instance until setPwd is called again.
	 */
	private String pwd;

	public DoPayTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> set) {
		super(context, handler, set);
		app = (SJYZApp) context.getApplicationContext();
		reqUrl = app.getRequestURL();
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void post(int type, int payment, double amount, double cash,
			String cardno) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("type", type);
			reqData.put("payment", payment);
			reqData.put("amount", amount);
			reqData.put("cash", cash);
			// An empty password or card number leaves its key out of reqdata rather than sending
			// an empty value.
			if(!TextUtils.isEmpty(pwd))
			reqData.put("paypwd", pwd);
			if(!TextUtils.isEmpty(cardno))
			reqData.put("paymentaccount", cardno);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
		}

		// 日志中隐去支付密码
		String logText = submit.toString();
		// Every occurrence of the password text in the JSON string is masked, so another field
		// with the same text is hidden in the log too; the unmasked string is what gets sent.
		if (!TextUtils.isEmpty(pwd)) {
			logText = logText.replace(pwd, "******");
		}
		SJYZLog.v("DoPayTask", logText);
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/wallet/pay"));
		post.setEntity(entity);
		super.execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			String alipaybillinfo = null;
			String tradeid = null;
			String phone = null;
			if (respData != null) {
				alipaybillinfo = respData.optString("alipaybillinfo", "");
				tradeid = respData.optString("tradeid", "");
				phone = respData.optString("telephone", "");
			}

			Message msg = new Message();
			Bundle bundle = new Bundle();
			msg.what = 0;
			// Only the last assignment to obj survives: order info alone gives a String, but a
			// non-empty tradeid or telephone replaces it with the Bundle. For example,
			// alipaybillinfo "x" plus tradeid "t" yields a Bundle holding only tradeid.
			if (!TextUtils.isEmpty(alipaybillinfo)) {
				msg.obj = alipaybillinfo;
			}
			if (!TextUtils.isEmpty(tradeid)) {
				bundle.putString("tradeid", tradeid);
				msg.obj = bundle;
			}
			if (!TextUtils.isEmpty(phone)) {
				bundle.putString("telephone", phone);
				msg.obj = bundle;
			}
			mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

}
