/*
 * Loads one page of wallet transactions from the DealsList endpoint, together with balance and
 * withdrawal status, and posts them to a Handler. The request body is flat: device, offset and
 * limit sit at the top level, with no method or reqdata. The reply is read from the top level too.
 * Each "list" entry becomes a RewardItem, and a bank card is attached when one is present. The
 * Handler gets message 2 if it is non-null, then 1 with the items and a Bundle of page and account
 * data, or 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.RewardItem;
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
 * 获取所有交易
 */
public class GetRewardListTask extends BaseAsyncTask {

	private RequestURL requestURL;

	public GetRewardListTask(
			Context mContext,
			Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> workers) {
		super(mContext, mHandler, workers);
		requestURL = new RequestURL(mContext);

	}

	/**
	 * Both offset and limit come from the caller, so the page size is not fixed here.
	 */
	public void execute(String device, int offset, int limit) {
		JSONObject data = new JSONObject();
		try {
			data.put("device", device);
			data.put("offset", offset);
			data.put("limit", limit);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DealsList", data.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(data.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This uses a different path from the other wallet tasks, and it is why the body carries
		// no "method" field.
		HttpPost request = new HttpPost(requestURL.req(RequestURL.Path.DealsList));
		request.setEntity(entity);
		execute(new HttpJson[] { new HttpJson(request) });
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Here message 2 is guarded against a null Handler.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(2);
		}
		if (Helper.check(result)) {
			// 正常请求
			JSONArray list = result.optJSONArray("list");
			boolean hasmore = result.optBoolean("hasmore");
			// A default of -1 lets the receiver tell a missing balance apart from a real 0 in the
			// "balance" key.
			double cash = result.optDouble("cash",-1);
			JSONObject withdraw=result.optJSONObject("withdraw");
			// Without a "withdraw" object, withdrawal counts as allowed and extrades stays null.
			// With one, a missing "canwithdraw" becomes false and a missing "extrades" becomes an
			// empty string.
			boolean canwithdraw=true;
			String extrades=null;
			if(withdraw!=null){
				canwithdraw=withdraw.optBoolean("canwithdraw");
				extrades=withdraw.optString("extrades");
			}
			ArrayList<RewardItem> rewardItemLists = new ArrayList<>();
			// If "servertime" is absent, the value sent under "serverTime" is 0.
			long servertime=result.optLong("servertime");
			if (list != null && list.length() > 0) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.optJSONObject(i);
					RewardItem rewardItem = new RewardItem();
					rewardItem.setRecid(item.optString("recid"));
					rewardItem.setTime(item.optLong("time"));
					rewardItem.setTypeDes(item.optString("typedes"));
					// Amounts are read as doubles, so a missing "amount" becomes NaN rather than
					// 0.
					rewardItem.setAmount(item.optDouble("amount"));
					rewardItem.setStateDes(item.optString("statedes"));
					rewardItem.setDescription(item.optString("description"));
					rewardItem.setExtraDes(item.optString("extrades"));
					rewardItem.setContent(item.optString("content"));
					rewardItem.setTag(item.optString("tag"));
					// Bank card details are attached only when the key holds an object. The bank name
					// string is wrapped in its own BankItem.
					if(item.optJSONObject("bankcard")!=null){
						JSONObject bankcard=item.optJSONObject("bankcard");
						BankCardItem bankcardItem=new BankCardItem();
						bankcardItem.setName(bankcard.optString("name"));
						bankcardItem.setCardNo(bankcard.optString("cardno"));
						BankItem bankItem=new BankItem();
						bankItem.setName(bankcard.optString("bank"));
						bankcardItem.setBank(bankItem);
						rewardItem.setBankcard(bankcardItem);
					}
					rewardItemLists.add(rewardItem);
				}
			}
			// The success message is still sent when the list is empty or missing. For example,
			// {"hasmore":false} gives an empty list, balance -1, serverTime 0 and canwithdraw
			// true.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = rewardItemLists;
				Bundle data=new Bundle();
				data.putBoolean("hasmore", hasmore);
				data.putDouble("balance", cash);
				// The key is "serverTime" in camel case, while the score task uses "servertime".
				// Receivers must use the key that matches the task.
				data.putLong("serverTime", servertime);
				data.putBoolean("canwithdraw", canwithdraw);
				data.putString("withdraw_extrades", extrades);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		} else {
			// 错误
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
