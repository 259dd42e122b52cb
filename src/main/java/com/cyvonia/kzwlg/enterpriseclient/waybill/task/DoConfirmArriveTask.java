/*
 * Confirms that a waybill has arrived by posting to /servlets/en/waybill/confirmarrived. The
 * request can also carry the actual weight and volume, a freight adjustment and a paper-receipt
 * flag. exe stores waybillId so that onPostExecute can return it in the success Bundle together
 * with the server's permitsettle flag. The handler first gets MSG_STOP_PROGRESS. After that it
 * gets one of three results, each with the error reason as obj: MSG_CONFIRM_ARRIVED_SUCCESS,
 * message code 3001 when the server error code is 3001, or code 13715 for any other failure.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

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
import com.cyvonia.kzwlg.enterpriseclient.waybill.WaybillConst;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DoConfirmArriveTask extends BaseAsyncTask
{

	/**
	 * Holds the id from the last exe call so the result message can report which waybill was
	 * confirmed.
	 */
	private String waybillId;
	private SJYZApp app;
	private RequestURL requestURL;

	public DoConfirmArriveTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mHttpTasks)
	{
		super(context, handler, mHttpTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	public void exe(String waybillId, boolean confirm,
			double arrivedweight,
			double arrivedvolume,
			boolean isAdjustFreight,double adjustAmount, boolean isAddFreight,
			String adjustReason, boolean hasReceipt)
	{
		this.waybillId = waybillId;

		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);// 运单ID
			reqdata.put("confirm", confirm);// 是否到货
			// NaN, zero or negative values are left out, so a caller can pass NaN or 0 when no
			// weight or volume was entered.
			if (!Double.isNaN(arrivedweight) && arrivedweight > 0)
			{
				reqdata.put("arrivedweight", arrivedweight);// 实际到货重量
			}
			if (!Double.isNaN(arrivedvolume) && arrivedvolume > 0)
			{
				reqdata.put("arrivedvolume", arrivedvolume);// 实际到货体积
			}
			if (isAdjustFreight)// 是否调整运费
			{
				reqdata.put("adjustreason", adjustReason);// 调整原因
				// The sign comes only from isAddFreight and never from adjustAmount: -50 with
				// isAddFreight true sends 50, and 50 with false sends -50.
				double absAmount = Math.abs(adjustAmount);
				if (isAddFreight)// 是否加运费
				{
					reqdata.put("adjustfreight", absAmount);// 调整金额
				} else
				{
					reqdata.put("adjustfreight", -absAmount);// 调整金额
				}
			}
			// Only true is sent; false leaves the key out.
			if (hasReceipt)// 是否有纸质回单
			{
				reqdata.put("hasreceipt", hasReceipt);
			}

			submit.put("reqdata", reqdata);
		} catch (JSONException e)
		{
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

		SJYZLog.d("WaybillConfirmArrived", submit.toString());

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/waybill/confirmarrived"));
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
			boolean permitSettle = false;
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null)
			{
				// Defaults to false when respdata or the flag is absent.
				permitSettle = respData.optBoolean("permitsettle", false);
			}

			if (mHandler != null)
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("waybill_id", waybillId);
				bundle.putBoolean("permitsettle", permitSettle);
				msg.what = WaybillConst.MSG_CONFIRM_ARRIVED_SUCCESS;
				// The success message also carries the response's reason text as obj.
				msg.obj = Helper.getErrReason(result);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else
		{
			// Error code 3001 gets its own what value, so the handler can treat it apart from the
			// general 13715 failure.
			if (Helper.getErrCode(result) == 3001)
			{
				if (mHandler != null)
				{
					Message msg = new Message();
					msg.what = 3001;
					msg.obj = Helper.getErrReason(result);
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
}
