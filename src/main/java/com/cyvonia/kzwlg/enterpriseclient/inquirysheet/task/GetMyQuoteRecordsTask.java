/*
 * Loads one page of the user's quote records, optionally filtered by consignor, start city, end
 * city and state, and hands them to the handler. requestData builds the filtered JSON body and
 * posts it. onPostExecute maps each returned item to an InquirySheetInfo that carries a consignor
 * with only its name set. It then sends the list together with hasmore and a server time. The
 * mHandler and createLogicErrorMsg used here come from BaseAsyncTask.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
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

public class GetMyQuoteRecordsTask extends BaseAsyncTask {

    private SJYZApp app;

    public GetMyQuoteRecordsTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        // The cast requires the application context to be an SJYZApp; the app also supplies the
        // device identity and the RequestURL used below.
        app = (SJYZApp) context.getApplicationContext();
    }

    /**
     * Null or empty strings and a state of 0 are left out of reqdata, so the server applies no
     * filter for them. For example, offset 20 with only a start city code given sends
     * startcitycode, limit 20 and offset 20.
     */
    public void requestData(int offset, String consignorId, String startCityCode, String endCityCode, int state) {
        JSONObject submit = new JSONObject();
        JSONObject reqData;
        try {
            submit.put("identity", app.getDeviceId_2());
            reqData = new JSONObject();
            if (!TextUtils.isEmpty(consignorId)) {
                reqData.put("consignorid", consignorId);
            }
            if (!TextUtils.isEmpty(startCityCode)) {
                reqData.put("startcitycode", startCityCode);
            }
            if (!TextUtils.isEmpty(endCityCode)) {
                reqData.put("endcitycode", endCityCode);
            }
            if (state != 0) {
                reqData.put("state", state);
            }
            reqData.put("limit", 20);
            reqData.put("offset", offset);
            submit.put("reqdata", reqData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the full request body, including the identity, under the QuotedSheetList tag before
        // it is sent.
        SJYZLog.v("QuotedSheetList", submit.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL comes from the app's shared RequestURL rather than a per-task instance.
        HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/inquirysheet/quote/myrecords"));
        post.setEntity(entity);

        HttpJson httpJson = new HttpJson(post);
        execute(httpJson);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            // Server time is read from the "time" key and falls back to the device clock, so the
            // bundle always carries a value.
            long servertime = result.optLong("time", System.currentTimeMillis());
            JSONObject respData = result.optJSONObject("respdata");
            // A missing respdata is treated as an empty page with hasmore false, so this path
            // still sends a success message.
            JSONArray list = respData != null ? respData.optJSONArray("list") : null;
            boolean hasmore = respData != null && respData.optBoolean("hasmore");
            ArrayList<InquirySheetInfo> tempList = new ArrayList<InquirySheetInfo>();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        JSONObject object = list.getJSONObject(i);
                        InquirySheetInfo bean = new InquirySheetInfo();
                        bean.setRecid(object.optString("recid"));
                        bean.setSheetCode(object.optString("inquirysheetcode"));
                        bean.setStartCity(object.optString("startcity"));
                        bean.setEndCity(object.optString("endcity"));
                        bean.setGoodsDes(object.optString("goodsdes"));
                        // Quantity and myquote fall back to 0.0 when they are absent or not
                        // numeric.
                        bean.setQuantity(object.optDouble("quantity", 0d));
                        bean.setUnit(object.optInt("unit"));
                        // The consignor arrives as a flat name string, so only its name is set and
                        // its recid stays unset.
                        SheetConsignor consignor = new SheetConsignor();
                        consignor.setName(object.optString("consignor"));
                        bean.setConsignor(consignor);
                        bean.setCreateTime(object.optLong("createtime"));
                        bean.setExpirationTime(object.optLong("expirationtime"));
                        bean.setState(object.optInt("state"));
                        bean.setMyQuote(object.optDouble("myquote", 0d));
                        tempList.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mHandler != null) {
                Message msg = new Message();
                // On success, what is 0, obj is the list and the bundle carries hasmore and
                // servertime.
                msg.what = 0;
                msg.obj = tempList;
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasmore", hasmore);
                bundle.putLong("servertime", servertime);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } else {
            if (mHandler != null) {
                // Failed results are turned into a message by the base class's
                // createLogicErrorMsg.
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
