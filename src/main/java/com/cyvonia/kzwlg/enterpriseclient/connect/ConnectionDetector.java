package com.cyvonia.kzwlg.enterpriseclient.connect;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.util.CheckStateDetector;

/**
 * @Note 判断APP终端是否处于联网状态
 */
public class ConnectionDetector {

	private CheckStateDetector detector;

	public ConnectionDetector(Context context) {
		detector = new CheckStateDetector(context);
	}

	/**
	 * @return true:网络正常;false:网络不正常
	 */
	public boolean isConnected() {
		return detector.checkConnection();
	}
}
