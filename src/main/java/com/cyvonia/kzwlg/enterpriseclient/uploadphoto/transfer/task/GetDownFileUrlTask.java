/*
 * Gets download URLs from the server for a batch of files that belong to one record, and writes
 * them back into the caller's FileBean objects. doGet turns away a null or empty list and keeps a
 * reference to the list. It then posts the device identity, the first bean's correlation id, the
 * list of file ids and a type of 1. When the reply passes Helper.check, onPostExecute copies each
 * returned fid and url into the bean at the same index and sends the updated list to the Handler.
 * Otherwise the Handler gets code 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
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

public class GetDownFileUrlTask extends BaseAsyncTask
{

	private RequestURL requestURL;
	private SJYZApp app;
	private ArrayList<FileBean> files;

	public GetDownFileUrlTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asynctaskList)
	{
		super(context, mHandler, asynctaskList);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void doGet(ArrayList<FileBean> fileBeans)
	{
		// Returning here means no request is made and no Handler message is sent, so an empty
		// batch gets no callback at all.
		if(fileBeans == null || fileBeans.size() <= 0)
		{
			return;
		}
		files = fileBeans;
		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			// Every bean in the batch is sent under the record id of the first bean.
			reqdata.put("recid", fileBeans.get(0).getCorrelationid());
			JSONArray enclosure = new JSONArray();
			for (int i = 0; i < fileBeans.size(); i++)
			{
				FileBean file = fileBeans.get(i);
				// Only the ids are sent, in list order; onPostExecute matches the reply back to
				// the beans by that same order.
				enclosure.put(file.getFid());
			}
			reqdata.put("list", enclosure);
			reqdata.put("type", 1);
			submit.put("reqdata", reqdata);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		StringEntity entity = null;
		try
		{
			entity = new StringEntity(submit.toString(), "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SJYZLog.d("GetDownFileUrl", submit.toString());
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/enclosure/reqfileurl"));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		if (Helper.check(result))
		{
			try
			{
				JSONObject respdata = result.optJSONObject("respdata");
				
				// Reply entry i updates bean i, so the server's list has to follow the order of
				// the ids that were sent.
				JSONArray list = respdata.getJSONArray("list");
				for (int i = 0; i < list.length(); i++)
				{
					JSONObject jObject = list.getJSONObject(i);
					// The bean's fid is replaced by the returned one, even though the request
					// already carried an id for it.
					files.get(i).setFid(jObject.optString("fid"));
					files.get(i).setDownloadUrl(jObject.optString("url"));
				}
				// A JSONException in the loop above skips this message, so a malformed list leaves
				// the Handler without any callback.
				if (mHandler != null)
				{
					Message msg = new Message();
					msg.what = FileUpLoadConst.MSG_GETFILEURL_SUCCESS;
					msg.obj = files;
					mHandler.sendMessage(msg);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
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
