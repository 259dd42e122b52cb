/*
 * Holds the sizing inputs for GridViewItem.createButton: one pixel width and five fractions of it,
 * each multiplied by width there. The getters widen the float fractions to double, except
 * getPadding, which stays float.
 */
package com.cyvonia.ui.widget;

public class GridViewParam {
	/**
	 * 父窗口宽度
	 */
	private int width;
	/**
	 * 文字大小与窗口宽度的百分比
	 */
	private float textsize;
	/**
	 * button宽度与父窗口的百分比
	 */
    private float btnWidth;
    /**
     * button高度与窗口宽度的百分比
     */
    private float btnHeight;
    
    /**
     * 图片与父窗口的百分比
     */
    private float imageWidth;
    /**
     * button内边距与父窗口的百分比
     */
    private float padding;
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public double getTextsize() {
		return textsize;
	}
	public void setTextsize(float textsize) {
		this.textsize = textsize;
	}
	public double getBtnWidth() {
		return btnWidth;
	}
	public void setBtnWidth(float btnWidth) {
		this.btnWidth = btnWidth;
	}
	public double getBtnHeight() {
		return btnHeight;
	}
	public void setBtnHeight(float btnHeight) {
		this.btnHeight = btnHeight;
	}
	public double getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}
	public float getPadding() {
		return padding;
	}
	public void setPadding(float padding) {
		this.padding = padding;
	}
	
	
}
