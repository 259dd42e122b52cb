/*
 * Fetches one page of projects from the server and reports the outcome to the handler held by the
 * base task. exe builds a request with the device identity, offset, limit and a fixed state of 1,
 * logs the body and posts it asynchronously. onPostExecute then checks the response and parses its
 * list with parseProjects. It sends message 1001 with the projects, a hasmore flag and the server
 * time, or message 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.projectmanage.bean.BrokerProject;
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

public class GetProjectListTask extends BaseAsyncTask {
    
    private SJYZApp app;
    private RequestURL requestURL;
    
    public GetProjectListTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> nameExecHelper) {
        super(context, handler, nameExecHelper);
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
    }

    /**
     * The page size comes from the caller: exe(0, 10) fetches the first page and exe(10, 10) the
     * second.
     */
    public void exe(int offset, int limit) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqdata = new JSONObject();
            reqdata.put("offset", offset);
            reqdata.put("limit", limit);
            // Every request filters on state 1, and callers cannot ask for other states through
            // this method.
            reqdata.put("state", 1);
            submit.put("reqdata", reqdata);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The full request body, including the identity, is written to the log.
        SJYZLog.d("Project.List", submit.toString());
        HttpPost post = new HttpPost(requestURL.req("/servlets/en/project/v1/list"));
        post.setEntity(entity);
        execute(new HttpJson(post));
    }
    
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        
        if (Helper.check(result)) {
            ArrayList<BrokerProject> waybillList = new ArrayList<BrokerProject>();
            JSONObject respdata = result.optJSONObject("respdata");
            // Falls back to the device clock when the response has no time field, so servertime is
            // present in every success bundle.
            long serverTime = result.optLong("time", System.currentTimeMillis());
            // When respdata is missing no message is sent, so the handler gets neither a success
            // nor an error for that response.
            if (respdata != null) {
                JSONArray list = respdata.optJSONArray("list");
                boolean hasmore = respdata.optBoolean("hasmore");
                if (null != list && list.length() > 0) {
                    waybillList = parseProjects(list);
                }
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = waybillList;
                    Bundle data = new Bundle();
                    data.putBoolean("hasmore", hasmore);
                    data.putLong("servertime", serverTime);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }
    
    private ArrayList<BrokerProject> parseProjects(JSONArray list) {
        // Returns null only for a null array. onPostExecute calls this only for a non-empty array,
        // so there it always gets a list.
        ArrayList<BrokerProject> projectList = null;
        if (list != null) {
            projectList = new ArrayList<BrokerProject>();
            for (int i = 0; i < list.length(); i++) {
                try {
                    JSONObject projectObj = list.getJSONObject(i);
                    BrokerProject project = new BrokerProject();
                    // Only recid and name are read. Every other BrokerProject field keeps its
                    // default: 0 for state and creation time, null for consignor and director.
                    project.setRecid(projectObj.optString("recid"));
                    project.setProjectName(projectObj.optString("name"));
                    projectList.add(project);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return projectList;
    }

}
