/*
 * Tests the favourite-topics screen against the server: its rows and their clicks, removal by
 * swipe, paging with pull to refresh, and a removal racing a failing reload. The list, relayout,
 * pull and swipeLeft helpers drive the PullToRefreshListView with real touch events, and
 * MyTopicsTest reuses pull and swipeLeft. The adapter count includes one header and one footer, so
 * n favourites count n + 2. The tests wait on the list's Mode: PULL_FROM_START after a short page,
 * BOTH after a full one.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.Collection_DiscussionActivity;
import com.zalvidor.activity.DiscussionContentActivity;
import com.zalvidor.activity.OtherUserInfoActivity;
import com.zalvidor.model.Discussion_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

import java.time.Duration;

/** My favourites: the list of favourite topics, opening them, and removing one by swipe. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Builds the screen directly, for tests that set the uid themselves instead of going through
	 * the My tab.
	 */
	private static Collection_DiscussionActivity open() {
		return Robolectric.buildActivity(Collection_DiscussionActivity.class).setup().get();
	}

	private static ListView list(Collection_DiscussionActivity screen) {
		// The inner ListView holds the adapter, with its header and footer rows.
		return ((PullToRefreshListView) screen.findViewById(R.id.collection_lv)).getRefreshableView();
	}

	@Test
	public void favouriteShowsItsPosterAndOpensTopicAndPoster() {
		Collection_DiscussionActivity screen = MyTab.open(MyTab.myTab(), R.id.mycollection_layout,
				Collection_DiscussionActivity.class);
		ListView lv = list(screen);
		Backend.idleUntil(() -> lv.getAdapter().getCount() > 2); // header, row, footer
		// Position 1 is the first favourite, after the header.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("圈主小林", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("孕期可以喝咖啡吗", ((TextView) row.findViewById(R.id.discussiontitle)).getText().toString());

		// A row click starts DiscussionContentActivity with the topic's model as a serializable
		// extra.
		lv.performItemClick(row, 1, lv.getAdapter().getItemId(1));
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussionContentActivity.class.getName(), topic.getComponent().getClassName());
		Discussion_Model model = (Discussion_Model) topic.getSerializableExtra("discussionmodel");
		assertEquals("t1005", model.Gettopicid());
		assertEquals("孕期交流圈", model.Getwhere());
		// Building the topic screen from that intent checks that the model carries its group name
		// through.
		DiscussionContentActivity opened = Robolectric.buildActivity(DiscussionContentActivity.class, topic).setup().get();
		assertEquals("孕期交流圈", ((TextView) opened.findViewById(R.id.forwhere)).getText().toString());

		// The avatar in the row starts the poster's profile, passing the poster's uid.
		row.findViewById(R.id.pictureimg).performClick();
		Intent poster = shadowOf(screen).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), poster.getComponent().getClassName());
		assertEquals("10002", poster.getStringExtra("uid"));
	}

	@Test
	public void swipingARowOpenAndTappingDeleteRemovesTheFavourite() {
		// A direct build needs the uid set first; 10001 starts with one favourite, t1005.
		MomApplication.getInstance().getUserInfo().setUid("10001");
		Collection_DiscussionActivity screen = open();
		ListView lv = list(screen);
		Backend.idleUntil(() -> lv.getAdapter().getCount() > 2);
		// Idles again so the list lays out its children before one is taken for the swipe.
		shadowOf(Looper.getMainLooper()).idle();
		// The first data row's child index is the header count minus the first visible position: 1
		// - 0 = 1 at the top.
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		swipeLeft(lv, row, 200);
		// The slid row's delete button removes it, the count falls from 3 to 2 (header and footer
		// only), and the row closes.
		assertTrue("the row slid open", row.getScrollX() > 0);

		row.findViewById(R.id.item_right).performClick();
		Backend.idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals(0, row.getScrollX());

		// the server no longer lists it
		PullToRefreshListView again = (PullToRefreshListView) open().findViewById(R.id.collection_lv);
		// A fresh screen waits for its first load to end, then counts only header and footer.
		Backend.idleUntil(() -> again.getMode() == Mode.PULL_FROM_START);
		assertEquals(2, again.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void aFullPageKeepsPullUpAndTheNextPageStartsAfterIt() {
		MomApplication.getInstance().getUserInfo().setUid("10001");
		for (int i = 1; i <= 15; i++) // t1005 is a favourite already: 15 in all, one full page
			send("favourite_topic", "t" + (1000 + i));

		PullToRefreshListView ptr = (PullToRefreshListView) open().findViewById(R.id.collection_lv);
		ListView lv = ptr.getRefreshableView();
		// 15 rows plus header and footer give 17, and a full page leaves the mode BOTH, so pulling
		// up can fetch more.
		Backend.idleUntil(() -> lv.getAdapter().getCount() == 17);
		assertEquals(Mode.BOTH, ptr.getMode());
		// getCount minus 2 is the last data row, 17 - 2 = 15, just above the footer.
		lv.setSelection(lv.getCount() - 2); // the last row
		// relayout applies the selection at once, so the pull starts from the end of the list.
		relayout(lv);
		pull(ptr, -300); // up from the list's end: the next page, after the 15 shown, is empty
		// An empty next page turns the mode to PULL_FROM_START and keeps the 17 already shown.
		Backend.idleUntil(() -> ptr.getMode() == Mode.PULL_FROM_START);
		assertEquals(17, lv.getAdapter().getCount());
		// t1001 is removed on the server before the pull down.
		send("mytopic_del", "t1001");
		lv.setSelection(0);
		relayout(lv);
		pull(ptr, 300); // down: the list again, in place of the old one
		// A pull down replaces the list rather than appending to it: 14 rows plus 2 gives 16.
		Backend.idleUntil(() -> lv.getAdapter().getCount() == 16);
	}

	@Test
	public void aRemovalDuringAFailingReloadEmptiesTheList() throws Exception {
		MomApplication.getInstance().getUserInfo().setUid("10001");
		PullToRefreshListView ptr = (PullToRefreshListView) open().findViewById(R.id.collection_lv);
		ListView lv = ptr.getRefreshableView();
		// One favourite plus header and footer.
		Backend.idleUntil(() -> lv.getAdapter().getCount() == 3);
		// From here on the list call fails, so the reload started below cannot succeed.
		Day365Server.shared().failCalls("/user_favourite_topic_list.php");
		// The delete is tapped on a row taken from the adapter, without a swipe.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_right).performClick();
		pull(ptr, 300);
		// Right after the pull, the ListView's own count is already 2, so the deletion reached the
		// list while the reload ran.
		assertEquals(2, lv.getCount()); // the list view knows its row went
		// The wait ends when the refresh has stopped and the delete toast has been shown.
		Backend.idleUntil(() -> !ptr.isRefreshing() && ShadowToast.showedToast(lv.getContext().getString(R.string.del_ok_string)));
	}

	/** A favourite of user 10001 added or removed on the server, as another screen would. */
	private static void send(String api, String topicid) {
		// Backend.call reaches the server directly, with no screen involved.
		Backend.call(api, "uid", "10001", "topicid", topicid, "is_delete", "1");
	}

	/** Lays the list out again where it is, as the next frame would. */
	static void relayout(View v) {
		// Measuring with EXACTLY at the current size, then laying out at the current bounds, runs
		// one layout pass without resizing.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	/** A finger dragged dy px down the list (up when negative). */
	static void pull(View ptr, int dy) {
		long t = SystemClock.uptimeMillis();
		// A drag down starts 20 px below the top and a drag up 20 px above the bottom, so both
		// begin inside the view.
		float x = ptr.getWidth() / 2f, y = dy > 0 ? 20 : ptr.getHeight() - 20;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of dy/4 each, 50 ms apart; with dy 300 the finger passes y 95, 170, 245 and
		// 320.
		for (int i = 1; i <= 4; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		// The release at 250 ms ends the drag where the last move did.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A finger dragged dx px to the left across the row. */
	static void swipeLeft(View list, View row, int dx) {
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px inside the row's right edge, at its vertical middle, in the list's
		// coordinates.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves to half and then full distance; dx / 2 is integer division, 100 for 200.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - dx, y, 0));
		// One second of idle time lets the slide finish before the caller reads getScrollX.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
