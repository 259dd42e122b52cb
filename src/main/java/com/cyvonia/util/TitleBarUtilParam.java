/*
 * Holds the title bar's sizes and button visibility as one mutable bundle. Each private field has
 * a plain getter and setter with no checks, so any value not set stays 0.
 */
package com.cyvonia.util;

public class TitleBarUtilParam {
	
	/**标题栏字体大小*/
	private float titleTextSize;
	/**按钮字体大小*/	
	private float btnTextSize;
	/**按钮宽度*/	
	private float btnWidth;
	/**按钮高度*/
	private float btnHight;
	/**标题栏宽度(传参而来)*/
	private int  width;
	/**左按钮是否可见*/
	private int leftBtnVisible;
	/**右按钮是否可见*/
	private int rightBtnBisible;
	/**标题栏高度*/
	private float titleHeight;
	
	public float getTitleHeight() {
		return titleHeight;
	}
	public void setTitleHeight(float titleHeight) {
		this.titleHeight = titleHeight;
	}
	public int getLeftBtnVisible() {
		return leftBtnVisible;
	}
	public void setLeftBtnVisible(int leftBtnVisible) {
		this.leftBtnVisible = leftBtnVisible;
	}
	/**
	 * Callers must use the accessor names exactly as spelled, "RightBtnBisible".
	 */
	public int getRightBtnBisible() {
		return rightBtnBisible;
	}
	public void setRightBtnBisible(int rightBtnBisible) {
		this.rightBtnBisible = rightBtnBisible;
	}
	public int getWidth() {
		return width;
	}
	/**
	 * Width is an int, unlike the float sizes, so fractional widths must be converted before they
	 * are set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	public float getBtnWidth() {
		return btnWidth;
	}
	public void setBtnWidth(float btnWidth) {
		this.btnWidth = btnWidth;
	}
	public float getBtnHight() {
		return btnHight;
	}
	public void setBtnHight(float btnHight) {
		this.btnHight = btnHight;
	}
	public float getBtnTextSize() {
		return btnTextSize;
	}
	public void setBtnTextSize(float btnTextSize) {
		this.btnTextSize = btnTextSize;
	}
	public float getTitleTextSize() {
		return titleTextSize;
	}
	public void setTitleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
	}
	
}
