/*
 * Robolectric tests of WheelView with a twelve-item StrericWheelAdapter of month numbers. They
 * check how setCurrentItem treats indexes outside the list on a plain wheel and on a cyclic wheel.
 * They also check where the current item ends up when a shorter adapter replaces the list. The
 * last test checks that a drag settles on a whole item and reports the settled value to an
 * OnWheelScrollListener. drag sends a press, ten evenly spaced moves 100 ms apart and a release
 * two seconds after the press.
 */
package com.zalvidor.widget.pickview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {
	/**
	 * Each value equals its 1-based position, so getCurrentItemValue reads as the index plus one.
	 */
	private static final String[] MONTHS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

	private WheelView wheel(boolean cyclic) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new StrericWheelAdapter(MONTHS));
		wheel.setCyclic(cyclic);
		return wheel;
	}

	@Test
	public void setCurrentItemWrapsOnlyOnACyclicWheel() {
		WheelView plain = wheel(false);
		plain.setCurrentItem(4);
		assertEquals("5", plain.getCurrentItemValue());
		plain.setCurrentItem(14); // outside the list: ignored
		assertEquals("5", plain.getCurrentItemValue());

		WheelView cyclic = wheel(true);
		// On a cyclic wheel the index is taken modulo 12: 14 becomes 2, value "3", and -1 becomes
		// 11, value "12".
		cyclic.setCurrentItem(14);
		assertEquals("3", cyclic.getCurrentItemValue());
		cyclic.setCurrentItem(-1);
		assertEquals("12", cyclic.getCurrentItemValue());
	}

	@Test
	public void aShorterListKeepsTheWheelOnItsLastItem() {
		WheelView days = wheel(true);
		days.setCurrentItem(11);
		// The wheel sat on index 11; with only three items the expected value is the last one,
		// index 2.
		days.setAdapter(new StrericWheelAdapter(new String[] { "1", "2", "3" }));
		assertEquals("3", days.getCurrentItemValue());
	}

	@Test
	public void dragSettlesOnTheNearestItemAndReportsTheEnd() {
		WheelView wheel = wheel(false);
		// This interpolator overshoots its target and comes back, so the test checks that the
		// wheel still ends on a whole item.
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		final List<String> finished = new ArrayList<String>();
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
			}

			public void onScrollingFinished(WheelView w) {
				finished.add(w.getCurrentItemValue());
			}
		});
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The test takes the measured height to show five items, so one fifth is one item's
		// height, and the drag distances are in those units.
		int itemHeight = wheel.getMeasuredHeight() / 5;

		// up by 2.6 items, slowly: the wheel settles three items on
		drag(wheel, 300, 300 - itemHeight * 26 / 10);
		// Polls for at most 40 × 50 ms, two seconds, calling computeScroll by hand, until the
		// finish callback has fired.
		for (int i = 0; i < 40 && finished.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			wheel.computeScroll();
		}
		assertEquals("4", wheel.getCurrentItemValue());
		assertEquals("[4]", finished.toString());

		// down past the first item: a plain wheel stops there
		drag(wheel, 0, itemHeight * 8);
		assertEquals("1", wheel.getCurrentItemValue());
	}

	private void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
