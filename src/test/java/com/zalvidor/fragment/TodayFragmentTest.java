/*
 * Tests the Today tab of MainActivity under Robolectric, mostly through TodayTab helpers that sign
 * in a user whose baby was born a given number of days ago and read back the tip rows. Expected
 * rows are today's tips up to the current hour, followed by whole earlier days, so slotsReached
 * ties the checks to the wall clock. Some tests set TodayFragment's static hour thresholds so that
 * they do not depend on it. Other tests cover sharing, a web page's error and retry, the birthday
 * wheel dialog, banner paging and links, recreation, and the tips calendar popup.
 */
package com.zalvidor.fragment;

import static com.zalvidor.TodayTab.bornDaysAgo;
import static com.zalvidor.TodayTab.expected;
import static com.zalvidor.TodayTab.rowTexts;
import static com.zalvidor.TodayTab.rows;
import static com.zalvidor.TodayTab.text;
import static com.zalvidor.TodayTab.tipsList;
import static com.zalvidor.TodayTab.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.TodayTab;
import com.zalvidor.activity.LevelDownKnowledge;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.MyWebActivity;
import com.zalvidor.activity.WebCommonActivity;
import com.zalvidor.adapter.CalendarViewAdapter;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.widget.CalendarCard;
import com.zalvidor.widget.pickview.WheelView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The Today tab from the app's start: daily tips, sharing, the baby's birthday and the banners. */
@RunWith(RobolectricTestRunner.class)
public class TodayFragmentTest {

	/**
	 * The same reset runs before and after each test, so every test both starts from and leaves
	 * the same state.
	 */
	@Before
	public void fresh() throws Exception {
		TodayTab.fresh();
	}

	@After
	public void removeTipsCopy() throws Exception {
		TodayTab.fresh();
	}

	/** Today's tips that the hour has reached: 8:00, 11:00 and 20:00. */
	private static int[] slotsReached() {
		// At hour 14, for example, the result is {0, 1}: the 8:00 and 11:00 tips. This assumes the
		// thresholds are at those hours.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 20 ? new int[] { 0, 1, 2 } : hour >= 11 ? new int[] { 0, 1 } : hour >= 8 ? new int[] { 0 } : new int[0];
	}

	private static List<String> concat(List<String> a, List<String> b) {
		// Copies into a new list so neither argument is changed.
		List<String> all = new ArrayList<String>(a);
		all.addAll(b);
		return all;
	}

	@Test
	public void showsTheTipsOfDayNAfterBirthAndPullingUpLoadsEarlierDays() {
		// The birth day counts as day 1, so a birth 29 days ago is day 30.
		MainActivity main = bornDaysAgo(29);
		View today = view(main);
		assertEquals("产后第30日", text(today, R.id.count_day));
		assertEquals("产后第30天", text(today, R.id.tv_title));
		// The first load shows day 30 up to the current hour and then all three tips of day 29.
		List<String> shown = concat(expected(30, slotsReached()), expected(29, 0, 1, 2));
		assertEquals(shown, rowTexts(main));

		TodayTab.pullUp(tipsList(main));
		// Pulling up appends two earlier days of three tips each.
		assertEquals(concat(shown, concat(expected(28, 0, 1, 2), expected(27, 0, 1, 2))), rowTexts(main));
	}

