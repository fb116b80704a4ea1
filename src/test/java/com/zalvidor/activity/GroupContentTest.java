/*
 * Opens the user's first circle from the circle tab and checks its topic list: label filters,
 * pulls, search scoped to the circle, and the circle's info screen with join and leave.
 * firstCircle waits until the list holds the given number of topics, and later checks wait on the
 * adapter count or the scroll view ending its refresh before reading rows. The info screen's
 * result code on back tells the circle whether the user is now a member.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvidor.Backend;
import com.zalvidor.Pull;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A circle's topics: listing, labels, paging, search in the circle, and the circle's info. */
@RunWith(RobolectricTestRunner.class)
public class GroupContentTest {

	/** The user's first circle (新手妈妈圈) opened from the circle tab, its topics loaded. */
	static GroupContentActivity firstCircle(Circle c, int topics) {
		// Row 0 of the tab's list is the first circle; the wait ends once the topic list shows
		// exactly the expected count.
		Circle.tapRow(c.tab.findViewById(R.id.circle_lv), 0);
		GroupContentActivity circle = Circle.next(c.main, GroupContentActivity.class);
		Backend.idleUntil(() -> topics(circle).getAdapter().getCount() == topics);
		return circle;
	}

	static ListView topics(GroupContentActivity circle) {
		return circle.findViewById(R.id.lv);
	}

	static String topic(GroupContentActivity circle, int i) {
		// Builds a new row view for position i and reads its title.
		return ((TextView) topics(circle).getAdapter().getView(i, null, topics(circle)).findViewById(R.id.title))
				.getText().toString();
	}

	@Test
	public void listsTopicsFiltersByLabelAndOpensOne() {
		GroupContentActivity circle = firstCircle(Circle.tab(), 2);
		assertEquals("新手妈妈圈", ((TextView) circle.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("分享一下我家宝宝的小床", topic(circle, 0));
		// In a circle the user has joined, the post button is visible.
		assertEquals(View.VISIBLE, circle.findViewById(R.id.moretv).getVisibility());

		circle.findViewById(R.id.labellayout).performClick();
		LinearLayout labels = circle.findViewById(R.id.ll_labels_content);
		// The label bar has five buttons; the third filters the list down to the one topic
		// carrying that label.
		assertEquals(5, labels.getChildCount());
		labels.getChildAt(2).findViewById(R.id.btn_lable).performClick();
		Backend.idleUntil(() -> topics(circle).getAdapter().getCount() == 1);
		assertEquals("宝宝晚上总是醒怎么办", topic(circle, 0));

		Circle.tapRow(topics(circle), 0);
		DiscussionContentActivity topic = Circle.next(circle, DiscussionContentActivity.class);
		assertEquals("宝宝晚上总是醒怎么办", ((TextView) topic.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void topicsOfALabelLeftBeforeTheyCameStayWithIt() {
		GroupContentActivity circle = firstCircle(Circle.tab(), 2);
		LinearLayout labels = circle.findViewById(R.id.ll_labels_content);
		circle.findViewById(R.id.labellayout).performClick();
		// The third label is picked and, before its response is handled, left for the first label,
		// which shows all topics.
		labels.getChildAt(2).findViewById(R.id.btn_lable).performClick();
		circle.findViewById(R.id.labellayout).performClick();
		labels.getChildAt(0).findViewById(R.id.btn_lable).performClick(); // back to all, shown at once
		PullToRefreshScrollView scroll = circle.findViewById(R.id.myscrollview);
		Backend.idleUntil(() -> !scroll.isRefreshing());
		// The earlier label's late answer must not replace the full list, and picking that label
		// again still yields its single topic.
		assertEquals(2, topics(circle).getAdapter().getCount());

		labels.getChildAt(2).findViewById(R.id.btn_lable).performClick();
		Backend.idleUntil(() -> topics(circle).getAdapter().getCount() == 1);
	}

	@Test
	public void pullsAndSearchesWithinTheCircle() {
		GroupContentActivity circle = firstCircle(Circle.tab(), 2);
		PullToRefreshScrollView scroll = circle.findViewById(R.id.myscrollview);
		Pull.up(scroll);
		Backend.idleUntil(() -> !scroll.isRefreshing());
		// A pull-up with no further page leaves two topics; a pull-down reloads with the same
		// first title.
		assertEquals(2, topics(circle).getAdapter().getCount());
		Pull.down(scroll);
		Backend.idleUntil(() -> !scroll.isRefreshing());
		assertEquals("分享一下我家宝宝的小床", topic(circle, 0));

		circle.findViewById(R.id.searchlayout).performClick();
		circle.findViewById(R.id.iv_search).performClick();
		// Searching with an empty box only shows a toast and starts nothing.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) circle.findViewById(R.id.et_search)).setText("宝宝");
		circle.findViewById(R.id.iv_search).performClick();
		TopicSearchActivity search = Circle.next(circle, TopicSearchActivity.class);
		// The search screen gets this circle's id, so its two results come from this circle alone.
		assertEquals("g1000000001", search.getIntent().getStringExtra("groupid"));
		Backend.idleUntil(() -> TopicSearchTest.results(search).getCount() == 2);
	}

	@Test
	public void theHeaderShowsTheCircleAndLeavingIsReturned() {
		GroupContentActivity circle = firstCircle(Circle.tab(), 2);
		circle.findViewById(R.id.rl_contenthead).performClick();
		GroupCircumstancesActivity info = Circle.next(circle, GroupCircumstancesActivity.class);
		TextView people = info.findViewById(R.id.people_total);
		Backend.idleUntil(() -> people.getText().length() > 0);
		// The info screen fills in member and topic totals, the owner's name and the category once
		// its request returns.
		assertEquals("圈子人数\n2", people.getText().toString());
		assertEquals("帖子数\n2", ((TextView) info.findViewById(R.id.topics_total)).getText().toString());
		assertEquals("圈主小林", ((TextView) info.findViewById(R.id.adminname)).getText().toString());
		assertEquals("育儿圈", ((TextView) info.findViewById(R.id.classification_tv)).getText().toString());

		info.findViewById(R.id.moreiv).performClick();
		Backend.idleUntil(() -> "已退出圈子".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.iv_back).performClick();
		// Leaving from the info screen sets result code 1 on back; the circle had opened that
		// screen for a result with request code 2.
		assertEquals("not joined", 1, shadowOf(info).getResultCode());
		assertEquals(2, shadowOf(circle).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aCircleNotJoinedHasNoPostButtonUntilJoinedFromItsInfo() {
		// A circle from the category list that the user is not in opens with its post button
		// INVISIBLE.
		JoinGroupActivity found = JoinGroupTest.category1(Circle.tab());
		Circle.tapRow(JoinGroupTest.list(found), 0);
		GroupContentActivity circle = Circle.next(found, GroupContentActivity.class);
		Backend.idleUntil(() -> topics(circle).getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, circle.findViewById(R.id.moretv).getVisibility());

		circle.findViewById(R.id.rl_contenthead).performClick();
		GroupCircumstancesActivity info = Circle.next(circle, GroupCircumstancesActivity.class);
		// The join button appears only after the info has loaded, so the wait guards the tap.
		Backend.idleUntil(() -> info.findViewById(R.id.moreiv).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.moreiv).performClick();
		Backend.idleUntil(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
		info.findViewById(R.id.iv_back).performClick();
		// Joining then going back returns RESULT_OK.
		assertEquals("joined", Activity.RESULT_OK, shadowOf(info).getResultCode());
	}
}
