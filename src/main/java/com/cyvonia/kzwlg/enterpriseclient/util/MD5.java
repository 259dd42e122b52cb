package com.cyvonia.kzwlg.enterpriseclient.util;

import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.Toolkit;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的MD5值（十六进制小写，同上传时的ETag校验：Toolkit.getMd5StrFromBytes）
 */
public class MD5 {

	/**
	 * @return 文件内容的MD5，读取失败时返回null
	 */
	public static String fileToMD5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return Toolkit.getMd5StrFromBytes(digest.digest());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
