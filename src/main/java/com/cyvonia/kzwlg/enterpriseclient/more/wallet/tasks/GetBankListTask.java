/*
 * Fetches the list of banks and hands it to a Handler as BankItem objects. execute() posts an
 * empty JSON object to the BankList endpoint. onPostExecute first sends empty message 3 when the
 * context is a BankListActivity. It then sends either the parsed list as message 1 or the server's
 * error reason as message 13715.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankListActivity;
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

public class GetBankListTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;

	public GetBankListTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> list) {
		super(context, handler, list);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);

	}

	public void execute() {
		// The request needs no fields, so the body is the text {}.
		JSONObject submit = new JSONObject();
		SJYZLog.v("GetBankList", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.BankList));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Sent before the result check, so it arrives on failure too.
		if (mContext instanceof BankListActivity) {
			mHandler.sendEmptyMessage(3);
		}
		if (Helper.check(result)) {
			JSONArray banks = result.optJSONArray("list");
			ArrayList<BankItem> bankList = new ArrayList<BankItem>();
			// A missing or empty "list" leaves bankList empty, and message 1 still goes out with
			// that empty list.
			if (banks != null && banks.length() > 0) {
				bankList = new ArrayList<BankItem>();
				for (int i = 0; i < banks.length(); i++) {
					JSONObject bankObj = banks.optJSONObject(i);

					BankItem bank = new BankItem();
					// Only name and recid are read from each entry; optString turns missing ones
					// into empty strings.
					bank.setName(bankObj.optString("name"));
					bank.setRecid(bankObj.optString("recid"));
					bankList.add(bank);
				}
			}
			// Unlike GetBankCardListTask, this task does not store the parsed list on the app; it
			// reaches callers only through message 1.
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = bankList;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				// The reason from Helper.getErrReason travels as the message object.
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}

	}
}
