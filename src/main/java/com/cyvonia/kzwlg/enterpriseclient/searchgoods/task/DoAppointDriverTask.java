/*
 * Assigns a driver to a waybill. appoint posts identity plus reqdata with recid and driver to the
 * appoint endpoint. onPostExecute turns the reply into a what 3 message with display text, or a
 * what 4 message built by createLogicErrorMsg. mHandler is inherited from BaseAsyncTask.
 */
package com.cyvonia.kzwlg.enterpriseclient.searchgoods.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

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

public class DoAppointDriverTask extends BaseAsyncTask{

	private SJYZApp app;
	public DoAppointDriverTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		
		app = (SJYZApp) context.getApplicationContext();
	}

	/**
	 * waybillId goes out as recid. A JSON failure while building is printed, and the request is
	 * still sent.
	 */
	public void appoint(String waybillId, String driver){
		JSONObject submit = new JSONObject();
		StringEntity entity = null;
		try {
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqData = new JSONObject();
			reqData.put("recid", waybillId);
			reqData.put("driver", driver);
			submit.put("reqdata", reqData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		SJYZLog.v("AppointDriver", submit.toString());
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Takes its URL builder from the app rather than building its own RequestURL.
		HttpPost post = new HttpPost(app.getRequestURL().req("/servlets/en/waybill/appoint/driver"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			Message message = Message.obtain();
			message.what = 3;// 指派成功
			// On success the text shown is the server's reason when it is non-empty, otherwise the
			// fixed text 指派成功.
			if(TextUtils.isEmpty(Helper.getErrReason(result))){
				message.obj = "指派成功";
			}else{
				message.obj = Helper.getErrReason(result);
			}
			mHandler.sendMessage(message);
		}else{
			// Whatever what createLogicErrorMsg set is overwritten with 4, so callers only need to
			// handle 3 and 4.
			Message msg = createLogicErrorMsg(result);
			msg.what = 4;// 指派失败
			mHandler.sendMessage(msg);
		}
	}
}
