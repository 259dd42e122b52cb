/*
 * Fetches a bail amount from the wallet bail endpoint for a given identity and reports it to
 * mHandler. The success message uses MyBailActivity.MSG_REFRESH_BAIL as what and carries the
 * amount under the Bundle key bail. Failures send what = 13715 with text from Helper.getErrReason.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.more.newwallet.MyBailActivity;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetMyBailTask extends BaseAsyncTask{

	private RequestURL reqUrl;

	public GetMyBailTask(Context context, Handler mHandler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, mHandler, map);
		reqUrl = new RequestURL(context);
	}

	/**
	 * The body holds only the identity key; the reply is handled in onPostExecute.
	 */
	public void execute(String identity) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("identity", identity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SJYZLog.v("GetMyBail", submit.toString());
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is turned into the request address by RequestURL.req before the POST is built.
		HttpPost request = new HttpPost(reqUrl.req("/servlets/en/wallet/bail/my"));
		request.setEntity(entity);
		execute(new HttpJson(request));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(Helper.check(result)){
			try {
				// getJSONObject and getDouble throw when respdata or bail is missing or bail
				// cannot be read as a number, sending control to the catch.
				JSONObject respdata = result.getJSONObject("respdata");
				double bail = respdata.getDouble("bail");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putDouble("bail", bail);
				msg.setData(bundle);
				// The what value comes from MyBailActivity, so a handler of that activity
				// recognises this message.
				msg.what = MyBailActivity.MSG_REFRESH_BAIL;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				if(mHandler != null){
					Message msg = new Message();
					msg.what = 13715;
					// Even a parse failure takes its text from Helper.getErrReason on a result
					// that Helper.check accepted.
					msg.obj = Helper.getErrReason(result);
					mHandler.sendMessage(msg);
				}
			}
		}else{
			// Rejected replies use the same what = 13715 and error-text lookup as the
			// parse-failure branch.
			if(mHandler != null){
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}
}
