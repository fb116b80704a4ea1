/*
 * Shows a ToDayCalendarPop anchored on a view set as the activity's content, then checks the month
 * title and the two arrow buttons. The title is expected as the month, five spaces, then the year.
 * Pressing tor until past December must roll over to January of the next year, and tol must bring
 * it back to December.
 */
package com.zalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToDayCalendarPopTest {

	@Test
	public void arrowsPageTheMonthsAcrossTheYearBoundary() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View titleView = new View(activity);
		activity.setContentView(titleView);
		ToDayCalendarPop pop = new ToDayCalendarPop(activity, titleView);
		pop.show();
		shadowOf(Looper.getMainLooper()).idle();
		View content = pop.getContentView();
		TextView title = (TextView) content.findViewById(R.id.title_time);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		assertEquals((now.get(Calendar.MONTH) + 1) + "月     " + year, title.getText().toString());

		// From the current 1-based month m, 13 - m clicks reach next January: in October (m 10)
		// the loop clicks three times, for November, December and January.
		for (int m = now.get(Calendar.MONTH) + 1; m <= 12; m++) {
			content.findViewById(R.id.tor).performClick();
			// The looper is idled after each click, so anything the click posted has run before
			// the next click.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1月     " + (year + 1), title.getText().toString());
		content.findViewById(R.id.tol).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12月     " + year, title.getText().toString());
	}
}
