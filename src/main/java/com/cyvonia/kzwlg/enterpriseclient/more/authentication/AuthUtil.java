/*
 * Decides whether the enterprise counts as certified. It reads the certificate state from the
 * loaded enterprise info when there is one, and otherwise from the shared preferences.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.authentication;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.SharedPrefsUtils;

public class AuthUtil {
	/**
	 * 身份认证是否处于已经进行完毕的状态
	 * 
	 * @param status
	 * @return
	 */
	public static boolean hasAuthPass(int status) {
		// An expired status (3) still counts as passed. Awaiting review (1), uncertified (0) and
		// rejected (-1) do not.
		return (status == AuthConst.STATUS_AUTHENTICATED || status == AuthConst.STATUS_PASTDUE);
	}

	/**
	 * 身份认证是否已认证通过
	 * 
	 * @param context
	 * @return true —— 已认证通过
	 */
	public static boolean hasAllAuthPass(Context context) {
		try {
			boolean b = false;
			SJYZApp app = (SJYZApp) context.getApplicationContext();
			SharedPrefsUtils sharedPrefs = app.getSharedPrefs();
			// With no enterprise info loaded, the stored certificateState string is used. A
			// missing or non-numeric value makes parseInt throw, so it becomes uncertified and the
			// result is false.
			if (app.getEnterpriseInfo() == null) { // 企业信息为空时从sp读取
				String certificateState = sharedPrefs
						.getValuesByKey("certificateState");
				int authStatus;
				try {
					authStatus = Integer.parseInt(certificateState);
				} catch (Exception e) {
					e.printStackTrace();
					authStatus = AuthConst.STATUS_UNAUTHERIZED;
				}
				b = hasAuthPass(authStatus);
			} else {
				b = hasAuthPass(app.getEnterpriseInfo().getCertificateState());
			}
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
