/*
 * Requests the list of banks from the basedata endpoint and delivers it to mHandler as BankItem
 * objects. execute(String) posts {"identity": deviceId}. If building the body fails it shows a
 * short toast through T.showShort and issues no request. onPostExecute first sends empty message 3
 * when the context is a BankListActivity, then either what = 1 with the list or what = 13715 with
 * error text.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取银行列表
 */
public class GetBankListTask extends BaseAsyncTask {
	private RequestURL reqUrl;

	public GetBankListTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, mHandler, map);
		this.reqUrl = new RequestURL(context);
	}

	/**
	 * Unlike the other wallet tasks here, a failure while building the body returns early with a
	 * toast, so no request goes out and no handler message follows.
	 */
	public void execute(String deviceId) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", deviceId);
		} catch (JSONException e1) {
			e1.printStackTrace();
			T.showShort(mContext, "银行列表获取失败");
			return;
		}
		SJYZLog.v("GetBankList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(mContext, "银行列表获取失败");
			return;
		}
		HttpPost request = new HttpPost(reqUrl.req("/servlets/basedata/bank/getlist"));
		request.setEntity(entity);
		execute(new HttpJson(request));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// Message 3 goes out before the result is checked, so it is sent on success and failure
		// alike.
		if (mContext instanceof BankListActivity) {
			mHandler.sendEmptyMessage(3);
		}

		if (Helper.check(result)) {
			try {
				// A missing respdata makes getJSONObject throw, which routes to the catch below.
				JSONArray bankArray = result.getJSONObject("respdata").optJSONArray("list");
				ArrayList<BankItem> bankList = new ArrayList<BankItem>();
				// An absent or empty array leaves bankList empty, and that empty list is still
				// delivered with what = 1.
				if (bankArray != null && bankArray.length() > 0) {
					bankList = new ArrayList<BankItem>();
					for (int i = 0; i < bankArray.length(); i++) {
						// A non-object element gives a null recordObj, whose optString call throws
						// into the catch.
						JSONObject recordObj = bankArray.optJSONObject(i);
						BankItem record = new BankItem();
						record.setName(recordObj.optString("name"));
						// The code field goes into recid, the same mapping GetBankCardListTask
						// uses for its nested bank.
						record.setRecid(recordObj.optString("code"));
						bankList.add(record);
					}
				}
				if(mHandler != null){
					Message msg = new Message();
					msg.what =  1;
					msg.obj = bankList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Parse failures use a fixed message; server-side rejections below use
				// Helper.getErrReason instead.
				e.printStackTrace();
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "银行列表获取失败";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
