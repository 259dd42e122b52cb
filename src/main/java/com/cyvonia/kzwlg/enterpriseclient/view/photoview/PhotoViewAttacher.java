package com.cyvonia.kzwlg.enterpriseclient.view.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.cyvonia.kzwlg.enterpriseclient.view.photoview.gestures.GestureDetector;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.gestures.OnGestureListener;
import com.cyvonia.kzwlg.enterpriseclient.view.photoview.gestures.ScaleDragDetector;

/**
 * 给 ImageView 加上查看大图的手势：双指缩放、拖动、快速滑动、双击放大/还原，单击图片回调 OnPhotoTapListener。
 * 图片初始按 fitCenter 显示；放大后拖到左右边缘时，把滑动交还给外层（如 ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 4.0f;
	private static final int ZOOM_DURATION = 200;

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/** 单击图片时回调，x、y 为点击处在图片宽高中的比例（0~1） */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private OnPhotoTapListener mPhotoTapListener;
	private Drawable mLastDrawable;
	private int mLastWidth, mLastHeight;
	private int mScrollEdge = EDGE_BOTH;
	private OverScroller mScroller;
	private ValueAnimator mZoomAnimator;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getViewTreeObserver().addOnGlobalLayoutListener(PhotoViewAttacher.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(PhotoViewAttacher.this);
			}
		});
		if (mImageView.getWindowToken() != null) {
			mImageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
		mScroller = new OverScroller(imageView.getContext());
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null
								&& rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView,
									(e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						zoomTo(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
						return true;
					}
				});
		updateBaseMatrix();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** 图片或视图大小变化后，重新按 fitCenter 计算 */
	@Override
	public void onGlobalLayout() {
		Drawable d = mImageView.getDrawable();
		if (d != mLastDrawable || mImageView.getWidth() != mLastWidth
				|| mImageView.getHeight() != mLastHeight) {
			updateBaseMatrix();
		}
	}

	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		mLastDrawable = d;
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& mLastWidth > 0 && mLastHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, mLastWidth, mLastHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 图片小于视图时居中，大于视图时不留空边；并记下当前贴着哪条边 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float dx = 0, dy = 0;
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
				mScrollEdge = EDGE_BOTH;
			} else if (rect.left >= 0) {
				dx = -rect.left;
				mScrollEdge = EDGE_LEFT;
			} else if (rect.right <= viewWidth) {
				dx = viewWidth - rect.right;
				mScrollEdge = EDGE_RIGHT;
			} else {
				mScrollEdge = EDGE_NONE;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// 拖到边缘后继续往外拖，让外层接管滑动
		ViewParent parent = mImageView.getParent();
		if (parent != null && !mScaleDragDetector.isScaling()
				&& (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
						|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		final RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		final int startLeft = Math.round(-rect.left);
		final int startTop = Math.round(-rect.top);
		int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
		int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
		mScroller.fling(startLeft, startTop, Math.round(velocityX), Math.round(velocityY),
				0, maxX, 0, maxY);
		mImageView.postOnAnimation(new Runnable() {
			private int lastX = startLeft, lastY = startTop;

			@Override
			public void run() {
				if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
					return;
				}
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();
				mSuppMatrix.postTranslate(lastX - x, lastY - y);
				checkAndDisplayMatrix();
				lastX = x;
				lastY = y;
				mImageView.postOnAnimation(this);
			}
		});
	}

	private void zoomTo(float targetScale, final float focusX, final float focusY) {
		if (mZoomAnimator != null) {
			mZoomAnimator.cancel();
		}
		mZoomAnimator = ValueAnimator.ofFloat(getScale(), targetScale);
		mZoomAnimator.setDuration(ZOOM_DURATION);
		mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float delta = (Float) animation.getAnimatedValue() / getScale();
				mSuppMatrix.postScale(delta, delta, focusX, focusY);
				checkAndDisplayMatrix();
			}
		});
		mZoomAnimator.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比原图还小时弹回原大小
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
				}
			}
			break;
		default:
			break;
		}
		mTapDetector.onTouchEvent(ev);
		mScaleDragDetector.onTouchEvent(ev);
		return true;
	}
}
