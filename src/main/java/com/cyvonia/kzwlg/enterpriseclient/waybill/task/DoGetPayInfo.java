/*
 * Asks the server, by freight amount, which points and vouchers can be applied, then hands the
 * parsed result to the caller's Handler. exe posts a "getavailable" request. onPostExecute queues
 * MSG_STOP_PROGRESS and then, on success, MSG_SUCCESS with a bundle holding "score", "scorevalue"
 * and a "coupons" list of CouponInfo; otherwise it sends message code 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean.CouponInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据运费获取可用的积分抵扣和代金券信息
 */
public class DoGetPayInfo extends BaseAsyncTask {
    private SJYZApp app;
    private RequestURL requestURL;

    public DoGetPayInfo(Context context, Handler handler,
                        HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> executeTasks) {
        super(context, handler, executeTasks);
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
    }

    /**
     * The freight is sent as a JSON number inside reqdata, next to the device identity and the
     * method name.
     */
    public void exe(double freight) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            submit.put("method", "getavailable");
            JSONObject reqdata = new JSONObject();
            reqdata.put("freight", freight);
            submit.put("reqdata", reqdata);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), HTTP.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJYZLog.d("getavailable", submit.toString());
        HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.Waybill));
        post.setEntity(entity);
        execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
        }
        if (Helper.check(result)) {

            // These defaults are sent unchanged when respdata or its fields are missing, so a
            // successful reply without respdata still gives MSG_SUCCESS with 0, 0.0 and an empty
            // list.
            int score = 0;// 可用积分
            double scorevalue = 0;// 积分抵扣价值
            ArrayList<CouponInfo> voucherList = new ArrayList<>();
            JSONObject respData = result.optJSONObject("respdata");

            if (respData != null) {
                // optInt gives 0 for a missing score, and scorevalue falls back to 0 explicitly.
                score = respData.optInt("score");
                scorevalue = respData.optDouble("scorevalue", 0);
                JSONArray vouchers = respData.optJSONArray("list");
                if (vouchers != null) {
                    // Each list entry becomes one CouponInfo, in reply order, and the server's
                    // "status" field is stored through setState. For example,
                    // {"recid":"a","amount":10,"limit":100,"status":1} gives recid a, amount 10,
                    // limit 100, state 1.
                    for (int i = 0; i < vouchers.length(); i++) {
                        JSONObject voucherObj = vouchers.optJSONObject(i);
                        CouponInfo voucher = new CouponInfo();
                        voucher.setRecid(voucherObj.optString("recid"));
                        // Amount and limit are read as ints, so a fractional value such as 10.5 is
                        // cut to 10.
                        voucher.setAmount(voucherObj.optInt("amount"));
                        voucher.setLimit(voucherObj.optInt("limit"));
                        voucher.setState(voucherObj.optInt("status"));
                        voucherList.add(voucher);
                    }
                }
            }
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = WaybillConst.MSG_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putInt("score", score);
                bundle.putDouble("scorevalue", scorevalue);
                // The list is stored as a Serializable ArrayList, so the receiver reads it back
                // with getSerializable under "coupons".
                bundle.putSerializable("coupons", voucherList);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        } else if (mHandler != null) {
            Message msg = new Message();
            msg.what = 13715;
            msg.obj = Helper.getErrReason(result);
            mHandler.sendMessage(msg);
        }
    }
}
