/*
 * Confirms a payment with the SMS code the user received and reports the outcome to a Handler. The
 * constructor takes the request URL builder from the application object and sets a timeout of 60 *
 * 1000 through the base task. post builds an identity plus reqdata body with the trade id and code
 * and starts the request. onPostExecute sends message 0 when Helper.check accepts the response,
 * otherwise the message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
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
 * 短信验证码确认支付
 * 
 */
public class SmsConfirmTask extends BaseAsyncTask {

    private RequestURL reqUrl;
    private SJYZApp app;

    public SmsConfirmTask(Context c, Handler h,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(c, h, map);
        app = (SJYZApp) c.getApplicationContext();
        // Unlike the sibling tasks, this one reuses the application's RequestURL instead of
        // creating its own.
        reqUrl = app.getRequestURL();
        setTimeout(60 * 1000);
    }

    public void post(String tradeid, String captcha) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqData = new JSONObject();
            reqData.put("tradeid", tradeid);
            reqData.put("captcha", captcha);
            // An exception while building the body is swallowed without logging, and the request
            // is then sent with whatever fields were already added.
            submit.put("reqdata", reqData);
        } catch (Exception e) {
        }
        SJYZLog.v("SmsConfirmTask", submit.toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        HttpPost post = new HttpPost(
                reqUrl.req("/servlets/en/wallet/smsconfirmpay"));
        post.setEntity(entity);
        super.execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // mHandler is used here without a null check, so callers must supply a non-null handler.
        if (Helper.check(result)) {
            Message msg = new Message();
            msg.what = 0;
            mHandler.sendMessage(msg);
        } else {
            Message msg = createLogicErrorMsg(result);
            mHandler.sendMessage(msg);
        }
    }
}
