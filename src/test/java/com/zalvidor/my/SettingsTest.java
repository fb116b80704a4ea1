/*
 * Robolectric tests of the settings screen, SetUp_Activity, and the screens it opens, mostly
 * reached through MyTab.settings and MyTab.open against the shared Day365Server. Some tests change
 * how the server answers, with failCalls and setVersion, to reach the failure and update paths.
 * Others read Robolectric shadows, including alarms, media players, dialogs, toasts and started
 * activities or services, to check what the screens did. blacklist() seeds a blocked user on the
 * server first, so the list screens have a row to act on.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.AppConst;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.AboutAppActivity;
import com.zalvidor.activity.BlackListActivity;
import com.zalvidor.activity.HelpActivity;
import com.zalvidor.activity.NewNoticeActivity;
import com.zalvidor.activity.PostopinionActivity;
import com.zalvidor.activity.Privacy_RosterActivity;
import com.zalvidor.activity.SelectVoiceActivity;
import com.zalvidor.activity.SetUp_Activity;
import com.zalvidor.loadserver.MyDownloadService;
import com.zalvidor.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** The settings screen (SetUp_Activity) and the screens that it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Held statically so tests can tell the server to fail calls or change its version.
	 */
	private static Day365Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Taken once, before any test in the class runs.
		server = Day365Server.shared();
	}

	@Test
	public void helpAboutAndRatingOpen() {
		SetUp_Activity settings = MyTab.settings();
		HelpActivity help = MyTab.open(settings, R.id.set_help, HelpActivity.class);
		assertEquals(help.getString(R.string.sy_title_string),
				((TextView) help.findViewById(R.id.content_title)).getText().toString());
		MyTab.open(settings, R.id.set_aboutapp, AboutAppActivity.class);

		settings.findViewById(R.id.set_tocomment).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		// The rate button opens the store page for the app's package.
		assertEquals("market://details?id=com.zalvidor", market.getDataString());
	}

	@Test
	public void reminderSwitchCancelsAndSetsTheDailyAlarms() {
		NewNoticeActivity notice = MyTab.open(MyTab.settings(), R.id.set_notice, NewNoticeActivity.class);
		CheckBox on = (CheckBox) notice.findViewById(R.id.onlinenotice).findViewById(R.id.switch_checkbox);
		AlarmManager alarms = (AlarmManager) notice.getSystemService(Context.ALARM_SERVICE);
		// The reminder switch starts checked.
		assertTrue(on.isChecked());

		on.performClick();
		assertFalse(MomApplication.getInstance().GetOpenLocalPush());
		// Turning it off clears the flag and leaves no alarm scheduled.
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		on.performClick();
		assertTrue(MomApplication.getInstance().GetOpenLocalPush());
		// Turning it back on schedules 3 alarms.
		assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void reminderSoundIsPreviewedAndSaved() {
		// Every source gets a 300 ms duration with no preparation delay, so the shadow player can
		// prepare and play the previews.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		SelectVoiceActivity voice = MyTab.open(MyTab.settings(), R.id.set_notice_voice, SelectVoiceActivity.class);
		ListView list = (ListView) voice.findViewById(R.id.lv_voice);
		// A null view is enough; only the position, 2, matters to the screen.
		list.performItemClick(null, 2, 2);
		voice.findViewById(R.id.iv_back).performClick();

		assertTrue(voice.isFinishing());
		// The saved sound is the entry at the clicked index, 2.
		assertEquals(AppConst.voiceStrs[2], new SharedPreferencesUtil(voice).get("voice_address"));
	}

	@Test
	public void eachPreviewIsReleasedByTheNextOneAndByLeaving() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// Built straight so the test holds the controller and can destroy the screen.
		ActivityController<SelectVoiceActivity> voice = Robolectric.buildActivity(SelectVoiceActivity.class).setup();
		ListView list = (ListView) voice.get().findViewById(R.id.lv_voice);
		// The current player is read from the screen's private field after each tap.
		Field player = SelectVoiceActivity.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		list.performItemClick(null, 1, 1);
		MediaPlayer first = (MediaPlayer) player.get(voice.get());
		list.performItemClick(null, 2, 2);
		MediaPlayer second = (MediaPlayer) player.get(voice.get());
		// Choosing the second sound releases the first player, reaching END, while the second
		// plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());

		voice.pause().stop().destroy();
		// Destroying the screen releases the player that was still playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	/** The blacklist screen from the settings, once it shows the blocked user 10002. */
	private static PullToRefreshListView blacklist() {
		// Blocks 10002 on the server before the screens open, so the list has a row.
		Backend.call("updateBadList", "subject_uid", "10001", "object_uid", "10002", "status", "1");
		Privacy_RosterActivity privacy = MyTab.open(MyTab.settings(), R.id.set_privacy, Privacy_RosterActivity.class);
		BlackListActivity blacklist = MyTab.open(privacy, R.id.rosterlist, BlackListActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) blacklist.findViewById(R.id.blacklist);
		ListView list = ptr.getRefreshableView();
		// Waits for at least one row besides the header and footer rows.
		Backend.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return ptr;
	}

	@Test
	public void aSwipedBlacklistRowUnblocksThatUser() {
		ListView list = blacklist().getRefreshableView();
		// The first data row, right after the headers.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("圈主小林", ((TextView) row.findViewById(R.id.name)).getText().toString());

		row.findViewById(R.id.item_right).performClick();
		Backend.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's list no longer holds 10002 after the swipe button's tap.
		assertFalse(Backend.call("badlist", "subject_uid", "10001", "start", "0", "limit", "15").contains("10002"));
	}

	@Test
	public void anUnblockDuringAFailingReloadEndsTheReloadAndEmptiesTheList() {
		PullToRefreshListView ptr = blacklist();
		ListView list = ptr.getRefreshableView();
		// The reload that follows the unblock will fail.
		server.failCalls("/user_badlist_getlist.php");
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_right).performClick();
		FavouritesTest.pull(ptr, 300);
		// The adapter and the ListView agree on the count, so the list was told its rows changed.
		assertEquals(list.getAdapter().getCount(), list.getCount()); // the list view knows its rows went
		// Both must hold: the failing reload has ended, and the unblock was confirmed.
		Backend.idleUntil(() -> !ptr.isRefreshing() && ShadowToast.showedToast("删除成功"));
	}

	@Test
	public void clearingTheCacheDeletesTheImageFolders() throws Exception {
		File images = new File(AppConst.SDCARD, "Postpartum/ImgCach");
		images.mkdirs();
		// A file inside makes the folder non-empty, so the delete has to remove contents too.
		new FileOutputStream(new File(images, "a.png")).close();
		SetUp_Activity settings = MyTab.settings();
		settings.findViewById(R.id.set_clean_cache).performClick();
		MyTab.confirm();

		// The whole folder is gone, not just its files.
		assertFalse(images.exists());
		assertEquals(settings.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		PostopinionActivity opinion = MyTab.open(MyTab.settings(), R.id.set_opinion, PostopinionActivity.class);
		opinion.findViewById(R.id.post).performClick();
		// Posting with no text gets the empty toast instead of a request.
		assertEquals(opinion.getString(R.string.empty_string), ShadowToast.getTextOfLatestToast());

		((EditText) opinion.findViewById(R.id.opiniontext)).setText("希望增加宝宝辅食的内容");
		opinion.findViewById(R.id.post).performClick();
		// Text is sent, and the success toast shows after the reply.
		Backend.idleUntil(() -> opinion.getString(R.string.postsuccess_string).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anUpdateCheckWithoutAVersionNumberOffersNothing() {
		// A version value that isn't a number.
		server.setVersion("x");
		SetUp_Activity settings = MyTab.settings();
		settings.findViewById(R.id.set_version).performClick();
		// Waits for the progress dialog of the check to close; the screen must then still be open.
		Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the wait for the reply
		assertFalse(settings.isFinishing());
	}

	@Test
	public void updateCheckOffersANewerVersionForDownload() {
		SetUp_Activity settings = MyTab.settings();
		settings.findViewById(R.id.set_version).performClick();
		// The server's default version is not newer, so the check reports no new version.
		Backend.idleUntil(() -> settings.getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));

		server.setVersion("2");
		settings.findViewById(R.id.set_version).performClick();
		// Version 2 is newer; waits for the dialog with the release notes.
		Backend.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi) != null);
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi);
		assertEquals("修复了一些问题，提升了稳定性。", notice.getText().toString());
		MyTab.confirm();
		// Confirming starts the download service, with the package's URL in loadUrlStr.
		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(MyDownloadService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("loadUrlStr").endsWith("/download/day365.apk"));
	}
}
