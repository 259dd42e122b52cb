/*
 * Receives OCR bank card digits from the launching intent, rebroadcasts them within the app's own
 * package under OCR_BROADCAST, and closes at once without showing any content.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.ocr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从图片识别完银行卡，广播识别结果并关闭当前activity。
 */
public class ShowResult extends Activity {
	/**
	 * Action that receivers register for; the card digits travel in the "bankcard" char[] extra.
	 */
	public static final String OCR_BROADCAST = "sjyzen.bankcard.ocr.broadcast";
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent i = getIntent();
		char[] results = i.getCharArrayExtra("StringR");
		Intent intent = new Intent(OCR_BROADCAST);
		intent.setPackage(getPackageName());
		// A null array leaves the extra out, so receivers must treat a missing "bankcard" extra as
		// no result.
		if (results != null) {
			intent.putExtra("bankcard", results);
		}
		sendBroadcast(intent);
		finish();
	}
}
