package com.cyvonia.kzwlg.enterpriseclient.smsobserver;

import android.net.Uri;

/**
 * 短信数据库的地址
 */
public class SMS {
	public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
