/*
 * Asks the server for the advertising picture list and returns it to the caller's Handler as
 * FileBean objects. doRequest builds a JSON body from the device identity, the recids of any known
 * pictures and the app's current location when one exists, then posts it through the base task.
 * onPostExecute does nothing once the task is cancelled. Otherwise it sends what 0 with the parsed
 * list, what 1 with a fixed error text when the data is malformed, or the base class's logic-error
 * message when Helper.check fails.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取运营广告图片列表
 * 
 */
public class GetLoopPlayPicTask extends BaseAsyncTask {
	private SJYZApp app;
	/**
	 * Same handler that is passed to the base class; onPostExecute uses it with no null check, so
	 * it must be non-null by the time a response arrives.
	 */
	private Handler mHandler;

	public GetLoopPlayPicTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskList) {
		super(context, handler, taskList);
		this.mHandler = handler;
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * A null picIdLIst leaves out the list key entirely. Entries with an empty recid are skipped,
	 * so two beans of which one has a blank recid give a one-element list.
	 */
	public void doRequest(ArrayList<FileBean> picIdLIst) {
		JSONObject submit = new JSONObject();
		try {
			// The identity key is left out altogether when the device id is empty or null.
			if (!TextUtils.isEmpty(app.getDeviceId_2())) {
				submit.put("identity", app.getDeviceId_2());
			}
			JSONObject reqData = new JSONObject();
			if (picIdLIst != null) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < picIdLIst.size(); i++) {
					JSONObject recid = new JSONObject();
					if (!TextUtils.isEmpty(picIdLIst.get(i).getRecid())) {
						recid.put("recid", picIdLIst.get(i).getRecid());
						list.put(recid);
					}
				}
				reqData.put("list", list);
			}

			// 地理位置信息
			if (app.getMyLocPosition() != null) {
				// Location is copied only when the app has one; county is filled from getDistric.
				LocationInfo positionBean = app.getMyLocPosition();
				JSONObject position = new JSONObject();
				position.put("province", positionBean.getProvince());
				position.put("city", positionBean.getCity());
				position.put("county", positionBean.getDistric());
				position.put("lat", positionBean.getLat());
				position.put("lng", positionBean.getLng());
				position.put("address", positionBean.getFullAddr());
				reqData.put("position", position);
			}

			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("GetLoopPlayPic", submit.toString());

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(
				app.getRequestURL().req("/servlets/en/sys/getloopplaypic"));
		post.setEntity(entity);

		super.execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// A cancelled task sends no message at all.
		if (!isCancelled()) {
			if (Helper.check(result)) {
				// 请求数据成功
				try {
					// A missing respdata gives what 1, but a missing list inside it gives what 0
					// with an empty list.
					JSONObject respdata = result.optJSONObject("respdata");
					if (respdata != null) {
						ArrayList<FileBean> picList = new ArrayList<FileBean>();
						JSONArray list = respdata.optJSONArray("list");
						if (list != null) {
							for (int i = 0; i < list.length(); i++) {
								// getJSONObject throws if an entry is not an object; the catch
								// below then reports the whole response as what 1 and drops the
								// pictures already parsed.
								JSONObject picture = list.getJSONObject(i);
								FileBean pic = new FileBean();
								// optString returns an empty string for an absent key, so beans
								// may hold blank ids or URLs.
								pic.setRecid(picture.optString("recid"));
								pic.setFid(picture.optString("fid"));
								pic.setDownloadUrl(picture.optString("url"));
								pic.setLinkUrl(picture.optString("linkurl"));
								picList.add(pic);
							}
						}

						Message msg = new Message();
						msg.what = 0;
						msg.obj = picList;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "服务器返回数据异常";
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			} else {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
