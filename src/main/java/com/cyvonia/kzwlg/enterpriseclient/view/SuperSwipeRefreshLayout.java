package com.cyvonia.kzwlg.enterpriseclient.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器：内容视图（布局里的唯一子视图）滚到顶部后继续下拉，露出 setHeaderView 设置的头部；
 * 拉过头部高度后松手即刷新，刷新结束后调用 setRefreshing(false) 收起头部。
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

	/** 手指移动距离与头部露出距离之比 */
	private static final float DRAG_RATE = 0.5f;
	private static final int ANIMATE_DURATION = 250;

	private FrameLayout mHeadViewContainer;
	private View mTarget;
	private OnPullRefreshListener mListener;
	private int mTouchSlop;
	private int mHeaderHeight;
	private int mOffset;
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	private boolean mRefreshing;
	private boolean mPullEnable;
	private ValueAnimator mAnimator;

	public interface OnPullRefreshListener {
		void onRefresh();

		void onPullDistance(int distance);

		void onPullEnable(boolean enable);
	}

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeadViewContainer = new FrameLayout(context);
		addView(mHeadViewContainer);
	}

	public void setHeaderView(View child) {
		mHeadViewContainer.removeAllViews();
		mHeadViewContainer.addView(child, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		mListener = listener;
	}

	/** true：停在头部高度并回调 onRefresh；false：收起头部 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing == mRefreshing) {
			return;
		}
		mRefreshing = refreshing;
		if (refreshing) {
			animateOffsetTo(mHeaderHeight);
			if (mListener != null) {
				mListener.onRefresh();
			}
		} else {
			animateOffsetTo(0);
		}
	}

	private View getTarget() {
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != mHeadViewContainer) {
					mTarget = getChildAt(i);
					break;
				}
			}
		}
		return mTarget;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - getPaddingTop()
					- getPaddingBottom(), MeasureSpec.EXACTLY));
		}
		mHeadViewContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		mHeaderHeight = mHeadViewContainer.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		View target = getTarget();
		if (target != null) {
			int top = getPaddingTop() + mOffset;
			target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
					top + target.getMeasuredHeight());
		}
		mHeadViewContainer.layout(0, mOffset - mHeaderHeight, width, mOffset);
	}

	private boolean canChildScrollUp() {
		View target = getTarget();
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mInitialMotionY > mTouchSlop) {
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialMotionY;
			if (!mIsBeingDragged && dy > mTouchSlop) {
				mIsBeingDragged = true;
			}
			if (mIsBeingDragged) {
				setOffset((int) (Math.max(dy, 0) * DRAG_RATE));
				if (mListener != null) {
					mListener.onPullDistance(mOffset);
				}
				boolean enable = mOffset >= mHeaderHeight;
				if (enable != mPullEnable) {
					mPullEnable = enable;
					if (mListener != null) {
						mListener.onPullEnable(enable);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				boolean trigger = mPullEnable && ev.getActionMasked() == MotionEvent.ACTION_UP;
				mPullEnable = false;
				if (trigger) {
					setRefreshing(true);
				} else {
					animateOffsetTo(0);
				}
			}
			return false;
		default:
			break;
		}
		return true;
	}

	private void setOffset(int offset) {
		mOffset = offset;
		requestLayout();
	}

	private void animateOffsetTo(int offset) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, offset);
		mAnimator.setDuration(ANIMATE_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}
}
