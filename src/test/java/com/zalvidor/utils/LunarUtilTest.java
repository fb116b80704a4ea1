package com.zalvidor.utils;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class LunarUtilTest {

	private static String lunar(int year, int month, int day) {
		LunarUtil l = new LunarUtil(new GregorianCalendar(year, month - 1, day));
		return l.chineseNumber[l.month - 1] + "月" + l.getChinaDayString(l.day);
	}

	@Test
	public void convertsKnownDates() {
		assertEquals("一月初一", lunar(2024, 2, 10)); // Spring Festival
		assertEquals("八月十五", lunar(2023, 9, 29)); // Mid-Autumn
		assertEquals("十二月三十", lunar(2024, 2, 9)); // New Year's Eve
		assertEquals("五月初五", lunar(2020, 6, 25)); // after the leap 4th month of 2020
		assertEquals("四月二十", lunar(2020, 6, 11)); // inside that leap month (from May 23)
	}
}
