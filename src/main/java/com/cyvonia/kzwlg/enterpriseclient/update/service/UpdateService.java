package com.cyvonia.kzwlg.enterpriseclient.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.T;

import java.io.File;

/**
 * 后台下载新版本安装包(extra "apkurl")，下载完成后打开安装界面
 */
public class UpdateService extends Service {

	private static final String APK_NAME = "sjyz_en_update.apk";

	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String apkUrl = intent == null ? null : intent.getStringExtra("apkurl");
		if (apkUrl == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The package stays in this app's own storage, where no other app can replace it.
		final File updateFile = new File(getFilesDir(), APK_NAME);
		T.showShort(this, "正在后台下载新版本");
		new Thread(new DownFileRunnable(apkUrl, new FileListener() {

			@Override
			public void onSuccess(String filename, String filepath) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.setDataAndType(FileUtils.getInstallUri(UpdateService.this, updateFile),
						"application/vnd.android.package-archive");
				startActivity(i);
				stopSelf(startId);
			}

			@Override
			public void onFailure(Exception op, String msg, String filename) {
				SJYZLog.e("UpdateService", "下载失败:" + op);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						T.showShort(UpdateService.this, "新版本下载失败，请稍后重试");
					}
				});
				stopSelf(startId);
			}

			@Override
			public void onProgress(int written, int total) {
			}
		}, updateFile.getPath())).start();
		return START_NOT_STICKY;
	}
}
