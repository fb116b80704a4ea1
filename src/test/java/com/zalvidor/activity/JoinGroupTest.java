/*
 * Reaches the category list from the circle tab's add button, opens category 1 and joins or leaves
 * its one listed circle, then checks the tab's own circle list catches up. The tab reloads a
 * second after the user returns or pulls down, so each check first advances the main looper by
 * 1000 ms and then waits for the expected circle count.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvidor.Backend;
import com.zalvidor.Pull;
import com.zalvidor.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding circles by category and joining or leaving them; my circles follow on return or a pull-down. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest {

	/** The circles of category 1 that the user is not in, from the tab's add button. */
	static JoinGroupActivity category1(Circle c) {
		// Category 1 must be the one named "育儿圈"; its list is awaited until it shows exactly one
		// circle.
		c.tab.findViewById(R.id.add).performClick();
		GroupCategoryActivity categories = Circle.next(c.main, GroupCategoryActivity.class);
		assertEquals("育儿圈", ((TextView) categories.findViewById(R.id.category_item1).findViewById(R.id.name))
				.getText().toString());
		categories.findViewById(R.id.category_item1).performClick();
		JoinGroupActivity join = Circle.next(categories, JoinGroupActivity.class);
		Backend.idleUntil(() -> rows(join).getCount() == 1);
		return join;
	}

	static ListView list(JoinGroupActivity join) {
		return ((PullToRefreshListView) join.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
	}

	static ListAdapter rows(JoinGroupActivity join) {
		// Unwraps the pull-to-refresh list's header adapter so row 0 is the first circle.
		return ((HeaderViewListAdapter) list(join).getAdapter()).getWrappedAdapter();
	}

	static void tapJoin(JoinGroupActivity join, String toast) {
		// The same button on row 0 joins or leaves, depending on membership; the wait ends on the
		// toast that names the outcome.
		rows(join).getView(0, null, list(join)).findViewById(R.id.tojoin).performClick();
		Backend.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A pull-down on the tab, and the reload it posts a second later. */
	static void reload(Circle c, int circles) {
		Pull.down((PullToRefreshScrollView) c.tab.findViewById(R.id.myscrollview));
		// The reload is posted with a one second delay, so the looper is advanced by that much
		// before waiting for the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Backend.idleUntil(() -> c.circles().getCount() == circles);
	}

	@Test
	public void joinsACircleFoundByCategory() {
		Circle c = Circle.tab();
		JoinGroupActivity join = category1(c);
		assertEquals("宝宝辅食圈", ((TextView) rows(join).getView(0, null, list(join)).findViewById(R.id.name)).getText()
				.toString());

		tapJoin(join, "加入圈子成功");
		join.finish();
		Backend.returnTo(c.main); // the tab reloads by itself, a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The joined circle makes three on the tab, listed at index 1, and the tab's scroll view
		// must have ended its refresh.
		Backend.idleUntil(() -> c.circles().getCount() == 3);
		assertEquals("宝宝辅食圈", MomCircleTest.circleName(c, 1));
		assertFalse(((PullToRefreshScrollView) c.tab.findViewById(R.id.myscrollview)).isRefreshing());
	}

	@Test
	public void joinThenLeave() {
		Circle c = Circle.tab();
		JoinGroupActivity join = category1(c);
		tapJoin(join, "加入圈子成功");
		tapJoin(join, "已退出圈子");
		// Joining then leaving puts the tab back at two circles.
		reload(c, 2);
	}
}
