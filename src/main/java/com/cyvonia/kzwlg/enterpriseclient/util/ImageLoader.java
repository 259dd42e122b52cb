package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZLog;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.DownFileRunnable;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileListener;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.FileUpLoadConst;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.bean.FileBean;
import com.cyvonia.kzwlg.enterpriseclient.uploadphoto.transfer.task.GetDownFileUrlTask;

import java.io.File;
import java.util.ArrayList;

/**
 * 按文件ID显示图片(头像、LOGO)：先读本地缓存，没有时请求下载地址(GetDownFileUrlTask)，
 * 下载(DownFileRunnable)到缓存后显示
 */
public class ImageLoader {

	/** 个人头像，显示为圆形 */
	public static final int TYPE_AVATAR = 1;
	/** 企业LOGO，按原图显示 */
	public static final int TYPE_LOGO = 2;

	private Context mContext;
	private File cacheDir;

	public ImageLoader(Context context) {
		mContext = context;
		cacheDir = new File(context.getCacheDir(), "imagecache");
		cacheDir.mkdirs();
	}

	public void loadImage(String fid, ImageView imageView) {
		loadImage(fid, imageView, TYPE_AVATAR);
	}

	/**
	 * @param type TYPE_AVATAR(圆形) 或 TYPE_LOGO
	 */
	public void loadImage(final String fid, final ImageView imageView, final int type) {
		// 列表中复用的ImageView只显示最后一次请求的图片
		imageView.setTag(fid);
		final File cacheFile = new File(cacheDir, fid);
		if (cacheFile.exists() && showImage(cacheFile, fid, imageView, type)) {
			return;
		}
		final Handler showHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				showImage(cacheFile, fid, imageView, type);
			}
		};
		Handler urlHandler = new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != FileUpLoadConst.MSG_GETFILEURL_SUCCESS) {
					return;
				}
				String url = ((ArrayList<FileBean>) msg.obj).get(0).getDownloadUrl();
				DownFileRunnable downFileRunnable = new DownFileRunnable(url, new FileListener() {

					@Override
					public void onSuccess(String filename, String filepath) {
						showHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(Exception op, String msg, String filename) {
						SJYZLog.d("ImageLoader", "图片下载失败:" + fid + " " + op);
					}

					@Override
					public void onProgress(int written, int total) {
					}
				}, cacheFile.getPath());
				downFileRunnable.setThreadID(cacheFile.getPath());
				SJYZApp.getInstance().getDownFileRunnableControlInst().addTask(downFileRunnable);
				SJYZApp.getInstance().getDownFileRunnableControlInst().start(cacheFile.getPath());
			}
		};
		FileBean fileBean = new FileBean();
		fileBean.setFid(fid);
		ArrayList<FileBean> files = new ArrayList<FileBean>();
		files.add(fileBean);
		new GetDownFileUrlTask(mContext, urlHandler, null).doGet(files);
	}

	private boolean showImage(File file, String fid, ImageView imageView, int type) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return false;
		}
		if (fid.equals(imageView.getTag())) {
			imageView.setImageBitmap(type == TYPE_LOGO ? bitmap : ImageTools.toRoundBitmap(bitmap));
		}
		return true;
	}
}
