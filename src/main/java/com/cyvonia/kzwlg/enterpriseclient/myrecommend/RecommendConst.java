/*
 * Integer codes for the recommendation screens: TYPE_* selects the statistics category, and
 * DATETYPE_* selects the period sent to the detail screen.
 */
package com.cyvonia.kzwlg.enterpriseclient.myrecommend;

public class RecommendConst {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_DR = 1;
	public static final int TYPE_EN = 2;
	
	public static final int DATETYPE_TODAY = 1;
	public static final int DATETYPE_THIS_MONTH = 2;
	public static final int DATETYPE_THIS_YEAR = 3;
	public static final int DATETYPE_TOTAL = 4;
}
