/*
 * Drives the reminder alarms scheduled once a baby's birth date is known, through Robolectric's
 * alarm and notification shadows. A test fires an alarm by the hour it carries, checks the posted
 * text against the tip TodayTab.expected gives for that day and slot, and follows the
 * notification's tap back into MainActivity.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.TodayTab;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily reminders: the 8:00, 11:00 and 20:00 alarms, their notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {
	private final MomApplication app = MomApplication.getInstance();

	/**
	 * TodayTab.fresh() runs both before and after each test, so nothing one test leaves reaches
	 * the next.
	 */
	@Before
	@After
	public void fresh() throws Exception {
		TodayTab.fresh();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Only the notification with id 0 is read; it is null when none was posted, which the last
	 * test relies on.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	/** The alarm set for that hour fires. */
	private void fire(int hour) {
		// Alarms are matched by the "local" extra of their saved PendingIntent; each match fires,
		// then the main looper is idled so the work the alarm posts runs before the notification
		// is read.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("local", 0) == hour) {
				alarms().fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String tip(int day, int slot) {
		String row = TodayTab.expected(day, slot).get(0);
		// Keeps the text after the second space of the first expected row: for "a b some tip" the
		// spaces sit at 1 and 3, so the result starts at 4 and is "some tip".
		return row.substring(row.indexOf(' ', row.indexOf(' ') + 1) + 1);
	}

	@Test
	public void withThePushSwitchOnTheDayTipIsPostedWithTheChosenSoundAndItsTapRefreshesToday() {
		app.SetOpenLocalPush(true);
		new SharedPreferencesUtil(app).add("voice_address", "raw/internalringtone_1001");
		MainActivity main = TodayTab.bornDaysAgo(29);

		List<Integer> hours = new ArrayList<Integer>();
		long now = System.currentTimeMillis();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			// Each alarm must fall on the hour, later than now but at most a day ahead, repeat
			// daily, and carry its own hour in "local".
			assertEquals(0, at.get(Calendar.MINUTE));
			assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			assertEquals(at.get(Calendar.HOUR_OF_DAY), shadowOf(alarm.operation).getSavedIntent().getIntExtra("local", 0));
			hours.add(at.get(Calendar.HOUR_OF_DAY));
		}
		// The hours are sorted so the check doesn't rest on the order the shadow lists the alarms
		// in.
		hours.sort(null);
		assertEquals("[8, 11, 20]", hours.toString());

		fire(11);
		Notification n = notification();
		// Born 29 days ago makes today day 30, and the 11:00 alarm uses slot 1; the sound is the
		// voice_address resource under the app's android.resource address.
		assertEquals(tip(30, 1), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Uri.parse("android.resource://com.zalvidor/raw/internalringtone_1001"), n.sound);

		// The in-memory birth date moves to 9 days ago before the tap, so a refreshed tab reads
		// day 10.
		app.getUserInfo().setBb_birthtime(TodayTab.date(9));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		main.onNewIntent(tap);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("产后第10日", TodayTab.text(TodayTab.view(main), R.id.count_day));
	}

	// ---- the reminder's choice of column and day

	@Test
	public void theReminderTakesItsHoursColumnForTheDayOfTheLocalBirthday() {
		app.SetOpenLocalPush(true);
		TodayTab.bornDaysAgo(29);
		// Only the database row changes: 99 days ago gives day 100, slot 0 at 8:00 and slot 2 at
		// 20:00.
		UesrSQL.getInstance(app).updateUesrbirthtime("10001", TodayTab.date(99));
		fire(8);
		assertEquals(tip(100, 0), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		fire(20);
		assertEquals(tip(100, 2), notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		UesrSQL.getInstance(app).updateUesrbirthtime("10001", TodayTab.date(365)); // day 366: no tip
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After cancelAll, a null at id 0 can only mean the 11:00 alarm posted nothing for day
		// 366.
		fire(11);
		assertNull(notification());
	}
}
