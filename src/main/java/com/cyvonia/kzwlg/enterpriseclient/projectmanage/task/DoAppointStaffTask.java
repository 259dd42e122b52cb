/*
 * Requests one page of staff from the server and hands the parsed result to a Handler. doRequest
 * builds a JSON body with the device identity, an offset and a fixed page size, then posts it
 * asynchronously, and onPostExecute receives the JSON response. That method checks the response
 * and turns its list into Staff objects through initList. It then sends message 0 with the list
 * and a hasmore flag, or on failure message 1 or a logic-error message.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.Staff;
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

public class DoAppointStaffTask extends BaseAsyncTask {

    private SJYZApp app;
    private RequestURL requestURL;
    private Handler mHandler;

    public DoAppointStaffTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> nameExecHelper) {
        super(context, handler, nameExecHelper);
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
        // onPostExecute sends through this field, and when it is null the results are dropped
        // without any message.
        mHandler = handler;
    }

    /**
     * 请求员工列表数据 / servlets/en/user/staff/list
     */
    public void doRequest(int offset) {
        JSONObject submit = new JSONObject();
        JSONObject reqdata = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            // The page size is fixed at 20, so callers step the offset by 20: offset 0 asks for
            // the first 20 staff and offset 20 for the next 20.
            reqdata.put("offset", offset);
            reqdata.put("limit", 20);
            submit.put("reqdata", reqdata);

        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is still sent with whatever was put
            // before it.
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        HttpPost post = new HttpPost(requestURL.req("/servlets/en/user/staff/list"));
        post.setEntity(entity);
        // Runs the request asynchronously, and onPostExecute receives the parsed JSON result.
        execute(new HttpJson(post));

    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (Helper.check(result)) {
            JSONObject respData = result.optJSONObject("respdata");
            if (respData != null) {
                // Starts as an empty list, so a missing or empty list still yields message 0 with
                // zero staff rather than null. hasmore is false when the key is absent.
                ArrayList<Staff> staffs = new ArrayList<Staff>();
                boolean hasmore = respData.optBoolean("hasmore");
                JSONArray list = respData.optJSONArray("list");
                if (null != list && list.length() > 0) {
                    staffs = initList(list);
                }
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = staffs;
                    Bundle data = new Bundle();
                    data.putBoolean("hasmore", hasmore);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            } else {
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "服务器返回数据异常";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                // A failed check is turned into a message by the base class helper.
                Message msg = createLogicErrorMsg(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Entries that are not JSON objects are logged and skipped, so the result can be shorter than
     * the array. A missing recid, name or telephone becomes an empty string through optString.
     */
    private ArrayList<Staff> initList(JSONArray list) {
        ArrayList<Staff> consignors = new ArrayList<Staff>();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                try {
                    JSONObject staffObj = list.getJSONObject(i);
                    Staff staff = new Staff();
                    staff.setRecid(staffObj.optString("recid"));
                    staff.setName(staffObj.optString("name"));
                    staff.setTelephone(staffObj.optString("telephone"));
                    consignors.add(staff);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return consignors;
    }

}
