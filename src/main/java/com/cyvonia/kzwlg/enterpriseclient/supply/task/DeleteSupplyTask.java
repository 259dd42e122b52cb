/*
 * Deletes one goods record on the server by its id and tells the Handler the result. deleteGoods()
 * stores the id, posts it as recid to the delete endpoint and starts the task. onPostExecute sends
 * what 0 with the stored id when Helper.check accepts the reply; otherwise it sends the message
 * built by the base class's createLogicErrorMsg. It uses the inherited mHandler.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**  删除货源
 * 
 *
 */
public class DeleteSupplyTask extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Kept because the reply does not name the deleted record, and the success message must say
	 * which one it was.
	 */
	private String goodsID;
	public DeleteSupplyTask(Context context, Handler mHandler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, mHandler, asyncTasks);
        app=(SJYZApp)context.getApplicationContext();
	}
	
	public void deleteGoods(String goodsID){
		this.goodsID=goodsID;
		JSONObject submit=new JSONObject();
		try{
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData=new JSONObject();
			reqData.put("recid", goodsID);
			submit.put("reqdata", reqData);
		}catch(Exception e){
			e.printStackTrace();
		}
		SJYZLog.v("DeleteGoods", submit.toString());
		StringEntity entity = null;
        try {
            entity = new StringEntity(submit.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String phoneUrl= app.getRequestURL().req("/servlets/en/goods/delete");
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
			Message msg=new Message();
			// The id lets the receiver remove that record from its list without another fetch.
			msg.obj=goodsID;
			msg.what=0;
			mHandler.sendMessage(msg);
		}
		else
		{
			// The failure message comes from the base class, so its what and obj follow the same
			// form as the other tasks that use it.
			Message msg=createLogicErrorMsg(result);
			mHandler.sendMessage(msg);
		}
	}

}
