package com.zalvidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.db.CityDBHelper;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.fragment.TodayFragment;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The Today tab as the seeded user 10001 sees it, with the baby's birthday set on the server
 * relative to the day of the run.
 */
public final class TodayTab {

	/** The copy of the tips database that CityDBHelper makes on first use. */
	public static final File TIPS_COPY = new File(CityDBHelper.PUSH_DB_PATH + "365database.db");

	/** No tips copy, the local user table opened afresh, the real tip hours. */
	public static void fresh() {
		TIPS_COPY.delete();
		UesrSQL.mUesrSQL = null;
		MainActivity.isUpdateTodayFrament = false;
		TodayFragment.AP8 = 8;
		TodayFragment.AP11 = 11;
		TodayFragment.MP20 = 20;
	}

	/** The date daysAgo days before today, as the birthday dialog writes it (yyyy-M-d). */
	public static String date(int daysAgo) {
		LocalDate d = LocalDate.now().minusDays(daysAgo);
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	/** Sets the server's bb_birthday of user 10001 ("" for none). */
	public static void birthday(String date) {
		Backend.call("userUpdateInfo", "uid", "10001", "bb_birthday", date);
	}

	/** The app from its start, signed in, with a baby born daysAgo days before today. */
	public static MainActivity bornDaysAgo(int daysAgo) {
		birthday(date(daysAgo));
		MainActivity main = Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	public static View view(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag(MainActivity.todayTag).getView();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static PullToRefreshListView tipsList(MainActivity main) {
		return (PullToRefreshListView) view(main).findViewById(R.id.todaylv);
	}

	/** The tip rows as the list shows them. */
	public static List<View> rows(MainActivity main) {
		ListView lv = tipsList(main).getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			rows.add(lv.getAdapter().getView(i, null, lv));
		}
		return rows;
	}

	/** Each row as "第N天 label tip". */
	public static List<String> rowTexts(MainActivity main) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(main)) {
			texts.add(text(row, R.id.day) + " " + text(row, R.id.itemflag) + " "
					+ text(row, R.id.textcontent).strip());
		}
		return texts;
	}

	/** The rows that a day's tips give, read from the bundled database; slots 0..2 are 8, 11, 20. */
	public static List<String> expected(int day, int... slots) {
		String[] labels = { "饮食", "急救", "用品" };
		SQLiteDatabase db = SQLiteDatabase.openDatabase("src/main/assets/365database.db", null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select z8, z11, w20 from mytable where day = ?",
				new String[] { String.valueOf(day) });
		assertTrue("no tips for day " + day, c.moveToFirst());
		List<String> rows = new ArrayList<String>();
		for (int slot : slots) {
			rows.add("第" + day + "天 " + labels[slot] + " " + c.getString(slot));
		}
		c.close();
		db.close();
		return rows;
	}

	/**
	 * A finger scrolls the list to its end and pulls it further up; the pull goes through the
	 * list's own gesture code (onInterceptTouchEvent, then onTouchEvent, as its parent hands them on).
	 */
	public static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		int x = ptr.getWidth() / 2, top = ptr.getHeight() / 10, bottom = ptr.getHeight() - top;
		for (int i = 0; i < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			long t = SystemClock.uptimeMillis();
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
			for (int y = bottom; y >= top; y -= 5) {
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, top, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		long t = SystemClock.uptimeMillis();
		boolean dragging = ptr.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
		for (int y = bottom; y >= -bottom; y -= 5) {
			MotionEvent move = MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, y, 0);
			dragging = dragging ? ptr.onTouchEvent(move) : ptr.onInterceptTouchEvent(move);
		}
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, top, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}
}
