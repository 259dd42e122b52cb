/*
 * Fetches one fuel card's details by id from the server and hands the result to a UI Handler.
 * request builds the body {"identity": device id, "reqdata": {"recid": id}}, posts it to the
 * oilcard/byid path and runs it through the base async task. onPostExecute then parses "respdata"
 * into an OilCard, adding a nested WaybillInfo when "waybill" is present. Results reach the
 * Handler as messages: what 0 with the OilCard on success, or what 13715 with a reason text on
 * failure. Nothing is sent once the task is cancelled or when no Handler was given.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.oilcard.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.DriverInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.WaybillInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.oilcard.bean.OilCard;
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
 * 油卡详情/刷新
 */
public class GetOilCardInfoTask extends BaseAsyncTask {

	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Receives the result messages; when null, onPostExecute still parses the response but posts
	 * nothing.
	 */
	private Handler mHandler;
	
	public GetOilCardInfoTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> taskPool) {
		super(context, handler, taskPool);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * 提交发送请求
	 * @param oilcardId 油卡id
	 */
	public void request(String oilcardId) {
		// submit is the outer envelope, and reqData is the payload nested under its "reqdata" key.
		JSONObject submit = new JSONObject();
		JSONObject reqData = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			reqData.put("recid", oilcardId);

			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SJYZLog.v("GetOilcardInfo", submit.toString());
		
		StringEntity entity = null;
		try {
			// The JSON body is sent as UTF-8 text.
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/oilcard/byid"));
		post.setEntity(entity);

		// execute hands the HttpJson to the base async task, and the parsed JSON response comes
		// back in onPostExecute.
		execute(new HttpJson(post));
	}
	
	@Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        
        // A cancelled task skips parsing and posts no message at all.
        if(!isCancelled()) {
            // Helper.check decides whether the response counts as success; on failure the reason
            // text comes from Helper.getErrReason in the last branch.
            if(Helper.check(result)) {
            	JSONObject respdata = result.optJSONObject("respdata");
            	if(respdata != null) {
            		OilCard oilcardInfo = new OilCard();
            		// optString gives "" for a missing key, so absent text fields become empty
            		// strings rather than null.
            		oilcardInfo.setRecid(respdata.optString("recid"));
            		oilcardInfo.setCode(respdata.optString("code"));
            		// A missing face value or pending amount becomes 0, and a missing state
            		// becomes 0 as well.
            		oilcardInfo.setDenomination(respdata.optDouble("denomination", 0));
            		oilcardInfo.setState(respdata.optInt("state"));
            		oilcardInfo.setCompany(respdata.optString("company"));
            		oilcardInfo.setToPayAmount(respdata.optDouble("topayamount", 0));

            		JSONObject waybillObj = respdata.optJSONObject("waybill");
            		if(waybillObj != null) {
            			WaybillInfo waybillinfo = new WaybillInfo();
                        waybillinfo.setRecid(waybillObj.optString("recid"));
                        
                        // A DriverInfo is attached only when "drivername" is non-empty; otherwise
                        // the waybill keeps whatever driver info a new WaybillInfo starts with.
                        String driver = waybillObj.optString("drivername");
                        DriverInfo driverinfo = new DriverInfo();
                        if(!TextUtils.isEmpty(driver)) {
                            driverinfo.setName(driver);
                            waybillinfo.setDriverInfo(driverinfo);
                        }
                        
                        waybillinfo.setStartCity(waybillObj.optString("startcity"));
                        waybillinfo.setEndCity(waybillObj.optString("endcity"));
                        waybillinfo.setGoodsDes(waybillObj.optString("goodsdes"));
                        // unit falls back to 1 when absent, while the other numeric fields fall
                        // back to 0.
                        waybillinfo.setUnit(waybillObj.optInt("unit", 1));
                        waybillinfo.setPrice(waybillObj.optDouble("price", 0));
                        waybillinfo.setPriceType(waybillObj.optInt("pricetype"));
                        // Time fields are read as longs and become 0 when missing.
                        waybillinfo.setLoadingTime(waybillObj.optLong("loadingtime"));
                        waybillinfo.setWeight(waybillObj.optDouble("weight", 0));
                        waybillinfo.setVolume(waybillObj.optDouble("volume", 0));
                        waybillinfo.setState(waybillObj.optInt("state"));
                        waybillinfo.setTradedtime(waybillObj.optLong("tradedtime"));
                        waybillinfo.setBillconfirmtime(waybillObj.optLong("billconfirmtime"));
                        waybillinfo.setPayedtime(waybillObj.optLong("payedtime"));
                        waybillinfo.setFreight(waybillObj.optDouble("freight", 0));
                        waybillinfo.setTransporttime(waybillObj.optLong("transporttime"));
                        waybillinfo.setArrivetime(waybillObj.optLong("arrivetime"));
                        waybillinfo.setConfirmtime(waybillObj.optLong("confirmtime"));
                        waybillinfo.setSettleTime(waybillObj.optLong("settletime"));
                        waybillinfo.setFinishTime(waybillObj.optLong("finishtime"));
                        waybillinfo.setCancelTime(waybillObj.optLong("canceltime"));
                        // optBoolean yields false when "canevaluate" is missing.
                        waybillinfo.setCanEvaluate(waybillObj.optBoolean("canevaluate"));
                        oilcardInfo.setWaybillInfo(waybillinfo);
            		}
            		
            		if(mHandler != null) {
            			Message msg = new Message();
            			// what 0 marks success and carries the built OilCard in obj.
            			msg.what = 0;
            			msg.obj = oilcardInfo;
            			mHandler.sendMessage(msg);
            		}
            	} else {
            		if(mHandler != null) {
                		Message msg = new Message();
                		// This uses the same code as a failed check but a fixed message, for a
                		// response that passes the check yet has no "respdata" object.
                		msg.what = 13715;
                		msg.obj = "服务器返回数据异常";
                		mHandler.sendMessage(msg);
            		}
            	}
            } else {
            	if(mHandler != null) {
            		Message msg = new Message();
            		msg.what = 13715;
            		// The reason text is taken from the failed response by Helper.getErrReason.
            		msg.obj = Helper.getErrReason(result);
            		mHandler.sendMessage(msg);
            	}
            }
        }
    }
}
