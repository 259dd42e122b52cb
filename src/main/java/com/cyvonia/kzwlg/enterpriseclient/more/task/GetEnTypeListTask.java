/*
 * Requests the list of enterprise types from the server and passes the parsed list to a Handler.
 * execute(deviceId) builds a JSON body holding only the identity, posts it to the entype list path
 * and starts the background HTTP run. onPostExecute then turns respdata.list into EnTypeItem
 * objects. Results reach the UI only as Handler messages: what 1 carries the list, what 13715
 * carries an error text, and what 3 is sent first when the context is EnTypeListActivity.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.EnTypeItem;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.EnTypeListActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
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

public class GetEnTypeListTask extends BaseAsyncTask {

	private RequestURL reqUrl;

	public GetEnTypeListTask(Context c, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
		super(c, handler, taskMap);
		// Kept for execute, which hands it the servlet path to build the post target.
		reqUrl = new RequestURL(c);
	}

	public void execute(String deviceId) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", deviceId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// If building the body fails, the call stops here with a short toast: no request is
			// sent, so no Handler message follows.
			T.showShort(mContext, "企业类型数据获取失败");
			return;
		}
		SJYZLog.v("GetEnTypeList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {// 基本不可能捕获
			e.printStackTrace();
			T.showShort(mContext, "企业类型数据获取失败");
			return;
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/basedata/entype/list"));
		post.setEntity(entity);
		// The overloaded execute taking an HttpJson array starts the inherited background run, and
		// its JSON result arrives in onPostExecute.
		execute(new HttpJson[] { new HttpJson(post) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// This message goes out before the result is checked, so the activity gets it on both
		// success and failure.
		if (mContext instanceof EnTypeListActivity) {
			mHandler.sendEmptyMessage(3);
		}
		if (Helper.check(result)) {
			JSONArray entypes;
			try {
				// getJSONObject throws when respdata is absent, which lands in the catch and sends
				// what 13715, while a missing list only gives null.
				entypes = result.getJSONObject("respdata").optJSONArray(
						"list");
				ArrayList<EnTypeItem> enTypeList = new ArrayList<EnTypeItem>();
				// A missing or empty list still sends what 1, with an empty ArrayList rather than
				// null.
				if (entypes != null && entypes.length() > 0) {
					enTypeList = new ArrayList<EnTypeItem>();
					for (int i = 0; i < entypes.length(); i++) {
						// A non-object element gives null here, and the exception that follows is
						// caught below, so the whole list is dropped and the failure text is sent
						// instead.
						JSONObject enTypeObj = entypes.optJSONObject(i);
						EnTypeItem enType = new EnTypeItem();
						enType.setName(enTypeObj.optString("name"));
						enType.setDescription(enTypeObj.optString("description"));
						enType.setCode(enTypeObj.optString("code"));
						enTypeList.add(enType);
					}
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = enTypeList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "企业类型数据获取失败";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// 交易失败
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				// The error text comes from Helper.getErrReason on the same result that
				// Helper.check rejected.
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
