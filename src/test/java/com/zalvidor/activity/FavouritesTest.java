package com.zalvidor.activity;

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
import com.zalvidor.model.Discussion_Model;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.Day365Server;

/** My favourites: the list of favourite topics, opening them, and removing one by swipe. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Day365Server.shared();
	}

	@Before
	public void reset() throws Exception {
		Backend.fresh();
	}

	private static Collection_DiscussionActivity open(Intent intent) {
		return Robolectric.buildActivity(Collection_DiscussionActivity.class, intent).setup().get();
	}

	private static ListView list(Collection_DiscussionActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.collection_lv)).getRefreshableView();
	}

	@Test
	public void favouriteShowsItsPosterAndOpensTopicAndPoster() {
		Collection_DiscussionActivity screen = open(MyTab.row(R.id.mycollection_layout, Collection_DiscussionActivity.class));
		ListView lv = list(screen);
		Backend.idleUntil(() -> lv.getAdapter().getCount() > 2); // header, row, footer
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("圈主小林", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("孕期可以喝咖啡吗", ((TextView) row.findViewById(R.id.discussiontitle)).getText().toString());

		lv.performItemClick(row, 1, lv.getAdapter().getItemId(1));
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussionContentActivity.class.getName(), topic.getComponent().getClassName());
		Discussion_Model model = (Discussion_Model) topic.getSerializableExtra("discussionmodel");
		assertEquals("t1005", model.Gettopicid());
		assertEquals("孕期交流圈", model.Getwhere());

		row.findViewById(R.id.pictureimg).performClick();
		Intent poster = shadowOf(screen).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), poster.getComponent().getClassName());
		assertEquals("10002", poster.getStringExtra("uid"));
	}

	@Test
	public void swipingARowOpenAndTappingDeleteRemovesTheFavourite() {
		MomApplication.getInstance().getUserInfo().setUid("10001");
		Collection_DiscussionActivity screen = open(null);
		ListView lv = list(screen);
		Backend.idleUntil(() -> lv.getAdapter().getCount() > 2);
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		swipeLeft(lv, row, 200);
		assertTrue("the row slid open", row.getScrollX() > 0);

		row.findViewById(R.id.item_right).performClick();
		Backend.idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals(0, row.getScrollX());

		// the server no longer lists it
		PullToRefreshListView again = (PullToRefreshListView) open(null).findViewById(R.id.collection_lv);
		Backend.idleUntil(() -> again.getMode() == Mode.PULL_FROM_START);
		assertEquals(2, again.getRefreshableView().getAdapter().getCount());
	}

	/** A finger dragged dx px to the left across the row. */
	static void swipeLeft(View list, View row, int dx) {
		long t = SystemClock.uptimeMillis();
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - dx / 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
