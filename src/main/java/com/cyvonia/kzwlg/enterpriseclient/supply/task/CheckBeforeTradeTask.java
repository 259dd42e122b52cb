/*
 * Asks the server whether a chosen quote can be accepted for a goods record before the trade goes
 * ahead, and turns the reply into Handler messages. dorequest() stores the quote and its list
 * position, posts the goods id, the quote's undertaker and the quote version to the tradecheck
 * endpoint, and starts the task. onPostExecute reads the stored quote and position and sends what
 * 0, 1 or 2 to the Handler, or shows a toast for any other error. The QuoteInfo passed in is
 * changed in place when the server returns a newer price, so the caller's own reference sees the
 * update.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.QuoteInfo;
import com.cyvonia.kzwlg.enterpriseclient.bean.SupplyInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBeforeTradeTask extends BaseAsyncTask{

	/**
	 * The context is kept only for the toast shown on unexpected errors.
	 */
	private SJYZApp app;
	private Context context;
	private RequestURL reqUrl;
	/**
	 * The quote under check; it is sent back as msg.obj in every message and may be updated from
	 * the reply.
	 */
	private QuoteInfo quoteInfo;
	private Handler handler;
	private int position;//修改的货源的position，用于通知货源列表
	
	public CheckBeforeTradeTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, mHandler, asyncTasks);
		app=(SJYZApp)context.getApplicationContext();
		this.context=context;
		this.handler=mHandler;
		reqUrl=app.getRequestURL();
	}
	
	/**
	 * The quote's version is sent so the server can report, with error 1, that the quote has
	 * changed since it was loaded.
	 */
	public void dorequest(SupplyInfo supplyInfo,QuoteInfo quoteInfo,int position){
		this.quoteInfo=quoteInfo;
		this.position=position;
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("goods", supplyInfo.getRecId());
			// A driver with a non-empty recid wins over an enterprise: such a quote is sent as
			// usertype 1 even if it also has an enterprise. If neither has a recid, usertype and
			// undertaker are left out of the request.
			if(quoteInfo.getDriver()!=null&&!TextUtils.isEmpty(quoteInfo.getDriver().getRecid())){
				reqData.put("undertaker", quoteInfo.getDriver().getRecid());
				reqData.put("usertype", 1);
			}else if(quoteInfo.getEnterprise()!=null&&!TextUtils.isEmpty(quoteInfo.getEnterprise().getRecid())){
				reqData.put("undertaker", quoteInfo.getEnterprise().getRecid());
				reqData.put("usertype", 2);
			}
			reqData.put("version", quoteInfo.getVersion());	
			submit.put("reqdata", reqData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SJYZLog.v("CheckBeforeTradeTask", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(reqUrl.req("/servlets/en/goods/tradecheck"));
		post.setEntity(entity);

		this.execute(new HttpJson(post));
	}

	/* (non-Javadoc)
	 * @see com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask#onPostExecute(org.json.JSONObject)
	 * error:0 检查通过可以直接响应
	 * error:1 版本不一致
	 * error:2 已承接其它货源
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
        if(Helper.check(result))
        {
        	Message msg= new Message();
        	msg.obj=quoteInfo;
			msg.what=0;
			handler.sendMessage(msg);
        }else if(Helper.getErrCode(result)==1){
        	// When respdata holds a positive price, the quote takes the new price and version; for
        	// example {"price":120,"version":5} leaves the quote at price 120 and version 5, while
        	// a missing version becomes 0.
        	JSONObject respData=result.optJSONObject("respdata");
        	//更新了报价和版本
        	if(respData!=null&&respData.optDouble("price", 0)>0){
        		quoteInfo.setPrice(respData.optDouble("price", 0));
            	quoteInfo.setVersion(respData.optLong("version", 0));
        	}
        	
        	Message msg=new Message();
        	msg.obj=quoteInfo;
        	msg.what=1;
        	Bundle bundle=new Bundle();
        	// The position lets the receiver refresh that one row in the list.
        	bundle.putInt("position", position);
        	bundle.putString("description", Helper.getErrReason(result));
        	msg.setData(bundle);
			handler.sendMessage(msg);
        }else if(Helper.getErrCode(result)==2){
        	JSONObject respData=result.optJSONObject("respdata");
        	//更新了报价和版本
        	if(respData!=null&&respData.optDouble("price", 0)>0){
        		quoteInfo.setPrice(respData.optDouble("price", 0));
            	quoteInfo.setVersion(respData.optLong("version", 0));
        	}
        	// The unfinished bill id is put into the bundle only when it is non-empty, so the
        	// receiver must allow for the key being absent.
        	String unfinishBill=respData!=null?respData.optString("unfinishbill"):null;
        	Message msg=new Message();
        	msg.obj=quoteInfo;
			msg.what=2;
			Bundle bundle=new Bundle();
			bundle.putString("description", Helper.getErrReason(result));
			bundle.putInt("position", position);
			if(!TextUtils.isEmpty(unfinishBill)){
				bundle.putString("unfinishbill", unfinishBill);
			}
			msg.setData(bundle);
			handler.sendMessage(msg);
        }else{
        	// Other error codes send no Handler message, so the caller hears of them only through
        	// this toast.
        	T.showShort(context, Helper.getErrReason(result));
        }
        
        
	}

}
