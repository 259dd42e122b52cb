package com.cyvonia.kzwlg.enterpriseclient.uploadphoto.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.kzwlg.enterpriseclient.util.FileUtils;
import com.cyvonia.kzwlg.enterpriseclient.util.asynctask.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 压缩图片后再上传：拍照得到的文件就地压缩，相册中选的图片压缩到缓存目录的新文件，不改动原图。
 * 成功发送 what 0, arg1 请求码, obj 压缩后文件路径；失败发送 what 1
 */
public class CompressTask extends AsyncTask<String, Integer, String> {

	/** 压缩后图片的像素数上限 */
	private static final int MAX_PIXELS = 1280 * 1280;
	private static final int QUALITY = 80;

	private Handler mHandler;
	private boolean isFromCamera;
	private int requestCode;

	/**
	 * @param isFromCamera true:拍照得到的文件(APP自己的缓存文件)
	 * @param requestCode 原样放在结果消息的arg1中
	 */
	public CompressTask(Handler handler, boolean isFromCamera, int requestCode) {
		this.mHandler = handler;
		this.isFromCamera = isFromCamera;
		this.requestCode = requestCode;
	}

	@Override
	protected String doInBackground(String... params) {
		String srcPath = params[0];
		Bitmap bitmap = FileUtils.tryGetBitmap(srcPath, -1, MAX_PIXELS);
		if (bitmap == null) {
			return null;
		}
		String destPath = srcPath;
		if (!isFromCamera) {
			String dir = FileUtils.getCacheImagePathDir(FileUtils.cachePathAuthImageDir);
			if (dir.length() == 0) {
				return null;
			}
			destPath = dir + File.separator + "compress_" + System.currentTimeMillis() + ".jpg";
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			return destPath;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String path) {
		Message msg = new Message();
		if (path != null) {
			msg.what = 0;
			msg.arg1 = requestCode;
			msg.obj = path;
		} else {
			msg.what = 1;
		}
		mHandler.sendMessage(msg);
	}
}
