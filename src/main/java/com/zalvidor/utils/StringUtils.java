package com.zalvidor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Text checks and the date texts the screens show: "yyyy-MM-dd" days (the birth date's format)
 * and "yyyy-MM-dd HH:mm:ss" times (the server's timestamp format).
 */
public class StringUtils {
	private final static String DAY_PATTERN = "yyyy-MM-dd";
	private final static String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Null, blank, or the text "null" that a JSON null becomes. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0
				|| str.trim().equalsIgnoreCase("null");
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** Today as "yyyy-MM-dd". */
	public static String GetToday() {
		return new SimpleDateFormat(DAY_PATTERN).format(new Date());
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", to compare with server timestamps in gettime. */
	public static String GetNowTime() {
		return new SimpleDateFormat(TIME_PATTERN).format(new Date());
	}

	/** Now as hour and minute, for the "更新时间" label of the lists. */
	public static String GetNowTime_sf() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** The current hour, 0 to 23. */
	public static int Gethour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Whole calendar days from the date "from" to the date "to" (both "yyyy-MM-dd", month and day
	 * may lack the leading zero); negative when "to" is earlier. Parsed in UTC so that a daylight
	 * saving change between them cannot shorten a day.
	 */
	public static int daysBetween(String from, String to) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long start = format.parse(from).getTime();
		long end = format.parse(to).getTime();
		return (int) ((end - start) / (24L * 60 * 60 * 1000));
	}

	/**
	 * How long before "now" the time "then" was (both "yyyy-MM-dd HH:mm:ss"): 刚刚, N分钟前,
	 * N小时前, N天前 within 30 days, else the date of "then". Text that does not parse comes back
	 * as it is.
	 */
	public static String gettime(String now, String then) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
		long diff;
		try {
			diff = (format.parse(now).getTime() - format.parse(then).getTime()) / 1000;
		} catch (Exception e) {
			return then;
		}
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60) {
			return diff / (24 * 60 * 60) + "天前";
		}
		return then.substring(0, 10);
	}
}
