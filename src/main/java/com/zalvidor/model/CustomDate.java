package com.zalvidor.model;

/**
 * One day cell of the calendar card: year, month (1 to 12) and day of month.
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/** The same "yyyy-M-d" text the birth date is stored in, which StringUtils.daysBetween parses. */
	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
