/*
 * Posts the caller's identity to the wallet bank-card list endpoint and turns the JSON reply into
 * BankCardItem objects, each holding a nested BankItem. execute(String) builds the request and
 * hands it to the inherited execute(HttpJson), and onPostExecute parses the JSONObject result. A
 * parsed list is stored on the application object through setBankCardList and also sent to
 * mHandler with what = 1. Rejected or unparseable replies reach mHandler with what = 13715 and
 * message text in obj.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.BankCardListActivity;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.BankCardItem;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取银行卡列表
 */
public class GetBankCardListTask extends BaseAsyncTask {

    /**
     * Application object; onPostExecute writes the parsed card list into it.
     */
    private SJYZApp app;
    private RequestURL requestURL;

    /**
     * The context's application context must be an SJYZApp, or the cast below throws
     * ClassCastException.
     */
    public GetBankCardListTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, mHandler, map);
        this.app = (SJYZApp) context.getApplicationContext();
        this.requestURL = new RequestURL(context);
    }

    /**
     * The body holds only the identity key, e.g. identity "abc" gives {"identity":"abc"}.
     */
    public void execute(String identity) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", identity);
        } catch (Exception e) {
        }
        SJYZLog.v("GetBankCardList", submit.toString());
        // If building the StringEntity fails, entity stays null and that null is what setEntity
        // receives.
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), HTTP.UTF_8);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpPost request = new HttpPost(requestURL.req("/servlets/en/wallet/bankcard/getlist"));
        request.setEntity(entity);
        // Wraps the POST in HttpJson and passes it to the base class's execute.
        execute(new HttpJson(request));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            try {
                // getJSONObject throws when respdata is missing, which lands in the catch below,
                // while a missing list only yields null.
                JSONArray array = result.getJSONObject("respdata").optJSONArray("list");
                ArrayList<BankCardItem> list = new ArrayList<BankCardItem>();
                // With no list array, the list stored on app is left as it was, yet the empty list
                // built above is still sent to the handler.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object element makes obj null, so the next field read throws and
                        // the whole reply is reported through the catch branch.
                        JSONObject obj = array.optJSONObject(i);
                        BankCardItem item = new BankCardItem();
                        item.setRecid(obj.optString("recid"));
                        item.setCardNo(obj.optString("cardno"));
                        item.setName(obj.optString("name"));
                        BankItem bank = new BankItem();
                        // The bank's code field is stored as the BankItem's recid. When bank is
                        // absent, the card still gets an empty BankItem rather than null.
                        JSONObject bankobj = obj.optJSONObject("bank");
                        if (bankobj != null) {
                            bank.setName(bankobj.optString("name"));
                            bank.setRecid(bankobj.optString("code"));
                        }
                        item.setBank(bank);
                        list.add(item);
                    }
                    app.setBankCardList(list);
                }
                if(mHandler != null){
                	Message msg = new Message();
                	if(mContext instanceof BankCardListActivity){
                		msg.what = 1;
                	} else {
                		msg.what = 1;
            		}
                	// obj carries the same list instance that was stored on app.
                	msg.obj = list;
                	mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any parse failure is reported with a fixed message text rather than server text.
                e.printStackTrace();
                if(mHandler != null){
                	Message msg = new Message();
                	msg.what = 13715;
                	msg.obj = "服务器返回数据异常";
                	mHandler.sendMessage(msg);
                }
            }
        } else {
        	// When Helper.check rejects the reply, the error text comes from Helper.getErrReason
        	// on that same result.
        	if(mHandler != null){
        		Message msg = new Message();
        		msg.what = 13715;
        		msg.obj = Helper.getErrReason(result);
        		mHandler.sendMessage(msg);
        	}
        }
    }

}
