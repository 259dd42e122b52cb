/*
 * Loads the wallet summary (balance, bank cards, wallet password state, withdraw and charge
 * permissions) and reports it to a Handler, shaped by which activity created the task.
 * execute(String) posts {"device": id} to the MyWallet path. On success a MyWalletActivity context
 * gets what=2, then what=1 with the card list and a Bundle, and the cards are also stored on the
 * application object. A DealListActivity context gets what=2, then what=3 with only the
 * walletpwd_unset flag, and any other context gets nothing on success. On failure every context
 * gets what=2, then what=13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.wallet.tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankItem;
import com.cyvonia.kzwlg.enterpriseclient.more.wallet.DealListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.MyWalletActivity;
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
 * 获取我的钱包(我的余额、银行卡列表、我的交易)
 */
public class GetMyWalletTask extends BaseAsyncTask {
	/**
	 * 请求路径
	 */
	private RequestURL requestURL;
	/**
	 * application
	 */
	private SJYZApp app;

	public GetMyWalletTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> httpPool) {
		super(context, handler, httpPool);
		// The application object is cast to SJYZApp so onPostExecute can store the parsed card
		// list on it.
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * 执行方法
	 * 
	 * @param deviceID
	 */
	public void execute(String deviceID) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", deviceID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SJYZLog.v("GetMyWallet", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.MyWallet));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// The branch is chosen by the runtime type of the Context passed to the constructor,
			// not by anything in the reply.
			if (mContext instanceof MyWalletActivity) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
				}
				// No default is given here, so a missing balance becomes NaN, which is what
				// org.json's optDouble returns when the key is absent.
				double balance = result.optDouble("balance");
				JSONArray bankcards = result.optJSONArray("list");
				boolean walletpwd_unset = result.optBoolean("walletpwd_unset");
				JSONObject withdraw = result.optJSONObject("withdraw");
				boolean canWithDraw = true;
				String withdraw_extrades = null;
				if (withdraw != null) {
					canWithDraw = withdraw.optBoolean("canwithdraw");
					withdraw_extrades = withdraw.optString("extrades");
				}
				JSONObject charge = result.optJSONObject("charge");
				// Like withdrawal, charging defaults to allowed with null extra text when the
				// reply has no "charge" object.
				boolean canCharge = true;
				String charge_extrades = null;
				if (charge != null) {
					canCharge = charge.optBoolean("cancharge");
					charge_extrades = charge.optString("extrades");
				}
				ArrayList<BankCardItem> bankcardList = new ArrayList<BankCardItem>();
				if (bankcards != null) {
					bankcardList = new ArrayList<BankCardItem>();
					for (int i = 0; i < bankcards.length(); i++) {
						JSONObject bankcard = bankcards.optJSONObject(i);
						BankCardItem item = new BankCardItem();
						item.setRecid(bankcard.optString("recid"));
						item.setCardNo(bankcard.optString("cardno"));
						item.setName(bankcard.optString("name"));
						BankItem bankItem = new BankItem();
						// A card without a "bank" object still gets an empty BankItem, so every
						// item in the list has a BankItem set.
						JSONObject bank = bankcard.optJSONObject("bank");
						if (bank != null) {
							bankItem.setName(bank.optString("name"));
							bankItem.setRecid(bank.optString("recid"));
						}
						item.setBank(bankItem);

						bankcardList.add(item);
					}

					// The app's shared list is replaced only when the reply has a "list" array;
					// otherwise the earlier list stays while the Handler receives an empty one.
					app.setBankCardList(bankcardList);
				}

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bankcardList;
					Bundle bundle = new Bundle();
					bundle.putDouble("balance", balance);
					bundle.putBoolean("walletpwd_unset", walletpwd_unset);
					bundle.putBoolean("canwithdraw", canWithDraw);
					bundle.putString("withdraw_extrades", withdraw_extrades);
					bundle.putBoolean("cancharge", canCharge);
					bundle.putString("charge_extrades", charge_extrades);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else if (mContext instanceof DealListActivity) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
					Message msg = new Message();
					msg.what = 3;
					// Here msg.obj is a Boolean rather than a list, so the receiver must branch on
					// what before casting obj.
					msg.obj = result.optBoolean("walletpwd_unset");
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				if (mContext instanceof MyWalletActivity) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(2);
				}
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
