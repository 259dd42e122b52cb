package com.cyvonia.kzwlg.enterpriseclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或左右滑动切换开/关，切换后回调 OnChangedListener。
 * setStatus 只改变显示状态，不回调。
 */
public class SlipButton extends View {

	private static final int COLOR_ON = Color.parseColor("#F58332");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private boolean isChecked = false;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float downX;

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		paint.setColor(isChecked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = isChecked ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			boolean newState;
			if (Math.abs(dx) < getWidth() / 4) {
				newState = !isChecked;
			} else {
				newState = dx > 0;
			}
			if (newState != isChecked) {
				isChecked = newState;
				invalidate();
				if (listener != null) {
					listener.OnChanged(isChecked);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void setStatus(boolean checked) {
		isChecked = checked;
		invalidate();
	}

	public boolean getStatus() {
		return isChecked;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}
}
