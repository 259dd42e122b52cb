/*
 * Loads the supply list one page at a time. requestData posts the device id, offset and limit to
 * the GetSupplyList path. onPostExecute maps each element of "list" to a SupplyBean, including an
 * optional locker, and sends the beans directly as obj with what 0. The same message carries
 * "hasmore" and "servertime" in its bundle. On both result paths nothing is sent when mHandler is
 * null.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyBean;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyLockerInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

/**
 * 请求（企业版）供应列表
 */
public class GetSupplyListAsync extends BaseAsyncTask {

    private SJYZApp app;

    public GetSupplyListAsync(Context context, Handler handler,
                              HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
        super(context, handler, asyncTasks);
        app = (SJYZApp) context.getApplicationContext();
    }

    /**
     * 请求数据
     *
     * @param begin 起始偏移
     * @param count 请求条数
     */
    public void requestData(int begin, int count) {
        // For example, requestData(20, 10) sends offset 20 and limit 10.
        JSONObject submit = new JSONObject();
        try {
            submit.put("device",app.getDeviceId_2());
            submit.put("offset", begin);
            submit.put("limit", count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJYZLog.v("GetSupplyList", submit.toString());
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(app.getRequestURL().req(
                RequestURL.Path.GetSupplyList));
        post.setEntity(entity);
        execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONArray list = result.optJSONArray("list");
            // A missing servertime becomes 0 and a missing hasmore becomes false, so a response
            // without hasmore reads as the last page.
            long servertime = result.optLong("servertime");
            boolean hasmore = result.optBoolean("hasmore");
            ArrayList<SupplyBean> tempList = new ArrayList<SupplyBean>();
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    try {
                        JSONObject object = list.getJSONObject(i);
                        SupplyBean bean = new SupplyBean();
                        bean.setId(object.optString("recid"));
                        // optInt and optLong give 0 for missing or non-numeric fields, and
                        // optString gives an empty string.
                        bean.setStatus(object.optInt("status"));
                        bean.setShip_time(object.optLong("plantime"));
                        bean.setSrc_code(object.optString("startcitycode"));
                        bean.setSrc_name(object.optString("startcity"));
                        bean.setDest_code(object.optString("endcitycode"));
                        bean.setDest_name(object.optString("endcity"));
                        bean.setDescription(object.optString("des"));

                        // Each range is stored as a low/high pair (weight1/weight2,
                        // volume1/volume2). A missing bound falls back to 0.0.
                        bean.setWeight_L(object.optDouble("weight1", 0.0));
                        bean.setWeight_H(object.optDouble("weight2", 0.0));
                        bean.setVolume_L(object.optDouble("volume1", 0.0));
                        bean.setVolume_H(object.optDouble("volume2", 0.0));

                        bean.setCarTypeCode(object.optString("cartypecode"));
                        bean.setCarTypeName(object.optString("cartype"));
                        bean.setCarLength(object.optDouble("carlength", 0.0));

                        bean.setFreight(object.optDouble("freight", 0.0));
                        bean.setRemarks(object.optString("memo"));
                        bean.setShipAddress(object.optString("startaddress"));
                        bean.setUnloadAddress(object.optString("endaddress"));
                        bean.setToMyVehicle(object.optBoolean("tomyvehicle"));
                        bean.setRelease_time(object.optLong("createtime"));
                        bean.setRecordVersion(object.optLong("recver"));
                        // Only a JSON object under "locker" produces a SupplyLockerInfo. Otherwise
                        // setLocker is never called for this bean.
                        JSONObject lockerObj = object.optJSONObject("locker");
                        if (lockerObj != null) {
                            SupplyLockerInfo locker = new SupplyLockerInfo();
                            locker.setTelephone(lockerObj.optString("telephone"));
                            locker.setLockerDes(lockerObj.optString("lockerdes"));
                            bean.setLocker(locker);
                        }

                        tempList.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //	供应单列表
            if (mHandler != null) {
                // Unlike the address query, the list goes in obj rather than the bundle, and the
                // paging values go in the bundle.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = tempList;
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasmore", hasmore);
                bundle.putLong("servertime", servertime);
                msg.setData(bundle);
                this.mHandler.sendMessage(msg);
            }
        } else {
            // Error results are dropped silently when no handler was given.
            if (mHandler != null) {
                Message msg = createLogicErrorMsg(result);
                this.mHandler.sendMessage(msg);
            }
        }
    }
}
