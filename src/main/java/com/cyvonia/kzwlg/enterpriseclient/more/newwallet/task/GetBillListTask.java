/*
 * Fetches one page of wallet bill records and delivers them to mHandler as BillRecord objects.
 * execute posts the identity plus a reqdata object holding offset and limit. When a handler
 * exists, onPostExecute first sends empty message 2 whatever the outcome. It then sends either
 * what = 1, with the records in obj and hasmore and servertime in the Message's data Bundle, or
 * what = 13715 with error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BillRecord;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取账单列表
 */
public class GetBillListTask extends BaseAsyncTask{

	private RequestURL requestURL;

	public GetBillListTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, mHandler, map);
		requestURL = new RequestURL(context);
	}

	/**
	 * Example: offset 20 and limit 10 produce {"identity":...,
	 * "reqdata":{"offset":20,"limit":10}}. The values are passed through unchecked, so a negative
	 * or zero value is sent as is.
	 */
	public void execute(String identity, int offset, int limit) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", identity);
			JSONObject reqData = new JSONObject();
			reqData.put("offset", offset);
			reqData.put("limit", limit);
			submit.put("reqdata", reqData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SJYZLog.v("BillList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(requestURL.req("/servlets/en/wallet/bill/my"));
		request.setEntity(entity);
		execute(new HttpJson(request));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mHandler != null){
			// Message 2 precedes any result message, on success and on failure.
			mHandler.sendEmptyMessage(2);
		}
		if(Helper.check(result)){
			try {
				JSONObject respData = result.getJSONObject("respdata");
				JSONArray recordArray = respData.optJSONArray("list");
				// optBoolean defaults to false, so a reply without hasmore reports no further
				// page.
				boolean hasmore = respData.optBoolean("hasmore");
				ArrayList<BillRecord> detailList = new ArrayList<BillRecord>();
				// servertime is read from the top-level result, not from respdata, and is 0 when
				// absent.
				long servertime = result.optLong("servertime");
				if(recordArray != null && recordArray.length() > 0){
					for(int i = 0; i < recordArray.length(); i++){
						// A non-object element gives a null recordObj, whose first read throws
						// into the catch.
						JSONObject recordObj = recordArray.optJSONObject(i);
						BillRecord record = new BillRecord();
						record.setRecid(recordObj.optString("recid"));
						record.setType(recordObj.optInt("type"));
						record.setTypeDes(recordObj.optString("typedes"));
						// optDouble yields NaN when amount is absent or not numeric, and optLong
						// and optInt yield 0 for time, type and state.
						record.setAmount(recordObj.optDouble("amount"));
						record.setTime(recordObj.optLong("time"));
						record.setState(recordObj.optInt("state"));
						record.setStateDes(recordObj.optString("statedes"));
						detailList.add(record);
					}
				}
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = detailList;
					// The handler must read the keys hasmore and servertime from getData(),
					// because obj holds only the list.
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", servertime);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Parse failures, including a missing respdata, report a fixed message with what =
				// 13715.
				e.printStackTrace();
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		}else{
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}


}
