/*
 * A tag widget: a LinearLayout that inflates tag_view and adds it as its only child, then sends
 * background, text and color calls to that child and its text view.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;

public class TagView extends LinearLayout {
	private View mView;
	private TextView tv_text;
	
	public TagView(Context context, String text) {
		super(context);
		mView = View.inflate(context, R.layout.tag_view, null);
		tv_text = (TextView) mView.findViewById(R.id.tv_text);
		tv_text.setText(text);
		addView(mView);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// The background goes to the inflated child, not to this outer layout, so the tag's own
		// drawable gets replaced.
		mView.setBackgroundResource(resid);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		mView.setBackgroundColor(color);
	}
	
	public void setText(String text) {
		tv_text.setText(text);
	}
	
	public void setTextColor(int color) {
		tv_text.setTextColor(color);
	}
	
	public void setTextColors(ColorStateList colors){
		tv_text.setTextColor(colors);
	}
	
	public String getText() {
		// Leading and trailing whitespace is trimmed, so the result can differ from the text that
		// was set.
		return tv_text.getText().toString().trim();
	}
}
