/*
 * Asks the server for upload URLs for a batch of files tied to one record and stores the answers
 * in the caller's FileBean objects. doGet keeps the list and reads its first item at once, so the
 * list must hold at least one bean. It posts the device identity, the first bean's correlation id
 * and one enclosure entry per file with its size, md5, type and index. On a reply that passes
 * Helper.check, onPostExecute writes the returned fid and url into the bean at the same position
 * and sends the list to the Handler. A failed reply sends code 13715 with the error reason.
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

public class GetUpLoadFileUrlTask extends BaseAsyncTask
{

	private RequestURL requestURL;
	private SJYZApp app;
	private ArrayList<FileBean> files;

	public GetUpLoadFileUrlTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asynctaskList)
	{
		super(context, mHandler, asynctaskList);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void doGet(ArrayList<FileBean> fileBeans)
	{
		files = fileBeans;
		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());
			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", fileBeans.get(0).getCorrelationid());
			JSONArray enclosure = new JSONArray();
			for (int i = 0; i < fileBeans.size(); i++)
			{
				FileBean file = fileBeans.get(i);
				JSONObject info = new JSONObject();
				info.put("size", file.getSize());
				info.put("md5", file.getMd5());
				// The name is the bean's index, not a file name, so three files are sent with the
				// names 0, 1 and 2.
				info.put("name", i);
				info.put("type", file.getType());
				enclosure.put(info);
			}
			reqdata.put("enclosure", enclosure);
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
		SJYZLog.d("ReqUploadFileUrl", submit.toString());
		HttpPost post = new HttpPost(requestURL.req("/servlets/en/enclosure/reqfileupurl"));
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

				JSONArray list = respdata.getJSONArray("list");
				// Entry i updates bean i, so the reply has to follow the enclosure order. The
				// request sent no fid, so this is where each bean receives the id the server
				// returns.
				for (int i = 0; i < list.length(); i++)
				{
					JSONObject jObject = list.getJSONObject(i);
					files.get(i).setFid(jObject.optString("fid"));
					files.get(i).setUploadUrl(jObject.optString("url"));
				}
				if (mHandler != null)
				{
					Message msg = new Message();
					// GetDownFileUrlTask sends this same code. The Handler receives the very list
					// passed to doGet, now holding fids and upload URLs.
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
