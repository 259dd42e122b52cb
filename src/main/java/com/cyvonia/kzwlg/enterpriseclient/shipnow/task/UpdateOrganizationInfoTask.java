/*
 * Sends updated consignor and consignee details for one goods record. doQuery builds a reqdata
 * object with the record id and, for each non-null party, a sub-object holding only the fields
 * that have values. It then posts this to the goods updateinfo endpoint. onPostExecute reports
 * success with a what code chosen by whether the task's context is a SetAdditionalInfoActivity or
 * not. Both failure paths use code 13715 with a text reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.FillAndModAddrInfoActivity;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.SetAdditionalInfoActivity;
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

public class UpdateOrganizationInfoTask extends BaseAsyncTask {
    private SJYZApp app;
    /**
     * Built from the constructor's context rather than taken from app.getRequestURL() as the
     * sibling tasks do.
     */
    private RequestURL requestURL;
    /**
     * Hides the base class's field of the same name, so the code in this class reads this copy;
     * the constructor sets it to the same handler it passes to super.
     */
    private Handler mHandler;

    public UpdateOrganizationInfoTask(Context context, Handler handler,
            HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> runningTasks) {
        super(context, handler, runningTasks);
        app = (SJYZApp) context.getApplicationContext();
        requestURL = new RequestURL(context);
        mHandler = handler;
    }

    /**
     * A null consignor or consignee leaves that key out of reqdata entirely.
     */
    public void doQuery(String goodsId, ContactsInfo consignor, ContactsInfo consignee) {
        JSONObject submit = new JSONObject();
        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqdata = new JSONObject();
            reqdata.put("recid", goodsId);
            if (consignor != null) {
                JSONObject consignordata = new JSONObject();
                if (!TextUtils.isEmpty(consignor.getOrganizationId())) {
                    consignordata.put("organizationid", consignor.getOrganizationId());
                }
                if (!TextUtils.isEmpty(consignor.getOrganization())) {
                    consignordata.put("organization", consignor.getOrganization());
                }
                // Coordinates are sent only when they are a real, nonzero number. For example, lng
                // 0 with lat 31.2 sends only "lat". A coordinate of exactly 0.0 can therefore
                // never be sent.
                if (!Double.isNaN(consignor.getLng()) && consignor.getLng() != 0) {
                    consignordata.put("lng", consignor.getLng());
                }
                if (!Double.isNaN(consignor.getLat()) && consignor.getLat() != 0) {
                    consignordata.put("lat", consignor.getLat());
                }
                if (!TextUtils.isEmpty(consignor.getAddress())) {
                    consignordata.put("address", consignor.getAddress());
                }
                if (!TextUtils.isEmpty(consignor.getName())) {
                    consignordata.put("contact", consignor.getName());
                }
                if (!TextUtils.isEmpty(consignor.getPhoneNum())) {
                    consignordata.put("telephone", consignor.getPhoneNum());
                }
                // Added even when every field was skipped, giving "consignor": {}.
                reqdata.put("consignor", consignordata);
            }
            if (consignee != null) {
                JSONObject consigneedata = new JSONObject();
                if (!TextUtils.isEmpty(consignee.getOrganizationId())) {
                    consigneedata.put("organizationid", consignee.getOrganizationId());
                }
                if (!TextUtils.isEmpty(consignee.getOrganization())) {
                    consigneedata.put("organization", consignee.getOrganization());
                }
                if (!Double.isNaN(consignee.getLng()) && consignee.getLng() != 0) {
                    consigneedata.put("lng", consignee.getLng());
                }
                if (!Double.isNaN(consignee.getLat()) && consignee.getLat() != 0) {
                    consigneedata.put("lat", consignee.getLat());
                }
                if (!TextUtils.isEmpty(consignee.getAddress())) {
                    consigneedata.put("address", consignee.getAddress());
                }
                if (!TextUtils.isEmpty(consignee.getName())) {
                    consigneedata.put("contact", consignee.getName());
                } 
                if (!TextUtils.isEmpty(consignee.getPhoneNum())) {
                    consigneedata.put("telephone", consignee.getPhoneNum());
                }
                // Same field rules as the consignor block above.
                reqdata.put("consignee", consigneedata);
            }
            submit.put("reqdata", reqdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SJYZLog.d("GoodsUpdateInfo", submit.toString());
        HttpPost post = new HttpPost(requestURL.req("/servlets/en/goods/updateinfo"));
        post.setEntity(entity);
        execute(new HttpJson[] { new HttpJson(post) });
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // The null check on mHandler lets the task run without a receiver.
        if (Helper.check(result)) {
            try {
                if (mHandler != null) {
                    Message msg = new Message();
                    // mContext comes from the base task. Any context other than
                    // SetAdditionalInfoActivity gets the FillAndModAddrInfoActivity code.
                    if(mContext instanceof SetAdditionalInfoActivity){
                        msg.what = SetAdditionalInfoActivity.MSG_UPDATE_INFO_BY_ID_SUCCESS;
                    }else{
                        msg.what = FillAndModAddrInfoActivity.MSG_UPDATE_INFO_BY_ID_SUCCESS;
                    }
                    msg.obj = "更新数据成功";
                    mHandler.sendMessage(msg);
                }
            } catch(Exception e){
                e.printStackTrace();
                // The same code 13715 is used for an exception while building the success message
                // and for a rejected reply; obj holds the text to show.
                if(mHandler!=null){
                    Message msg=new Message();
                    msg.what=13715;
                    msg.obj="服务器返回数据异常";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if(mHandler!=null){
                Message msg=new Message();
                msg.what=13715;
                // The reason comes from the server reply through Helper.getErrReason.
                msg.obj=Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }
}
