/*
 * Sends a cancel request for one waybill to /servlets/en/waybill/cancel and reports the outcome to
 * the handler passed in at construction. exe builds the JSON {identity, reqdata{recid, reason}}
 * and starts the post through execute. onPostExecute first sends MSG_STOP_PROGRESS, then either
 * MSG_CANCEL_SUCCESS or message code 13715 carrying the reason from Helper.getErrReason.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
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

public class DoCancelWaybillTask extends BaseAsyncTask
{

	private SJYZApp app;
	private RequestURL requestURL;

	public DoCancelWaybillTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mHttpTasks)
	{
		super(context, handler, mHttpTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void exe(String waybillId, String reason, String extraldes)
	{

		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			// Joins the extra description with a colon: reason "late" and extraldes "truck broken"
			// send "late:truck broken", while an empty or null extraldes sends the reason alone.
			reqdata.put("reason", !TextUtils.isEmpty(extraldes) ? reason + ":"
					+ extraldes : reason);

			submit.put("reqdata", reqdata);
		} catch (JSONException e)
		{
			// A JSON error is only printed, and the request still goes out with whatever was built
			// so far.
			e.printStackTrace();
		}

		StringEntity entity = null;
		try
		{
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		SJYZLog.d("CancelWaybill", submit.toString());

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/waybill/cancel"));
		post.setEntity(entity);

		HttpJson httpJson = new HttpJson(post);
		this.execute(httpJson);
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		if (mHandler != null)
		{
			// The stop-progress message goes out before the result on both paths, so the handler
			// hides progress before it acts on the outcome.
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}

		if (Helper.check(result))
		{
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = WaybillConst.MSG_CANCEL_SUCCESS;
				mHandler.sendMessage(msg);
			}
		} else
		{
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = 13715;
				// The error reason travels as msg.obj for the handler to show.
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
