/*
 * Fetches the full details of one goods record by its id and hands a filled SupplyInfo to the
 * Handler. doRequest() posts the id as recid to the getbyid endpoint and starts the task.
 * onPostExecute first tells the Handler to stop its progress display, then either parses respdata
 * with initSupply and sends it along with the server time, or sends what 13715 with a reason. Each
 * message is sent only when a Handler was given, so passing null makes the task run silently.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.supply.SupplyDetailActivity;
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

/**
 * 
 * 通过ID获取货源详情
 *
 */
public class GetSupplyByIdTask extends BaseAsyncTask {

    private SJYZApp app;
    private RequestURL requestURL;
    /**
     * This field hides the inherited mHandler; every send in this class goes through this copy,
     * which holds the constructor argument.
     */
    private Handler mHandler;

    public GetSupplyByIdTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
        super(context, mHandler, asyncTasks);
        app = (SJYZApp) context.getApplicationContext();
        // Builds its own RequestURL from the context instead of using the one held by the
        // application object, as the other tasks do.
        requestURL = new RequestURL(context);
        this.mHandler = mHandler;

    }

    public void doRequest(String supplyId) {
        JSONObject submit = new JSONObject();

        try {
            submit.put("identity", app.getDeviceId_2());
            JSONObject reqData = new JSONObject();
            reqData.put("recid", supplyId);
            submit.put("reqdata", reqData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        StringEntity entity = null;
        SJYZLog.d("GetSupplyById", submit.toString());
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpPost post = new HttpPost(requestURL.req("/servlets/en/goods/getbyid"));
        post.setEntity(entity);

        this.execute(new HttpJson(post));
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if(mHandler!=null){
            // The stop-progress message goes out before anything else, so the progress display
            // ends on success, failure and parse error alike.
            mHandler.sendEmptyMessage(SupplyDetailActivity.MSG_STOP_PROGRESS);
        }
        if (Helper.check(result)) {
            try {
                // The server's "time" is used when present; otherwise the device clock takes its
                // place, so servertime is never missing from the success message.
                long servertime = result.optLong("time", System.currentTimeMillis());
                // getJSONObject throws when respdata is missing or not an object, which ends in
                // the catch below instead of sending a half-filled record.
                JSONObject respData = result.getJSONObject("respdata");
                SupplyInfo supply = initSupply(respData);
                if(mHandler!=null){
                    Message msg = new Message();
                    msg.what = SupplyDetailActivity.MSG_GET_SUPPLY_BY_ID_SUCCESS;
                    msg.obj = supply;
                    Bundle bundle=new Bundle();
                    bundle.putLong("servertime", servertime);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // A reply that passes Helper.check but cannot be read is reported with a fixed
                // message saying the server data was abnormal, in place of the server's own
                // reason.
                e.printStackTrace();
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = 13715;
                    msg.obj = "服务器返回数据异常";
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 13715;
                // Failures use the same what 13715 as the parse error, so the receiver tells them
                // apart only by the text.
                msg.obj = Helper.getErrReason(result);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Maps the respdata object field by field onto a new SupplyInfo. Missing keys fall back to the
     * org.json defaults: "" for strings, 0 for ints and longs, false for booleans, and the stated
     * default for doubles.
     */
    private SupplyInfo initSupply(JSONObject supplyObj) {
        SupplyInfo bean = new SupplyInfo();
        bean.setRecId(supplyObj.optString("recid"));
        bean.setVersion(supplyObj.optLong("version"));
        bean.setStartcitycode(supplyObj.optString("startcitycode"));
        bean.setStartcity(supplyObj.optString("startcity"));
        bean.setEndcitycode(supplyObj.optString("endcitycode"));
        bean.setEndcity(supplyObj.optString("endcity"));
        bean.setGoodsDes(supplyObj.optString("goodsdes"));
        bean.setWeight1(supplyObj.optDouble("weight1", 0));
        bean.setWeight2(supplyObj.optDouble("weight2", 0));
        bean.setVolume1(supplyObj.optDouble("volume1", 0));
        bean.setVolume2(supplyObj.optDouble("volume2", 0));
        bean.setTotalQuantity(supplyObj.optString("totalquantity"));
        // Unit alone defaults to 1 rather than 0; for example a reply without "unit" gives unit 1,
        // while one without "pricetype" gives price type 0.
        bean.setUnit(supplyObj.optInt("unit", 1));
        bean.setPrice(supplyObj.optDouble("price", 0));
        bean.setPriceType(supplyObj.optInt("pricetype"));
        bean.setGoodsType(supplyObj.optInt("goodstype"));
        bean.setLoadingTime(supplyObj.optLong("loadingtime"));
        bean.setCarTypeCode(supplyObj.optString("cartypecode"));
        bean.setCarType(supplyObj.optString("cartype"));
        bean.setCarLength(supplyObj.optDouble("carlength", 0));
        bean.setSource(supplyObj.optString("source"));
        bean.setOrdernumber(supplyObj.optString("ordernumber"));
        bean.setQuote(supplyObj.optDouble("quote", 0));
        bean.setBidState(supplyObj.optInt("bidstate"));
        bean.setMemo(supplyObj.optString("memo"));
        bean.setOnlyVehicle(supplyObj.optBoolean("onlyvehicle"));
        bean.setState(supplyObj.optInt("state"));
        bean.setPublishTime(supplyObj.optLong("publishtime"));
        bean.setOfferCount(supplyObj.optInt("offercount"));
        
        // Consignor and consignee are filled only when their objects are present; otherwise those
        // properties are not set by this method.
        JSONObject consignorObj = supplyObj.optJSONObject("consignor");
        if (consignorObj != null) {
            ContactsInfo consignor = new ContactsInfo();
            consignor.setOrganizationId(consignorObj.optString("organizationid"));
            consignor.setOrganization(consignorObj.optString("organization"));
            consignor.setLng(consignorObj.optDouble("lng", 0));
            consignor.setLat(consignorObj.optDouble("lat", 0));
            consignor.setAddress(consignorObj.optString("address"));
            // The reply's "contact" and "telephone" keys feed the name and phone number fields.
            consignor.setName(consignorObj.optString("contact"));
            consignor.setPhoneNum(consignorObj.optString("telephone"));
            bean.setConsignor(consignor);
        }

        JSONObject consigneeObj = supplyObj.optJSONObject("consignee");
        if (consigneeObj != null) {
            ContactsInfo consignee = new ContactsInfo();
            consignee.setOrganizationId(consigneeObj.optString("organizationid"));
            consignee.setOrganization(consigneeObj.optString("organization"));
            consignee.setLng(consigneeObj.optDouble("lng", 0));
            consignee.setLat(consigneeObj.optDouble("lat", 0));
            consignee.setAddress(consigneeObj.optString("address"));
            consignee.setName(consigneeObj.optString("contact"));
            consignee.setPhoneNum(consigneeObj.optString("telephone"));
            bean.setConsignee(consignee);
        }
        
        bean.setInquirySheetCode(supplyObj.optString("inquirysheetcode"));
        // The project is read from a nested object, so only its id and name are kept on the bean.
        JSONObject projectObj = supplyObj.optJSONObject("project");
        if (projectObj != null) {
        	bean.setProjectId(projectObj.optString("recid"));
        	bean.setProjectName(projectObj.optString("name"));
        }
        // The key read here is "isfixedprice", the same key the list task reads.
        bean.setFixedPrice(supplyObj.optBoolean("isfixedprice"));
        return bean;
    }
    
}
