/*
 * Offers an update, downloads the package on a background thread into app-private storage, and
 * then hands it to an ACTION_VIEW intent for installation. Pressing confirm swaps the offer text
 * for a progress bar and starts an UpdateRunnable. downloadUpdateFile streams the data and posts
 * percentages to updataProgressHandler, and the runnable posts success or failure to
 * updateHandler. Both handlers are created along with the dialog, so they run on the thread that
 * built it, which keeps view updates off the download thread.
 */
package com.cyvonia.kzwlg.enterpriseclient.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MaterialProgressDialog extends Dialog {
	private View mView;
	private Context context;
	private TextView tv_title,tv_count;
	private TextView tv_content;
	private Button btn_cancel,btn_confirm;
	private RelativeLayout rl_bg, progress_layout;
	private LinearLayout button_layout;
	private ProgressBar pBar;
	private static final String APK_NAME = "sjyz_en_";
	private static final String APK = ".apk";

	private File updateFile = null;
	private File updateDir = null;

	
	private String versionName;
	private String apkUrl;
	private String updateContent;
	
	public MaterialProgressDialog(Context context, String versionName,
			String apkUrl, String updateContent) {
		super(context, R.style.Dialog);
		this.context = context;
		this.versionName = versionName;
		this.apkUrl = apkUrl;
		this.updateContent = updateContent;

		// The package stays in this app's own storage, where no other app can replace it.
		updateDir = this.context.getFilesDir();
		// The file name embeds versionName, so each version downloads to its own file.
		updateFile = new File(updateDir.getPath(), APK_NAME + versionName
				+ APK);
		initViews();
	}

	public void setTvContent(TextView tv_content) {
		this.tv_content = tv_content;
	}

	private void initDialogSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = dm.widthPixels * 4 / 5;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	private void initViews() {
		this.setCanceledOnTouchOutside(false);
		// Neither back nor an outside touch closes it. The cancel button instead finishes the
		// hosting Activity, so context must be an Activity.
		this.setCancelable(false);
		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_material_progress, null);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_content = (TextView) mView.findViewById(R.id.tv_content);
		tv_count = (TextView) mView.findViewById(R.id.tv_count);
		btn_cancel = (Button) mView.findViewById(R.id.dialog_btncancel);
		btn_confirm = (Button) mView.findViewById(R.id.dialog_btnconfirm);
		rl_bg = (RelativeLayout) mView.findViewById(R.id.rl_bg);
		button_layout = (LinearLayout) mView.findViewById(R.id.button_layout);
		progress_layout = (RelativeLayout) mView
				.findViewById(R.id.progress_layout);
		pBar = (ProgressBar) mView
				.findViewById(R.id.update_notification_progressbar);
		pBar.setMax(100);
		pBar.setProgress(0);
		tv_content.setText(updateContent);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).finish();
			}
		});
		btn_confirm.setOnClickListener(new ConfirmOnClick());
	}

	public void showDialog() {
		setContentView(mView);
		initDialogSize();
		show();
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	// 进度条
	private Handler updataProgressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what carries the percentage itself rather than a message type.
			int i = msg.what;
			pBar.setProgress(i);
			tv_count.setText(i + "%");
			return true;
		}
	});

	// 开始下载
	public long downloadUpdateFile(String urlStr, File file) throws Exception {
		int count = 0;
		int updateFileSize = 0;
		long totalSize = 0;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			if (updateFileSize > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + updateFileSize
						+ "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// When getContentLength returns -1 because the length is unknown, the progress reports
			// below are skipped. The bar then reaches 100 only when updateHandler sees completion.
			int updateTotalSize = conn.getContentLength();

			if (conn.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = conn.getInputStream();
			// append is false, so a retry rewrites the file from the start.
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// Throttles progress reports. The first chunk always reports and sets count to 6;
				// after that a report needs percent - 6 > count, and count rises by 6 each time.
				// With count at 6, reaching 12 percent is skipped, while 13 reports and sets count
				// to 12, so the next report needs 19.
				if (updateTotalSize > 0 && ((count == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 6 > count)) {
					count += 6;
					int percent = (int) (totalSize * 100 / updateTotalSize);
					updataProgressHandler.sendEmptyMessage(percent);
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}

	// 开始下载的循环线程
	private class UpdateRunnable implements Runnable {
		/**
		 * Each runnable obtains its own Message when it is constructed, so the retry path, which
		 * builds a new UpdateRunnable, never resends a Message already sent.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}
				long downloadTotalSize = downloadUpdateFile(apkUrl, updateFile);
				// Zero bytes read counts as a failure, the same as an exception.
				if (downloadTotalSize > 0) {

					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				// 下载失败
				updateHandler.sendMessage(message);
			}
		}
	}
	
	private static final int DOWNLOAD_FAIL = 1;// 下载失败
	private static final int DOWNLOAD_COMPLETE = 0;// 下载完毕
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pins the bar at 100, shows the buttons and rewires confirm to install, so
			// installation can be started again after the automatic attempt.
			case DOWNLOAD_COMPLETE:
				tv_count.setText("100%");
				pBar.setProgress(100);
				button_layout.setVisibility(View.VISIBLE);
				btn_confirm.setText("\u5b89\u88c5");
				btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						installApk();
					}
				});
				// 安装应用
				installApk();
				break;
			// Shows the buttons and turns confirm into a retry that resets the progress display
			// and starts a new download thread.
			case DOWNLOAD_FAIL:
				// 下载失败
				tv_count.setText("\u4e0b\u8f7d\u5931\u8d25");
				button_layout.setVisibility(View.VISIBLE);
				btn_confirm.setText("\u91cd\u8bd5");
				btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						button_layout.setVisibility(View.GONE);
						pBar.setProgress(0);
						tv_count.setText("0%");
						new Thread(new UpdateRunnable()).start();
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Used only for the first press; updateHandler later replaces this listener.
	 */
	private class ConfirmOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			button_layout.setVisibility(View.GONE);
			rl_bg.setVisibility(View.GONE);
			progress_layout.setVisibility(View.VISIBLE);
			tv_title.setText("\u66f4\u65b0\u4e2d");
			new Thread(new UpdateRunnable()).start();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {

		// Does nothing if the file is missing. Otherwise the URI from FileUtils.getInstallUri is
		// sent with read permission granted to whichever app handles the intent.
		if (updateFile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setDataAndType(FileUtils.getInstallUri(context, updateFile),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

}
