/*
 * Fetches the bank cards bound to a device and turns them into BankCardItem objects.
 * execute(String) posts the device ID to the BankCardList endpoint. onPostExecute first sends
 * empty message 3 when the context is a BankCardListActivity. On success it parses the "list"
 * array, caches it in the app and sends it as message 1; on failure it sends the server's reason
 * as message 13715.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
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

public class GetBankCardListTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;

	public GetBankCardListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
		super(context, handler, list);
		app = (SJYZApp) context.getApplicationContext();
		// A new RequestURL is built from the context here, while CheckIdentityTask and
		// DoAmountPhoneTask take theirs from the app.
		requestURL = new RequestURL(context);

	}

	public void execute(String deviceID) {
		JSONObject submit = new JSONObject();
		try {
			// The device ID comes from the caller, not from the app.
			submit.put("device", deviceID);
		} catch (Exception e) {
		}
		SJYZLog.v("GetBankCardList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.BankCardList));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Message 3 is sent before the result is checked, so it reaches the activity on success
		// and on failure alike.
		if (mContext instanceof BankCardListActivity) {
			mHandler.sendEmptyMessage(3);
		}
		if (Helper.check(result)) {
			JSONArray bankcards = result.optJSONArray("list");
			ArrayList<BankCardItem> cardList = new ArrayList<BankCardItem>();
			// Only a present "list" array updates the app's cached list; when it is absent, the
			// handler still gets an empty list but the cache keeps its old contents.
			if (bankcards != null) {
				cardList = new ArrayList<BankCardItem>();
				for (int i = 0; i < bankcards.length(); i++) {
					JSONObject cardObj = bankcards.optJSONObject(i);

					// Missing string fields come back from optString as empty strings.
					BankCardItem card = new BankCardItem();
					card.setRecid(cardObj.optString("recid"));
					card.setCardNo(cardObj.optString("cardno"));
					card.setName(cardObj.optString("name"));

					// A card with no "bank" object still gets an empty BankItem, so each card
					// carries a BankItem.
					BankItem bank = new BankItem();
					JSONObject bankObj = cardObj.optJSONObject("bank");
					if (bankObj != null) {
						bank.setName(bankObj.optString("name"));
						bank.setRecid(bankObj.optString("recid"));
					}

					card.setBank(bank);

					cardList.add(card);
				}
				app.setBankCardList(cardList);
			}
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = cardList;
				mHandler.sendMessage(msg);
			}
		} else {
			// The reason text from Helper.getErrReason travels as the message object for the
			// receiver to show.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}

	}
}
