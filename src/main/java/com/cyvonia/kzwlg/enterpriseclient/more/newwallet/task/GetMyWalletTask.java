/*
 * Fetches the wallet summary for one user and forwards the parsed figures to a UI Handler. execute
 * builds a JSON body with the given mobile as identity and posts it to the wallet endpoint through
 * the base task. onPostExecute then receives the parsed response. If Helper.check accepts it, the
 * handler first gets an empty message 2, then either message 1 with a Bundle of wallet fields or
 * message 13715 with an error text. A rejected response yields message 2 followed by message 13715
 * carrying Helper.getErrReason. The no-pay-password flag is also stored on the application object.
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
import org.json.JSONObject;

/**
 * 获取我的钱包信息
 * 
 */
public class GetMyWalletTask extends BaseAsyncTask {

    private RequestURL reqUrl;
    private SJYZApp app;

    public GetMyWalletTask(Context c, Handler h,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(c, h, map);
        // The application object is kept so onPostExecute can store the no-pay-password flag
        // app-wide.
        app = (SJYZApp) c.getApplicationContext();
        reqUrl = new RequestURL(c);
    }

    /**
     * Only the identity key is sent, with no reqdata object, unlike the other wallet tasks;
     * exceptions while building the body or entity are printed and the request is still sent.
     */
    public void execute(String mobile) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", mobile);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        SJYZLog.v("GetMyWallet", submit.toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpPost post = new HttpPost(
                reqUrl.req("/servlets/en/wallet/my"));
        post.setEntity(entity);
        super.execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Message 2 goes out before any data or error message in both sub-branches, so the
        // receiver always sees it ahead of the result.
        if (Helper.check(result)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
            }
            JSONObject respdata = result.optJSONObject("respdata");
            if (respdata != null) {
                // Missing cash or bail become 0, and a missing bankcardcount or certificatestate
                // also reads as 0 through optInt's default.
                double cash = respdata.optDouble("cash", 0);
                int bankcardcount = respdata.optInt("bankcardcount");
                double bail = respdata.optDouble("bail", 0);
                // An absent nopaypwd counts as true, and it is saved to the app before the handler
                // check, so it is stored even when no handler listens.
                boolean nopaypwd = respdata.optBoolean("nopaypwd", true);
                app.setNoPayPwd(nopaypwd);
                // Withdraw and recharge default to allowed with null extra text; they change only
                // when the nested withdraw or phonerecharge object exists, and then a missing
                // extrades becomes an empty string rather than null.
                boolean canwithdraw = true;
                String withdraw_extrades = null;
                boolean canrecharge = true;
                String recharge_extrades = null;
                JSONObject withdraw = respdata.optJSONObject("withdraw");
                if (withdraw != null) {
                    canwithdraw = withdraw.optBoolean("canwithdraw", true);
                    withdraw_extrades = withdraw.optString("extrades");
                }
                JSONObject recharge = respdata.optJSONObject("phonerecharge");
                if (recharge != null) {
                    canrecharge = recharge.optBoolean("canrecharge", true);
                    recharge_extrades = recharge.optString("extrades");
                }
                int certificatestate = respdata.optInt("certificatestate");
                if (mHandler != null) {
                    // The Bundle reuses the response's key names, except that the two extrades
                    // strings get withdraw_ and recharge_ prefixes.
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putDouble("cash", cash);
                    b.putInt("bankcardcount", bankcardcount);
                    b.putDouble("bail", bail);
                    b.putBoolean("nopaypwd", nopaypwd);
                    b.putBoolean("canwithdraw", canwithdraw);
                    b.putString("withdraw_extrades", withdraw_extrades);
                    b.putBoolean("canrecharge", canrecharge);
                    b.putString("recharge_extrades", recharge_extrades);
                    b.putInt("certificatestate", certificatestate);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 13715;
                    msg.obj = "服务器返回数据错误";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
                Message msg = new Message();
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
