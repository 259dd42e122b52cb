/*
 * Carries the settings for one title bar: its screen type, an int kind, the heading text, and for
 * each side a button name, a show flag, an icon flag and an int background. It can be filled in
 * one call through the eleven-argument constructor, or created with defaults by the no-argument
 * one and set field by field. The accessors store and return values without checks.
 */
package com.cyvonia.kzwlg.enterpriseclient.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and most changes
 * to fields or methods make previously serialized instances unreadable.
 */
public class TitleBean implements Serializable {

	/**
	 * Nine constants; titleType holds one of them, or null after the no-argument constructor.
	 */
	public static  enum TypeList {
		Notice,FindEnterprise,LookSupply,FinishBill,WaitingBill,CancelBill,NeedShip,Appstore,Push
	}
	
	
	private TypeList titleType; // 标题类型
	private int titleBarType; // 标题种类
	private String titleName; // 标题名称
	private String LeftBtnName; // 左侧按钮名称
	private String rightBtnName; // 右侧按钮名称
	private boolean isLeftBtn; // 是否显示左侧按钮
	private boolean isRightBtn;// 是否显示右侧按钮
	private boolean needImageView; // 是否需要左边的图标
	private boolean needRightImageView; // 是否需要右边的图片
	private int leftDrawble; // 左侧按钮背景
	private int rightDrawble; // 右侧按钮背景
	

	public boolean isNeedImageView() {
		return needImageView;
	}

	public void setNeedImageView(boolean needImageView) {
		this.needImageView = needImageView;
	}

	public TypeList getTitleType() {
		return titleType;
	}

	public void setTitleType(TypeList titleType) {
		this.titleType = titleType;
	}

	public int getTitleBarType() {
		return titleBarType;
	}

	public void setTitleBarType(int titleBarType) {
		this.titleBarType = titleBarType;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getLeftBtnName() {
		return LeftBtnName;
	}

	public void setLeftBtnName(String leftBtnName) {
		LeftBtnName = leftBtnName;
	}

	public String getRightBtnName() {
		return rightBtnName;
	}

	public void setRightBtnName(String rightBtnName) {
		this.rightBtnName = rightBtnName;
	}

	public boolean isLeftBtn() {
		return isLeftBtn;
	}

	public void setLeftBtn(boolean isLeftBtn) {
		this.isLeftBtn = isLeftBtn;
	}

	public boolean isRightBtn() {
		return isRightBtn;
	}

	public void setRightBtn(boolean isRightBtn) {
		this.isRightBtn = isRightBtn;
	}

	public int getLeftDrawble() {
		return leftDrawble;
	}

	public void setLeftDrawble(int leftDrawble) {
		this.leftDrawble = leftDrawble;
	}

	public int getRightDrawble() {
		return rightDrawble;
	}

	public void setRightDrawble(int rightDrawble) {
		this.rightDrawble = rightDrawble;
	}

	/**
	 * Arguments are positional and several share a type: the two int backgrounds come before the
	 * two icon flags, and needImageView precedes needRightImageView, so swapping two same-typed
	 * arguments still compiles.
	 */
	public TitleBean(TypeList titleType, int titleBarType, String titleName,
			String leftBtnName, String rightBtnName, boolean isLeftBtn,
			boolean isRightBtn, int leftDrawble, int rightDrawble,
			boolean needImageView,boolean needRightImageView) {
		super();
		this.titleType = titleType;
		this.titleBarType = titleBarType;
		this.titleName = titleName;
		LeftBtnName = leftBtnName;
		this.rightBtnName = rightBtnName;
		this.isLeftBtn = isLeftBtn;
		this.isRightBtn = isRightBtn;
		this.leftDrawble = leftDrawble;
		this.rightDrawble = rightDrawble;
		this.needImageView = needImageView;
		setNeedRightImageView(needRightImageView);
	}

	/**
	 * Leaves the strings and titleType null, the ints 0 and every flag false.
	 */
	public TitleBean() {
		super();
	}

	public boolean isNeedRightImageView() {
		return needRightImageView;
	}

	public void setNeedRightImageView(boolean needRightImageView) {
		this.needRightImageView = needRightImageView;
	}

}
