/*
 * Uploads one file with an HTTP PUT and reports the result through a FileListener. The file stream
 * passes through a DigestInputStream and then an UpInputStream before the PUT reads it, so the MD5
 * of the bytes sent builds up during the transfer. After the request, the status code and the ETag
 * are checked against that MD5. Cancelling sets a flag that is checked before and after the
 * request. Every return path ends in the finally block, which drops this task's entry from the
 * shared SingleEsRunnableControl and closes the stream.
 */
package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @Function 上传一个文件
 * 
 */
public class FileUpload implements Runnable {

	private HttpPut put;
	private HttpClient client;
	private HttpResponse response;
	private InputStream in = null;
	private UpInputStream ms = null;
	private FileListener fileListener;
	private boolean isCancel = false;
	private File file;
	private String url;
	private MessageDigest digester;
	/**
	 * Key of this upload in the controller's taskMap. While it is null, removeThread does nothing,
	 * so it must be set before run for the entry to be cleared.
	 */
	private String threadId = null;

	public FileUpload(String url, File file, FileListener fileListener) {
		this.url = url;
		this.file = file;
		this.response = null;
		this.fileListener = fileListener;
	}

	/**
	 * @param threadId
	 */
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}

	public String getThreadId() {
		return this.threadId;
	}

	@Override
	public void run() {
		put = new HttpPut(url);
		client = new DefaultHttpClient();
		try {
			try {
				in = new FileInputStream(file);
				// The digester sees exactly the bytes that the PUT entity reads, so its digest is
				// only meaningful after execute returns.
				digester = MessageDigest.getInstance("MD5");
				in = new DigestInputStream(in, digester);
			} catch (Exception op) {
				/** 回调错误函数 */
				fileListener.onFailure(op, null, file.getPath());
				// A failure to open the file or get MD5 is reported with no message; the finally
				// block still runs on this return.
				return;
			}
			// A cancel that arrives before any network I/O becomes an InterruptedIOException,
			// which the catch below reports as "取消上传".
			if (isCancel)
				throw new InterruptedIOException();
			ms = new UpInputStream(in, fileListener, (int) file.length());
			put.setEntity(new InputStreamEntity(ms, (int) file.length()));
			response = client.execute(put);
			// A cancel set while the transfer was running is still reported as a cancellation even
			// though the response arrived. detectCancelFlag also clears the flag.
			detectCancelFlag();
			// The total is kept so the success path can send one last progress call with written
			// equal to total before onSuccess.
			int totalSize = (int) file.length();
			// Only 200, 204 and 206 count as success. Any other status is reported with the status
			// line as the message, and no ETag check is made.
			if (!(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK ||
					response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT
					|| response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_PARTIAL)) {
				/** 回调错误函数 */
				fileListener.onFailure(null, response.getStatusLine().toString(), file.getPath());
				return;
			} else if (Toolkit.checkETagMd5Invalid(digester, response)) {
				/** 回调错误函数 */
				fileListener.onFailure(null, "上传失败，MD5验证不匹配", file.getPath());
				return;
			} else {
				/** Md5验证通过 */
				fileListener.onProgress(totalSize, totalSize);
				fileListener.onSuccess(file.getName(), file.getPath());
				return;
			}
		} catch (InterruptedIOException e) {
			/** 回调取消函数 */
			fileListener.onFailure(e, "取消上传", file.getPath());
			return;
		} catch (Exception op) {
			/** 回调错误函数 */
			fileListener.onFailure(op, null, file.getPath());
			return;
		} finally {
			// Runs after every return above, including the early ones. Closing the outer
			// DigestInputStream also closes the wrapped FileInputStream.
			removeThread(threadId);
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					SJYZLog.e("respone fileupload", e.toString());
				}
			}
		}

	}

	/*
	 * 检测是否需要取消
	 */
	public void detectCancelFlag() throws IOException {
		// Clearing the flag before the throw means one setCancel gives one interruption.
		if (this.isCancel) {
			this.isCancel = false;
			throw new InterruptedIOException("Canceled");
		}
	}

	/**
	 * If the stream does not exist yet, only the flag is set, and run picks it up before the
	 * request. Once it exists, the stream is told too, and the map entry is dropped at once.
	 */
	public void setCancel() {
		this.isCancel = true;
		if (ms != null) {
			ms.setCancel(true);
			removeThread(threadId);
		}
	}

	/**
	 * @Description:把已存在的taskmap中的线程删除
	 * @param threadId
	 */
	private void removeThread(String threadId) {
		// Throwable is caught so that a failure reaching the app singleton is logged and does not
		// escape run's finally block.
		if(threadId != null){
			try {
				SJYZApp.getInstance().getSingleEsRunnableControlInst().removeTask(threadId);
			} catch (Throwable e) {
				SJYZLog.e("respone fileupload", e.toString());
			}
		}
		

	}
}
