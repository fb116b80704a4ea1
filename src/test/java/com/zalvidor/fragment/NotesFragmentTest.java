/*
 * Drives the Notes tab of MainActivity under Robolectric, starting from a signed-in main screen.
 * start resets static fields that outlive a single test, and the helpers tap views and then drain
 * the main looper, so that posted work finishes before anything is checked. Saved records are read
 * back from UesrSQL for UID. grid, cellOf and icon find a day's cell on the month pager and report
 * which drawable each icon slot shows. The tests cover month paging and the future-day guard, each
 * record dialog with its history and detail screens, the stage text derived from the baby's
 * birthday, the 42-cell month layout, screen recreation and the link rows.
 */
package com.zalvidor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvidor.AppConst;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.NotesHeiXiuJilu;
import com.zalvidor.activity.NotesMeiFuJilu;
import com.zalvidor.activity.NotesMeiRuJilu;
import com.zalvidor.activity.NotesSiMiJilu;
import com.zalvidor.activity.NotesXiangqing;
import com.zalvidor.activity.TermResolve;
import com.zalvidor.activity.WebCommonActivity;
import com.zalvidor.adapter.CalendarGridViewAdapter;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.model.CellInfo;
import com.zalvidor.model.NotesInfo;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Notes tab, from the app's start: the calendar, the record dialogs and their histories, the links. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

	/**
	 * The user id that every database lookup here uses; records saved under any other id are not
	 * seen by stored.
	 */
	public static final String UID = "10001";

	/** The main screen after a saved login, with what a new process starts from. */
	public static MainActivity start() {
		// Static fields keep their values between tests in the same JVM. Nulling the singleton
		// makes getInstance build a new helper, and the flag and both page indexes go back to
		// their start values, so an earlier test's month page or selection cannot leak in.
		UesrSQL.mUesrSQL = null;
		CalendarGridViewAdapter.first_creat = true;
		// Page 100 is the current month and pages are one month apart, as the index arithmetic in
		// monthCellsStartOnTheMondayOfTheFirstWeek shows; two months ahead is page 102.
		NotesFragment.calendar_current_index = 100;
		NotesFragment.selected_calendar_index = 100;
		return Backend.signedIn();
	}

	/** A click on the Notes tab; today is selected when its month page is shown. */
	public static MainActivity notesTab(MainActivity main) {
		main.findViewById(R.id.noteslayout).performClick();
		idle();
		return main;
	}

	public static void idle() {
		// Runs the tasks already queued on the main looper, such as selecting today once its month
		// page is shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The day text of a record row ("17日" when the selected day has that record, else ""). */
	public static String row(Activity main, int rowId) {
		// The lookup is scoped to the row view because every record row reuses the tv_content id;
		// an activity-wide lookup would return the first row's text.
		return ((TextView) main.findViewById(rowId).findViewById(R.id.tv_content)).getText().toString();
	}

	public static NotesInfo stored(String date) {
		// Scans the user's notes and returns the first whose date string is equal, or null. A
		// caller that reads a column from a missing record would then throw NullPointerException.
		for (NotesInfo info : UesrSQL.getInstance(MomApplication.getInstance()).getNotesInfoArr(UID)) {
			if (info.getDate().equals(date)) {
				return info;
			}
		}
		return null;
	}

	public static String day(Calendar c) {
		// This is the same pattern as the date column written in the calendar test, so the string
		// comparison in stored matches it.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The month page on screen for the month of c. */
	public static GridView grid(MainActivity main, Calendar c) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager keeps only the current page and its neighbours as children, so the wanted
			// month must be one of those, or the AssertionError is thrown.
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.calendarView);
			if (((CalendarGridViewAdapter) grid.getAdapter()).iMonthViewCurrentMonth == c.get(Calendar.MONTH)) {
				return grid;
			}
		}
		throw new AssertionError("no page for " + day(c));
	}

	public static int cellOf(GridView grid, Calendar c) {
		CalendarGridViewAdapter cells = (CalendarGridViewAdapter) grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			// Cells also hold days of the neighbouring months, so the full date is compared rather
			// than the day number alone.
			if (new SimpleDateFormat("yyyy-MM-dd").format(cells.getItem(i).getDate()).equals(day(c))) {
				return i;
			}
		}
		throw new AssertionError(day(c));
	}

	public static int icon(View cell, int id) {
		ImageView iv = (ImageView) cell.findViewById(id);
		// Returns the resource id the drawable was made from only while the icon is visible, so 0
		// means hidden whatever drawable is still set.
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void calendarPagesMonthsAndShowsTheRecordsOfATappedDay() {
		MainActivity main = start();
		Calendar day = Calendar.getInstance();
		// Day 15 of last month, so the record is off the first page shown and one tap on
		// tv_beforeMonth reaches it.
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DATE, 15);
		ContentValues cv = new ContentValues();
		cv.put(UesrSQL.Date, day(day));
		cv.put(UesrSQL.LongTime, day.getTimeInMillis());
		cv.put(UesrSQL.Heixiu, "1");
		// A Heixiu of "1" and a non-empty Simi make the cell show those two icons in its first two
		// slots, with the third slot hidden.
		cv.put(UesrSQL.Simi, "{\"liang\":\"duo\"}");
		UesrSQL.getInstance(main).addNotesInfo(UID, cv);
		notesTab(main);
		TextView month = (TextView) main.findViewById(R.id.tv_month);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), month.getText().toString());

		click(main, R.id.tv_beforeMonth);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(day.getTime()), month.getText().toString());
		GridView grid = grid(main, day);
		int pos = cellOf(grid, day);
		// Taking the child at the cell's position assumes the whole month is laid out without
		// scrolling, so children line up with adapter positions.
		View cell = grid.getChildAt(pos);
		assertEquals(R.drawable.cell_heixiu, icon(cell, R.id.iv_img1));
		assertEquals(R.drawable.cell_simi, icon(cell, R.id.iv_img2));
		assertEquals(0, icon(cell, R.id.iv_img3));
		grid.performItemClick(cell, pos, pos);
		idle();
		// Rows with a record for the selected day show that day's number with 日. The mood row is
		// empty because no mood was saved.
		assertEquals("15日", row(main, R.id.rl_heixiu));
		assertEquals("15日", row(main, R.id.rl_simi));
		assertEquals("", row(main, R.id.rl_mood));

		// Paging on and then editing brings the pager back to the tapped day's month.
		click(main, R.id.tv_nextMonth);
		click(main, R.id.tv_nextMonth);
		Calendar next = Calendar.getInstance();
		// The day is set to the 1st before the month is added, because the first of next month is
		// the future day tapped at the end of this test.
		next.set(Calendar.DATE, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(next.getTime()), month.getText().toString());
		// Opening a row's dialog turns the pager back to the month of the selected day, even after
		// paging two months on.
		click(main, R.id.rl_heixiu);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(day.getTime()), month.getText().toString());
		// tv_noTaoTao saves Heixiu "2", while tv_haveTaoTao saves "1" in the other tests.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_noTaoTao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		// The edit rewrites the record of the tapped day, not a record for today.
		assertEquals("2", stored(day(day)).getHeixiu());

		click(main, R.id.tv_go_today);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), month.getText().toString());
		// Today has no record, so the row is empty once today is selected.
		assertEquals("", row(main, R.id.rl_heixiu));

		// A later day cannot be written yet.
		click(main, R.id.tv_nextMonth);
		GridView later = grid(main, next);
		int first = cellOf(later, next);
		later.performItemClick(later.getChildAt(first), first, first);
		idle();
		// For a future day tv_weilai is shown in place of the record rows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_weilai).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_infoview).getVisibility());
	}

	/** A dialog's choices, saved for today, listed in its history, then cleared. */
	private static void record(MainActivity main, int rowId, int[] groups, Function<NotesInfo, String> column, String json,
			Class<?> history, int tag, String shown, int shownId) {
		// Each group's child at index 1 is taken to be its second RadioButton, and those choices
		// are the ones that produce the JSON passed in.
		click(main, rowId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int group : groups) {
			((RadioButton) ((RadioGroup) dialog.findViewById(group)).getChildAt(1)).performClick();
		}
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		idle();
		String today = day(Calendar.getInstance());
		// The column must match the JSON exactly, key order included.
		assertEquals(json, column.apply(stored(today)));
		assertTrue(row(main, rowId).endsWith("日"));

		click(main, rowId);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_xianqing).performClick();
		// Robolectric records the started intent instead of launching it, so the history screen is
		// built here from that same intent.
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(history.getName(), list.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity jilu = Robolectric.buildActivity((Class<Activity>) history, list).setup().get();
		ListView lv = (ListView) jilu.findViewById(R.id.lv_jilu);
		// Only today's record exists, so the history lists one row.
		assertEquals(1, lv.getAdapter().getCount());
		View item = lv.getAdapter().getView(0, null, lv);
		assertEquals(shown, ((TextView) item.findViewById(shownId)).getText().toString());
		click(jilu, R.id.moreiv);
		Intent page = shadowOf(jilu).getNextStartedActivity();
		// -1 is the fallback, so a missing tag extra fails this check.
		assertEquals(tag, page.getIntExtra("tag", -1));
		// Creating the detail screen with setup checks that it starts with that tag without
		// throwing.
		Robolectric.buildActivity(NotesXiangqing.class, page).setup();

		click(main, rowId);
		// Cancel clears the column for the day, so both the stored value and the row text become
		// empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_cancel).performClick();
		idle();
		assertEquals("", column.apply(stored(today)));
		assertEquals("", row(main, rowId));
	}

	@Test
	public void recordDialogsSaveListAndClearTheDay() {
		MainActivity main = notesTab(start());
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_haveTaoTao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		idle();
		assertEquals("1", stored(day(Calendar.getInstance())).getHeixiu());
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_xianqing).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		NotesHeiXiuJilu heixiu = Robolectric.buildActivity(NotesHeiXiuJilu.class, list).setup().get();
		ListView lv = (ListView) heixiu.findViewById(R.id.lv_jilu);
		assertEquals("有套套", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_anquang))
				.getText().toString());
		click(heixiu, R.id.moreiv);
		assertEquals(NotesXiangqing.xq_tag_heixiu, shadowOf(heixiu).getNextStartedActivity().getIntExtra("tag", -1));

		record(main, R.id.rl_meiru, new int[] { R.id.rg_ruzi, R.id.rg_xinzhuang, R.id.rg_color }, NotesInfo::getMeiru,
				"{\"ruzi\":\"little\",\"xingzhuang\":\"xiachui\",\"yanse\":\"shenghe\"}", NotesMeiRuJilu.class,
				NotesXiangqing.xq_tag_meiru, "偏少", R.id.tv_ruzi);
		record(main, R.id.rl_meifu, new int[] { R.id.rg_rjColor, R.id.rg_meifu_cugang, R.id.rg_meifu_xingzhuang,
				R.id.rg_meifu_baheng }, NotesInfo::getMeifu, "{\"yanse\":\"zihong\",\"cugang\":\"guanghua\",\"rj_xz\":\"xigua\",\"bh_xz\":\"tuchu\"}",
				NotesMeiFuJilu.class, NotesXiangqing.xq_tag_meifu, "西瓜纹", R.id.tv_xingzhuang);
		record(main, R.id.rl_simi, new int[] { R.id.rg_liang, R.id.rg_qiwei, R.id.rg_xinzi, R.id.rg_time }, NotesInfo::getSimi,
				"{\"liang\":\"shao\",\"qiwei\":\"no\",\"xingzi\":\"xue\",\"qixu_time\":\"overba\"}", NotesSiMiJilu.class,
				NotesXiangqing.xq_tag_simi, "超过八周", R.id.tv_qixu_time);
	}

	@Test
	public void todaysNoteSavedEditedAndClearedIsReadBackFromTheDatabase() {
		MainActivity main = notesTab(start());
		String today = day(Calendar.getInstance());
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_haveTaoTao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		// The value is read without idling, so the save happens during the click itself.
		assertEquals("1", stored(today).getHeixiu());

		// Back to today with the 今天 button, then an edit of the same day updates its row.
		click(main, R.id.tv_go_today);
		// The row shows the day of the month without a leading zero: a date ending in -07 gives
		// substring "07", then "7", then 7日.
		assertEquals(day(Calendar.getInstance()).substring(8).replaceFirst("^0", "") + "日", row(main, R.id.rl_heixiu));
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_noTaoTao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertEquals("2", stored(today).getHeixiu());

		click(main, R.id.tv_go_today);
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_cancel).performClick();
		ArrayList<NotesInfo> all = UesrSQL.getInstance(main).getNotesInfoArr(UID);
		// Clearing empties the column but keeps the day's row in the database, so one record
		// remains.
		assertEquals(1, all.size());
		assertEquals("", all.get(0).getHeixiu());
	}

	@Test
	public void stageFollowsTheBabysBirthday() {
		MainActivity main = start();
		String[] expected = { "您正处于月子期", "您正处于月子期", "您正处于哺乳期", "您正处于哺乳期", "您正处于恢复期" };
		// Pairs straddle the boundaries: 46 and 47 days switch from the first stage to the second,
		// and 363 and 364 switch to the third.
		int[] daysOld = { 0, 46, 47, 363, 364 };
		for (int i = 0; i < daysOld.length; i++) {
			Calendar birth = Calendar.getInstance();
			birth.add(Calendar.DATE, -daysOld[i]);
			MomApplication.getInstance().getUserInfo().setBb_birthtime(day(birth));
			// A new fragment is made each time because the stage text is derived from the birthday
			// when the view is created.
			NotesFragment notes = new NotesFragment(main);
			main.getSupportFragmentManager().beginTransaction().add(R.id.container, notes).commit();
			// Runs the commit at once so that getView is non-null for the check below.
			main.getSupportFragmentManager().executePendingTransactions();
			assertEquals(daysOld[i] + " days", expected[i],
					((TextView) notes.getView().findViewById(R.id.tv_userStye)).getText().toString());
		}
	}

	@Test
	public void monthCellsStartOnTheMondayOfTheFirstWeek() {
		// The activity is only created, not set up; it serves as the adapter's context.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		Calendar now = Calendar.getInstance();
		// March 2026 begins on a Sunday, June 2026 on a Monday.
		int march = 100 + (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.MARCH - now.get(Calendar.MONTH);
		ArrayList<NotesInfo> notes = new ArrayList<NotesInfo>();
		NotesInfo note = new NotesInfo();
		note.setDate("2026-03-08");
		note.setDiary_text("晴");
		notes.add(note);
		CalendarGridViewAdapter cells = new CalendarGridViewAdapter(activity, march, notes,
				com.zalvidor.utils.CalendarUtils.getSelectCalendar(march), null);
		// 42 cells are six weeks of seven days.
		assertEquals(42, cells.getCount());
		assertEquals(Calendar.MARCH, cells.iMonthViewCurrentMonth);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		// With weeks starting on Monday, a month that begins on a Sunday puts its 1st in cell 6,
		// after six days of the month before. Cell 41 is then 35 days after the 1st.
		assertEquals("2026-02-23", f.format(cells.getItem(0).getDate()));
		assertEquals("2026-03-01", f.format(cells.getItem(6).getDate()));
		assertEquals("2026-04-05", f.format(cells.getItem(41).getDate()));
		// Cell 13 is the 1st at cell 6 plus 7, which is the 8th. That day matches the note at list
		// index 0, and its diary text gives the cell_xinqing icon. The next cell has no note,
		// shown as -1.
		CellInfo eighth = cells.getItem(13);
		assertEquals(0, eighth.getNotesIndex());
		assertEquals(R.drawable.cell_xinqing, (int) eighth.getImgResArr().get(0));
		assertEquals(-1, cells.getItem(14).getNotesIndex());

		// A cell view that showed a note's icons shows none for a day without one.
		View cell = cells.getView(13, null, null);
		assertEquals(R.drawable.cell_xinqing, icon(cell, R.id.iv_img1));
		// Passing the view of cell 13 as the recycled view checks that icons left from a noted day
		// are hidden again.
		assertEquals(0, icon(cells.getView(14, cell, null), R.id.iv_img1));

		CalendarGridViewAdapter june = new CalendarGridViewAdapter(activity, march + 3, notes,
				com.zalvidor.utils.CalendarUtils.getSelectCalendar(march + 3), null);
		// A month that begins on a Monday has its 1st in cell 0, with no leading days.
		assertEquals("2026-06-01", f.format(june.getItem(0).getDate()));
	}

	@Test
	public void notesRebuiltByTheSystemStillSaveARecord() {
		// Built from the intent of the screen start() returned, so the new activity starts as the
		// same signed-in user.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, start().getIntent()).setup();
		notesTab(screen.get());
		// recreate destroys the activity and builds a new one, as the system does after a
		// configuration change. The Notes tab rebuilt there must still save and show a record.
		MainActivity main = notesTab(screen.recreate().get());
		click(main, R.id.rl_heixiu);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_haveTaoTao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertEquals("1", stored(day(Calendar.getInstance())).getHeixiu());
		assertTrue(row(main, R.id.rl_heixiu).endsWith("日"));
	}

	@Test
	public void stageLinksOpenTheirExplanationPages() throws Exception {
		MainActivity main = notesTab(start());
		int[] links = { R.id.html1, R.id.html2, R.id.html3 };
		String[] pages = { "yueziqi", "buruqi", "huifuqi" };
		String[] titles = { "月子期", "哺乳期", "恢复期" };
		for (int i = 0; i < links.length; i++) {
			click(main, links[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			TermResolve term = Robolectric.buildActivity(TermResolve.class, intent).setup().get();
			String url = "file:///android_asset/explain/" + pages[i] + ".html";
			assertEquals(url, shadowOf((android.webkit.WebView) term.findViewById(R.id.web)).getLastLoadedUrl());
			// try-with-resources closes the asset stream. The \A delimiter makes the Scanner
			// return the whole file as one token.
			try (InputStream in = main.getAssets().open("explain/" + pages[i] + ".html")) {
				assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h2>" + titles[i] + "</h2>"));
			}
		}
	}

	@Test
	public void consultationRowOpensTheExpertPage() {
		MainActivity main = notesTab(start());
		click(main, R.id.ll_onlinedoctor);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(AppConst.ZhixunUrl, intent.getStringExtra("link"));
	}
}
