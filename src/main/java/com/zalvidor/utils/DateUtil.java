package com.zalvidor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date parsing and month names.
 */
public class DateUtil {
	private final static String[] MONTH_EN = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/** The date that text gives in the pattern, or null when it does not parse. */
	public static Date GetDateByString(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The English short name of a month 1 to 12. */
	public static String GetM_EN(int month) {
		return MONTH_EN[month - 1];
	}
}
