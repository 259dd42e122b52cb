package com.cyvonia.kzwlg.enterpriseclient.view.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvonia.kzwlg.enterpriseclient.R;

/**
 * 横向轮播：手指左右滑动切换，startAutoFlowTimer 后每隔 timeSpan 毫秒自动翻到下一张，
 * 手指按住时暂停自动翻页。sidebuffer 为当前页两侧各保留的页数。
 */
public class ViewFlow extends ViewPager {

	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private ViewSwitchListener mViewSwitchListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface ViewSwitchListener {
		/** 滑动停止后，当前显示的视图与位置 */
		void onSwitched(View view, int position);

		/** 开始切换到 position */
		void startScroll(int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		setmSideBuffer(a.getInt(R.styleable.ViewFlow_sidebuffer, 2));
		a.recycle();
		init();
	}

	private void init() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mViewSwitchListener != null) {
					mViewSwitchListener.startScroll(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == SCROLL_STATE_IDLE && mViewSwitchListener != null) {
					int position = getCurrentItem();
					mViewSwitchListener.onSwitched(findViewWithTag(position), position);
				}
			}
		});
	}

	public void setOnViewSwitchListener(ViewSwitchListener l) {
		mViewSwitchListener = l;
	}

	public void setmSideBuffer(int sideBuffer) {
		setOffscreenPageLimit(Math.max(sideBuffer, 1));
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		setCurrentItem(position, false);
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		scheduleNext();
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		handler.removeCallbacks(flowRunnable);
	}

	private void scheduleNext() {
		handler.removeCallbacks(flowRunnable);
		if (autoFlow) {
			handler.postDelayed(flowRunnable, timeSpan);
		}
	}

	private Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			scheduleNext();
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(flowRunnable);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scheduleNext();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleNext();
	}
}
