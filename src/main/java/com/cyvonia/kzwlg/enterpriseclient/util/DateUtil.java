package com.cyvonia.kzwlg.enterpriseclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期工具：getTimeStamp见com.cyvonia.util.DateUtil
 */
public class DateUtil extends com.cyvonia.util.DateUtil {

	/**
	 * "yyyy-MM-dd"格式的日期转为毫秒时间戳（当天0点），无法解析时返回0
	 */
	public static long getLongDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.trim()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
