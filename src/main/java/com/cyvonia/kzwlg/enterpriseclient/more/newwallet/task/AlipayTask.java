/*
 * Runs an Alipay payment from server-built order info off the main thread and reports the outcome
 * to a Handler. doInBackground picks a status code and stores the raw result string in payResult;
 * onPostExecute then sends the status as msg.what and attaches payResult only for RETURN_RESULT.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cyvonia.kzwlg.enterpriseclient.connect.ConnectionDetector;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;

/**
 * 提交支付宝支付请求到服务器后，生成了支付宝订单信息，用这个异步任务调用支付宝完成支付并取得支付结果。
 */
public class AlipayTask extends AsyncTask<String, Integer, Integer> {

	private Activity mActivity;
	private Handler mHandler;
	private String payResult;

	public static final int RESULT_NULL = 1;// 返回结果为空
	public static final int BILLINFO_NULL = 2;// 传入的支付宝订单信息为空
	public static final int NO_NET = -1;// 网络连接错误
	public static final int RETURN_RESULT = 0;// 有返回结果

	public AlipayTask(Activity context, Handler handler) {
		mActivity = context;
		mHandler = handler;
	}

	@Override
	protected Integer doInBackground(String... params) {
		ConnectionDetector cd = new ConnectionDetector(mActivity);
		// Connectivity is checked before the order info, so an empty order with no network reports
		// NO_NET, not BILLINFO_NULL.
		if (cd.isConnected()) {
			PayTask alipay = new PayTask(mActivity);
			// Needs at least one parameter; calling execute() with none throws here.
			if (TextUtils.isEmpty(params[0])) {
				return BILLINFO_NULL;
			} else {
				/**
				 * 用订单信息向支付宝发起支付，payResult为返回的支付结果
				 */
				payResult = alipay.pay(params[0]);
				if (TextUtils.isEmpty(payResult)) {
					return RESULT_NULL;
				} else {
					return RETURN_RESULT;
				}
			}
		}
		return NO_NET;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Message msg = new Message();
		if (result == RETURN_RESULT) {
			if (mHandler != null) {
				msg.what = RETURN_RESULT;
				msg.obj = payResult;
				mHandler.sendMessage(msg);
			}
		} else {
			if (mHandler != null) {
				msg.what = result;
				mHandler.sendMessage(msg);
			}
		}
		super.onPostExecute(result);
	}

}
