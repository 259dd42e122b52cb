/*
 * Shared price pattern with thousands grouping and two decimals: 1234.5 prints as 1,234.50.
 */
package com.cyvonia.kzwlg.enterpriseclient.util;

import java.text.DecimalFormat;

public class DecimalFormatUtil
{

	/**
	 * 运费格式：#,##0.00.
	 */
	public static final DecimalFormat price_Format = new DecimalFormat("#,##0.00");

}
