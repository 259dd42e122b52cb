/*
 * Loads and saves this device's push notification settings, with one request and reply path shared
 * by the two operations. load and set each record which operation is running in type. Each then
 * builds a JSON body with the identity, which set extends with reqdata holding the chosen flags
 * and quiet-hour times, and posts it to its own settings path. onPostExecute reads type to decide
 * whether to unpack the returned settings into a Bundle. Success messages carry type in arg1 so
 * the receiver can tell the two replies apart.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.task;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置信息任务类
 * 
 */
public class SettingTask extends BaseAsyncTask {
	/**
	 * Holds the constructor's handler; onPostExecute sends every reply through this field and
	 * sends nothing when it is null.
	 */
	private Handler mHandler;
	private SJYZApp app;
	private RequestURL requestURL;

	public static final int TYPE_SET = 1;// 提交设置命令
	public static final int TYPE_LOAD = 2;// 加载命令
	/**
	 * Starts at 0, which matches neither constant; onPostExecute treats any value other than
	 * TYPE_LOAD as a finished set.
	 */
	private int type = 0;

	public SettingTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * 加载设置信息
	 */
	public void load() {
		// Set before execute so that onPostExecute, which runs after the request returns, knows it
		// must parse the settings.
		this.type = TYPE_LOAD;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.d("PushLoad", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {// 基本不可能捕获
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/sys/setting/load"));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}

	/**
	 * 设置信息
	 * 
	 * @param acceptpush
	 * @param silent
	 * @param silentfrom
	 * @param silentto
	 */
	public void set(boolean acceptpush, boolean silent, String silentfrom,
			String silentto) {
		this.type = TYPE_SET;
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			reqdata.put("acceptpush", acceptpush);
			reqdata.put("silent", silent);
			// usevoice is sent as false on every set call, whatever the current setting is.
			reqdata.put("usevoice", false);
			// Empty or null times are left out rather than sent as empty strings; for example
			// set(true, false, "", "") sends only acceptpush, silent and usevoice.
			if (!TextUtils.isEmpty(silentfrom)) {
				reqdata.put("silentfrom", silentfrom);
			}
			if (!TextUtils.isEmpty(silentto)) {
				reqdata.put("silentto", silentto);
			}
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.d("PushSet", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {// 基本不可能捕获
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestURL.req("/servlets/en/sys/setting/set"));
		post.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// 交易成功，处理返回数据
			JSONObject respdata = result.optJSONObject("respdata");
			if (mHandler != null) {
				Message msg = new Message();
				msg.arg1 = type;
				if (type == TYPE_LOAD) {// 加载信息接口
					if (respdata != null) {
						Bundle bundle = new Bundle();
						// Missing keys fall back to false for the flags and to an empty string for
						// the times, so the receiver can't tell an absent value from a false or
						// empty one.
						bundle.putBoolean("acceptpush",
								respdata.optBoolean("acceptpush"));
						bundle.putBoolean("silent", respdata.optBoolean("silent"));
						bundle.putBoolean("usevoice",
								respdata.optBoolean("usevoice"));
						bundle.putString("silentfrom",
								respdata.optString("silentfrom"));
						bundle.putString("silentto",
								respdata.optString("silentto"));
						msg.setData(bundle);
						msg.what = 0;
						mHandler.sendMessage(msg);
					} else {
						msg.what = 2;
						msg.obj = "服务器返回数据异常";
						mHandler.sendMessage(msg);
					}
				} else {
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				// Failure messages come from the inherited createLogicErrorMsg and are not given
				// the type in arg1.
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
