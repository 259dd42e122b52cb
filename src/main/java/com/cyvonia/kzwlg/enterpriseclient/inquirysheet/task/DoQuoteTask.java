/*
 * Sends one quote for an inquiry sheet as a JSON POST to the quote servlet and reports the outcome
 * to the caller's Handler. request saves the price and memo in fields before executing, so
 * onPostExecute can echo them back in the success message. onPostExecute first sends
 * MSG_STOP_PROGRESS, then drops cancelled results. Otherwise it sends either MSG_QUOTE_SUCCESS
 * with a Bundle or message 13715 carrying the server's error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.activity.QuoteSheetActivity;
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
 * 功能：单据报价
 */
public class DoQuoteTask extends BaseAsyncTask {
	private SJYZApp app = null;
	private RequestURL requestURL = null;
	/**
	 * This private field hides the mHandler inherited from BaseAsyncTask, so the messages below go
	 * to the handler saved here.
	 */
	private Handler mHandler = null;
	private double price;
	private String memo;

	public DoQuoteTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.app = (SJYZApp) context.getApplicationContext();
		this.requestURL = new RequestURL(context);
		this.mHandler = handler;
	}

	/**
	 * 功能：对单据报价
	 * 
	 * @param recid
	 *            单据id
	 * @param price
	 *            报价
	 * @param memo
	 *            备注，可为空
	 */
	public void request(String recid, double price, String memo) {
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		// The values are saved before the request, so the success message can report what was
		// quoted without parsing the response.
		this.price = price;
		this.memo = memo;
		try {
			submit.put("identity", app.getDeviceId_2());
			reqData.put("recid", recid);
			reqData.put("price", price);
			// An empty or null memo is left out of reqdata rather than sent as an empty string.
			if (!TextUtils.isEmpty(memo)) {
				reqData.put("memo", memo);
			}
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SJYZLog.v("Quote", submit.toString());
		StringEntity entity = null;
		// If building the entity fails, entity stays null and the post is still executed with it.
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/inquirysheet/quote"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// The progress stop is sent before the cancel check, so the caller's progress ends even
		// for a cancelled request.
		if (mHandler != null) {
			// 请求结束
			mHandler.sendEmptyMessage(QuoteSheetActivity.MSG_STOP_PROGRESS);
		}
		if (isCancelled()) {
			// 请求已取消，结果丢弃
			return;
		} else {
			// 未取消，接收结果
			if (Helper.check(result)) {
				if (mHandler != null) {
					Bundle data = new Bundle();
					data.putDouble("price", price);
					// The Bundle always carries a memo key, holding "" when none was given, so the
					// receiver can read it without a null check.
					if (!TextUtils.isEmpty(memo)) {
						data.putString("memo", memo);
					} else {
						data.putString("memo", "");
					}
					Message msg = new Message();
					// 报价成功
					msg.what = QuoteSheetActivity.MSG_QUOTE_SUCCESS;
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				if (mHandler != null) {
					Message msg = new Message();
					// 请求失败，附带错误原因
					msg.what = 13715;
					msg.obj = Helper.getErrReason(result);
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
