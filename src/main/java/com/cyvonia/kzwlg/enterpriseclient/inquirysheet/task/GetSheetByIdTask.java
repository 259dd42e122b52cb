/*
 * Fetches the full detail of one inquiry sheet by its record id and hands an InquirySheetInfo to
 * the handler. request posts the identity and recid. Unless the task was cancelled, onPostExecute
 * copies the route, goods, time, address, quoting and coordinate fields from respdata into the
 * sheet, including a full consignor when one is present. It sends the sheet with what 0 and the
 * server time. Both failure paths report with what 13715 and a text reason in obj.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.InquirySheetInfo;
import com.cyvonia.kzwlg.enterpriseclient.inquirysheet.bean.SheetConsignor;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSheetByIdTask extends BaseAsyncTask {

    private SJYZApp app;
    private RequestURL requestURL;
    private Handler mHandler;

    public GetSheetByIdTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
        super(context, handler, tasks);
        app = (SJYZApp) context.getApplicationContext();
        // A fresh RequestURL is built from the context here instead of using the one held by the
        // app.
        requestURL = new RequestURL(context);
        mHandler = handler;
    }

    public void request(String sheetId) {

        JSONObject submit = new JSONObject();
        JSONObject reqData = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            // A null sheetId leaves recid out of the body, since JSONObject.put with a null value
            // removes the key.
            reqData.put("recid", sheetId);
            submit.put("reqdata", reqData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        SJYZLog.v("GetSheetById", submit.toString());

        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpPost post = new HttpPost(
                requestURL
                        .req("/servlets/en/inquirysheet/getbyid"));
        post.setEntity(entity);

        HttpJson httpJson = new HttpJson(post);
        execute(httpJson);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A cancelled task sends no message at all, so the handler never hears about a request
        // that was cancelled.
        if (isCancelled()) {
            return;
        }
        if (Helper.check(result)) {
            JSONObject respdata = result.optJSONObject("respdata");
            if (respdata != null) {
                InquirySheetInfo sheet = new InquirySheetInfo();
                sheet.setRecid(respdata.optString("recid"));
                sheet.setStartCity(respdata.optString("startcity"));
                sheet.setStartCityCode(respdata.optString("startcitycode"));
                sheet.setEndCity(respdata.optString("endcity"));
                sheet.setEndCityCode(respdata.optString("endcitycode"));
                sheet.setGoodsDes(respdata.optString("goodsdes"));
                // The numeric fields default to 0 when they are absent; optString fields default
                // to empty strings.
                sheet.setQuantity(respdata.optDouble("quantity", 0d));
                sheet.setUnit(respdata.optInt("unit"));
                sheet.setLoadingTime(respdata.optLong("loadingtime"));
                sheet.setMemo(respdata.optString("memo"));
                sheet.setState(respdata.optInt("state"));
                // The consignor is set only when the reply contains a consignor object; otherwise
                // the sheet keeps whatever default InquirySheetInfo gives it.
                JSONObject consignorObj = respdata.optJSONObject("consignor");
                if (consignorObj != null) {
                    SheetConsignor consignor = new SheetConsignor();
                    consignor.setRecid(consignorObj.optString("recid"));
                    consignor.setName(consignorObj.optString("name"));
                    consignor.setTelephone(consignorObj.optString("telephone"));
                    sheet.setConsignor(consignor);
                }
                sheet.setLoadingAddr(respdata.optString("loadingaddr"));
                sheet.setUnloadingAddr(respdata.optString("unloadingaddr"));
                sheet.setCreateTime(respdata.optLong("createtime"));
                sheet.setExpirationTime(respdata.optLong("expirationtime"));
                sheet.setSheetCode(respdata.optString("inquirysheetcode"));
                sheet.setMyQuote(respdata.optDouble("myquote", 0d));
                sheet.setMyMemo(respdata.optString("mymemo"));
                // Missing cansendgoods or canquote flags read as false.
                sheet.setCanSendGoods(respdata.optBoolean("cansendgoods", false));
                sheet.setCanQuote(respdata.optBoolean("canquote", false));
                // Missing coordinates become 0.0, which the receiver cannot tell apart from a real
                // zero value.
                sheet.setStartLat(respdata.optDouble("startlat", 0d));
                sheet.setStartLng(respdata.optDouble("startlng", 0d));
                sheet.setEndLat(respdata.optDouble("endlat", 0d));
                sheet.setEndLng(respdata.optDouble("endlng", 0d));
                if (mHandler != null) {
                    Bundle data = new Bundle();
                    // Server time is read from the "servertime" key and becomes 0 when that key is
                    // absent.
                    data.putLong("servertime", result.optLong("servertime"));
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = sheet;
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    // The result passed Helper.check but lacked respdata, so obj is a fixed text
                    // string.
                    msg.what = 13715;
                    msg.obj = "\u670d\u52a1\u5668\u8fd4\u56de\u6570\u636e\u5f02\u5e38";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                Message msg = new Message();
                // This path uses the same what as the missing-respdata case, so the two failures
                // differ only in the obj text, which here comes from Helper.getErrReason.
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