	@Test
	public void aTipIsSharedAndItsLinkOpensAWebPageThatOffersARetryWhenUnreachable() {
		MainActivity main = bornDaysAgo(29);
		View row = rows(main).get(rows(main).size() - 1); // day 29, 20:00
		row.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the tip without the leading day-and-category prefix that the row text
		// carries, followed by a signature line.
		assertEquals(expected(29, 2).get(0).substring("第29天 用品 ".length()) + "\n——来自Zalvidor每日贴士",
				send.getStringExtra(Intent.EXTRA_TEXT));

		row.findViewById(R.id.textcontent).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://share.example/day29_3.html", open.getStringExtra("link"));

		WebCommonActivity web = Robolectric.buildActivity(WebCommonActivity.class, open).setup().get();
		WebView page = (WebView) web.findViewById(R.id.mywebview);
		View loadView = web.findViewById(R.id.loadView);
		assertEquals("http://share.example/day29_3.html", shadowOf(page).getLastLoadedUrl());
		assertEquals("正在加载…", text(loadView, R.id.tv_tip));
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, and the load view shows that code in parentheses.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED",
				"http://share.example/day29_3.html");
		assertEquals("获取数据失败(-2)", text(loadView, R.id.tv_tip));
		View retry = loadView.findViewById(R.id.load_again_view);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// Retry hides itself, shows the loading text again and reloads the same URL.
		retry.performClick();
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals("正在加载…", text(loadView, R.id.tv_tip));
		assertEquals("http://share.example/day29_3.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theBirthdayIsChosenInTheWheelDialogSavedSentAndFollowed() {
		TodayTab.birthday(""); // a user with a nickname and no baby's birthday
		MainActivity main = Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		View today = view(main);
		// Without a birthday there is no day count, so no tips are listed.
		assertTrue(rowTexts(main).isEmpty());

		today.findViewById(R.id.count_day).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		LocalDate born = LocalDate.now().minusDays(9);
		((WheelView) dialog.findViewById(R.id.wheel_year)).setCurrentItem(9 - (LocalDate.now().getYear() - born.getYear()));
		((WheelView) dialog.findViewById(R.id.wheel_month)).setCurrentItem(born.getMonthValue() - 1);
		((WheelView) dialog.findViewById(R.id.wheel_day)).setCurrentItem(born.getDayOfMonth() - 1);
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
		String date = TodayTab.date(9);
		// Checked right after the sure tap: the local database holds the new date before any reply
		// arrives.
		assertEquals(date, UesrSQL.getInstance(main).getUesrbirthtime("10001"));

		// Waits for the tab to show day 10. By then the toast, the app's user and the backend's
		// copy all carry the date.
		Backend.idleUntil(() -> text(today, R.id.count_day).equals("产后第10日"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(date, MomApplication.getInstance().getUserInfo().getBb_birthtime());
		assertEquals(date, Backend.user("10001").getBb_birthtime());
		assertEquals(concat(TodayTab.expected(10, slotsReached()), expected(9, 0, 1, 2)), rowTexts(main));
	}

	@Test
	public void bannersShowTheNewsWithDotsAdvanceAndOpenTheirLink() {
		MainActivity main = bornDaysAgo(29);
		View head = view(main);
		ViewPager pager = (ViewPager) head.findViewById(R.id.head_pager);
		// Banners arrive asynchronously, so the test waits until all four are paged and one dot is
		// made per banner.
		Backend.idleUntil(() -> pager.getAdapter().getCount() == 4);
		assertEquals(4, ((LinearLayout) head.findViewById(R.id.pointlayout)).getChildCount());
		assertEquals(0, pager.getCurrentItem());
		// After 3000 ms of looper time the pager has moved exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, pager.getCurrentItem());

		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages are as wide as the pager, so the current page's left edge is its index times
			// the width. If no child matches, page stays null and the click throws.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) { // its place
				page = pager.getChildAt(i);
			}
		}
		page.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), open.getComponent().getClassName());
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, open).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.mywebview);
		assertEquals("http://www.example.com/activity/2", shadowOf(webView).getLastLoadedUrl());

		// The page asks to confirm: its question shows, and the sure button answers the page.
		JsResult answer = new JsResult(result -> { });
		shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "http://www.example.com/activity/2",
				"确定报名吗？", answer);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定报名吗？", text(confirm.getWindow().getDecorView(), R.id.tv_tishi));
		confirm.findViewById(R.id.dialog_ensure_button_sure).performClick();
		// A true result means the page's confirm was answered yes.
		assertTrue(answer.getResult());
		assertFalse(confirm.isShowing());
	}

	@Test
	public void aRecreatedScreenRebuildsTheTabAndTheOldBannersStop() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				bornDaysAgo(29).getIntent()).setup();
		ViewPager old = (ViewPager) view(screen.get()).findViewById(R.id.head_pager);
		Backend.idleUntil(() -> old.getAdapter().getCount() == 4);
		screen.recreate();
		// 3500 ms is longer than the 3000 ms after which a live banner pager had advanced, so the
		// old pager staying on 0 shows its timer stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals(0, old.getCurrentItem()); // the old view's banners no longer advance

		View today = view(screen.get());
		today.findViewById(R.id.view_right_title).performClick();
		GridView grid = (GridView) today.findViewById(R.id.gv_knowledge);
		// The grid's item view is made through the adapter and clicked at position 1.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(LevelDownKnowledge.class.getName(),
				shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTitleOpensTheTipsCalendarWhoseDayShowsItsTipsToShare() {
		MainActivity main = bornDaysAgo(29);
		view(main).findViewById(R.id.title_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View pop = null;
		// The calendar is added through the window manager rather than shown as a dialog, so it is
		// found among that manager's views by its pager id.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
			if (v.findViewById(R.id.calendar_pager) != null) {
				pop = v;
			}
		}
		ViewPager months = (ViewPager) pop.findViewById(R.id.calendar_pager);
		LocalDate born = LocalDate.now().minusDays(29);
		String bornMonth = born.getMonthValue() + "月     " + born.getYear();
		// At most 24 steps back; the loop stops as soon as the title shows the birth month.
		for (int i = 0; i < 24 && !text(pop, R.id.title_time).equals(bornMonth); i++) {
			months.setCurrentItem(months.getCurrentItem() - 1); // a swipe back one month
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(bornMonth, text(pop, R.id.title_time));

		// The birth date's cell: weeks start on Monday, a weekday row above six week rows.
		CalendarCard card = ((CalendarViewAdapter) months.getAdapter()).getAllItems()[months.getCurrentItem() % 3];
		// The 1st's weekday gives its column (Monday is 1, so column 0), and day − 1 is added.
		// With the 1st on a Wednesday and birth on the 10th, the cell is 2 + 9 = 11.
		int cell = born.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + born.getDayOfMonth() - 1;
		// The card is taken as seven equal rows. The weekday row comes first, so 1.5 centres the
		// tap in its week row. For cell 11, x is 4.5 widths/7 and y is 2.5 heights/7.
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7, y = (cell / 7 + 1.5f) * card.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms apart at the same point make a tap.
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();

		Dialog tips = ShadowDialog.getLatestDialog();
		// The birth day itself is day 1 after birth.
		assertEquals("产后第1天", text(tips.getWindow().getDecorView(), R.id.interval));
		ListView list = (ListView) tips.findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		// The tip text is preceded by an indent prefix, and rowTexts' day-and-category prefix is
		// removed for the comparison.
		assertEquals("　　　　" + expected(1, 1).get(0).substring("第1天 急救 ".length()),
				text(list.getAdapter().getView(1, null, list), R.id.contenttext));
		tips.findViewById(R.id.btn_share).performClick();
		// Sharing from this dialog sends the first tip, slot 0, followed by a newline.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				expected(1, 0).get(0).substring("第1天 饮食 ".length()) + "\n"));
	}

	// ---- the day count from the birthday

	@Test
	public void theBirthDayIsDayOneAndPastAYearTheLastDayShowsWhole() {
		// A threshold of 0 makes the 8:00 tip show at any hour.
		TodayFragment.AP8 = 0;
		MainActivity main = bornDaysAgo(0);
		assertEquals("产后第1日", text(view(main), R.id.count_day));
		assertEquals(expected(1, 0, 1, 2).subList(0, slotsReachedWith(0)), rowTexts(main));

		// The count keeps rising past a year (400 days gives day 401), but tips stop at day 365,
		// shown whole, with day 364 before it.
		main = bornDaysAgo(400);
		assertEquals("产后第401日", text(view(main), R.id.count_day));
		assertEquals(concat(expected(365, 0, 1, 2), expected(364, 0, 1, 2)), rowTexts(main));
	}

	private static int slotsReachedWith(int ap8) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Counts the reached slots with ap8 in place of 8; at hour 9 with ap8 = 0 that gives 1.
		return (hour >= ap8 ? 1 : 0) + (hour >= 11 ? 1 : 0) + (hour >= 20 ? 1 : 0);
	}

	// ---- the hour gating of today's tips

	@Test
	public void todaysTipsShowFromTheirHourAndEarlierDaysWhole() {
		TodayFragment.AP8 = 0;
		TodayFragment.AP11 = 0;
		// The hour is 0 to 23, so thresholds 0, 0 and 24 show slots 0 and 1 of today at any time
		// of day.
		TodayFragment.MP20 = 24; // between 11:00 and 20:00
		MainActivity main = bornDaysAgo(9);
		assertEquals(concat(expected(10, 0, 1), expected(9, 0, 1, 2)), rowTexts(main));
	}

	@Test
	public void onTheBirthDayBeforeEightTheListStaysEmpty() {
		// Thresholds of 24 are never reached, and the birth day has no earlier day, so nothing can
		// be listed.
		TodayFragment.AP8 = 24;
		TodayFragment.AP11 = 24;
		TodayFragment.MP20 = 24;
		MainActivity main = bornDaysAgo(0);
		TodayTab.pullUp(tipsList(main)); // before the load's end: no earlier day to load
		// Lets any pending refresh from the pull run to its end before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("产后第1日", text(view(main), R.id.count_day));
		assertTrue(rows(main).isEmpty());
		assertEquals(PullToRefreshBase.Mode.DISABLED, tipsList(main).getMode());
	}

	// ---- the paging to earlier days

	@Test
	public void pullingUpStopsAtDayOne() {
		// Thresholds of 0 show all three of today's tips at any hour.
		TodayFragment.AP8 = 0;
		TodayFragment.AP11 = 0;
		TodayFragment.MP20 = 0;
		MainActivity main = bornDaysAgo(3);
		assertEquals(concat(expected(4, 0, 1, 2), expected(3, 0, 1, 2)), rowTexts(main));
		TodayTab.pullUp(tipsList(main));
		// Born 3 days ago gives days 4 and 3. Pulling adds days 2 and 1, making 12 rows, after
		// which the list stops offering to pull.
		assertEquals(12, rows(main).size());
		assertEquals(expected(1, 0, 1, 2), rowTexts(main).subList(9, 12));
		assertEquals(PullToRefreshBase.Mode.DISABLED, tipsList(main).getMode());
	}
}
