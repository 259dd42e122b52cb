/*
 * Tells the server that one file's upload has finished and passes the outcome to a Handler. doGet
 * stores the file id, builds a JSON body with the device identity and a reqdata object holding
 * recid and fid, and posts it through the inherited execute call. onPostExecute then receives the
 * parsed JSON reply. A reply that passes Helper.check sends the Handler a success message carrying
 * the stored fid; any other reply sends code 13715 carrying the error reason. fid is the only
 * state shared between the two steps, and each doGet call overwrites it.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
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

public class DoNotifyUpLoadSuccessTask extends BaseAsyncTask
{

	private RequestURL requestURL;
	private SJYZApp app;
	private String fid;

	public DoNotifyUpLoadSuccessTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asynctaskList)
	{
		super(context, mHandler, asynctaskList);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void doGet(String fid, String recid)
	{
		// Stored so that onPostExecute can tell the Handler which file was confirmed, because the
		// reply itself is never read for an id.
		this.fid = fid;
		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", recid);
			reqdata.put("fid", fid);
			submit.put("reqdata", reqdata);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try
		{
			// The body is encoded as UTF-8; if this throws, the exception is only printed and
			// entity is still null when it is set on the post below.
			entity = new StringEntity(submit.toString(), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SJYZLog.d("UploadFileResult", submit.toString());
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/enclosure/upfileresult"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		if (Helper.check(result))
		{
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = FileUpLoadConst.MSG_NOTIFY_SUCCESS;
				// This is the fid from the last doGet call, not a value taken from the server
				// reply.
				msg.obj = fid;
				mHandler.sendMessage(msg);
			}
		}
		else
		{
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}

	}

}
