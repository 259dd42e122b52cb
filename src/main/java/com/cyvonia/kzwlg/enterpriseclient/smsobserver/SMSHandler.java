package com.cyvonia.kzwlg.enterpriseclient.smsobserver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

/**
 * Turns an SMS found by SMSObserver into a verification code for the listener.
 */
public class SMSHandler extends Handler {
	public static final String TAG = "respone SMSHandler";
	private ReceiveVerifyMsgListener listener;

	public SMSHandler(Context ctx, ReceiveVerifyMsgListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a MessageItem; the code is read again from the body, not carried in the
		// message.
		MessageItem item = (MessageItem) msg.obj;
		String verifyNum = SMSObserver.getVerifyNum(item.getBody());
		listener.onReceiveMsg(verifyNum);
		SJYZLog.i(TAG, "delete sms item: " + item);
	}

	public interface ReceiveVerifyMsgListener {
		void onReceiveMsg(String verifyNum);
	}
}
