/*
 * Update dialog that downloads a new APK and offers to install it. showDialog shows the view and
 * starts an UpdateRunnable on a new thread. The runnable calls downloadUpdateFile, which streams
 * the URL into a file in the app's files directory, named from the version, and posts percentages
 * to updataProgressHandler. The runnable then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to
 * updateHandler. On completion it opens the installer and leaves an install button; on failure it
 * shows a retry button that starts a new download. Both handlers are created with the dialog, so
 * their view updates run on the constructing thread, not on the download thread.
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
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新专用的对话框 带进度条的更新对话框
 */

public class WhiteTitleProgressDialog extends Dialog {
	private Context context;
	private TextView tv_content, tv_count;
	private Button btn_cancel, btn_confirm;

	private View mView;
	private ProgressBar pBar;
	private String versionName;
	private String apkUrl;

	private File updateFile = null;
	private File updateDir = null;
	private LinearLayout button_layout;
	private String updataContent;
	
	/**
	 * These are the what codes for updateHandler. Progress messages go to the other handler, where
	 * what carries the percentage instead.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	
	private static final String APK_NAME = "sjyz_driver_";
	private static final String APK = ".apk";
	


	public WhiteTitleProgressDialog(Context context,String versionName,String url, String updataContent) {
		super(context, R.style.Dialog);
		this.context = context;
		this.versionName = versionName; 
		this.apkUrl = url;
		this.updataContent = updataContent;
		// 安装包存在本应用的私有目录，其他应用无法替换
		updateDir = context.getFilesDir();
		
		// The file name is the prefix, the version and .apk. The same version always maps to the
		// same file, so a retry writes over it.
		updateFile = new File(updateDir.getPath(), APK_NAME + versionName + APK);
		
		initViews();
	}
	
	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that builds the
	 * dialog. msg.what is the percentage sent by downloadUpdateFile.
	 */
	private Handler updataProgressHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			int count = msg.what;
			pBar.setProgress(count);
			tv_count.setText(count+"%");
			return true;
		}
	});
	private Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows 100% whatever the last throttled progress value was, then opens the installer
			// right away. The install button lets the user reopen the installer if they back out.
			case DOWNLOAD_COMPLETE:
				//  安装文件  
				tv_count.setText("100%");
				pBar.setProgress(100);
				button_layout.setVisibility(View.VISIBLE);
				btn_confirm.setText("安装");
				btn_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						installApk();
					}
				});
				installApk();
				break;
			case DOWNLOAD_FAIL:
				//下载失败
				tv_count.setText("下载失败");
				button_layout.setVisibility(View.VISIBLE);
				btn_confirm.setText("重试");
				// Retry resets the bar and starts a fresh UpdateRunnable. That runnable obtains
				// its own Message, because a Message that has been sent cannot be sent again.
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
			}
		}
	};
	
	public void setTv_content(TextView tv_content) {
		this.tv_content = tv_content;
	}

	/**
	 * 设置对话框大小
	 */
	private void initDialogSize(){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();//获取屏幕尺寸信息
		WindowManager.LayoutParams p=getWindow().getAttributes();//获取对话框当前的参数值
			p.width=dm.widthPixels*4/5;//设置宽度
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);//中间显示
	}

	/**
	 * 通过id绑定视图
	 */
	private void initViews(){
		// Outside touches never cancel this dialog, so it stays up while the download runs.
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.dialog_whitetitle_progress, null);
		tv_content = (TextView) mView.findViewById(R.id.tv_content);
		tv_count = (TextView) mView.findViewById(R.id.tv_count);
		btn_cancel = (Button) mView.findViewById(R.id.dialog_btncancel);
		btn_confirm = (Button) mView.findViewById(R.id.dialog_btnconfirm);
		button_layout = (LinearLayout) mView.findViewById(R.id.button_layout);
		pBar = (ProgressBar) mView.findViewById(R.id.update_notification_progressbar);
		pBar.setMax(100);
		pBar.setProgress(0);
		tv_content.setText(updataContent);
		// Cancel finishes the host, so context must be an Activity, or the cast throws
		// ClassCastException.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
	}

	public void showDialog() {
		setContentView(mView);
		initDialogSize();
		show();
		// The download starts as soon as the dialog is visible, with no separate confirm step.
		new Thread(new UpdateRunnable()).start();
	}
	
	/**
	 * 下载物理更新文件到SD卡
	 * 
	 * @param url
	 *            服务器端的路径
	 * @param file
	 *            要写入的文件
	 * @return 写入的文件的大小
	 */
	public long downloadUpdateFile(String url, File file) throws Exception {
		// downloadCount is the percentage threshold that gates progress messages. It rises by 6
		// each time one is sent.
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			URL url1 = new URL(url);
			httpConnection = (HttpURLConnection) url1.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
				if (currentSize > 0) {
					httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
				}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// This is -1 when the server sends no length. In that case no progress is posted, and
			// only completion or failure is reported.
			int updateTotalSize = httpConnection.getContentLength();
			// The exception thrown here reaches UpdateRunnable, which reports DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();

			// Append is false, so the file is truncated and a retry replaces any partial file from
			// before.
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// Example for a 100000-byte file where each read fills the 4096-byte buffer: the
				// first chunk posts 4% and raises the threshold to 6. The next post comes at 13%,
				// since 13 - 6 > 6, and raises it to 12. The one after needs 19%, so updates
				// arrive about every 6 points.
				if (updateTotalSize > 0 && ((downloadCount == 0) || (int) (totalSize * 100 / updateTotalSize) - 6 > downloadCount)) {
					downloadCount += 6;
					int count = (int) (totalSize * 100 / updateTotalSize);
					updataProgressHandler.sendEmptyMessage(count);
				}
			}
		} finally {
			// This cleanup runs on both success and failure, so the connection and streams are
			// released before any exception reaches the caller.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		// The count of bytes written. 0 means the body was empty, which UpdateRunnable treats as a
		// failure.
		return totalSize;
	}
	  //安装文件  
    private void installApk() {  
        // 下载完成后，自动安装  
        if (updateFile.exists()) {
            // Nothing happens if the file is missing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
            // context start the installer, and the read grant lets the installer open the URI from
            // FileUtils.getInstallUri.
            Intent i = new Intent(Intent.ACTION_VIEW);  
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);  
            i.setDataAndType(FileUtils.getInstallUri(context, updateFile),  
                    "application/vnd.android.package-archive");  
            context.startActivity(i);  
        }  
    } 
    /**
     * Each runnable sends its one Message once, either from the success path or from the catch
     * block.
     */
    private class UpdateRunnable implements Runnable{
    	/**
    	 * The Message is obtained when the runnable is constructed, so a retry needs a new
    	 * runnable.
    	 */
    	Message message = updateHandler.obtainMessage();
		@Override
		public void run() {
			long downloadToalSize = 0;
        	// Defaults to complete and is switched to fail for an empty download or any exception.
        	message.what = DOWNLOAD_COMPLETE;
        	try {
				// These steps cover a missing directory or file before the download opens the file
				// for writing.
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				downloadToalSize = downloadUpdateFile(apkUrl, updateFile);
				//下载完成
				if (downloadToalSize > 0) {
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			}catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
					//下载失败
				updateHandler.sendMessage(message);
			}
		}
    }

}
