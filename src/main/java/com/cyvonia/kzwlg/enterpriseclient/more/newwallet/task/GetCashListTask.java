/*
 * Fetches one page of cash balance detail records and hands them to mHandler as DetailRecord
 * objects with time, type description, amount, payment and memo. The request and reply follow the
 * same shape as GetBillListTask. Paging values go in reqdata, and empty message 2 is sent before
 * the outcome. The outcome is what = 1 with the list in obj and a Bundle of hasmore and
 * servertime, or what = 13715 with text.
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取余额明细
 */
public class GetCashListTask extends BaseAsyncTask{

	private RequestURL requestURL;

	public GetCashListTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, mHandler, map);
		requestURL = new RequestURL(context);
	}

	/**
	 * Example: offset 0 and limit 15 send {"identity":..., "reqdata":{"offset":0,"limit":15}} to
	 * the cash records endpoint.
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
		SJYZLog.v("CashList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost request = new HttpPost(requestURL.req("/servlets/en/wallet/cash/getrecords"));
		request.setEntity(entity);
		execute(new HttpJson(request));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Message 2 is sent before the result is checked, so the handler gets it on both success
		// and failure.
		if(mHandler != null){
			mHandler.sendEmptyMessage(2);
		}
		if(Helper.check(result)){
			try {
				JSONObject respData = result.getJSONObject("respdata");
				JSONArray recordArray = respData.optJSONArray("list");
				// A missing hasmore reads as false, and servertime below is taken from the top
				// level of result, defaulting to 0.
				boolean hasmore = respData.optBoolean("hasmore");
				ArrayList<DetailRecord> detailList = new ArrayList<DetailRecord>();
				long servertime = result.optLong("servertime");
				// An absent or empty list still reaches the handler as an empty ArrayList with
				// what = 1.
				if(recordArray != null && recordArray.length() > 0){
					for(int i = 0; i < recordArray.length(); i++){
						// A non-object element makes recordObj null, so the next line throws and
						// the whole page is reported as a data error.
						JSONObject recordObj = recordArray.optJSONObject(i);
						DetailRecord record = new DetailRecord();
						// A missing time becomes 0 and a missing amount becomes NaN, while the
						// missing text fields become empty strings.
						record.setTime(recordObj.optLong("time"));
						record.setTypeDes(recordObj.optString("typedes"));
						record.setAmount(recordObj.optDouble("amount"));
						record.setPayment(recordObj.optString("payment"));
						record.setMemo(recordObj.optString("memo"));
						detailList.add(record);
					}
				}
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 1;
					msg.obj = detailList;
					Bundle data = new Bundle();
					data.putBoolean("hasmore", hasmore);
					data.putLong("servertime", servertime);
					// The Bundle carries paging state beside the list in obj, under the keys
					// hasmore and servertime.
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// A missing respdata or a bad element ends here with a fixed message, and no
				// partial list is sent.
				e.printStackTrace();
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		}else{
			// Server-side rejection text comes from Helper.getErrReason on the same result.
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}


}
