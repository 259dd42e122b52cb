/*
 * Confirms a waybill's terms by posting JSON to /servlets/en/waybill/confirm. The terms are the
 * consignor and consignee contacts, quantity, freight, down payment and its payment way, memo,
 * deposit and bound oil cards. exe builds and sends the request. onPostExecute sends
 * MSG_STOP_PROGRESS first. On success it then sends MSG_SUCCESS, whose Bundle carries the
 * permitpay and caninsure flags from respdata plus the response reason under "description". On
 * failure it sends code 13715 with the reason as obj.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

public class DoConfirmWaybillTask extends BaseAsyncTask
{

	private SJYZApp app;
	private RequestURL requestURL;

	public DoConfirmWaybillTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> mHttpTasks)
	{
		super(context, handler, mHttpTasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
	}

	/**
	 * consignor and consignee must not be null because their getters are called unconditionally,
	 * while oilcardIdList may be null.
	 */
	public void exe(String waybillId, ContactsInfo consignor,
			ContactsInfo consignee, double quantity,
			double freight, double downpayment, int dppaymentway,
			String dpmemo, ArrayList<String> oilcardIdList, double deposit)
	{

		JSONObject submit = new JSONObject();
		try
		{
			submit.put("identity", app.getDeviceId_2());

			JSONObject reqdata = new JSONObject();
			reqdata.put("recid", waybillId);
			// 发货人
			JSONObject consignordata = new JSONObject();
			// organizationid is sent only when it is non-empty; the other contact fields are put
			// without checks, and a null string there drops the key because org.json's put removes
			// a mapping set to null.
			if (!TextUtils.isEmpty(consignor.getOrganizationId()))
			{
				consignordata.put("organizationid",
						consignor.getOrganizationId());
			}
			consignordata.put("name", consignor.getName());
			consignordata.put("telephone", consignor.getPhoneNum());
			consignordata.put("organization", consignor.getOrganization());
			consignordata.put("address", consignor.getAddress());
			consignordata.put("lat", consignor.getLat());
			consignordata.put("lng", consignor.getLng());
			reqdata.put("consignor", consignordata);

			// 收货人
			JSONObject consigneedata = new JSONObject();
			if (!TextUtils.isEmpty(consignee.getOrganizationId()))
			{
				consigneedata.put("organizationid",
						consignee.getOrganizationId());
			}
			consigneedata.put("name", consignee.getName());
			consigneedata.put("telephone", consignee.getPhoneNum());
			consigneedata.put("organization", consignee.getOrganization());
			consigneedata.put("address", consignee.getAddress());
			consigneedata.put("lat", consignee.getLat());
			consigneedata.put("lng", consignee.getLng());
			reqdata.put("consignee", consigneedata);
			// quantity is sent only when positive, whereas freight, downpayment and dppaymentway
			// are put unconditionally, zero included.
			if (quantity > 0)
			{
				reqdata.put("quantity", quantity);// 货量
			}
			reqdata.put("freight", freight);// 运费 元
			reqdata.put("downpayment", downpayment);// 预付款 元
			reqdata.put("dppaymentway", dppaymentway);// 运费支付方式
			// An empty or null memo leaves the dpmemo key out.
			if (!TextUtils.isEmpty(dpmemo))
			{
				reqdata.put("dpmemo", dpmemo);// 备注
			}
			// A NaN, zero or negative deposit is left out of the request.
			if (!Double.isNaN(deposit) && deposit > 0)
			{
				reqdata.put("deposit", deposit);// 保证金金额
			}

			// 绑定的加油卡
			if (oilcardIdList != null)
			{
				// An empty list still sends an empty array, while a null list leaves the
				// oilcardidlist key out entirely, so the two cases differ in the request.
				JSONArray jaArray = new JSONArray();
				for (int i = 0; i < oilcardIdList.size(); i++)
				{
					jaArray.put(oilcardIdList.get(i));
				}
				reqdata.put("oilcardidlist", jaArray);
			}

			submit.put("reqdata", reqdata);
		} catch (JSONException e)
		{
			// A JSON error is only printed, and the partly built request is still posted.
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

		SJYZLog.d("ConfirmWaybill", submit.toString());

		HttpPost post = new HttpPost(requestURL.req("/servlets/en/waybill/confirm"));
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
			// Both flags stay false when respdata or a key is absent.
			boolean permitPay = false;
			boolean canInsure = false;
			JSONObject respData = result.optJSONObject("respdata");
			if (respData != null)
			{
				permitPay = respData.optBoolean("permitpay", false);
				canInsure = respData.optBoolean("caninsure", false);
			}

			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = WaybillConst.MSG_SUCCESS;
				Bundle data = new Bundle();
				data.putBoolean("permitpay", permitPay);
				data.putBoolean("caninsure", canInsure);
				// On success the reason text goes under "description" in the Bundle rather than in
				// obj as on the failure path.
				data.putString("description", Helper.getErrReason(result));
				msg.setData(data);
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
