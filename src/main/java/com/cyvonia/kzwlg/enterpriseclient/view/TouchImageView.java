package com.cyvonia.kzwlg.enterpriseclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvonia.kzwlg.enterpriseclient.view.photoview.PhotoViewAttacher;

/**
 * 可双指缩放、拖动的图片编辑框；getAvatarBitmap 取出框内当前可见的那部分图片。
 */
public class TouchImageView extends ImageView {

	private Bitmap mBitmap;

	public TouchImageView(Context context) {
		super(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initTouchImageView(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
		setImageBitmap(bitmap);
		new PhotoViewAttacher(this);
	}

	/** 框内可见部分的图片；没有图片时为 null */
	public Bitmap getAvatarBitmap() {
		if (mBitmap == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		if (getWidth() == 0 || getHeight() == 0 || !getImageMatrix().invert(inverse)) {
			return mBitmap;
		}
		RectF visible = new RectF(0, 0, getWidth(), getHeight());
		inverse.mapRect(visible);
		int left = Math.max(0, (int) visible.left);
		int top = Math.max(0, (int) visible.top);
		int right = Math.min(mBitmap.getWidth(), (int) Math.ceil(visible.right));
		int bottom = Math.min(mBitmap.getHeight(), (int) Math.ceil(visible.bottom));
		if (right <= left || bottom <= top) {
			return mBitmap;
		}
		return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
	}
}
