/*
 * Fetches the location track of a waybill and delivers it to a handler using TrackingActivity's
 * message codes. doRequest posts {identity, reqdata:{recid}} to the tracking servlet through the
 * inherited execute. onPostExecute stops the progress indicator. It then sends the parsed list
 * under MSG_GET_POSITION_SUCCESS, or a text under code 13715 when the request fails or respdata is
 * missing. initPositions turns the response list into LocationInfo objects, dropping points that
 * Helper.isLocFailed rejects.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.LocationInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.TrackingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note: 查询运单轨迹，通过运单号
 */
public class TrackingWaybillTask extends BaseAsyncTask {
    /**
     * This field shadows the handler kept by BaseAsyncTask; the constructor passes the same
     * reference to both, so the code here reads its own copy.
     */
    private Handler mHandler;
    private SJYZApp app;
    private RequestURL requestURL;

    public TrackingWaybillTask(Context context,
            Handler mHandler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, mHandler, map);
        // The cast requires the context's application to be an SJYZApp, which supplies the device
        // identity.
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
        this.mHandler = mHandler;
    }

    public void doRequest(String waybillId) {
        JSONObject submit = new JSONObject();
        JSONObject reqdata = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            reqdata.put("recid", waybillId);
            submit.put("reqdata", reqdata);
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }

        // If the entity cannot be built it stays null and the post is still executed.
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        HttpPost post = new HttpPost(requestURL
                .req("/servlets/en/waybill/tracking"));
        post.setEntity(entity);

        this.execute(new HttpJson[] { new HttpJson(post) });
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // The stop message goes out before any check, so the progress indicator closes whatever
        // the outcome.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(TrackingActivity.MSG_STOP_PROGRESS);
        }
        if (Helper.check(result)) {// 请求正确
            JSONObject respdata = result.optJSONObject("respdata");
            // A successful response without respdata is reported as a server data error rather
            // than as an empty track.
            if (respdata != null) {
                // positionList is null when respdata has no list array, and that null is passed on
                // as msg.obj.
                ArrayList<LocationInfo> positionList = initPositions(respdata
                        .optJSONArray("list"));
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = TrackingActivity.MSG_GET_POSITION_SUCCESS;
                    msg.obj = positionList;
                    mHandler.sendMessage(msg);
                }
            }
            else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 13715;
                    msg.obj = "服务器返回数据异常";
                    mHandler.sendMessage(msg);
                }
            }
        }
        else { // 请求错误
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 解析轨迹位置列表
     * 
     * @param positionsObj
     */
    private ArrayList<LocationInfo> initPositions(JSONArray positionsObj) {
        // Returns null for a missing array and an empty list when no entry is usable, so receivers
        // must handle both.
        ArrayList<LocationInfo> locInfoList = null;
        if (positionsObj != null) {
            locInfoList = new ArrayList<LocationInfo>();
            LocationInfo locInfo;
            JSONObject position;
            for (int i = 0; i < positionsObj.length(); i++) {
                // The LocationInfo is created before the checks, so a skipped entry simply
                // discards it.
                locInfo = new LocationInfo();
                try {
                    position = positionsObj.getJSONObject(i);
                    // Missing coordinates default to 0; for example {address:"x"} yields lat = 0
                    // and lng = 0, and these are passed to isLocFailed.
                    double lng = position.optDouble("lng", 0);
                    double lat = position.optDouble("lat", 0);
                    if (Helper.isLocFailed(lat, lng)) { // 如果定位失败,则不添加到轨迹中
                        continue;

                    }
                    locInfo.setFullAddr(position.optString("address"));
                    locInfo.setLng(lng);
                    locInfo.setLat(lat);
                    locInfo.setLocTime(position.optLong("createtime"));
                    locInfoList.add(locInfo);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return locInfoList;
    }

}
