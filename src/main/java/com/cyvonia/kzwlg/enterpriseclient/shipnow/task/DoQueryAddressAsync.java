/*
 * Fetches the saved addresses of one type. doQuery posts the device id and the type to the
 * QueryAddress path. onPostExecute passes the response's "list" array through initList and sends
 * the resulting ArrayList of AddressBean as a serializable under the bundle key "list", with what
 * 0. When Helper.check rejects the result, the base class's logic-error message is sent instead.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.bean.AddressBean;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

public class DoQueryAddressAsync extends BaseAsyncTask {

	private SJYZApp app;
	
	public DoQueryAddressAsync(Context c, Handler h, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(c, h, map);
		app=(SJYZApp) c.getApplicationContext();
	}
	
	/**
	 * The type is placed in the request body unchanged. This task applies no range or check to it.
	 */
	public void doQuery(int type){
		JSONObject submit=new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("QueryAddress", submit.toString());
		StringEntity entity=null;
		try {
			entity=new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post=new HttpPost(app.getRequestURL().req(RequestURL.Path.QueryAddress));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// optJSONArray gives null when "list" is absent or not an array. initList turns that
			// into an empty list, so a successful response always delivers a list.
			JSONArray array = result.optJSONArray("list");
			ArrayList<AddressBean> list = initList(array);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", list);
			msg.what = 0;
			msg.setData(bundle);
			this.mHandler.sendMessage(msg);
		} else {
			Message msg = createLogicErrorMsg(result);
			this.mHandler.sendMessage(msg);
		}
	}

	/**
	 * Builds one bean per array element from "address" and "recid"; optString yields an empty
	 * string for a missing key. An element that is not a JSON object throws, is printed and
	 * skipped. For example, three elements with a plain string in the middle produce two beans.
	 */
	private ArrayList<AddressBean> initList(JSONArray jArray){
		ArrayList<AddressBean> arrayList = new ArrayList<AddressBean>();
		if(jArray != null){
			for(int i= 0;i < jArray.length();i++){
				try {
					JSONObject jObject = jArray.getJSONObject(i);
					AddressBean addressBean = new AddressBean();
					addressBean.setAddress(jObject.optString("address"));
					addressBean.setId(jObject.optString("recid"));
					addressBean.setLocation("location");
					arrayList.add(addressBean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return arrayList;
		}else{
			return arrayList;
		}
	}
}
