/*
 * Gathers a snapshot of device, telephony, network, screen and clock details into one object and
 * can write it out as a JSON-shaped string. The static factory getAndroidDeviceInfo reads Build
 * fields and TelephonyManager values itself. It fills the Wi-Fi flag, screen size and time through
 * isWiFiActive, getDisplayMetrics and getDateXX, which can also be called on their own. The
 * factory sets each field once, and toJsonString later joins the fields in a fixed key order.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AndroidDeviceInfo {

	private String brand;
	private String model;
	private String deviceSoftwareVersion;
	private String line1Number;
	private String imei;
	private String networkType;
	private String operatorName;
	private String operatorCode;
	private String networkCountryIso;
	private String phoneType;
	private String screenSize;
	private String sysDateTime;
	private boolean isWifi;

	/**
	 * Each call builds a new object and caches nothing, so sysDateTime shows the minute in which
	 * this call ran.
	 */
	public static AndroidDeviceInfo getAndroidDeviceInfo(Context cx) {
		AndroidDeviceInfo androidInfo = new AndroidDeviceInfo();
		TelephonyManager tm = (TelephonyManager) cx
				.getSystemService(Context.TELEPHONY_SERVICE);

		androidInfo.setBrand(Build.BRAND);
		androidInfo.setModel(Build.MODEL);
		androidInfo.setDeviceSoftwareVersion(tm.getDeviceSoftwareVersion());
		androidInfo.setImei(tm.getDeviceId());
		androidInfo.setWifi(isWiFiActive(cx));
		androidInfo.setLine1Number(tm.getLine1Number());// 号码
		androidInfo.setNetworkCountryIso(tm.getNetworkCountryIso());// 国家代码
		// networkType and phoneType store the platform's integer codes as text, for example "0",
		// not a readable name.
		androidInfo.setNetworkType(String.valueOf(tm.getNetworkType()));
		androidInfo.setOperatorCode(tm.getNetworkOperator());// MCC/MNC
																	// code
																	// 移动运营商代码
		androidInfo.setOperatorName(tm.getNetworkOperatorName());// 移动运营商名字
		androidInfo.setPhoneType(String.valueOf(tm.getPhoneType()));// 0-1-2
		// Only the width*height text is kept; the other display metrics are only written to the
		// log.
		androidInfo.setScreenSize(getDisplayMetrics(cx));
		androidInfo.setSysDateTime(getDateXX());

		return androidInfo;
	}

	public static String getDisplayMetrics(Context cx) {
		String str = "";
		DisplayMetrics dm = new DisplayMetrics();
		dm = cx.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; // 屏幕宽（像素，如：480px）
		int screenHeight = dm.heightPixels; // 屏幕高（像素，如：800p）
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
		str += "The absolute heightin:" + String.valueOf(screenHeight)
				+ "pixels\n";
		str += "The logical density of the display.:" + String.valueOf(density)
				+ "\n";
		str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
		str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";

		SJYZLog.i("DeviceInfo", str);
		// Width comes first and height second, joined by '*', so 480 by 800 pixels gives
		// "480*800"; the longer logged text is not returned.
		return String.valueOf(screenWidth) + "*" + String.valueOf(screenHeight);
	}

	public static String getDateXX() {
		Date dNow = new Date(System.currentTimeMillis());
		// The pattern gives a two-digit year and stops at minutes, with no seconds, in the default
		// locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm",Locale.getDefault());
		String date = formatter.format(dNow);
		return date;
	}

	/**
	 * 监测当前WIFI连接状态
	 */
	public static boolean isWiFiActive(Context inContext) {
		try {
			Context context = inContext.getApplicationContext();
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// Every network is scanned, not only the active one. The method returns true once
				// any entry whose type name is exactly "WIFI" reports itself connected.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getTypeName().equals("WIFI")
								&& info[i].isConnected()) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception gives false, so a failed lookup looks the same as having no connected
			// Wi-Fi.
			return false;
		}
		return false;
	}

	public String toJsonString() {
		// Values are placed between quotes exactly as they are, so a null field comes out as
		// "imei":"null", and isWifi becomes the quoted text "true" or "false" instead of a JSON
		// boolean.
		return "{\"brand\":" + "\"" + brand + "\",\"model\":\"" + model
				+ "\",\"deviceSoftwareVersion\":" + "\""
				+ deviceSoftwareVersion + "\",\"line1Number\":" + "\""
				+ line1Number + "\",\"imei\":\"" + imei
				+ "\",\"networkType\":\"" + networkType + "\",\"operatorCode\":"
				+ "\"" + operatorCode + "\",\"operatorName\":" + "\""
				+ operatorName + "\",\"networkCountryIso\":\""
				+ networkCountryIso + "\",\"phoneType\":" + "\"" + phoneType
				+ "\",\"screenSize\":" + "\"" + screenSize + "\",\"isWifi\":"
				+ "\"" + isWifi + "\",\"sysDateTime\":" + "\"" + sysDateTime
				+ "\"}";

	}

	public String getSysDateTime() {
		return sysDateTime;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getDeviceSoftwareVersion() {
		return deviceSoftwareVersion;
	}

	public String getLine1Number() {
		return line1Number;
	}

	public String getImei() {
		return imei;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getOperatorCode() {
		return operatorCode;
	}

	public String getNetworkCountryIso() {
		return networkCountryIso;
	}

	public String getPhoneType() {
		return phoneType;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setSysDateTime(String sysDateTime) {
		this.sysDateTime = sysDateTime;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
		this.deviceSoftwareVersion = deviceSoftwareVersion;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setOperatorCode(String operatorCode) {
		this.operatorCode = operatorCode;
	}

	public void setNetworkCountryIso(String networkCountryIso) {
		this.networkCountryIso = networkCountryIso;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public boolean isWifi() {
		return isWifi;
	}

	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}
}
