/*
 * Checks two date helpers of StringUtils with JUnit: daysBetween, which counts calendar days
 * between two stored date strings, and gettime, which turns the age of a timestamp into a relative
 * label. The daylight-saving test swaps the JVM default time zone and puts it back in a finally
 * block, so later tests see the original zone.
 */
package com.zalvidor.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void daysBetweenCountsCalendarDaysFromTheStoredBirthDate() throws Exception {
		// The birth date is stored unpadded ("yyyy-M-d"); the Today screen shows day daysBetween + 1.
		assertEquals(0, StringUtils.daysBetween("2024-2-28", "2024-02-28"));
		// 2024 is a leap year, so Feb 28 to Mar 1 crosses Feb 29 and counts 2.
		assertEquals(2, StringUtils.daysBetween("2024-2-28", "2024-3-1"));
		// All 366 days of leap 2024 lie between the two dates.
		assertEquals(366, StringUtils.daysBetween("2024-1-1", "2025-1-1"));
		// A start after the end gives a negative count.
		assertEquals(-1, StringUtils.daysBetween("2024-3-1", "2024-2-29"));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Yesterday is formatted the way the birth date is stored, so the result must be 1 on
		// whatever day the test runs.
		String birth = new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime());
		assertEquals(1, StringUtils.daysBetween(birth, StringUtils.GetToday()));
	}

	@Test
	public void daysBetweenIgnoresADaylightSavingChange() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// In this zone the clocks go forward on the last Sunday of March, so 31 March lasts 23
		// hours, and 23 hours divided by 24 in integer arithmetic gives 0.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// 2024-03-31 has 23 hours in Berlin.
			assertEquals(1, StringUtils.daysBetween("2024-3-31", "2024-4-1"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void gettimeTellsHowLongAgo() {
		String now = "2024-05-10 12:00:00";
		// With now fixed, each gap has a known size: 30 s, 6 min, 3.5 h truncated to 3 hours, 49 h
		// truncated to 2 days, and about ten weeks, which falls back to the date part, while an
		// unparseable time comes back as given.
		assertEquals("刚刚", StringUtils.gettime(now, "2024-05-10 11:59:30"));
		assertEquals("6分钟前", StringUtils.gettime(now, "2024-05-10 11:54:00"));
		assertEquals("3小时前", StringUtils.gettime(now, "2024-05-10 08:30:00"));
		assertEquals("2天前", StringUtils.gettime(now, "2024-05-08 11:00:00"));
		assertEquals("2024-03-01", StringUtils.gettime(now, "2024-03-01 09:00:00"));
		assertEquals("bad", StringUtils.gettime(now, "bad"));
	}
}
