/*
 * Robolectric tests that sign in through Backend.signedIn() against the shared Day365Server, then
 * drive the main screen and check what it shows: the visible tagged fragment, the highlighted tab
 * icon, toasts, scheduled alarms, dialogs and started intents. Fragment commits, broadcasts and
 * server replies arrive as posted tasks, so each check first idles the main looper or waits with
 * Backend.idleUntil. The version tests set the server's version reply before sign-in, so the
 * start-up check already sees it. The download test then builds MyDownloadService from the intent
 * that the dialog's button started, and follows the download through to the install intent.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.fragment.MyInfoFragment;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.fragment.TodayFragment;
import com.zalvidor.loadserver.MyDownloadService;
import com.zalvidor.receiver.OverOurReceiverUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** The main screen reached from the app's start: tabs, exit, location, update and reminders. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The server every test here talks to; tests change its replies, such as the version number,
	 * before signing in.
	 */
	private Day365Server server;

	@Before
	public void freshServer() throws Exception {
		// The same shared instance is fetched before each test; this method does not reset it.
		server = Day365Server.shared();
	}

	/** Builds the main screen a login started and checks that it opened on the Today tab. */
	public static MainActivity open(Intent next) {
		// Precondition: the intent must target MainActivity, otherwise the helper fails before
		// building anything.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Lets the first fragment transaction commit, so the lookup by tag in assertShown finds
		// the Today fragment.
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, MainActivity.todayTag, TodayFragment.class);
		return main;
	}

	@Test
	public void opensOnTodayAndEachTabShowsItsFragment() {
		MainActivity main = Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, MainActivity.todayTag, TodayFragment.class);

		// Each tab switch must show its fragment and swap that tab's icon to its "_2" variant,
		// while the tab it left goes back to the plain icon.
		click(main, R.id.noteslayout);
		assertShown(main, MainActivity.notesTag, NotesFragment.class);
		assertIcon(main, R.id.notesimg, R.drawable.notesicon_2);
		assertIcon(main, R.id.todayimg, R.drawable.todayicon);

		click(main, R.id.momcirclelayout);
		assertShown(main, MainActivity.momCircleTag, MomCircleFragment.class);
		assertIcon(main, R.id.momcircleimg, R.drawable.momcircleicon_2);

		click(main, R.id.mylayout);
		assertShown(main, MainActivity.myInfoTag, MyInfoFragment.class);
		assertIcon(main, R.id.myimg, R.drawable.myicon_2);
		assertIcon(main, R.id.momcircleimg, R.drawable.momcircleicon);

		click(main, R.id.todaylayout);
		assertShown(main, MainActivity.todayTag, TodayFragment.class);
		assertIcon(main, R.id.todayimg, R.drawable.todayicon_2);
		// Switching tabs only hides the fragment it leaves: My Info is still found by its tag, but
		// it is no longer visible.
		assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.myInfoTag).isVisible());
	}

	/** The second press within 2 s exits the process, which a test can't survive; one press only warns. */
	@Test
	public void firstBackPressOnlyAsksForASecond() {
		MainActivity main = Backend.signedIn();
		// onKeyDown must consume the first back press (it returns true), show the exit prompt and
		// leave the activity running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void finishAllBroadcastClosesEveryScreen() {
		MainActivity main = Backend.signedIn();
		// A second, plain BaseActivity sends the broadcast, which shows that it closes screens
		// other than the sender as well.
		BaseActivity other = Robolectric.buildActivity(BaseActivity.class).setup().get();
		OverOurReceiverUtil.sendBroadcastOverAllActivity(other);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void startFindsTheCityAndSetsTheDailyReminders() {
		Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		// The city search has to finish during start-up and store the city the test backend
		// answers with.
		assertEquals("北京", MomApplication.getInstance().getUserInfo().getNowSearchCity());
		AlarmManager alarms = (AlarmManager) MomApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		// Three reminders are expected when local push is left on.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void remindersStayOffWhenPushIsSwitchedOff() {
		// The switch is turned off before sign-in, so start-up already sees it and schedules no
		// alarm.
		MomApplication.getInstance().SetOpenLocalPush(false);
		Backend.signedIn();
		AlarmManager alarms = (AlarmManager) MomApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedWithProgress() throws Exception {
		server.setVersion("2");
		MainActivity main = Backend.signedIn();
		// The wait asks for tv_tishi, because an earlier dialog without that view can be the
		// latest one while the reply is pending.
		Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("修复了一些问题，提升了稳定性。", ((TextView) offer.findViewById(R.id.tv_tishi)).getText().toString());
		offer.findViewById(R.id.dialog_ensure_button_sure).performClick();

		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(MyDownloadService.class.getName(), start.getComponent().getClassName());
		assertTrue(start.getStringExtra("loadUrlStr").endsWith("/download/day365.apk"));

		// startCommand(0, 1) passes flags 0 and start id 1.
		MyDownloadService service = Robolectric.buildService(MyDownloadService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification uses id 4 with the custom download_notification layout.
		assertEquals(R.layout.download_notification, shadowOf(nm).getNotification(4).contentView.getLayoutId());
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda keep the intent it polled, since
		// getNextStartedActivity removes each intent it returns.
		Backend.idleUntil(() -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		// The installed file must hold all 65536 bytes the server serves.
		assertEquals(64 * 1024, new File(install[0].getData().getPath()).length());
		// No notification is left once the download is done.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aVersionReplyWithoutANumberOffersNothing() {
		server.setVersion("");
		MainActivity main = Backend.signedIn();
		// This assumes the waiting dialog exists; with an empty version no offer may follow once
		// it closes.
		Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the wait for the reply
		assertFalse(main.isFinishing());
	}

	@Test
	public void aMissingPackageIsReportedAsAFailedDownload() {
		// The server has no package at this path, so the download fails.
		Intent start = new Intent().putExtra("loadUrlStr", "http://127.0.0.1:" + server.getPort() + "/download/none.apk");
		MyDownloadService service = Robolectric.buildService(MyDownloadService.class, start).create().startCommand(0, 1).get();
		// The service has to stop itself after the failure before its toast is checked.
		Backend.idleUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(service.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	private static void click(MainActivity main, int id) {
		// Idles after the click, so the fragment transaction the tab starts is committed before
		// callers assert.
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fails if the tag is not found, the fragment is of another class, or it is hidden.
	 */
	private static void assertShown(MainActivity main, String tag, Class<?> type) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals(type, fragment.getClass());
		assertTrue(fragment.isVisible());
	}

	private static void assertIcon(MainActivity main, int view, int drawable) {
		ImageView img = (ImageView) main.findViewById(view);
		// getCreatedFromResId gives the resource the drawable was loaded from, so the check names
		// the exact icon.
		assertEquals(drawable, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
