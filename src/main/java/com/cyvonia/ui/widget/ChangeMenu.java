/*
 * Wraps a single Button, inflated from the stripbutton layout into this LinearLayout, and sizes it
 * in pixels as fractions of a stored screen width. setScreenWidth must come before setMargin,
 * setTextSize and setImgAndSize, because each multiplies its fraction by screenWidth, which is 0
 * until set. The left and right drawables are only stored by their setters and reach the button in
 * setHasRight, so that call comes last.
 */
package com.cyvonia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dordanix.viewlib.R;

public class ChangeMenu extends LinearLayout{

	//button
    private Button button;
	//button 文字
	private String text;
	//屏幕宽
	private int screenWidth;
	//左侧图片
	private Drawable leftImg;
	//右侧图片
	private Drawable rightImg;
	//button 边距
	private float margin;
	//文字高度
	private float textSize;
	//图片尺寸
	private float imgSize;
	//是否有右侧图片
	private boolean hasRight;
	public ChangeMenu(Context context){
		super(context);
        LayoutInflater mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated layout to this view and returns this, so
        // findViewById searches inside it.
        View view = mInflater.inflate(R.layout.stripbutton, this);
        button = (Button) view.findViewById(R.id.button);
	}
	/**************************** get set方法 ***************/
	public Button getButton() {
		return button;
	}
	public void setButton(Button button) {
		this.button = button;
	}
	public int getScreenWidth() {
		return screenWidth;
	}
	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}
	public float getMargin() {
		return margin;
	}
	public void setMargin(float margin) {
		this.margin = margin;
		LinearLayout.LayoutParams  param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are left, top, right, bottom: with screenWidth 1080 and margin 0.05, each
		// non-zero side is 54 px and the top stays 0.
		param.setMargins((int)(screenWidth*margin), 0, (int)(screenWidth*margin), (int)(screenWidth*margin));
		button.setLayoutParams(param);
	}
	public float getTextSize() {
		return textSize;
	}
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(screenWidth*textSize));
	}
	public float getImgSize() {
		return imgSize;
	}
	public void setImgSize(float imgSize) {
		this.imgSize = imgSize;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
		button.setText(text);
	}
	
	public Drawable getLeftImg() {
		return leftImg;
	}
	public void setLeftImg(Drawable leftImg) {
		this.leftImg = leftImg;
	}
	public Drawable getRightImg() {
		return rightImg;
	}
	public void setRightImg(Drawable rightImg) {
		this.rightImg = rightImg;
	}
	
	/**
	 * 设置图片大小
	 * @param draw
	 * @param w
	 * @param h
	 */
	public void setImgAndSize(Drawable draw,float w,float h){
		// setCompoundDrawables draws with the bounds already set, so leftImg and rightImg need
		// this before setHasRight; for example, w 0.06 with 1080 gives a 64 px side.
		draw.setBounds(0, 0, (int)(screenWidth*w), (int)(screenWidth*h));
	}
	public boolean isHasRight() {
		return hasRight;
	}
	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
		if(hasRight){
			button.setCompoundDrawables(leftImg, null, rightImg, null);
		}else{
			button.setCompoundDrawables(leftImg, null, null, null);
		}
	}
	
	
	
	

}
