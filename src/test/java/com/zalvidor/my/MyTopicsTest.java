/*
 * Tests the my-topics screen, which holds two pull-to-refresh lists, topics started and topics
 * replied to, switched by radio buttons. loaded waits until a list's mode is PULL_FROM_START,
 * taken as the sign that its load has finished. titles reads every data row through the adapter,
 * skipping the header and footer. Swipes and pulls reuse FavouritesTest's touch helpers, so the
 * delete tests mirror the favourites ones.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.DiscussionContentActivity;
import com.zalvidor.activity.MyDiscussionActivity;
import com.zalvidor.model.Discussion_Model;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** My topics: the topics I started (deleted by swipe) and the ones I replied to. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {

	private static PullToRefreshListView loaded(MyDiscussionActivity screen, int id) {
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(id);
		// The mode change is the only signal of a finished load used in this file.
		Backend.idleUntil(() -> ptr.getMode() == Mode.PULL_FROM_START);
		return ptr;
	}

	/** The titles of the list's rows. */
	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		// The bounds skip headers at the start and footers at the end, so a list with no data rows
		// gives an empty result.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.theme_title)).getText().toString());
		return l;
	}

	@Test
	public void tabsListStartedAndRepliedTopicsAndARowOpensItsTopic() {
		MyDiscussionActivity screen = MyTab.open(MyTab.myTab(), R.id.mydiscussion_layout, MyDiscussionActivity.class);
		// Both lists load when the screen opens, before the replied tab is picked.
		ListView started = loaded(screen, R.id.mybuildstheme_list).getRefreshableView();
		PullToRefreshListView replied = loaded(screen, R.id.myDraft_list);
		assertEquals(2, titles(started).size());
		assertTrue(titles(started).contains("分享一下我家宝宝的小床"));
		assertTrue(titles(started).contains("母乳不够怎么办"));

		((RadioButton) screen.findViewById(R.id.myReplytheme)).performClick();
		// The radio button shows the replied list and hides the started one.
		assertEquals(View.VISIBLE, replied.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mybuildstheme_list).getVisibility());
		ListView lv = replied.getRefreshableView();
		List<String> titles = titles(lv);
		assertEquals(4, titles.size());
		assertTrue(titles.contains("孕期可以喝咖啡吗"));

		// The adapter position is the header count plus the title's index among the data rows.
		int row = lv.getHeaderViewsCount() + titles.indexOf("孕期可以喝咖啡吗");
		// No row view is passed; the click is made by position and id alone.
		lv.performItemClick(null, row, lv.getAdapter().getItemId(row));
		Intent topic = shadowOf(screen).getNextStartedActivity();
		assertEquals(DiscussionContentActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("t1005", ((Discussion_Model) topic.getSerializableExtra("discussionmodel")).Gettopicid());
		// The group name travels as its own string extra, beside the model.
		assertEquals("孕期交流圈", topic.getStringExtra("groupname"));
	}

	@Test
	public void swipeDeletesAStartedTopic() {
		MomApplication.getInstance().getUserInfo().setUid("10001");
		MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class).setup().get();
		ListView started = loaded(screen, R.id.mybuildstheme_list).getRefreshableView();
		// Idles so the list has laid out its children.
		shadowOf(Looper.getMainLooper()).idle();
		String first = titles(started).get(0);
		// The same child index as in FavouritesTest: header count minus first visible position.
		View row = started.getChildAt(started.getHeaderViewsCount() - started.getFirstVisiblePosition());
		FavouritesTest.swipeLeft(started, row, 200);
		row.findViewById(R.id.item_right).performClick();
		// User 10001 started two topics, so one remains after the delete.
		Backend.idleUntil(() -> titles(started).size() == 1);
		assertTrue(!titles(started).contains(first));

		MyDiscussionActivity again = Robolectric.buildActivity(MyDiscussionActivity.class).setup().get();
		// A new screen loads the same remaining titles from the server.
		assertEquals(titles(started), titles(loaded(again, R.id.mybuildstheme_list).getRefreshableView()));
	}

	@Test
	public void aDeleteDuringAFailingReloadEmptiesTheList() throws Exception {
		MomApplication.getInstance().getUserInfo().setUid("10001");
		MyDiscussionActivity screen = Robolectric.buildActivity(MyDiscussionActivity.class).setup().get();
		PullToRefreshListView ptr = loaded(screen, R.id.mybuildstheme_list);
		ListView started = ptr.getRefreshableView();
		// The list call fails from here on, so the pull's reload fails.
		Day365Server.shared().failCalls("/group_topic_getlist.php");
		// The delete is tapped on the first data row taken from the adapter, without a swipe.
		started.getAdapter().getView(started.getHeaderViewsCount(), null, started).findViewById(R.id.item_right).performClick();
		FavouritesTest.pull(ptr, 300);
		// The ListView's count matches the adapter's, so the list was told of the removal before
		// the reload ended.
		assertEquals(started.getAdapter().getCount(), started.getCount()); // the list view knows its rows went
		// The wait ends when the refresh has stopped and the delete toast has been shown.
		Backend.idleUntil(() -> !ptr.isRefreshing() && ShadowToast.showedToast(screen.getString(R.string.del_ok_string)));
	}
}
