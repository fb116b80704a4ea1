/*
 * Opens a seeded topic through the circle tab and its search, then acts on the thread as a user
 * would: replies, emoji, a picked picture, joining the circle before a reply, paging by pulls, a
 * favourite and reports. Helpers unwrap the pull-to-refresh list down to the message adapter, so
 * row 0 is the first message and not the topic's header, and each wait polls Backend.idleUntil
 * until the loaded rows or a toast show the server's answer. Server state is read back through
 * Day365Server to check what a report sent.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.Pull;
import com.zalvidor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;
import uk.co.senab.photoview.PhotoView;

/** A topic's thread: reading, replying, joining first, paging, favourites and reports. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionContentTest {

	private Day365Server server;

	/**
	 * The shared server is fetched before each test so the report checks read the same instance
	 * the app talks to.
	 */
	@Before
	public void freshServer() throws Exception {
		server = Day365Server.shared();
	}

	/** The topic whose title holds key, as the user finds it from the circle tab. */
	static DiscussionContentActivity openTopic(String key) {
		return Circle.tab().topic(key);
	}

	static ListView list(DiscussionContentActivity topic) {
		return ((PullToRefreshListView) topic.findViewById(R.id.content_lv)).getRefreshableView();
	}

	static ListAdapter messages(DiscussionContentActivity topic) {
		ListAdapter a = list(topic).getAdapter();
		// The cast takes the list's adapter to be header-wrapped; before the first load there is
		// no adapter and null comes back.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** Message rows, without the topic's header. */
	static int rows(DiscussionContentActivity topic) {
		// Counts 0 while no adapter is set, so a wait on rows can start before the thread has
		// loaded.
		return messages(topic) == null ? 0 : messages(topic).getCount();
	}

	static View rowView(DiscussionContentActivity topic, int i) {
		// A fresh view is built each call (no view to reuse), so its texts show the adapter's
		// current data.
		return messages(topic).getView(i, null, list(topic));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void send(DiscussionContentActivity topic, String text) {
		EditText box = topic.findViewById(R.id.replymsg);
		// append keeps whatever the box already holds, such as an "@name:" prefix or an inserted
		// emoji, which the reply and emoji tests depend on.
		box.append(text);
		topic.findViewById(R.id.toreply).performClick();
	}

	@Test
	public void readsTheThreadAndRepliesToIt() {
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		// The seeded thread has three messages; the new reply must land as the fourth, with a
		// success toast and the box emptied.
		assertEquals(3, rows(topic));
		assertEquals("宝宝一个月了，晚上两个小时醒一次，大家有什么办法吗？", text(rowView(topic, 0), R.id.msgtv));
		assertTrue(text(rowView(topic, 1), R.id.reply_tvs).contains("谢谢，今晚试试。"));

		send(topic, "试试睡前洗个澡");

		Backend.idleUntil(() -> rows(topic) == 4);
		assertEquals("试试睡前洗个澡", text(rowView(topic, 3), R.id.msgtv));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) topic.findViewById(R.id.replymsg)).getText().toString());
	}

	@Test
	public void replyToAMessageGoesUnderIt() {
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		// Tapping a message's reply button prefills the box with its author's "@name:"; the answer
		// then shows in that message's replies and adds no row.
		rowView(topic, 0).findViewById(R.id.reply).performClick();
		EditText box = topic.findViewById(R.id.replymsg);
		assertEquals("@圈主小林:", box.getText().toString());

		send(topic, "好的");

		Backend.idleUntil(() -> text(rowView(topic, 0), R.id.reply_tvs).contains("好的"));
		assertEquals(3, rows(topic));
	}

	@Test
	public void emojiAndAPictureGoWithTheReply() throws Exception {
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		topic.findViewById(R.id.reply_bq).performClick();
		ViewPager faces = topic.findViewById(R.id.content_pager);
		// Page 0 of the face pager is built directly, and tapping its first face inserts its code
		// into the box.
		GridView page = (GridView) faces.getAdapter().instantiateItem(faces, 0);
		page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
		assertEquals("[微笑]", ((EditText) topic.findViewById(R.id.replymsg)).getText().toString());

		topic.findViewById(R.id.reply_findimg).performClick();
		topic.findViewById(R.id.reply_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		Intent pick = shadowOf(topic).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A content address no provider serves gives the failure toast; the picture from
		// MoonActivityTest.MediaScanner is then accepted and goes with the reply.
		shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.gallery/1")));
		assertEquals("图片打开失败", ShadowToast.getTextOfLatestToast());
		shadowOf(topic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MoonActivityTest.MediaScanner.picture(topic)));
		send(topic, "宝宝睡着了");

		Backend.idleUntil(() -> rows(topic) == 4);
		View mine = rowView(topic, 3);
		assertEquals("[微笑]宝宝睡着了", text(mine, R.id.msgtv));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.msgimg).getVisibility());
		mine.findViewById(R.id.msgimg).performClick();
		ImgTouchActivity viewer = Circle.next(topic, ImgTouchActivity.class);
		// The viewer gets the uploaded thumbnail's path, named after the sender's uid.
		assertTrue(viewer.getIntent().getStringExtra("url").startsWith("/uploads/thumbs/10001_"));
		assertTrue(viewer.findViewById(R.id.iv_photo) instanceof PhotoView);
	}

	@Test
	public void replyBeforeJoiningAsksToJoinTheCircleFirst() {
		// This topic's circle isn't joined yet, so sending opens a dialog and posts nothing; the
		// rows stay at three.
		DiscussionContentActivity topic = openTopic("六个月宝宝第一口辅食吃什么");
		send(topic, "蛋黄");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(3, rows(topic));

		ask.findViewById(R.id.dialog_ensure_button_sure).performClick();
		Backend.idleUntil(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
		// The text stayed in the box, so after joining a second tap on send posts it.
		topic.findViewById(R.id.toreply).performClick();
		Backend.idleUntil(() -> rows(topic) == 4);
		assertEquals("蛋黄", text(rowView(topic, 3), R.id.msgtv));
	}

	@Test
	public void pagingStopsAfterTheLastPage() {
		// Nine more messages make twelve: the first page shows ten, a pull-up loads the last two
		// with "第9条" at index 11, and a further pull-up is expected to report false.
		for (int i = 1; i <= 9; i++)
			post("t1001", "10002", "第" + i + "条");
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		PullToRefreshListView lv = topic.findViewById(R.id.content_lv);
		assertEquals(10, rows(topic));

		assertTrue(Pull.up(lv));
		Backend.idleUntil(() -> rows(topic) == 12);
		assertEquals("第9条", text(rowView(topic, 11), R.id.msgtv));
		assertFalse(Pull.up(lv));

		// A pull-down reloads from the first page, back to ten rows.
		assertTrue(Pull.down(lv));
		Backend.idleUntil(() -> rows(topic) == 10);
	}

	@Test
	public void aFailedPullEndsItsRefreshAndSkipsNoPage() throws Exception {
		for (int i = 1; i <= 9; i++)
			post("t1001", "10002", "第" + i + "条");
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		PullToRefreshListView lv = topic.findViewById(R.id.content_lv);
		// Every call for messages fails, so the pull-up must end with the failure toast and the
		// list no longer refreshing.
		server.failCalls("/group_topic_getmessage.php");
		lv.setRefreshing(false);
		assertTrue(Pull.up(lv));
		Backend.idleUntil(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(lv.isRefreshing());

		server.reset(); // the network is back, with the same messages
		// The reset server gets the nine messages again, so a pull-up that still reaches twelve
		// rows shows the failed pull did not move past a page.
		for (int i = 1; i <= 9; i++)
			post("t1001", "10002", "第" + i + "条");
		assertTrue(Pull.up(lv));
		Backend.idleUntil(() -> rows(topic) == 12);
	}

	@Test
	public void favouriteAndAvatar() {
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		topic.findViewById(R.id.collection).performClick();
		Backend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful favourite the button is hidden as INVISIBLE.
		assertEquals(View.INVISIBLE, topic.findViewById(R.id.collection).getVisibility());

		rowView(topic, 0).findViewById(R.id.headimg).performClick();
		Intent profile = shadowOf(topic).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The first message's avatar opens that author's profile, passing the uid as "uid".
		assertEquals("10002", profile.getStringExtra("uid"));
	}

	@Test
	public void theChosenReasonReachesTheServer() {
		DiscussionContentActivity topic = openTopic("宝宝晚上总是醒怎么办");
		topic.findViewById(R.id.topic_report).performClick();
		PopupWindow reasons = shadowOf(MomApplication.getInstance()).getLatestPopupWindow();
		assertTrue(reasons.isShowing());
		reasons.getContentView().findViewById(R.id.reportitem2).performClick();
		Backend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// The second reason reaches the server as a type 1 report on the topic itself.
		assertEquals("广告骚扰", server.reportReason("10001", 1, "t1001"));
		assertFalse(reasons.isShowing());

		ListView lv = list(topic);
		// The last header is the topic's own header view; a long press on it must not open the
		// reason popup.
		int header = lv.getHeaderViewsCount() - 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(header, null, lv), header, -1);
		assertFalse("the topic's header is no message", reasons.isShowing());
		// Position is header count plus one, the second message, whose report goes in as type 2
		// under its own message id.
		int at = lv.getHeaderViewsCount() + 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, rowView(topic, 1), at, lv.getAdapter().getItemId(at));
		reasons = shadowOf(MomApplication.getInstance()).getLatestPopupWindow();
		reasons.getContentView().findViewById(R.id.reportitem4).performClick();
		Backend.idleUntil(() -> server.reportReason("10001", 2, "m2002") != null);
		assertEquals("虚假信息", server.reportReason("10001", 2, "m2002"));
	}

	/** A message another member posted, straight to the server. */
	static void post(String topicid, String uid, String text) {
		// Posts through the backend directly, bypassing the screen, so the thread has more
		// messages when it opens.
		Backend.call("topic_postmsg", "topicid", topicid, "uid", uid, "message", text, "type", "1");
	}
}
