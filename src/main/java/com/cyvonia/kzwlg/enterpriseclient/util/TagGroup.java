package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.kzwlg.enterpriseclient.R;

import java.util.List;

/**
 * 标签组：把每个字符串显示成一个 TagView，从左到右排列，一行放不下时换行。
 * 点击标签回调 setOnTagClickListener 设置的监听，回调中的 View 即该 TagView。
 */
public class TagGroup extends ViewGroup {

	private int horizontalSpacing;
	private int verticalSpacing;
	private View.OnClickListener mOnTagClickListener;

	public TagGroup(Context context) {
		this(context, null);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.tagGroupStyle);
	}

	public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup, defStyleAttr, 0);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_horizontalSpacing,
				(int) (8 * density));
		verticalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_verticalSpacing,
				(int) (8 * density));
		a.recycle();
	}

	public void setTags(List<String> tags) {
		removeAllViews();
		for (String tag : tags) {
			TagView tagView = new TagView(getContext(), tag);
			tagView.setOnClickListener(mOnTagClickListener);
			addView(tagView);
		}
	}

	public void setOnTagClickListener(View.OnClickListener listener) {
		mOnTagClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingRight();
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			usedWidth = Math.max(usedWidth, x + w);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(usedWidth
				+ getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
