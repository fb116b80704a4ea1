/*
 * Tests topic search by title through the Circle helpers: an empty search from the circle tab, a
 * first search, a second search from the result screen, and opening a result. list, results and
 * title read the screen's pull-to-refresh list. They unwrap the HeaderViewListAdapter so that
 * counts and positions skip headers and footers. The failure test sets the topic search endpoint
 * to fail before a second search and expects the refresh to end with only header and footer rows
 * left.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** Searching topics by title: across all circles from the circle tab, and within one circle. */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

	static ListView list(TopicSearchActivity search) {
		return ((PullToRefreshListView) search.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	static ListAdapter results(TopicSearchActivity search) {
		// The cast holds only while ListView wraps the adapter, which it does when headers or
		// footers are present. The wrapped adapter counts results alone.
		return ((HeaderViewListAdapter) list(search).getAdapter()).getWrappedAdapter();
	}

	static String title(TopicSearchActivity search, int i) {
		return ((TextView) results(search).getView(i, null, list(search)).findViewById(R.id.theme_title)).getText()
				.toString();
	}

	@Test
	public void searchesAllCirclesAndOpensAResult() {
		Circle circle = Circle.tab();
		// An empty box must not search: a toast asks for input and no activity is started.
		circle.tab.findViewById(R.id.searchimg).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(circle.main).getNextStartedActivity());

		TopicSearchActivity search = circle.search("待产包");
		assertEquals(2, results(search).getCount());
		assertEquals("待产包要准备哪些东西（图）", title(search, 0));

		((EditText) search.findViewById(R.id.search_ed)).setText("辅食");
		search.findViewById(R.id.searchimg).performClick();
		// The first keyword gives two results and the second gives one, so the count falling to 1
		// marks that the new reply has been applied.
		Backend.idleUntil(() -> results(search).getCount() == 1);
		assertEquals("六个月宝宝第一口辅食吃什么", title(search, 0));

		Circle.tapRow(list(search), 0);
		DiscussionContentActivity topic = Circle.next(search, DiscussionContentActivity.class);
		assertEquals("六个月宝宝第一口辅食吃什么", ((TextView) topic.findViewById(R.id.title)).getText().toString());
		// The opened topic shows the tapped title, then loads its rows: three for this topic.
		Backend.idleUntil(() -> DiscussionContentTest.rows(topic) == 3);
	}

	@Test
	public void aFailedSearchEndsItsRefreshWithNoStaleRows() throws Exception {
		TopicSearchActivity search = Circle.tab().search("待产包");
		Day365Server.shared().failCalls("/group_topic_search.php");
		((EditText) search.findViewById(R.id.search_ed)).setText("辅食");
		search.findViewById(R.id.searchimg).performClick();
		PullToRefreshListView ptr = search.findViewById(R.id.pulltorefreshlistview);
		// The click starts the refresh at once, before any reply, so the wait below really sees it
		// end.
		assertTrue(ptr.isRefreshing());
		Backend.idleUntil(() -> !ptr.isRefreshing());
		ListView lv = list(search);
		// lv.getCount includes headers and footers, so a count equal to their sum means the two
		// earlier results were cleared.
		assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
	}
}
