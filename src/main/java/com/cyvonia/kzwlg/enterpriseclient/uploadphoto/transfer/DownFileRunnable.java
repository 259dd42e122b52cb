package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @Function 下载一个文件：先写入下载目录(Toolkit.getDownDir)中的临时文件，完成后移到保存路径
 * 
 */
public class DownFileRunnable implements Runnable {

	private String url;
	private FileListener fileListener;
	private String savePath;
	private String threadId = null;

	public DownFileRunnable(String url, FileListener fileListener, String savePath) {
		this.url = url;
		this.fileListener = fileListener;
		this.savePath = savePath;
	}

	/**
	 * @param threadId 与DownFileRunnableControl.start的参数相同
	 */
	public void setThreadID(String threadId) {
		this.threadId = threadId;
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		File tmp = null;
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
				/** 回调错误函数 */
				fileListener.onFailure(new IOException(response.getStatusLine().toString()),
						response.getStatusLine().toString(), savePath);
				return;
			}
			HttpEntity entity = response.getEntity();
			tmp = File.createTempFile("down", ".tmp", Toolkit.getDownDir());
			InputStream in = new UpInputStream(entity.getContent(), fileListener, 0,
					(int) entity.getContentLength(), tmp);
			// 读取即写入临时文件
			try {
				byte[] buffer = new byte[4096];
				while (in.read(buffer) != -1) {
				}
			} finally {
				in.close();
			}
			File saveFile = new File(savePath);
			if (saveFile.getParentFile() != null) {
				saveFile.getParentFile().mkdirs();
			}
			FileUtils.moveFile(tmp.getPath(), savePath);
			fileListener.onSuccess(saveFile.getName(), savePath);
		} catch (Exception op) {
			SJYZLog.e("DownFileRunnable", op.toString());
			/** 回调错误函数 */
			fileListener.onFailure(op, null, savePath);
		} finally {
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
			client.getConnectionManager().shutdown();
			if (threadId != null) {
				SJYZApp.getInstance().getDownFileRunnableControlInst().removeTask(threadId);
			}
		}
	}
}
