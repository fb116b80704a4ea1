/*
 * Robolectric tests of MyScrollLayout paging. pages builds a layout of three empty 480-px-wide
 * pages and records each page index the layout reports in changes. settle advances the main looper
 * in 50 ms steps and calls computeScroll after each step, 40 steps or two seconds in all, so a
 * scroll animation can finish. Each test then checks the reported page and the final scroll
 * offset.
 */
package com.zalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyScrollLayoutTest {
	private final List<Integer> changes = new ArrayList<Integer>();

	private MyScrollLayout pages() {
		MyScrollLayout layout = new MyScrollLayout(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		for (int i = 0; i < 3; i++) {
			layout.addView(new View(RuntimeEnvironment.getApplication()));
		}
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		layout.SetOnViewChangeListener(new MyScrollLayout.OnViewChangeListener() {
			public void OnViewChange(int view) {
				changes.add(view);
			}
		});
		return layout;
	}

	private void settle(MyScrollLayout layout) {
		for (int i = 0; i < 40; i++) {
			// The layout is not attached to a window, so nothing draws it, and computeScroll has
			// to be called by hand.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			layout.computeScroll();
		}
	}

	@Test
	public void snapToScreenScrollsThereAndReportsIt() {
		MyScrollLayout layout = pages();
		layout.snapToScreen(2);
		settle(layout);
		assertEquals("[2]", changes.toString());
		// Page 2 of 480-px pages begins at scroll x 2 * 480 = 960.
		assertEquals(960, layout.getScrollX());
	}

	@Test
	public void slowDragPastHalfTurnsThePage() {
		MyScrollLayout layout = pages();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 30 px each, 200 ms apart, cover 300 px in two seconds. The slow pace
			// keeps this a drag rather than a fling, so only the distance, 300 px against half of
			// 480, decides the page.
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 400 - i * 30, 300, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 100, 300, 0));
		settle(layout);
		assertEquals("[1]", changes.toString());
		// The finger moved left from page 0, so the layout moves on to page 1 at offset 480.
		assertEquals(480, layout.getScrollX());
	}
}
