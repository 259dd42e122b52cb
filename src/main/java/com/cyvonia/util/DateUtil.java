package com.cyvonia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * @param date 时间
	 * @param pattern 格式，如"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getTimeStamp(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * @param time 毫秒时间戳
	 * @param pattern 格式，如"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getTimeStamp(long time, String pattern) {
		return getTimeStamp(new Date(time), pattern);
	}
}
