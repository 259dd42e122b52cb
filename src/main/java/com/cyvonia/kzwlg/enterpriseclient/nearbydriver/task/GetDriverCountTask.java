/*
 * Asks the server how many orders a driver has completed and reports the number through a Handler.
 * doRequest posts a UTF-8 JSON body holding the device id and driver id to the GetDriverCount path
 * and executes the task. onPostExecute then sends either a what=0 message with the count in arg1
 * or the error message built by createLogicErrorMsg.
 */
package com.cyvonia.kzwlg.enterpriseclient.nearbydriver.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.connect.HttpJson;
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

/*
 *@see 获取司机完成的订单数异步请求
 *
 */
public class GetDriverCountTask extends BaseAsyncTask {
	private SJYZApp app;
	private RequestURL requestURL;
	private Handler mHandler;

	public GetDriverCountTask(Context context, Handler handler,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> map) {
		super(context, handler, map);
		app = (SJYZApp) context.getApplicationContext();
		requestURL = new RequestURL(context);
		// Kept so results can be delivered; with a null handler the result of either branch is
		// dropped.
		mHandler = handler;
	}

	public void doRequest(String driverId) {
		JSONObject submit = new JSONObject();
		try {
			submit.put("device", app.getDeviceId_2());
			submit.put("driver", driverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If encoding fails, entity stays null and is still set on the post.
		StringEntity entity = null;
		try {
			entity = new StringEntity(submit.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpPost post = new HttpPost(
				requestURL.req(RequestURL.Path.GetDriverCount));
		post.setEntity(entity);
		execute(new HttpJson(post));
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (Helper.check(result)) {
			// A missing count field yields 0 through optInt.
			int count = result.optInt("count");
			if (mHandler != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.arg1 = count; 									//司机完成的订单数
				mHandler.sendMessage(msg);
			}

		} else { 													// 返回错误提示
			if (mHandler != null) {
				Message msg = createLogicErrorMsg(result);
				mHandler.sendMessage(msg);
			}

		}

	}
}
