package com.zalvidor.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class CalendarUtilsTest {

	@Test
	public void notesPagesAreMonthsAwayFromPage100() {
		Calendar now = Calendar.getInstance();
		Calendar next = CalendarUtils.getSelectCalendar(101);
		assertEquals((now.get(Calendar.MONTH) + 1) % 12, next.get(Calendar.MONTH));
		// The grid adapter moves the calendar it gets; the next call must not see that.
		next.add(Calendar.MONTH, 5);
		assertEquals((now.get(Calendar.MONTH) + 1) % 12,
				CalendarUtils.getSelectCalendar(101).get(Calendar.MONTH));
		Calendar yearAgo = CalendarUtils.getSelectCalendar(88);
		assertEquals(now.get(Calendar.YEAR) - 1, yearAgo.get(Calendar.YEAR));
		assertEquals(now.get(Calendar.MONTH), yearAgo.get(Calendar.MONTH));
		// The month label is "yyyy-MM".
		assertEquals("03", CalendarUtils.LeftPad_Tow_Zero(3));
		assertEquals("12", CalendarUtils.LeftPad_Tow_Zero(12));
	}
}
