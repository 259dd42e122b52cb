package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件、图片缓存工具
 */
public class FileUtils {

	/** 认证、投诉等证件照片的缓存目录 */
	public static final String cachePathAuthImageDir = "authimage";
	/** 首页轮播图片的缓存目录 */
	public static final String cachePathLoopPlayImageDir = "loopplayimage";
	/** 二维码图片的缓存目录 */
	public static final String cachePathQrcodeImageDir = "qrcodeimage";

	/**
	 * 取得(并创建)存储卡上APP缓存中的图片目录
	 * 
	 * @return 目录路径，没有存储卡时返回""
	 */
	public static String getCacheImagePathDir(String dirName) {
		File cacheDir = SJYZApp.getInstance().getExternalCacheDir();
		if (cacheDir == null) {
			return "";
		}
		File dir = new File(cacheDir, dirName);
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		return dir.getPath();
	}

	/**
	 * 按宽高比(宽/高)从图片中间截取，并缩小到屏幕宽度的一半以内
	 * 
	 * @return 文件不存在或不是图片时返回null
	 */
	public static Bitmap decodeFile(File file, float whRate) {
		if (file == null || !file.exists()) {
			return null;
		}
		int maxWidth = Math.max(1, Resources.getSystem().getDisplayMetrics().widthPixels / 2);
		int maxHeight = Math.max(1, (int) (maxWidth / whRate));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(file.getPath(), opts);
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		if (w > h * whRate) {
			w = Math.max(1, (int) (h * whRate));
		} else {
			h = Math.max(1, (int) (w / whRate));
		}
		Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
		if (w <= maxWidth) {
			return cropped;
		}
		return Bitmap.createScaledBitmap(cropped, maxWidth, maxHeight, true);
	}

	/**
	 * 按像素数上限缩小读取图片
	 * 
	 * @param minSideLength 最短边不小于此值，-1不限
	 * @param maxNumOfPixels 像素数上限，-1不限
	 * @return 无法读取时返回null
	 */
	public static Bitmap tryGetBitmap(String path, int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int w = opts.outWidth;
		int h = opts.outHeight;
		int sample = 1;
		while (maxNumOfPixels != -1 && (long) (w / sample) * (h / sample) > maxNumOfPixels
				&& (minSideLength == -1 || Math.min(w, h) / (sample * 2) >= minSideLength)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 安装包交给安装界面的Uri。安装包存在本应用的私有目录：Android 7.0起经FileProvider授权读取，之前
	 * 用文件本身并让其他应用可读
	 */
	public static Uri getInstallUri(Context context, File apk) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
		}
		apk.setReadable(true, false);
		return Uri.fromFile(apk);
	}

	/**
	 * @return 文件内容，读取失败时返回null
	 */
	public static byte[] getByteFromFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 移动文件，不能改名时复制后删除原文件
	 */
	public static void moveFile(String from, String to) {
		File src = new File(from);
		File dest = new File(to);
		if (src.renameTo(dest)) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			src.delete();
		} catch (IOException e) {
			e.printStackTrace();
			if (out != null) {
				close(out);
				dest.delete();
			}
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 图片保存为dir下的name文件（名字以.png结尾时为PNG，否则JPEG）
	 */
	public static void saveBitmap(String dir, String name, Bitmap bitmap) throws FileNotFoundException, IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 数据写入dir下的name文件
	 */
	public static void wirteDataFileByPathName(String dir, String name, byte[] data) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
