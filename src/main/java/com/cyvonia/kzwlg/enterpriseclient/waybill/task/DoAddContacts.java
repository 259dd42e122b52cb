/*
 * Posts an "addcontacts" request that attaches consignor and consignee names and phone numbers to
 * one waybill, then reports the outcome to the caller's Handler. exe builds the JSON body and
 * passes it to the inherited execute; the parsed reply arrives in onPostExecute, which queues
 * MSG_STOP_PROGRESS first and then either MSG_SUCCESS or message code 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为运单添加发货人和收货人的联系方式
 *
 */
public class DoAddContacts extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	public DoAddContacts(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> executeTasks) {
		super(context, handler, executeTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * The parameters come consignee first, then consignor, so callers must pass them in that
	 * order. The body holds the device identity, the method name and reqdata with recid plus
	 * consignor and consignee objects, each having name and telephone.
	 */
	public void exe(String waybillId, ContactsInfo consignee, ContactsInfo consignor) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", app.getDeviceId_2());
			submit.put("method", "addcontacts");
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			JSONObject consignordata = new JSONObject();
			consignordata.put("name", consignor.getName());
			consignordata.put("telephone", consignor.getPhoneNum());
			reqdata.put("consignor", consignordata);
			JSONObject consigneedata = new JSONObject();
			consigneedata.put("name", consignee.getName());
			consigneedata.put("telephone", consignee.getPhoneNum());
			reqdata.put("consignee", consigneedata);
			submit.put("reqdata", reqdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.d("addcontacts", submit.toString());
		HttpPost post = new HttpPost(requestURL.req(RequestURL.Path.Waybill));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Sent before the result message on the same handler, so the progress indicator stops
		// before success or error is handled.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}
		// Helper.check decides success; on failure obj carries Helper.getErrReason for the handler
		// to show.
		if (Helper.check(result)) {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = WaybillConst.MSG_SUCCESS;
				mHandler.sendMessage(msg);
			}
		} else if (mHandler != null) {
			Message msg = new Message();
			msg.what = 13715;
			msg.obj = Helper.getErrReason(result);
			mHandler.sendMessage(msg);
		}
	}
}
