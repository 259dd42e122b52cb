/*
 * Queries the complaint recorded for one waybill and hands the parsed result to the caller's
 * Handler. exe builds a JSON body from the device identity and the waybill id, then posts it
 * through the inherited execute. When the request finishes, onPostExecute first sends
 * MSG_STOP_PROGRESS. It then sends either a ComplainBean under MSG_REFRESH_DATA or an error reason
 * under code 13715. The context, handler and task map go to BaseAsyncTask, and the mHandler read
 * here is that base-class field.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ComplainBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Note: 查询投诉内容
 */
public class QueryComplainTask extends BaseAsyncTask {
    /**
     * Turns the servlet path into a full request URL; built from the context in the constructor.
     */
    private RequestURL requestURL;
    private SJYZApp app;

    public QueryComplainTask(Context context,
            Handler mHandler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
        super(context, mHandler, map);
        // The application object supplies the device identity sent with each request, so the
        // context's application must be an SJYZApp or this cast throws ClassCastException.
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
    }

    public void exe(String waybillid) {
        JSONObject submit = new JSONObject();
        // The body has the shape {identity, reqdata:{recid}}; a JSONException is only logged, and
        // the partly filled body is still sent.
        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqdata = new JSONObject();
            reqdata.put("recid", waybillid);
            submit.put("reqdata", reqdata);
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }

        // If the entity cannot be built it stays null, is set on the post as is, and the request
        // is still executed.
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        SJYZLog.d("QueryComplain", submit.toString());
        HttpPost post = new HttpPost(requestURL
                .req("/servlets/en/waybill/querycomplain"));
        post.setEntity(entity);

        // Starts the background request; its JSON result arrives in onPostExecute.
        this.execute(new HttpJson[] { new HttpJson(post) });
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // The stop message is sent before the result is checked, so the progress indicator closes
        // on success and on failure alike.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
        }
        if (Helper.check(result)) {// 请求正确
            JSONObject respdata = result.optJSONObject("respdata");
            // A missing respdata becomes an empty object, so the fields below take the opt
            // defaults (state 0, amount NaN, isappeal false) instead of failing.
            if (respdata == null) {
                respdata = new JSONObject();
            }

            ComplainBean cBean = new ComplainBean();
            ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
            cBean.setState(respdata.optInt("state"));
            cBean.setOtherAmount(respdata.optDouble("amount"));
            cBean.setAppeal(respdata
                    .optBoolean("isappeal"));

            // Attachments come only from mycomplain.enclosure; without it the bean still gets an
            // empty, non-null file list.
            JSONObject mycomplain = respdata.optJSONObject("mycomplain");
            if(mycomplain!=null){
                cBean.setReason(mycomplain.optString("reason"));
                // Unlike the other amounts, a missing complaint amount gives 0 rather than NaN.
                cBean.setAmount(mycomplain.optDouble("amount", 0));
                JSONArray enclosure = mycomplain.optJSONArray("enclosure");
                if(enclosure!=null){
                    for(int i=0;i<enclosure.length();i++){
                        // Each entry is parsed on its own, so an array like [obj, 5, obj] logs one
                        // exception and yields two FileBeans.
                        try{
                        JSONObject jsObject = enclosure.getJSONObject(i);
                        FileBean fileBean = new FileBean();
                        fileBean.setFid(jsObject.optString("fid"));
                        fileBean.setFileName(jsObject.optString("name"));
                        fileBean.setMd5(jsObject.optString("md5"));
                        fileBean.setSize(jsObject.optLong("size"));
                        fileBean.setType(jsObject.optInt("type"));
                        fileBean.setDownloadUrl(jsObject.optString("url"));
                        fileBeans.add(fileBean);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The handling result is optional; when it is absent, the bean's result and deal
            // amount are not set here.
            JSONObject dealresult = respdata.optJSONObject("dealresult");
            if(dealresult!=null){
                cBean.setResult(dealresult.optString("result"));
                cBean.setDealAmout(dealresult.optDouble("amount"));
            }
            cBean.setFileBeans(fileBeans);
            if(mHandler!=null){
                Message msg = new Message();
                msg.obj = cBean;
                msg.what = WaybillConst.MSG_REFRESH_DATA;
                mHandler.sendMessage(msg);
            }

        }
        else {// 请求错误
            if (mHandler != null) {
                Message msg = new Message();
                // On the failure path, code 13715 carries the text from Helper.getErrReason as
                // msg.obj.
                msg.what = 13715;
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

}
