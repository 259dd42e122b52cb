package com.cyvonia.kzwlg.enterpriseclient.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @Note 本APP的版本信息
 */
public class SystemInfo {

	private Context mContext;

	public SystemInfo(Context context) {
		mContext = context;
	}

	/**
	 * @return 版本名(versionName)，取不到时返回""
	 */
	public String getVersionInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
