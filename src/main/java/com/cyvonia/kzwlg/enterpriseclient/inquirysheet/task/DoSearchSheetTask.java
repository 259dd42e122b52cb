/*
 * Runs a paged search of inquiry sheets. requestData builds the filter JSON and posts it to the
 * search servlet, and onPostExecute parses the reply into InquirySheetInfo beans. The result
 * reaches the Handler inherited from BaseAsyncTask as message 0, holding the bean list, with the
 * hasmore flag and server time in its Bundle. A failed check sends the base class's logic-error
 * message instead.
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
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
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

/**
 * 功能：搜索所有单据
 */
public class DoSearchSheetTask extends BaseAsyncTask {

	private SJYZApp app = null;

	public DoSearchSheetTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		this.app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * 分页搜索单据，每页20条；城市编码和发货方id为空时不作为条件
	 */
	public void requestData(int offset, boolean isCooperated, String consignorId, String startCityCode, String endCityCode) {

		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqData = new JSONObject();
			// The cooperated flag is sent only when true, and false is expressed by leaving the
			// key out.
			if (isCooperated) {
				reqData.put("iscooperated", isCooperated);
			}
			// Empty or null ids and city codes are left out of reqdata entirely.
			if (!TextUtils.isEmpty(consignorId)) {
				reqData.put("consignorid", consignorId);
			}
			if (!TextUtils.isEmpty(startCityCode)) {
				reqData.put("startcitycode", startCityCode);
			}
			if (!TextUtils.isEmpty(endCityCode)) {
				reqData.put("endcitycode", endCityCode);
			}
			// The page size is fixed at 20, and the offset is sent exactly as the caller passes
			// it.
			reqData.put("limit", 20);
			reqData.put("offset", offset);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("SearchInquirySheet", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The URL comes from the application's RequestURL, where the other tasks build a new
		// RequestURL.
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/inquirysheet/search"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// When the response has no "time" field, the device clock is used instead, so
			// servertime is always set.
			long servertime = result.optLong("time", System.currentTimeMillis());
			JSONObject respData = result.optJSONObject("respdata");
			// A missing respdata becomes an empty object. That yields no list and hasmore false,
			// so an empty page is still delivered.
			if (respData == null) {
				respData = new JSONObject();
			}
			JSONArray list = respData.optJSONArray("list");
			boolean hasmore = respData.optBoolean("hasmore");
			ArrayList<InquirySheetInfo> tempList = new ArrayList<InquirySheetInfo>();
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					try {
						// An element that is not a JSON object throws here and is skipped, so the
						// list can be shorter than the server's array.
						JSONObject object = list.getJSONObject(i);
						InquirySheetInfo bean = new InquirySheetInfo();
						bean.setRecid(object.optString("recid"));
						bean.setSheetCode(object.optString("inquirysheetcode"));
						bean.setStartCity(object.optString("startcity"));
						bean.setEndCity(object.optString("endcity"));
						bean.setGoodsDes(object.optString("goodsdes"));
						// A missing quantity becomes 0, which the list adapters hide.
						bean.setQuantity(object.optDouble("quantity", 0));
						bean.setUnit(object.optInt("unit"));
						// The consignor gets only a name, read from the item's "consignor" string.
						SheetConsignor consignor = new SheetConsignor();
						consignor.setName(object.optString("consignor"));
						bean.setConsignor(consignor);
						bean.setCreateTime(object.optLong("createtime"));
						bean.setExpirationTime(object.optLong("expirationtime"));
						tempList.add(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = tempList;
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				bundle.putLong("servertime", servertime);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
