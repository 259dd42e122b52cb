/*
 * Fetches the list of start-screen images and keeps a local record of them in a properties file.
 * doRequest posts a version number and an optional position to the startuppic endpoint.
 * onPostExecute loads the stored list under the key "key", drops expired entries through
 * delecteImage, and appends one entry per image in the response. It saves the merged list and
 * sends the handler what 0, with the image FileBeans as msg.obj and the highest version in the
 * Bundle.
 */
package com.cyvonia.kzwlg.enterpriseclient.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.PropertiesConfig;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取启动页图片
 */

public class GetStartImageTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Kept separately for building the PropertiesConfig in onPostExecute.
	 */
	private Context context;

	public GetStartImageTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskSet) {
		super(context, handler, taskSet);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		this.context = context;
	}

	public void doRequest(LocationInfo positionBean, long version) {
		JSONObject submit = new JSONObject();
		JSONObject position = new JSONObject();
		try {
			if (!TextUtils.isEmpty(app.getDeviceId_2())) {
				submit.put("identity", app.getDeviceId_2());
			}
			JSONObject reqData = new JSONObject();
			// With no positionBean, the position object is sent empty rather than left out.
			if (positionBean != null) {
				position.put("province", positionBean.getProvince());
				position.put("city", positionBean.getCity());
				position.put("county", positionBean.getDistric());
				position.put("lat", positionBean.getLat());
				position.put("lng", positionBean.getLng());
			}
			// reqdata always carries both version and position.
			reqData.put("version", version);
			reqData.put("position", position);
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.d("StartUpPic", "StartUpPic:" + submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/sys/startuppic"));
		post.setEntity(entity);
		this.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (isCancelled()) {
			return;
		}
		// The read at the start and the save at the end share this file name and the key "key", so
		// both must change together.
		PropertiesConfig properties = new PropertiesConfig(context, "JQSJYZ_splashscreen.properties");
		if (Helper.check(result)) {
			JSONObject respData = result.optJSONObject("respdata");
			JSONArray listArray = respData != null ? respData.optJSONArray("list") : null;
			String jsonKeyStr = properties.getProperty("key", "");
			try {

				// 已保存的配置中先剔除过期图片
				JSONArray configArray = null;
				// An empty or absent stored value starts from an empty array. A stored value that
				// is not a JSON array throws and ends the method through the catch, sending
				// nothing.
				if (!TextUtils.isEmpty(jsonKeyStr)) {
					JSONArray configArray1 = new JSONArray(jsonKeyStr);
					configArray = delecteImage(configArray1);
				} else {
					configArray = new JSONArray();
				}

				// When the response has no images, nothing is saved or sent, so pruned entries
				// stay in the file even though delecteImage already tried to delete their files.
				if (listArray != null && listArray.length() > 0) {
					// Starts from the first entry and keeps the largest; for versions 3, 7 and 5
					// the result is 7. A missing version reads as 0.
					long maxVersion = listArray.getJSONObject(0).optLong("version");
					ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
					for (int i = 0; i < listArray.length(); i++) {
						JSONObject picObject = listArray.optJSONObject(i);
						String fid = picObject.optString("fid");
						String url = picObject.optString("url");
						int displaytime = picObject.optInt("displaytime");
						String starttime = picObject.optString("starttime");
						String endtime = picObject.optString("endtime");
						long version = picObject.optLong("version", 0);
						if (version > maxVersion) {
							maxVersion = version;
						}
						JSONObject imageObject = new JSONObject();
						imageObject.put("fid", fid);
						imageObject.put("starttime", starttime);
						imageObject.put("endtime", endtime);
						imageObject.put("version", version);
						imageObject.put("displaytime", displaytime);
						// New entries are appended after the kept ones without checking for an
						// existing fid.
						configArray.put(imageObject);
						FileBean fileBean = new FileBean();
						fileBean.setFid(fid);
						fileBean.setDownloadUrl(url);
						fileBeans.add(fileBean);
					}
					properties.saveProperty("key", configArray.toString());
					Message msg = new Message();
					msg.what = 0;
					Bundle bundle = new Bundle();
					bundle.putLong("version", maxVersion);
					msg.setData(bundle);
					msg.obj = fileBeans;
					mHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns a new array of the entries whose endtime, read as a long, is not before the current
	 * time in milliseconds, and deletes the file at imagepath for every other entry. A missing or
	 * non-numeric endtime reads as 0, so that entry counts as expired.
	 */
	private JSONArray delecteImage(JSONArray array) {
		long currentTime = System.currentTimeMillis();
		JSONArray configArray = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			long endTime = object.optLong("endtime");
			if (currentTime > endTime) {
				String path = object.optString("imagepath");
				File file = new File(path);
				file.delete();
			} else {
				configArray.put(object);
			}
		}

		return configArray;
	}

}
