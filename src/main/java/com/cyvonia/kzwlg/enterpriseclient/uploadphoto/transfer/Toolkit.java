package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer;

import android.content.Context;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;

/**
 * @Description: 工具类
 * 
 */
public class Toolkit {

	/**
	 * 下载路径
	 */
	private static File downDir = null;

	private boolean start = true;

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * 计算md5，比较上传后ES传回etag里面的md5值 检查etag中的MD5校验是否与文件内容匹配
	 * 
	 * @param digester
	 *            Calculated MD5 digester of the file content
	 * @param response
	 *            The HTTP response from the OSS service
	 * @return true if MD5 doesn't match, otherwise return false
	 */
	public static boolean checkETagMd5Invalid(MessageDigest digester,
			HttpResponse response) {
		assert (digester != null && response != null);

		// digest() resets the digester, so call this once per upload. The ETag value includes its
		// quotes and is compared case-insensitively.
		String md5sum = "\"" + getMd5StrFromBytes(digester.digest()) + "\"";
		// If the ETag header is missing, getFirstHeader returns null and this line throws
		// NullPointerException, which run reports as a failure.
		String eTag = response.getFirstHeader("ETag").getValue();
		return !md5sum.equalsIgnoreCase(eTag);
	}

	/**
	 * Converts a MD5 digest from bytes to string format
	 * 
	 * @param md5bytes
	 *            The digest
	 * @return MD5 string
	 */
	public static String getMd5StrFromBytes(byte[] md5bytes) {
		String md5sum = "";

		for (int i = 0; i < md5bytes.length; ++i) {
			// Adding 0x100 and dropping the first character keeps the leading zero. For example,
			// 0x0a gives "10a", which becomes "0a".
			md5sum += Integer.toString(((int) md5bytes[i] & 0xFF) + 0x100, 16)
					.substring(1);
		}

		return md5sum;
	}

	/**
	 * MD5 algorithm to calculate the digest from input data
	 * 
	 * @param data
	 * @return MD5 string
	 * @throws NoSuchAlgorithmException
	 */
	public static String calMd5sumString(byte[] data)
			throws NoSuchAlgorithmException {
		return getMd5StrFromBytes(calMd5sum(data));
	}

	/**
	 * MD5 algorithm to calculate the digest from input data
	 * 
	 * @param data
	 * @return MD5 in byte[] format
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] calMd5sum(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(data);

		return digest.digest();
	}

	/**
	 * 创建下载目录
	 * 
	 * @param ctx
	 * @throws IllegalStateException
	 */
	public static void createDownRecorderFile(Context ctx) {
		// The directory is resolved once per process. Later calls reuse it whatever context they
		// pass.
		if (downDir == null) {
			downDir = ctx.getFilesDir();
			if (!downDir.exists()) {
				downDir.mkdir();
			}
			downDir = new File(downDir.getAbsoluteFile() + "/MBAAS/DOWN");

			if (!downDir.exists() && !downDir.mkdirs()) {
				throw new IllegalStateException(
						"Can't make directory in this path");
			}
		}
	}

	/**
	 * 读取InputStream，返回读取的字节数
	 * 
	 * @param is
	 * @return 读取的字节数
	 * @throws IOException
	 */
	public int getBytesFromIS(InputStream is) throws IOException {
		byte b[] = new byte[1024];
		int writeLength = 0;
		int len = 0;
		// If the reader is already stopped, this throws before reading anything.
		if (!start) {
			throw new InterruptedIOException();
		}

		// Clearing start stops the loop early, and the returned count is the number of bytes read
		// so far.
		while (start && (len = is.read(b, 0, b.length)) != -1) {
			writeLength += len;
		}
		return writeLength;

	}

	/**
	 * Get local directory
	 * 
	 * @return the local downDir
	 */
	public static File getDownDir() {
		if (downDir == null) {
			createDownRecorderFile(SJYZApp.getInstance());
		}
		return downDir;
	}
}
