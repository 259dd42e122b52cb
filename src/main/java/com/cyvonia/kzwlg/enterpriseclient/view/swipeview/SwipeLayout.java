package com.cyvonia.kzwlg.enterpriseclient.view.swipeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 侧滑显示操作区的列表行。第一个子视图是底层操作区（如删除），第二个子视图是表层内容；
 * 横向拖动表层即露出操作区。默认从右边拉出（drag_edge=right），操作区随表层一起移动（show_mode=pull_out）。
 * 在 AdapterView 中，轻点表层会转成该行的 item 点击。
 */
public class SwipeLayout extends FrameLayout {

	public static final int DRAG_EDGE_LEFT = 0;
	public static final int DRAG_EDGE_RIGHT = 1;
	public static final int SHOW_MODE_LAY_DOWN = 0;
	public static final int SHOW_MODE_PULL_OUT = 1;

	/** 打开、关闭完成时的回调 */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private ViewDragHelper mDragHelper;
	private int mDragEdge;
	private int mShowMode;
	private int mTouchSlop;
	private boolean mSwipeEnabled = true;
	private boolean mOpen = false;
	private SwipeListener mSwipeListener;
	private float mDownX, mDownY;
	private boolean mIsBeingDragged;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
		mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, DRAG_EDGE_RIGHT);
		mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, SHOW_MODE_PULL_OUT);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private View getSurfaceView() {
		return getChildAt(1);
	}

	/** 完全打开时表层的左边位置 */
	private int getOpenLeft() {
		int width = getBottomView().getMeasuredWidth();
		return mDragEdge == DRAG_EDGE_RIGHT ? -width : width;
	}

	public void setSwipeListener(SwipeListener listener) {
		mSwipeListener = listener;
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open(boolean smooth) {
		moveTo(true, smooth);
	}

	public void close() {
		close(true);
	}

	public void close(boolean smooth) {
		moveTo(false, smooth);
	}

	private void moveTo(boolean open, boolean smooth) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		if (smooth && getWidth() > 0
				&& mDragHelper.smoothSlideViewTo(surface, open ? getOpenLeft() : 0, 0)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			setOpenState(open);
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		if (surface == null || bottomView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		int surfaceLeft = mOpen ? getOpenLeft() : 0;
		if (mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
			surfaceLeft = surface.getLeft();
		}
		surface.layout(surfaceLeft, 0, surfaceLeft + getMeasuredWidth(), surface.getMeasuredHeight());
		layoutBottom();
	}

	/** 底层操作区：lay_down 时固定在边上，pull_out 时紧贴表层移动 */
	private void layoutBottom() {
		View surface = getSurfaceView();
		View bottomView = getBottomView();
		int width = bottomView.getMeasuredWidth();
		int height = getMeasuredHeight();
		int l;
		if (mDragEdge == DRAG_EDGE_RIGHT) {
			l = mShowMode == SHOW_MODE_PULL_OUT ? surface.getRight() : getMeasuredWidth() - width;
		} else {
			l = mShowMode == SHOW_MODE_PULL_OUT ? surface.getLeft() - width : 0;
		}
		bottomView.layout(l, 0, l + width, height);
	}

	private void setOpenState(boolean open) {
		if (open != mOpen) {
			mOpen = open;
			if (mSwipeListener != null) {
				if (open) {
					mSwipeListener.onOpen(this);
				} else {
					mSwipeListener.onClose(this);
				}
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || getChildCount() < 2) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragHelper.processTouchEvent(ev);
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mIsBeingDragged) {
				mDragHelper.processTouchEvent(ev);
			}
			break;
		default:
			mIsBeingDragged = false;
			mDragHelper.processTouchEvent(ev);
			break;
		}
		return mIsBeingDragged;
	}

	/** 横向移动超过阈值且大于纵向移动，才当作侧滑 */
	private void checkDrag(MotionEvent ev) {
		if (mIsBeingDragged) {
			return;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mIsBeingDragged = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsBeingDragged = false;
			mDragHelper.processTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mIsBeingDragged) {
				mDragHelper.processTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			mDragHelper.processTouchEvent(ev);
			if (!mIsBeingDragged) {
				if (mOpen) {
					close();
				} else {
					performAdapterViewItemClick();
				}
			}
			mIsBeingDragged = false;
			break;
		default:
			mDragHelper.processTouchEvent(ev);
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	private void performAdapterViewItemClick() {
		ViewGroup parent = (ViewGroup) getParent();
		while (parent != null && !(parent instanceof AdapterView)) {
			parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
		}
		if (parent != null) {
			AdapterView<?> adapterView = (AdapterView<?>) parent;
			int position = adapterView.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				adapterView.performItemClick(adapterView.getChildAt(position
						- adapterView.getFirstVisiblePosition()), position, adapterView
						.getItemIdAtPosition(position));
			}
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return mSwipeEnabled && child == getSurfaceView();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getBottomView().getMeasuredWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int openLeft = getOpenLeft();
			return Math.max(Math.min(left, Math.max(0, openLeft)), Math.min(0, openLeft));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			layoutBottom();
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int openLeft = getOpenLeft();
			int left = releasedChild.getLeft();
			boolean open;
			if (Math.abs(xvel) > mDragHelper.getMinVelocity()) {
				open = (openLeft < 0) == (xvel < 0);
			} else {
				open = Math.abs(left) > Math.abs(openLeft) / 2;
			}
			mDragHelper.settleCapturedViewAt(open ? openLeft : 0, 0);
			ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE) {
				setOpenState(getSurfaceView().getLeft() != 0);
			}
		}
	}
}
