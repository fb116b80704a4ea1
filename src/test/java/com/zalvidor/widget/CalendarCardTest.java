/*
 * Robolectric tests of the CalendarCard month grid and of paging through CalendarViewAdapter.
 * newCard lays a card out at 700 by 700 so every cell is 100 px square, and tapCell turns a cell
 * index into the centre of that cell, so each tap resolves to a date through the card's own touch
 * handling. Dates the card reports pile up in clicked through the shared listener. The second test
 * moves a ViewPager across page indexes and checks that the three reused cards stay attached.
 */
package com.zalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.zalvidor.adapter.CalendarViewAdapter;
import com.zalvidor.model.CustomDate;
import com.zalvidor.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarCardTest {
	/**
	 * Holds the text of each date the card reports, in tap order.
	 */
	private final List<String> clicked = new ArrayList<String>();
	private final CalendarCard.OnCellClickListener listener = new CalendarCard.OnCellClickListener() {
		public void clickDate(CustomDate date) {
			clicked.add(date.toString());
		}

		public void changeDate(CustomDate date) {
		}
	};

	private CalendarCard newCard() {
		CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication(), listener);
		card.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		card.layout(0, 0, 700, 700); // 7 columns, a weekday row and 6 week rows of 100 px
		return card;
	}

	private void tapCell(View card, int index) {
		// Row 0 holds the weekday names, so the week row index / 7 is shifted down one row: index
		// 31 gives column 3 and week row 4, that is x 350 and y 550.
		float x = index % 7 * 100 + 50, y = (index / 7 + 1) * 100 + 50;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void cellsOfALeapFebruaryStartOnTheWeekOfThe1st() {
		CalendarCard card = newCard();
		CustomDate show = CalendarCard.GetShowDate();
		// Months are counted as year * 12 + month, so each leftSlide steps the shown month back by
		// one until it is February 2024. If the shown month is already that month or earlier, the
		// loop does nothing.
		for (int m = show.year * 12 + show.month; m > 2024 * 12 + 2; m--) {
			card.leftSlide();
		}
		// 2024-02-01 is a Thursday: three days of January come first in a week from Monday.
		assertEquals(Calendar.MONDAY, CalendarUtils.FirstDayOnWeek);
		card.draw(new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888)));
		tapCell(card, 0);
		tapCell(card, 3);
		tapCell(card, 31);
		tapCell(card, 32);
		tapCell(card, 41);
		// Three January days lead the grid, so cell 0 is Jan 29, cell 3 is Feb 1 and cell 31 is
		// Feb 29. Cell 32 is the first March day, and cell 41, the last of 42 cells, is Mar 10.
		assertEquals("[2024-1-29, 2024-2-1, 2024-2-29, 2024-3-1, 2024-3-10]", clicked.toString());
	}

	@Test
	public void pagerKeepsTheRecycledCardOfEachPageAttached() {
		CalendarCard[] cards = { newCard(), newCard(), newCard() };
		// The assertions below expect page p to use the card at index p % 3 of these three.
		CalendarViewAdapter adapter = new CalendarViewAdapter(cards);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager); // the pager fills pages only when attached
		pager.setAdapter(adapter);
		// The pager starts at a high index so the walk below can also go downward; idling the
		// looper lets the first pages be built.
		pager.setCurrentItem(498);
		shadowOf(Looper.getMainLooper()).idle();
		for (int page : new int[] { 499, 500, 499, 498, 497, 496 }) {
			pager.setCurrentItem(page, false);
			// With ViewPager's default off-screen limit of one, pages p - 1, p and p + 1 are live.
			// They map to cards (p + 2) % 3, p % 3 and (p + 1) % 3, which together are all three
			// cards, so each card must still be a child of the pager after a jump without
			// animation.
			assertSame(pager, adapter.getAllItems()[page % 3].getParent());
			assertSame(pager, adapter.getAllItems()[(page + 1) % 3].getParent());
			assertSame(pager, adapter.getAllItems()[(page + 2) % 3].getParent());
		}
	}
}
