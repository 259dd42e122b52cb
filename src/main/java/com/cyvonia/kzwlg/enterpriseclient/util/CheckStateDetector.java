/*
 * Checks four device conditions for a caller holding a Context: whether any network is active,
 * whether the GPS provider is on, what state the SIM is in, and whether the camera can be opened.
 * Each check asks the matching system service when it is called, and only the GPS check stores
 * anything (its LocationManager). The checks can therefore run in any order. Results come back as
 * a boolean or as the small integer codes given on each method.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CheckStateDetector {

	private Context context;
	private LocationManager locMgr;

	public CheckStateDetector(Context context) {
		this.context = context;
	}

	/**
	 * 网络判断
	 * 
	 * @return true:网络正常;false:网络不正常
	 */
	public boolean checkConnection() {
		boolean netState = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as connected, with no check of its type or of whether it can
		// actually reach anything.
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		Log.i("NET", "网络监测："+(connectivityManager == null)+","+(networkinfo == null));
		if (connectivityManager != null && networkinfo != null) {
			netState = true;
		}
		return netState;
	}

	/**
	 * GPS的判断
	 * 
	 * @return 1:GPS已开启;0:GPS未开启
	 */
	public int checkGpState() {
		int gpsResult = 0;
		try {
			locMgr = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// If the service lookup or the query throws, the starting value of 0 stays, so GPS is
			// reported as off.
			if (!locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				gpsResult = 0;
			}
			if (locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				gpsResult = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gpsResult;
	}

	/**
	 * sim卡的判断
	 * 
	 * @return 0:就绪;1:无卡;2:其他状态
	 */
	public int checkSimState() {
		TelephonyManager telPhoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telPhoneMgr.getSimState();
		// TelephonyManager.SIM_STATE_READY:5
		// TelephonyManager.SIM_STATE_ABSENT:1
		Log.i("SIM", String.valueOf(simState).toString());
		Log.i("SIM", "TelephonyManager.SIM_STATE_READY:5");
		Log.i("SIM", "TelephonyManager.SIM_STATE_ABSENT:1");
		int simResult = 0;
		// Only READY and ABSENT get their own codes; every other SIM state, such as locked or
		// unknown, maps to 2.
		switch (simState) {
		case TelephonyManager.SIM_STATE_READY:
			simResult = 0;
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			simResult = 1;
			break;
		default:
			simResult = 2;
			break;
		}
		return simResult;

	}

	/**
	 * 摄像头的判断
	 * 
	 * @return 1:摄像头可用;0:摄像头不可用
	 */
	public int checkCameraState() {
		int result = 1;
		try {
			// 尝试打开摄像头以检测是否可用
			Camera c;
			// The default camera is opened and released at once. If open throws, or returns null
			// because there is no back-facing camera so that release throws, the result is 0.
			c = Camera.open();
			c.release();
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

}
