/*
 * Submits a rating for one waybill and reports back through the caller's handler. dorequest packs
 * the credit and attitude scores and the remark into an evaluate object, places it with recid
 * under reqdata, and posts it to the evaluate servlet. onPostExecute always sends the activity's
 * stop-progress message first. It reports success only when the reply passes Helper.check and also
 * contains a respdata object. The message codes come from WaybillEvaluateActivity rather than
 * WaybillConst.
 */
package com.cyvonia.kzwlg.enterpriseclient.waybill.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.RequestURL;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.BaseAsyncTask;
import com.cyvonia.kzwlg.enterpriseclient.waybill.activity.WaybillEvaluateActivity;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价运单
 */
public class EvaluateWaybillTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;

	/**
	 * The class has its own handler field, set from the constructor argument; onPostExecute reads
	 * this field.
	 */
	private Handler mHandler;

	public EvaluateWaybillTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> tasks) {
		super(context, handler, tasks);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		mHandler = handler;
	}

	/**
	 * @param waybillId
	 * @param creditLevel
	 * @param serviceLevel
	 * @param comment
	 */
	public void dorequest(String waybillId, double creditLevel, double serviceLevel, String comment) {
		JSONObject submit = new JSONObject();
		JSONObject reqdata = new JSONObject();

		try {
			submit.put("identity", app.getDeviceId_2());

			JSONObject evaluate = new JSONObject();
			// The scores are sent as doubles; serviceLevel travels under the key "attitude".
			evaluate.put("credit", creditLevel);
			evaluate.put("attitude", serviceLevel);
			evaluate.put("remark", comment);
			reqdata.put("evaluate", evaluate);

			// recid sits beside evaluate inside reqdata, not inside the evaluate object.
			reqdata.put("recid", waybillId);

			submit.put("reqdata", reqdata);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unlike the other waybill tasks, the body is not logged before sending.
		String url = requestURL.req("/servlets/en/waybill/evaluate");
		HttpPost post = new HttpPost(url);

		post.setEntity(entity);

		execute(new HttpJson(post));

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (mHandler != null) {
			mHandler.sendEmptyMessage(WaybillEvaluateActivity.MSG_STOP_PROGRESS);
		}

		// A passing reply still needs respdata: with it, the handler gets MSG_EVALUATE_SUCCESS and
		// the reason text read from respdata rather than from the top-level reply. Without it, the
		// handler gets what 13715 and a fixed message string. A failed check sends 13715 with the
		// reason text from the whole reply.
		if (Helper.check(result)) {
			JSONObject respdata = result.optJSONObject("respdata");
			if (mHandler != null) {
				if (respdata != null) {
					Message msg = new Message();
					msg.what = WaybillEvaluateActivity.MSG_EVALUATE_SUCCESS;
					msg.obj = Helper.getErrReason(respdata);
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 13715;
					msg.obj = "服务器返回数据异常";
					mHandler.sendMessage(msg);
				}
			}
		} else {
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 13715;
				msg.obj = Helper.getErrReason(result);
				mHandler.sendMessage(msg);
			}
		}
	}

}
