/*
 * Fetches one page of goods records using the given filters and hands the parsed list to the
 * Handler. requestData() builds the filter object, posts it to the getrecords endpoint and starts
 * the task. onPostExecute turns each list item into a SupplyInfo with fewer fields than the detail
 * task fills, and sends the list as what 0 together with hasmore and the server time. On failure
 * it sends the base class's logic-error message. Both sends use the inherited mHandler and are
 * skipped when it is null.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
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

/**获取货源列表
 * 
 *
 */
public class GetSupplyListTask extends BaseAsyncTask {

	private SJYZApp app;
	public GetSupplyListTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, mHandler, asyncTasks);
		app=(SJYZApp)context.getApplicationContext();
	}

	/**
	 * offset and limit select the page: offset 20 with limit 10 asks for records 21 to 30. The
	 * caller can use the returned hasmore to decide whether to ask for the next page.
	 */
	public void requestData(int offset, int limit, String startcitycode, String endcitycode, int state, int loadingtime, boolean onlyMine, boolean hasquote, boolean isFixPrice,int goodsType){
		JSONObject submit=new JSONObject();
		try{
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData=new JSONObject();
			reqData.put("limit", limit);
			reqData.put("offset", offset);
			// Empty or null city codes are left out, so no start or end city filter is sent.
			if(!TextUtils.isEmpty(startcitycode)){
				reqData.put("startcitycode", startcitycode);
			}
			
			if(!TextUtils.isEmpty(endcitycode)){
				reqData.put("endcitycode", endcitycode);
			}
			// state, loadingtime, onlymine, hasquote and goodstype are always sent, even when they
			// are 0 or false.
			reqData.put("state", state);
			reqData.put("loadingtime", loadingtime);
			reqData.put("onlymine", onlyMine);
			reqData.put("hasquote", hasquote);
			reqData.put("goodstype", goodsType);
			// The fixed-price flag is sent only when true; false leaves the key out of the
			// request.
			if(isFixPrice){
				reqData.put("isfixedprice", isFixPrice);
			}
			
			submit.put("reqdata", reqData);
		}catch(Exception e){
			e.printStackTrace();
		}
		SJYZLog.v("GetSupplyList", submit.toString());
		StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String phoneUrl= app.getRequestURL().req("/servlets/en/goods/getrecords");
		HttpPost post = new HttpPost(phoneUrl);
		post.setEntity(entity);

		this.execute(new HttpJson(post));
	}
	
	/* (non-Javadoc)
	 * @see com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask#onPostExecute(org.json.JSONObject)
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result))
		{
			// Falls back to the device clock when the reply has no "time".
			long servertime=result.optLong("time", System.currentTimeMillis());
			JSONObject respData=result.optJSONObject("respdata");
        	JSONArray list = respData.optJSONArray("list");
        	// A missing hasmore reads as false, which the receiver will treat as the last page.
        	boolean hasmore = respData.optBoolean("hasmore");
        	ArrayList<SupplyInfo> tempList = new ArrayList<SupplyInfo>();
            // A missing list still sends a success message, with an empty list.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // Each item is parsed on its own, so an item that is not a JSON object is
                    // skipped and the rest are kept. A list of three with a bad second item gives
                    // two beans.
                    try {
                        JSONObject object = list.getJSONObject(i);
                        SupplyInfo bean = new SupplyInfo();
                        bean.setRecId(object.optString("recid"));
                        bean.setVersion(object.optLong("version"));
                        bean.setStartcity(object.optString("startcity"));//出发地
                        bean.setEndcity(object.optString("endcity"));//目的地
                        bean.setGoodsDes(object.optString("goodsdes"));//货源描述
                        bean.setTotalQuantity(object.optString("totalquantity"));//总数量
                        // Unit defaults to 1 when absent, matching the detail task; the other
                        // numbers default to 0.
                        bean.setUnit(object.optInt("unit", 1));//单位
                        bean.setPrice(object.optDouble("price", 0));//单价
                        bean.setPriceType(object.optInt("pricetype"));//计价类型
                        bean.setGoodsType(object.optInt("goodstype"));//货源类型
                        bean.setLoadingTime(object.optLong("loadingtime"));//装货时间
                        bean.setOnlyVehicle(object.optBoolean("onlyvehicle"));//仅发车辆
                        bean.setState(object.optInt("state"));
                        bean.setOfferCount(object.optInt("offercount"));
                        bean.setPublishTime(object.optLong("publishtime"));
                        bean.setFixedPrice(object.optBoolean("isfixedprice"));
                        tempList.add(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        	if(mHandler!=null){
				Message msg=new Message();
				msg.what = 0;
				// The list goes in obj, while hasmore and servertime go in the data bundle, so the
				// receiver reads both places.
				msg.obj = tempList;
				Bundle bundle=new Bundle();
				bundle.putBoolean("hasmore", hasmore);
				bundle.putLong("servertime", servertime);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
		else
		{
			if(mHandler!=null){
				// Built by the base class from the reply, so its contents follow the same form as
				// in DeleteSupplyTask.
				Message msg=createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
