package com.zalvidor.utils;

import java.util.Calendar;

/**
 * Month paging shared by the calendars: page 100 is the current month.
 */
public class CalendarUtils {
	/** The weekday the calendar rows start on (the week strings run from Monday). */
	public static int FirstDayOnWeek = Calendar.MONDAY;

	/** The number as at least two digits, e.g. 5 gives "05". */
	public static String LeftPad_Tow_Zero(int num) {
		return num < 10 ? "0" + num : String.valueOf(num);
	}

	/**
	 * A new Calendar on the 1st of the month page - 100 months from now. A new instance each
	 * call, since the grid adapter moves the one it gets.
	 */
	public static Calendar getSelectCalendar(int page) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, page - 100);
		return calendar;
	}
}
