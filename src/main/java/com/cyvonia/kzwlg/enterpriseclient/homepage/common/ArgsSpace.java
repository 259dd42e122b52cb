/*
 * Integer codes 0 to 3 for the home, discover, wallet and me sections.
 */
package com.cyvonia.kzwlg.enterpriseclient.homepage.common;

public class ArgsSpace {
	/**
	 * 首页或标注
	 */
	public static final int HOME = 0;
	/**
	 * 发现
	 */
	public static final int DISCOVER = 1;
	/**
	 * 钱包
	 */
	public static final int WALLET = 2;
	/**
	 * 我
	 */
	public static final int ME = 3;

}
