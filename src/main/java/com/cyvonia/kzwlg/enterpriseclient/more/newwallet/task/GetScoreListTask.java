/*
 * Requests one page of score records from the wallet endpoint, using method "scorelist", and sends
 * them to a Handler as DetailRecord objects. The caller supplies the identity, offset and limit,
 * which are packed as in the other wallet requests. On reply, the Handler gets message 2 if it is
 * non-null. It then gets 1 with the records, "hasmore" and "servertime", or 13715 with error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.DetailRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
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
 * 获取积分列表
 */
public class GetScoreListTask extends BaseAsyncTask {

	private RequestURL requestURL;

	public GetScoreListTask(
			Context mContext,
			Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workers) {
		super(mContext, mHandler, workers);
		requestURL = new RequestURL(mContext);

	}

	/**
	 * The caller controls all three values. Nothing here defaults the page size.
	 */
	public void execute(String identity, int offset, int limit) {
		JSONObject data = new JSONObject();
		try {
			data.put("identity", identity);
			data.put("method", "scorelist");
			JSONObject reqdata=new JSONObject();
			reqdata.put("offset", offset);
			reqdata.put("limit", limit);
			data.put("reqdata",reqdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("ScoreList", data.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(requestURL.req(RequestURL.Path.Wallet));
		request.setEntity(entity);
		// One HttpJson is queued through the base class. onPostExecute receives its parsed result.
		execute(new HttpJson[] { new HttpJson(request) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}
		if (Helper.check(result)) {
			// 正常请求
			try {
				// A missing "respdata" throws here. The catch below reports that as a fixed
				// server-data error, not as the server's reason.
				JSONObject respdata=result.getJSONObject("respdata");
				JSONArray list = respdata.optJSONArray("list");
				boolean hasmore = respdata.optBoolean("hasmore");
				ArrayList<DetailRecord> recordLists = new ArrayList<>();
				// servertime is read from the top level of the reply, while the list and "hasmore"
				// come from inside respdata.
				long servertime=result.optLong("servertime");
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						// A non-object entry makes item null, and the next call throws. The whole
						// page then ends in the catch with message 13715 instead of a partial
						// list.
						JSONObject item = list.optJSONObject(i);
						DetailRecord detailRecord = new DetailRecord();
						detailRecord.setTime(item.optLong("time"));
						detailRecord.setTypeDes(item.optString("typedes"));
						// A missing amount becomes NaN, and missing strings become empty.
						detailRecord.setAmount(item.optDouble("amount"));
						detailRecord.setPayment(item.optString("payment"));
						detailRecord.setMemo(item.optString("memo"));
						recordLists.add(detailRecord);
					}
				}
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = recordLists;
					Bundle data=new Bundle();
					data.putBoolean("hasmore", hasmore);
					// This key is lowercase "servertime", unlike "serverTime" in the transaction
					// task.
					data.putLong("servertime", servertime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mHandler!=null){
					Message msg = new Message();
					msg.what = 13715;
					// Every parsing exception on a successful reply gets this same fixed text,
					// whatever the cause.
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			// 错误
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				// Only replies that fail Helper.check carry the server's own error reason.
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
