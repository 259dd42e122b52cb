/*
 * Submits a complaint about a waybill, with optional attachment metadata, to
 * /servlets/en/waybill/complain. Files returned by the server get their file id and upload URL
 * written back onto the same FileBean objects. exe keeps the fileBeans list only when it is
 * non-empty. onPostExecute matches each entry of respdata.list to the bean at the same index. On
 * success the handler receives MSG_COMPLANT_SUCCESS with the beans as obj when they were kept;
 * failures go out as code 13715 with the error reason.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoComplantTask extends BaseAsyncTask
{

	private SJYZApp app;
	private RequestURL requestURL;
	/**
	 * Set only by exe when attachments are given, and null otherwise.
	 */
	private ArrayList<FileBean> fileBeans;

	public DoComplantTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mHttpTasks)
	{
		super(context, handler, mHttpTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void exe(String waybillid, String reason,
			ArrayList<FileBean> fileBeans)
	{

		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillid);
			reqdata.put("reason", reason);
			if (fileBeans != null && fileBeans.size() > 0)
			{
				this.fileBeans = fileBeans;
				JSONArray enclosure = new JSONArray();
				for (int i = 0; i < fileBeans.size(); i++)
				{
					FileBean file = fileBeans.get(i);
					JSONObject info = new JSONObject();
					info.put("size", file.getSize());
					info.put("md5", file.getMd5());
					// "name" is the position i rather than a file name, so three files are sent as
					// 0, 1 and 2; onPostExecute likewise pairs response entries with beans by
					// position.
					info.put("name", i);
					info.put("type", file.getType());
					enclosure.put(info);
				}
				reqdata.put("enclosure", enclosure);
			}

			submit.put("reqdata", reqdata);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		StringEntity entity = null;
		try
		{
			// The body is encoded as UTF-8 so the Chinese text in the reason survives the post.
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		SJYZLog.d("ComplainWaybill", submit.toString());

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/waybill/complain"));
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
			mHandler.sendEmptyMessage(WaybillConst.MSG_STOP_PROGRESS);
		}

		if (Helper.check(result))
		{
			JSONObject respdata = result.optJSONObject("respdata");
			if (respdata != null)
			{
				JSONArray list = respdata.optJSONArray("list");
				if (list != null && list.length() > 0)
				{
					// Each response entry stores its "fid" and "url" on the bean at the same
					// index, and an entry that fails to parse is printed and skipped.
					for (int i = 0; i < list.length(); i++)
					{
						try
						{
							JSONObject jsObject = list.getJSONObject(i);
							fileBeans.get(i).setFid(jsObject.optString("fid"));
							fileBeans.get(i).setUploadUrl(jsObject.optString("url"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			}

			if (mHandler != null)
			{
				Message msg = new Message();
				// obj stays null when the complaint had no attachments.
				if (fileBeans != null)
				{
					msg.obj = fileBeans;
				}
				msg.what = WaybillConst.MSG_COMPLANT_SUCCESS;
				// 投诉OK
				mHandler.sendMessage(msg);
			}
		} else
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
