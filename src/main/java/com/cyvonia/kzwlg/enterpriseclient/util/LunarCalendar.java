package com.cyvonia.kzwlg.enterpriseclient.util;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期（换算交给android.icu.util.ChineseCalendar）
 */
public class LunarCalendar {

	private static final String[] CHINA_DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] CHINA_NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] CHINA_MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	private int month; // 农历月 1-12
	private int day; // 农历日 1-30

	public LunarCalendar(Calendar calendar) {
		ChineseCalendar lunar = new ChineseCalendar(calendar.getTime());
		month = lunar.get(ChineseCalendar.MONTH) + 1;
		day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
	}

	/**
	 * @return 农历月 1-12
	 */
	public int getMonth() {
		return month;
	}

	/**
	 * @return 农历日 1-30
	 */
	public int getDay() {
		return day;
	}

	/**
	 * @param day 1-30
	 * @return 如"初一"、"十五"、"廿三"、"三十"
	 */
	public static String getChinaDayString(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return CHINA_DAY_TENS[day / 10] + CHINA_NUMBER[day % 10 - 1];
	}

	/**
	 * @param month 1-12
	 * @return 如"正"、"八"、"腊"
	 */
	public static String getChinaMonString(int month) {
		return CHINA_MONTH[month - 1];
	}
}
