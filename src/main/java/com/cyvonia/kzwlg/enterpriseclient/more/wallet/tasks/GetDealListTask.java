/*
 * Fetches one page of wallet transaction records and reports it to the caller's Handler.
 * execute(String,int,int) builds a JSON body with device, offset and limit, posts it to the
 * DealsList path and passes the request to the inherited execute. onPostExecute always sends
 * what=2 first. On success it turns the "list" array into DealRecordItem objects and sends them as
 * what=1, with paging, balance, server time and withdraw flags in a Bundle. On failure it sends
 * what=13715 with the error reason from Helper.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.DealRecordItem;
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
 * 明细查询
 */
public class GetDealListTask extends BaseAsyncTask {

	/**
	 * 请求路径
	 */
	private RequestURL requestURL;

	public GetDealListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpPool) {
		super(context, handler, httpPool);
		requestURL = new RequestURL(context);
	}

	/**
	 * 执行方法
	 * @param deviceID
	 * @param offset
	 * @param limit
	 */
	public void execute(String deviceID, int offset, int limit) {
		// offset and limit go to the server unchecked; the reply's "hasmore" flag tells the caller
		// whether another offset is worth asking for.
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", deviceID);
			submit.put("offset", offset);
			submit.put("limit", limit);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("DealsList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.DealsList));
		post.setEntity(entity);
		// Hands the wrapped post to the inherited execute; the parsed reply comes back later
		// through onPostExecute.
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mHandler != null) {
			// This message goes out before the result is checked, so the Handler gets what=2 on
			// success and on failure alike.
			mHandler.sendEmptyMessage(2);
		}
		if (Helper.check(result)) {
			JSONArray deals = result.optJSONArray("list");
			boolean hasmore = result.optBoolean("hasmore");
			// Falls back to -1 when the reply has no balance, so a missing balance reaches the
			// Handler as -1 rather than 0.
			double balance = result.optDouble("balance", -1);
			JSONObject withdraw = result.optJSONObject("withdraw");
			// Withdrawal defaults to allowed with null extra text; only a present "withdraw"
			// object can turn it off.
			boolean canWithDraw = true;
			String withdraw_extrades = null;
			if (withdraw != null) {
				canWithDraw = withdraw.optBoolean("canwithdraw");
				withdraw_extrades = withdraw.optString("extrades");
			}
			ArrayList<DealRecordItem> dealList = new ArrayList<DealRecordItem>();
			long serverTime = result.optLong("servertime");
			// A missing or empty "list" leaves dealList empty, and it is still sent as what=1
			// along with the other fields.
			if (deals != null && deals.length() > 0) {
				for (int i = 0; i < deals.length(); i++) {
					JSONObject dealObj = deals.optJSONObject(i);
					DealRecordItem item = new DealRecordItem();
					item.setRecid(dealObj.optString("recid"));
					item.setTime(dealObj.optLong("time"));
					item.setTypeDes(dealObj.optString("typedes"));
					item.setAmount(dealObj.optDouble("amount"));
					item.setStateDes(dealObj.optString("statedes"));
					item.setDescription(dealObj.optString("description"));
					item.setExtraDes(dealObj.optString("extrades"));
					item.setContent(dealObj.optString("content"));
					item.setTag(dealObj.optString("tag"));
					// The bank card is attached only when the key holds an object. Here "bank" is a
					// plain string name, not the object used by the wallet card list.
					if (dealObj.optJSONObject("bankcard") != null) {
						JSONObject bankcardObj = dealObj.optJSONObject("bankcard");
						BankCardItem bankcardItem = new BankCardItem();
						bankcardItem.setName(bankcardObj.optString("name"));
						bankcardItem.setCardNo(bankcardObj.optString("cardno"));
						BankItem bankItem = new BankItem();
						bankItem.setName(bankcardObj.optString("bank"));
						bankcardItem.setBank(bankItem);
						item.setBankcard(bankcardItem);
					}
					
					dealList.add(item);
				}
			}
			
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				// msg.obj carries the ArrayList<DealRecordItem> in server order. The receiver must
				// read the scalar values from the Bundle under exactly these keys: hasmore,
				// balance, serverTime, canwithdraw, withdraw_extrades.
				msg.obj = dealList;
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				bundle.putDouble("balance", balance);
				bundle.putLong("serverTime", serverTime);
				bundle.putBoolean("canwithdraw", canWithDraw);
				bundle.putString("withdraw_extrades", withdraw_extrades);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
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
