/*
 * Shared integer codes for billing units (ton 1, cube 2) and inquiry bid states (0 none through 3
 * fail), plus the hex color strings shown for the bidding, success and fail states.
 */
package com.cyvonia.kzwlg.enterpriseclient.inquirysheet;

public class SheetConst {
	/**
	 * 计费单位，吨
	 */
	public static final int UNIT_TON = 1;
	/**
	 * 计费单位，立方
	 */
	public static final int UNIT_CUBE = 2;

	/**
	 * 询价单详情状态：无状态
	 */
	public static final int STATE_NONE = 0;

	/**
	 * 询价单详情状态：竞价中
	 */
	public static final int STATE_BIDDING = 1;
	/**
	 * 询价单详情状态：竞价成功
	 */
	public static final int STATE_SUCCESS = 2;
	/**
	 * 询价单详情状态：竞价失败
	 */
	public static final int STATE_FAIL = 3;

	/**
	 * 状态颜色：竞价中
	 */
	public static final String COLOR_BIDDING = "#2E8D00";
	/**
	 * 状态颜色：成功
	 */
	public static final String COLOR_SUCCESS = "#f58332";
	/**
	 * 状态颜色：失败
	 */
	public static final String COLOR_FAIL = "#ff0000";
}
