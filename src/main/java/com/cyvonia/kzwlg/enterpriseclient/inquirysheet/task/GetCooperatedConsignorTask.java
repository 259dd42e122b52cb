/*
 * Fetches one page of consignors from the server and passes them to a Handler. A caller builds the
 * task with a Handler and the shared task map, then calls doRequest with an offset. doRequest
 * posts the device identity and paging fields through HttpJson via execute. onPostExecute later
 * turns the reply into SheetConsignor objects plus a hasmore flag and sends them to the handler as
 * a Message.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;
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
import org.json.JSONException;
import org.json.JSONObject;

public class GetCooperatedConsignorTask extends BaseAsyncTask {

    private SJYZApp app;
    private RequestURL requestURL;
    /**
     * Holds the same handler that is also passed to super; every result message from this class
     * goes to it.
     */
    private Handler mHandler;

    public GetCooperatedConsignorTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        // The cast requires the application context to be an SJYZApp, or a ClassCastException is
        // thrown here.
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
        mHandler = handler;
    }

    /**
     * Page size is fixed at 20, so a caller passing 40 sends reqdata {"offset":40,"limit":20}; the
     * caller decides how the offset advances between pages.
     */
    public void doRequest(int offset) {
        JSONObject submit = new JSONObject();
        JSONObject reqdata = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            reqdata.put("offset", offset);
            reqdata.put("limit", 20);
            submit.put("reqdata", reqdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringEntity entity = null;
        try {
            // The body is encoded as UTF-8 so that non-ASCII text in the JSON survives the POST.
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(
                requestURL
                        .req("/servlets/en/inquirysheet/consignors"));
        post.setEntity(entity);

        HttpJson httpJson = new HttpJson(post);
        // Hands the request to the base task; the parsed reply arrives later in onPostExecute.
        execute(httpJson);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONObject respData = result.optJSONObject("respdata");
            if (respData != null) {
                ArrayList<SheetConsignor> consignors = new ArrayList<SheetConsignor>();
                // A missing hasmore reads as false, so the receiver treats the page as the last
                // one.
                boolean hasmore = respData.optBoolean("hasmore");
                JSONArray list = respData.optJSONArray("list");
                // A missing or empty list leaves consignors as an empty list, which is still sent
                // as a success message.
                if (list != null && list.length() > 0) {
                    consignors = initList(list);
                }

                if (mHandler != null) {
                    Message msg = new Message();
                    // On success, what is 0, obj is the ArrayList of SheetConsignor and the data
                    // bundle carries hasmore.
                    msg.what = 0;
                    msg.obj = consignors;
                    Bundle data = new Bundle();
                    data.putBoolean("hasmore", hasmore);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    // The result passed Helper.check but had no respdata, so what is 1 and obj is
                    // a fixed text string.
                    msg.what = 1;
                    msg.obj = "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                // For any result that fails Helper.check, the message is built by
                // createLogicErrorMsg from the raw result.
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Reads each element as an object; an element that is not an object throws and is skipped, so
     * the returned list can be shorter than the array, and missing recid or name fields become
     * empty strings through optString.
     */
    private ArrayList<SheetConsignor> initList(JSONArray list) {
        ArrayList<SheetConsignor> consignors = new ArrayList<SheetConsignor>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                try {
                    JSONObject object = list.getJSONObject(i);
                    SheetConsignor bean = new SheetConsignor();
                    bean.setRecid(object.optString("recid"));
                    bean.setName(object.optString("name"));
                    consignors.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return consignors;
    }

}
