package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @Note Toast提示
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLong(Context context, CharSequence message) {
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
}
