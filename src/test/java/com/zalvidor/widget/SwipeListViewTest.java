/*
 * Robolectric test of the swipe-to-reveal rows of PullToRefreshListView. The attribute set turns
 * swiping on and sets the revealed width to 80 px. The adapter builds rows from a full-width part
 * and an 80 px part and reuses any convertView. swipe drags once to the left across the first row,
 * then idles the main looper for a second so the row's scroll animation ends before its offset is
 * checked.
 */
package com.zalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeListViewTest {

	@Test
	public void rowSlidesOpenPastHalfAndTohiddenRightClosesIt() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A px value is not scaled by screen density, so the width must come back as exactly 80.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.ptropendel, "true")
				.addAttribute(R.attr.del_right_width, "80px").build();
		PullToRefreshListView ptr = new PullToRefreshListView(activity, attrs);
		assertEquals(80, ptr.getRightViewWidth());

		// rows as the swipe adapters build them: a full-width left part and an 80 px right part
		ListView lv = ptr.getRefreshableView();
		// Resource id 0 is never inflated because getView is overridden and builds every row
		// itself.
		lv.setAdapter(new ArrayAdapter<String>(activity, 0, new String[] { "a", "b", "c" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView != null) {
					return convertView;
				}
				LinearLayout row = new LinearLayout(activity);
				row.addView(new View(activity), new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 100));
				row.addView(new View(activity), new LinearLayout.LayoutParams(80, 100));
				return row;
			}
		});
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);
		// getHeaderViewsCount skips any header views the list holds, so the index lands on the
		// view of item "a".
		View row = lv.getChildAt(lv.getHeaderViewsCount()); // the first row, at y 0..100

		swipe(lv, 30); // less than half: springs back
		assertEquals(0, row.getScrollX());
		// 60 px is past half of the 80 px right part, so the row snaps fully open to scroll x 80.
		swipe(lv, 60);
		assertEquals(80, row.getScrollX());

		// The row closes through an animation, hence the second of idling before the offset is
		// checked.
		ptr.TohiddenRight();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, row.getScrollX());
	}

	private void swipe(View lv, int dx) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
		// The drag is split into two moves; dx / 2 is integer division, so a swipe of 30 first
		// moves 15 px.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400 - dx / 2, 50, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 400 - dx, 50, 0));
		// The release comes at the last move's x, so the up event adds no further distance.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 400 - dx, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
