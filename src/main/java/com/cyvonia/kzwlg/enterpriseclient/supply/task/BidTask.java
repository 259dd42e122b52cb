/*
 * Sends a bid on one goods record to the server's bid endpoint as a JSON POST and reports the
 * outcome to the caller's Handler. bid() builds the request body, remembers the price and starts
 * the task. onPostExecute then receives the parsed JSON reply and sends either a success message
 * carrying that remembered price or a failure message carrying the server's reason text. Because
 * the price lives in an instance field, a second bid() on the same instance would overwrite it
 * before the first reply is handled.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.supply.QuoteListActivity;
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
 * 接单Task
 *
 */
public class BidTask extends BaseAsyncTask {
	/**个人司机*/
	public static final int USERTYPE_DR=1;
	/**承运商*/
	public static final int USERTYPE_EN=2;
	private SJYZApp app;
	private RequestURL reqUrl;
	/**
	 * Receives every outcome message; it is the same Handler passed to the base constructor.
	 */
	private Handler handler;
	/**
	 * Kept from bid() so the success message can echo the price back, since the server reply is
	 * not read for it.
	 */
	private double price;

	public BidTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, mHandler, asyncTasks);
	    app=(SJYZApp)context.getApplicationContext();
	    this.handler=mHandler;
		reqUrl=app.getRequestURL();
	}
	
	/**
	 * @param goodsId
	 * @param usertype 1:个人司机； 2：加盟商
	 * @param undertaker 被指定人的ID
	 * @param price 接单价格
	 */
	public void bid(String goodsId,int usertype,String undertaker,double price){
		this.price=price;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("goods", goodsId);
			// Only the two known user types add usertype and undertaker; any other value, such as
			// 0, sends just goods and price, so undertaker is ignored.
			if(usertype==USERTYPE_DR||usertype==USERTYPE_EN){
				reqData.put("usertype", usertype);
				reqData.put("undertaker", undertaker);
			}
			
			reqData.put("price", price);	
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SJYZLog.v("BidTask", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/goods/bid"));
		post.setEntity(entity);

		this.execute(new HttpJson(post));
	}
		
	/* (non-Javadoc)
	 * @see com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask#onPostExecute(org.json.JSONObject)
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// On success the price goes in the message data under "price"; on failure only the reason
		// text is sent, with no data bundle.
		if(Helper.check(result))
		{
			Message msg=new Message();
			Bundle data=new Bundle();
			data.putDouble("price", price);
			msg.setData(data);
			msg.what=QuoteListActivity.MSG_QUOTE_SUCCESS;
			// The success message also carries the reason text in obj, so the receiver can show
			// any message the server returned.
			msg.obj=Helper.getErrReason(result);
			handler.sendMessage(msg);
		}else
		{
			Message msg=new Message();
			msg.what=13715;
			msg.obj=Helper.getErrReason(result);
			handler.sendMessage(msg);
		}
	}
}
