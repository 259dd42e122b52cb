/*
 * Deletes one supply (goods) record. An optional flag adds "confirm": true to the request.
 * onPostExecute sends one of three messages. On success it sends what 0 with the id as obj. When
 * Helper.getErrCode returns 403 it sends what 403 with the server's reason as obj and the id under
 * "goods_id", which gives the handler what it needs for a later deleteGoods call with ensure true.
 * Any other result gets the base class's logic-error message.
 */
package com.cyvonia.kzwlg.enterpriseclient.supply.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DeleteSupplyAsync extends BaseAsyncTask {

	private SJYZApp app;
	/**
	 * Saved by deleteGoods so both result messages can name the record they belong to.
	 */
	private String goodsID;

	public DeleteSupplyAsync(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTasks) {
		super(context, handler, asyncTasks);
		app = (SJYZApp) context.getApplicationContext();
	}

	public void deleteGoods(String goodsID, boolean ensure) {
		this.goodsID = goodsID;
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("recid", goodsID);
			// With ensure false the "confirm" key is left out entirely rather than sent as false.
			if (ensure == true) {
				submit.put("confirm", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("DeleteGoods", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(app.getRequestURL().req(
				RequestURL.Path.DeleteGoods));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			Message msg = new Message();
			msg.obj = this.goodsID;
			msg.what = 0;
			this.mHandler.sendMessage(msg);
		} else if (Helper.getErrCode(result) == 403) {
			Message msg = new Message();
			msg.obj = Helper.getErrReason(result);
			msg.what = 403;
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", this.goodsID);
			msg.setData(bundle);
			this.mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			this.mHandler.sendMessage(msg);
		}
	}

}
