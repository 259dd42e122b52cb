/*
 * Collects device and system details and posts them to the server's system-info endpoint.
 * getSysInfoAndUpload gathers them from AndroidDeviceInfo, SystemInfo and Build, then calls the
 * nine-argument execute. That method packs them into a reqdata object, adds the identity when
 * present, and hands the POST to the inherited execute. The response is only logged; no message is
 * sent to the handler.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.app.SystemInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.AndroidDeviceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 上传系统信息
 */
public class DoUploadSysInfoTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;

	public static final int HASUPDATE = 1;
	public static final int NOUPDATE = 2;

	public DoUploadSysInfoTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskSet) {
		super(context, handler, taskSet);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void getSysInfoAndUpload() {
		AndroidDeviceInfo infos = AndroidDeviceInfo.getAndroidDeviceInfo(mContext);
		// When AndroidDeviceInfo returns null, nothing is uploaded and no request is made.
		if (infos != null) {
			SystemInfo sysInfo = new SystemInfo(mContext);
			this.execute(sysInfo.getVersionInfo(), infos.getBrand(), infos.getModel(), Build.VERSION.RELEASE, infos.getNetworkType(), infos.getOperatorCode(), infos.getOperatorName(), infos.getScreenSize(), infos.isWifi());
		}
	}

	/**
	 * Can also be called directly with values gathered elsewhere; each argument maps to one
	 * reqdata key, for example sysVer to sysver and isWifi to the boolean iswifi.
	 */
	public void execute(String version, String brand, String model, String sysVer, String netType, String operatorCode, String operatorName, String screenSize, boolean isWifi) {
		JSONObject submit = new JSONObject();
		try {
			if (!TextUtils.isEmpty(app.getDeviceId_2())) {
				submit.put("identity", app.getDeviceId_2());
			}
			JSONObject reqData = new JSONObject();
			// clientos is always sent as 1, the same value the version check sends.
			reqData.put("clientos", 1);
			reqData.put("version", version);
			reqData.put("brand", brand);
			reqData.put("model", model);
			reqData.put("sysver", sysVer);
			reqData.put("nettype", netType);
			reqData.put("operatorcode", operatorCode);
			reqData.put("operatorname", operatorName);
			reqData.put("screensize", screenSize);
			reqData.put("iswifi", isWifi);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("UploadSysInfo", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/sys/uploadsysinfo"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Both branches log the same text from Helper.getErrReason, so success and failure differ
		// only in which branch ran, and callers get no feedback either way.
		if (Helper.check(result)) {
			SJYZLog.v("UploadSysInfo", "result：" + Helper.getErrReason(result));
		}
		else {
			SJYZLog.v("UploadSysInfo", "result：" + Helper.getErrReason(result));
		}
	}

}
