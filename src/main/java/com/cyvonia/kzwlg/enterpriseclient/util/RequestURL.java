package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.io.Serializable;

public class RequestURL implements Serializable {

	private static final long serialVersionUID = 1L;
	private Context mContext;
	private SJYZApp mApp;
	
	public RequestURL(Context context) {
		super();
		mContext = context;
		mApp = (SJYZApp) mContext.getApplicationContext();
	}

	/**
	 * Reads the server address on each call and concatenates req with no separator, so req must
	 * start with "/".
	 */
	public String req(String req) {
    	String serverIP = mApp.getServerIP();
		
		SJYZLog.v("homeurl", serverIP + req);
		return serverIP + req;
	}
}
