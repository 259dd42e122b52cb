/*
 * Fetches the wallet cash balance and withdrawal status for the device identity held by the
 * application object. execute() takes no arguments because it reads app.getDeviceId_2().
 * onPostExecute reads respdata and sends what = 1 with cash, canwithdraw and withdraw_extrades in
 * the message Bundle. Both failure paths first send empty message 2 and then what = 13715 with
 * text, while the success path sends no message 2.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 获取余额
 */
public class GetCashTask extends BaseAsyncTask {

    /**
     * Source of the identity sent by execute(); the cast in the constructor requires the
     * application context to be an SJYZApp.
     */
    private SJYZApp app;
    private RequestURL reqUrl;

    public GetCashTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, mHandler, map);
        this.app = (SJYZApp) context.getApplicationContext();
        this.reqUrl = new RequestURL(context);
    }

    public void execute() {
        JSONObject submit = new JSONObject();
        try {
            // The identity comes from the application object rather than a parameter, so it is
            // whatever getDeviceId_2 returns at call time.
            submit.put("identity", app.getDeviceId_2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJYZLog.v("GetCashTask", submit.toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts to the wallet cash endpoint; the reply is parsed in onPostExecute.
        HttpPost request = new HttpPost(reqUrl.req("/servlets/en/wallet/cash/my"));
        request.setEntity(entity);
        execute(new HttpJson(request));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            // optJSONObject returns null instead of throwing, so a missing respdata goes to the
            // else branch rather than an exception.
            JSONObject respDataObj = result.optJSONObject("respdata");
            if (respDataObj != null) {
            	// A missing or non-numeric cash field becomes -1 rather than NaN, so a receiver
            	// sees -1 in place of a balance.
            	double cash = respDataObj.optDouble("cash" , -1);
            	JSONObject withdrawObj = respDataObj.optJSONObject("withdraw");
            	// With no withdraw object, canwithdraw is true and withdraw_extrades stays null.
            	// With a withdraw object that lacks extrades, the text becomes an empty string.
            	boolean canwithdraw = true;
            	String withdraw_extrades = null;
            	if(withdrawObj != null){
            		canwithdraw = withdrawObj.optBoolean("canwithdraw", true);
            		withdraw_extrades = withdrawObj.optString("extrades");
            	}
            	if (mHandler != null) {
            		Message msg = new Message();
					msg.what = 1;
					Bundle data = new Bundle();
            		// The handler reads the keys cash, canwithdraw and withdraw_extrades from
            		// getData(); obj is left unset.
            		data.putDouble("cash", cash);
            		data.putBoolean("canwithdraw", canwithdraw);
            		data.putString("withdraw_extrades", withdraw_extrades);
            		msg.setData(data);
            		mHandler.sendMessage(msg);
                }
            } else {
            	if(mHandler != null){
            		// Message 2 is sent before the error message, only on this path and the
            		// rejection path below.
            		mHandler.sendEmptyMessage(2);
            		Message msg = new Message();
            		msg.what = 13715;
            		msg.obj = "服务器返回数据错误";
            		mHandler.sendMessage(msg);
            	}
            }
        } else {
        	if(mHandler != null){
        		// On rejection, the text comes from Helper.getErrReason on the same result.
        		mHandler.sendEmptyMessage(2);
        		Message msg = new Message();
        		msg.what = 13715;
        		msg.obj = Helper.getErrReason(result);
        		mHandler.sendMessage(msg);
        	}
        }
    }
}
