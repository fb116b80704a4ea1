/*
 * Robolectric tests drive the points screen, MyFractionActivity, against the test backend,
 * reaching it either through the My tab after a login (fromMyTab) or by building it straight for
 * uid 10001 (direct). Every helper reads the `points` controller, so each test calls one of those
 * two first. open taps a row, checks which activity the tap asked for, stops the points screen
 * when it was the source, and builds the target from the captured intent. backToPoints resumes the
 * points screen before the next open, and loadedBalance polls until the balance text matches,
 * starting from the seeded 120.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.AppCoinActivity;
import com.zalvidor.activity.ExchangeRecordActivity;
import com.zalvidor.activity.FractionExchangeActivity;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.MyFractionActivity;
import com.zalvidor.activity.MyInfo;
import com.zalvidor.activity.OtherPublishActivity;
import com.zalvidor.activity.PerfectInfoActivity;
import com.zalvidor.activity.QiandaoActivity;
import com.zalvidor.activity.WebCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** My points: balance and tasks, check-in, the exchange and its records, the task list, profile task and rules. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * Null until fromMyTab or direct runs. JUnit makes a new instance per test, so it never
	 * carries over between tests.
	 */
	private ActivityController<MyFractionActivity> points;

	/** The points screen from the My tab, after a login. */
	private void fromMyTab() {
		MainActivity main = MyTab.myTab();
		main.findViewById(R.id.myfraction_layout).performClick();
		// Builds the screen from the intent the My-tab click started, fetched and class-checked by
		// MyTab.next, so it gets the same extras the tab sent.
		points = Robolectric.buildActivity(MyFractionActivity.class, MyTab.next(main, MyFractionActivity.class)).setup();
	}

	/** The points screen opened straight for the seeded user, for the tests of what the server refuses. */
	private void direct() {
		// Sets the uid on the application's user before the build, so the screen loads the seeded
		// account without going through the My tab.
		MomApplication.getInstance().getUserInfo().setUid("10001");
		points = Robolectric.buildActivity(MyFractionActivity.class).setup();
	}

	private String balance() {
		return ((TextView) points.get().findViewById(R.id.fraction_total)).getText().toString();
	}

	/**
	 * row is the id of a whole task row; tv_content is looked up inside it because every row uses
	 * that same child id.
	 */
	private String taskState(int row) {
		return ((TextView) points.get().findViewById(row).findViewById(R.id.tv_content)).getText().toString();
	}

	/** Taps a row of the points screen and starts the screen it opens, with the points screen paused. */
	private <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Compares class names so a tap that opens the wrong screen fails here, not later as a
		// ClassCastException.
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Only the points screen is paused and stopped, as Android does when a new screen covers
		// it; a second open without backToPoints in between would stop it twice.
		if (from == points.get())
			points.pause().stop();
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private void backToPoints() {
		// Runs the lifecycle Android uses when returning to a stopped activity, so it is only
		// valid after open has stopped the screen.
		points.restart().start().resume();
	}

	private void loadedBalance(String expected) {
		// The balance loads asynchronously, so reading it right after setup could still show the
		// old or empty text.
		Backend.idleUntil(() -> balance().equals(expected));
	}

	@Test
	public void checkInAddsAPointToTheBalance() {
		fromMyTab();
		loadedBalance("120");
		// The check-in task row reads as not done before the check-in.
		assertEquals("未完成", taskState(R.id.fraction_login));

		QiandaoActivity qiandao = open(points.get(), R.id.fraction_login, QiandaoActivity.class);
		assertEquals("每日签到", ((TextView) qiandao.findViewById(R.id.tv_title)).getText().toString());
		Button button = (Button) qiandao.findViewById(R.id.to_perfect_info);
		assertEquals("签到", button.getText().toString());
		button.performClick();
		// Waits for the reply to turn the button's label to the checked-in text; the button must
		// then refuse further taps.
		Backend.idleUntil(() -> "已签到".equals(button.getText().toString()));
		assertFalse(button.isClickable());

		backToPoints();
		// One check-in adds one point: 120 becomes 121, and the task row now reads as done.
		loadedBalance("121");
		assertEquals("已完成", taskState(R.id.fraction_login));
	}

	@Test
	public void secondCheckInTheSameDayIsRefused() {
		direct();
		loadedBalance("120");
		Button first = (Button) open(points.get(), R.id.fraction_login, QiandaoActivity.class).findViewById(R.id.to_perfect_info);
		first.performClick();
		// Waits for the first check-in to finish, because the fresh screen below reads the user's
		// local state, which only changes after the reply.
		Backend.idleUntil(() -> !first.isClickable());
		// the screen opened again knows it from the user's state
		Button again = (Button) Robolectric.buildActivity(QiandaoActivity.class).setup().get().findViewById(R.id.to_perfect_info);
		assertEquals("已签到", again.getText().toString());
		assertFalse(again.isClickable());

		// and the server refuses one that gets through
		MomApplication.getInstance().getUserInfo().setQiandao(false);
		// Clearing the local flag makes this screen offer check-in again, so the tap reaches the
		// server instead of being blocked on the phone.
		Button stale = (Button) Robolectric.buildActivity(QiandaoActivity.class).setup().get().findViewById(R.id.to_perfect_info);
		stale.performClick();
		Backend.idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		backToPoints();
		// Still 121: the refused second check-in added nothing.
		loadedBalance("121");
	}

	/**
	 * Waits for the 120 balance first so the exchange screen shows it. It then waits for the
	 * loading view to go, because buy scans the item list and needs it filled.
	 */
	private FractionExchangeActivity exchange() {
		loadedBalance("120");
		FractionExchangeActivity exchange = open(points.get(), R.id.toexchange, FractionExchangeActivity.class);
		assertEquals("120", ((TextView) exchange.findViewById(R.id.total)).getText().toString());
		Backend.idleUntil(() -> exchange.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		return exchange;
	}

	/** Taps the item with this name and confirms in the dialog. */
	private static void buy(FractionExchangeActivity exchange, String name) {
		ListView lv = (ListView) exchange.findViewById(R.id.exchangelv);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds a fresh view for each position instead of reading ListView children, which
			// may not be laid out in the test.
			View row = lv.getAdapter().getView(i, null, lv);
			if (name.equals(((TextView) row.findViewById(R.id.exchange_value)).getText().toString())) {
				// Passes the same fresh row, with the position used as the id, then confirms in
				// the newest dialog.
				lv.performItemClick(row, i, i);
				Dialog confirm = ShadowDialog.getLatestDialog();
				confirm.findViewById(R.id.dialog_ensure_button_sure).performClick();
				return;
			}
		}
		// Reached only when no row's name matches, so a renamed or missing item fails with its
		// name in the message.
		throw new AssertionError("no item " + name);
	}

	@Test
	public void buyingAnItemLowersTheBalanceAndItsCodeIsInTheRecords() {
		fromMyTab();
		FractionExchangeActivity exchange = exchange();
		ListView lv = (ListView) exchange.findViewById(R.id.exchangelv);
		// Five items before the purchase.
		assertEquals(5, lv.getAdapter().getCount());
		buy(exchange, "母婴店10元代金券");
		TextView total = (TextView) exchange.findViewById(R.id.total);
		// The item costs 10: 120 becomes 110 once the reply arrives.
		Backend.idleUntil(() -> "110".equals(total.getText().toString()));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// The bought item leaves the list: 5 becomes 4.
		assertEquals(4, lv.getAdapter().getCount());

		ExchangeRecordActivity records = open(points.get(), R.id.exchange_record, ExchangeRecordActivity.class);
		ListView rl = (ListView) records.findViewById(R.id.recordlv);
		// The adapter stays null until the records load.
		Backend.idleUntil(() -> rl.getAdapter() != null);
		assertEquals(2, rl.getAdapter().getCount());
		// Position 0 holds the newest record, the one just bought; the other record was seeded.
		View newest = rl.getAdapter().getView(0, null, rl);
		assertEquals("母婴店10元代金券", ((TextView) newest.findViewById(R.id.exchange_value)).getText().toString());
		assertEquals("A10B20C30", ((TextView) newest.findViewById(R.id.tv_code)).getText().toString());
		// The copy button puts the code on the clipboard, read back below.
		newest.findViewById(R.id.itemcopy).performClick();
		ClipboardManager clip = (ClipboardManager) records.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("A10B20C30", clip.getPrimaryClip().getItemAt(0).getText().toString());

		backToPoints();
		// The points screen shows the lower balance once it resumes.
		loadedBalance("110");
	}

	@Test
	public void aPurchasePastTheBalanceIsRefusedWithTheServersReason() {
		direct();
		FractionExchangeActivity exchange = exchange();
		// The seeded user's 120 points don't cover this item, so the server refuses it.
		buy(exchange, "亲子摄影套餐");
		Backend.idleUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// Neither the total nor the list changes after a refusal.
		assertEquals("120", ((TextView) exchange.findViewById(R.id.total)).getText().toString());
		assertEquals(5, ((ListView) exchange.findViewById(R.id.exchangelv)).getAdapter().getCount());
	}

	@Test
	public void aFailedTaskPageEndsThePullAndKeepsTheTasks() throws Exception {
		// Opens the task list on its own, without the points screen.
		PullToRefreshListView ptr = (PullToRefreshListView) Robolectric.buildActivity(OtherPublishActivity.class)
				.setup().get().findViewById(R.id.lv);
		ListView tl = ptr.getRefreshableView();
		// Five rows are the header, 3 tasks and the footer.
		Backend.idleUntil(() -> tl.getAdapter().getCount() == 5);
		// From here on, calls to the task list endpoint fail, so the pull below gets an error.
		Day365Server.shared().failCalls("/publish_getlist.php");
		FavouritesTest.relayout(tl);
		FavouritesTest.pull(ptr, -300);
		// The pull must start a refresh before the failure can end it.
		assertTrue(ptr.isRefreshing());
		Backend.idleUntil(() -> !ptr.isRefreshing());
		// The failed page leaves the five rows loaded earlier in place.
		assertEquals(5, tl.getAdapter().getCount());
	}

	@Test
	public void tasksProfileTaskRulesAndShopLinksOpen() throws Exception {
		fromMyTab();
		OtherPublishActivity tasks = open(points.get(), R.id.fraction_task, OtherPublishActivity.class);
		ListView tl = ((PullToRefreshListView) tasks.findViewById(R.id.lv)).getRefreshableView();
		Backend.idleUntil(() -> tl.getAdapter().getCount() == 5); // header, 3 tasks, footer
		// Position 1 is the first task, after the header row.
		View task = tl.getAdapter().getView(1, null, tl);
		assertEquals("完善个人资料", ((TextView) task.findViewById(R.id.title)).getText().toString());
		assertEquals("+10", ((TextView) task.findViewById(R.id.price_tv)).getText().toString());

		// Each open stops the points screen, so it is resumed before every following open.
		backToPoints();
		PerfectInfoActivity profile = open(points.get(), R.id.fraction_task_add, PerfectInfoActivity.class);
		profile.findViewById(R.id.to_perfect_info).performClick();
		// The profile task's button opens the profile editor and closes its own screen.
		assertEquals(MyInfo.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());

		backToPoints();
		AppCoinActivity rules = open(points.get(), R.id.fraction_rule, AppCoinActivity.class);
		assertEquals("file:///android_asset/explain/shangyubi.html",
				shadowOf((WebView) rules.findViewById(R.id.web)).getLastLoadedUrl());
		// Checks that the asset the rules page loads exists and is not empty.
		assertTrue(rules.getAssets().open("explain/shangyubi.html").available() > 0);

		backToPoints();
		FractionExchangeActivity exchange = open(points.get(), R.id.toexchange, FractionExchangeActivity.class);
		// The more icon on the exchange screen opens the shop in WebCommonActivity with the URL in
		// the link extra; the records screen's icon below sends the same link.
		exchange.findViewById(R.id.moreiv).performClick();
		Intent shop = shadowOf(exchange).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("http://mall.example/mobile", shop.getStringExtra("link"));
		backToPoints();
		ExchangeRecordActivity records = open(points.get(), R.id.exchange_record, ExchangeRecordActivity.class);
		records.findViewById(R.id.moreiv).performClick();
		assertEquals("http://mall.example/mobile", shadowOf(records).getNextStartedActivity().getStringExtra("link"));
	}
}
