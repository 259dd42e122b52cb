/*
 * Formats Date values as text and does time-of-day arithmetic on minutes since midnight
 * (hour*60+minute), read from a Calendar fixed at GMT+08:00. getIntValeHourMin gives the current
 * minute value. timeInTheMiddle, outOfPeriod and getNextTurnTime compare that value against start
 * times and periods, and getCalendarFromInt turns a minute value back into a Calendar. Each format
 * helper builds a new SimpleDateFormat per call in the default time zone, not the GMT+08:00 zone
 * used by the Calendar helpers.
 */
package com.dordanix.pub;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JqydDateUtil {

	/**
	 * Fixed-offset zone used by every Calendar built here, so minute values are UTC+8 wall-clock
	 * time whatever the device zone is.
	 */
	private static TimeZone china = TimeZone.getTimeZone("GMT+08:00");
	/**
	 * 返回Date相对应的字符串
	 * 
	 * @param date
	 *            Date
	 * @return String
	 */
	public static String getDateMillisecond(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		return sdf.format(date);
	}

	public static String getDateSecOne(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
		return sdf.format(date);
	}

	public static String getDateSecTwo(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	public static String getDateDayOne(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * Current time as minutes since midnight; for example, 13:45 gives 13*60+45 = 825.
	 */
	public static int getIntValeHourMin() {
		Calendar calendar = Calendar.getInstance(china);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	public static Calendar getTodayHourMinCalendar(int onhour, int onminute) {
		Calendar calendar = Calendar.getInstance(china);
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, onhour);
		calendar.set(Calendar.MINUTE, onminute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static Calendar getTomorrowHourMinCalendar(int onhour, int onminute) {
		Calendar calendar = Calendar.getInstance(china);
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, onhour);
		calendar.set(Calendar.MINUTE, onminute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Calendar is lenient by default, so moving DAY_OF_YEAR past the last day of the year
		// rolls into the next year.
		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
		return calendar;
	}

	/**
	 * Returns -1 before the window, 1 after it and 0 when now lies inside it; both bounds are
	 * inclusive, and a window that crosses midnight never yields 0.
	 */
	public static int timeInTheMiddle(int startTime, int endTime) {
		int nowTime = getIntValeHourMin();
		System.out.println("time in the middle" + startTime + " " + nowTime + " " + endTime);
		if (nowTime < startTime)
			return -1;
		else if (nowTime > endTime)
			return 1;
		else
			return 0;
	}

	/**
	 * Seconds and milliseconds keep the current time's values. A value of 1440 or more gives an
	 * hour past 23, which the lenient calendar carries into a later day.
	 */
	public static Calendar getCalendarFromInt(int timeValue) {
		Calendar calendar = Calendar.getInstance(china);
		int hour = timeValue / 60;
		int minute = timeValue % 60;
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		return calendar;
	}

	public static Calendar getCalendarFromLong(long timeValue) {
		Calendar calendar = Calendar.getInstance(china);
		calendar.setTimeInMillis(timeValue);
		return calendar;
	}

	/**
	 * Returns -1 while the next slot is still ahead and 0 when now falls exactly on a slot.
	 */
	public static int outOfPeriod(int startTime, int period) {
		int nowTime = getIntValeHourMin();
		int nextTurnTime = getNextTurnTimeInt(nowTime, startTime, period);
		System.out.println(nowTime + "  " + nextTurnTime);
		if (nowTime < nextTurnTime)
			return -1;
		else
			return nextTurnTime == nowTime ? 0 : 1;
	}

	/**
	 * The double modulo keeps beforeTime in 0..period-1 even when now is before start: now 590,
	 * start 600 and period 30 give 20, so the result is 600; now 605 gives 5, so the result is
	 * 630. A period of 0 throws ArithmeticException.
	 */
	public static int getNextTurnTimeInt(int nowTime, int startTime, int period) {
		int beforeTime = ((nowTime - startTime) % period + period) % period;
		if (beforeTime != 0)
			return nowTime + (period - beforeTime);
		else
			return nowTime;
	}

	/**
	 * Unlike getNextTurnTimeInt, a now that falls exactly on a slot yields the following slot: now
	 * 600, start 600 and period 30 give 630.
	 */
	public static Calendar getNextTurnTime(int startTime, int period) {
		int nowTime = getIntValeHourMin();
		int beforeTime = ((nowTime - startTime) % period + period) % period;
		int nextTurn = nowTime + (period - beforeTime);
		return getCalendarFromInt(nextTurn);

	}
	
	/**
	 * 返回Date相对应的字符串，示例20120318
	 * 
	 * @param date
	 *            Date
	 * @return String
	 */
	public static String getDateDayTwo(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}
	
	public static String getHourMin(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
}
