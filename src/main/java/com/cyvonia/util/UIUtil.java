package com.cyvonia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvonia.kzwlg.enterpriseclient.util.T;

/**
 * 界面上的常用操作：提示、发短信、拨号
 */
public class UIUtil {

	public static void showMsg(Context context, String msg) {
		T.showShort(context, msg);
	}

	/**
	 * 打开系统短信编辑界面
	 * 
	 * @param phone 收信人，可为""
	 * @param body 短信内容
	 */
	public static void sendSmsUi(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/**
	 * 打开系统拨号界面并填好号码
	 */
	public static void dial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
