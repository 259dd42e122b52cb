/*
 * Sends the locally stored district-data version to the server's increment endpoint and applies
 * the returned changes to the local district database. dorequest builds a JSON body with an
 * optional device identity and the version, then posts it through the inherited execute.
 * onPostExecute takes the respdata object, passes the entries in "ulist" to the executor's update
 * method and the codes in "dlist" to its delete method. When the response carries a positive
 * version, it stores that version and calls getAllXzqhInfo. The database executor comes from the
 * application and is created and registered there lazily by the two write helpers if it was null.
 */
package com.cyvonia.kzwlg.enterpriseclient.xzqh.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfoSet;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhHelper;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.db.DBXzqhSQLExecute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetXzqhDataByIncrementTask extends BaseAsyncTask {

    private SJYZApp app;
    private RequestURL requestURL;
    private DBXzqhSQLExecute dbXzqhSQLExecute;

    public GetXzqhDataByIncrementTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskMap) {
        super(context, handler, taskMap);
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
        this.mHandler = handler;
        // May be null at this point; updateXzqhToDataBase and deleteXzqhWithDataBase create and
        // register one on first use.
        dbXzqhSQLExecute = app.getDBXzqhSQLExecute();
    }

    public void dorequest() {

        JSONObject rootjson = new JSONObject();
        JSONObject reqdata = new JSONObject();

        try {
            // The identity key is left out entirely when the device id is null or empty, so the
            // server may receive only reqdata.
            if (!TextUtils.isEmpty(app.getDeviceId_2())) {
                rootjson.put("identity", app.getDeviceId_2());
            }
            //此处为获取软件本地保存的最新版本号--
            reqdata.put("version", app.getXzqhDataVersion());
            // A JSONException is only printed, so the request is still sent with whatever keys
            // were put before the failure.
            rootjson.put("reqdata", reqdata);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        SJYZLog.v("GetXzqhDataByIncrement", "更新前版本号：" + Long.toString(app.getXzqhDataVersion()));

        StringEntity entity = null;
        try {
            // Encoding the body as UTF-8 keeps non-ASCII values intact in the POST body.
            entity = new StringEntity(rootjson.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(
                requestURL.req("/servlets/basedata/district/increment"));
        post.setEntity(entity);
        // The response JSON comes back through onPostExecute below.
        execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Nothing local changes unless Helper.check accepts the result and it contains a respdata
        // object.
        if (Helper.check(result)) {
            JSONObject respdata = result.optJSONObject("respdata");
            if (respdata != null) {
                updateXzqhData(respdata);
            }
        }
    }

    /**
     * 根据服务端返回的增量数据，更新或删除本地数据库中的行政区划
     */
    private void updateXzqhData(JSONObject result) {
        if (result != null) {
            JSONArray ulist = result.optJSONArray("ulist");
            JSONArray dlist = result.optJSONArray("dlist");
            // A missing version yields 0, which skips the version store and the call to
            // getAllXzqhInfo at the end.
            long version = result.optLong("version", 0);
            if (ulist != null) {
                XzqhInfoSet uArrayList = new XzqhInfoSet();
                ArrayList<String> codes = new ArrayList<String>();
                // Missing fields fall back to defaults: for {"code":"110000","name":"X"} the entry
                // gets an empty sname, unselectable false and type 2.
                for (int i = 0; i < ulist.length(); i++) {
                    JSONObject uobj = ulist.optJSONObject(i);
                    XzqhInfo updateInfo = new XzqhInfo();
                    updateInfo.setCode(uobj.optString("code"));
                    updateInfo.setName(uobj.optString("name"));
                    updateInfo.setSname(uobj.optString("sname"));
                    updateInfo.setUnselectable(uobj.optBoolean("unselectable", false));
                    updateInfo.setType(uobj.optInt("type", 2));
                    uArrayList.add(updateInfo);
                    codes.add(updateInfo.getCode());
                }
                // An empty ulist array makes no database call.
                if (uArrayList.size() > 0) {
                    updateXzqhToDataBase(uArrayList);
                }
            }
            if (dlist != null) {
                ArrayList<String> dArrayList = new ArrayList<String>();
                for (int i = 0; i < dlist.length(); i++) {
                    // Each element of dlist is read as a code string and collected for one batch
                    // delete.
                    String xzqhID = dlist.optString(i);
                    dArrayList.add(xzqhID);
                }
                // As with updates, an empty dlist makes no database call.
                if (dArrayList.size() > 0) {
                    deleteXzqhWithDataBase(dArrayList);
                }

            }
            // The version is stored only after the updates and deletes above have been issued, so
            // the saved version advances together with the applied changes.
            if (version > 0) {
                //存储行政区划库版本号
                app.setXzqhDataVersion(version);
                SJYZLog.v("GetXzqhDataByIncrement", "更新后版本号：" + Long.toString(app.getXzqhDataVersion()));
                dbXzqhSQLExecute.getAllXzqhInfo();
            }
        }
    }

    /**
     * Registering the new executor on the application lets later tasks and this task's version
     * step reuse the same instance.
     */
    private void updateXzqhToDataBase(XzqhInfoSet infos) {
        if (dbXzqhSQLExecute == null) {
            DBXzqhSQLExecute execute = new DBXzqhSQLExecute(app, new DBXzqhHelper(app));
            app.setDBXzqhSQLExecute(execute);
            dbXzqhSQLExecute = execute;
        }
        dbXzqhSQLExecute.updateXzqhData(infos);
    }

    private void deleteXzqhWithDataBase(ArrayList<String> infos) {
        if (dbXzqhSQLExecute == null) {
            DBXzqhSQLExecute execute = new DBXzqhSQLExecute(app, new DBXzqhHelper(app));
            app.setDBXzqhSQLExecute(execute);
            dbXzqhSQLExecute = execute;
        }
        dbXzqhSQLExecute.deleteXzqhInfos(infos);
    }
}
