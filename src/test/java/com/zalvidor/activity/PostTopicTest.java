/*
 * Composes a topic in a circle with a label, an emoji and a picture, publishes it, and follows it
 * into the refreshed circle list and its topic page. A second test checks that leaving through
 * back and choosing save keeps a draft that the next compose screen restores. tapCell serves both
 * the label pager and the emoji pager: it builds page 0 of a ViewPager as a GridView and performs
 * an item click on one cell. Navigation and list reading come from Circle, GroupContentTest and
 * DiscussionContentTest.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.Pull;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic in a circle, with a label, emoji and a picture; drafts kept on leaving. */
@RunWith(RobolectricTestRunner.class)
public class PostTopicTest {

	static void tapCell(Activity screen, int pager, int cell) {
		ViewPager pages = screen.findViewById(pager);
		// instantiateItem builds page 0 directly even though the pager has not laid it out, so
		// only cells on the first page can be reached.
		GridView page = (GridView) pages.getAdapter().instantiateItem(pages, 0);
		// The clicked cell's view is built fresh from the adapter, and both its position and its
		// id are the cell index.
		page.performItemClick(page.getAdapter().getView(cell, null, page), cell, cell);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void postsATopicThatThenShowsInTheCircle() throws Exception {
		GroupContentActivity circle = GroupContentTest.firstCircle(Circle.tab(), 2);
		circle.findViewById(R.id.moretv).performClick();
		PostTopicActivity post = Circle.next(circle, PostTopicActivity.class);

		((EditText) post.findViewById(R.id.ed_title)).setText("宝宝几点睡觉好");
		// The message box takes focus before the emoji is picked; the later assertion expects the
		// emoji tag in this field and not in the title.
		post.findViewById(R.id.ed_msg).requestFocus();
		((EditText) post.findViewById(R.id.ed_msg)).setText("大家家里");
		post.findViewById(R.id.post_lable).performClick();
		tapCell(post, R.id.content_pager, 1);
		// Cell 1 of the label grid must show as the selected label text.
		assertEquals("标签：睡眠", text(post, R.id.select_table));
		post.findViewById(R.id.post_bq).performClick();
		tapCell(post, R.id.bq_pager, 1);
		assertEquals("大家家里[大笑]", text(post, R.id.ed_msg));
		post.findViewById(R.id.post_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		Intent pick = shadowOf(post).getNextStartedActivity();
		// The first result carries a content URI that no provider answers, and the screen must
		// carry on after it. The second result, a real picture from MediaScanner, is the one the
		// post goes on with.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.gallery/1")));
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(MoonActivityTest.MediaScanner.picture(post)));

		post.findViewById(R.id.moretv).performClick();
		// Publishing is asynchronous; the screen finishes once the success toast has shown.
		Backend.idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(post.isFinishing());

		// Pulling down reloads the circle's topics, and the count must rise to three with the new
		// topic first.
		Pull.down((PullToRefreshScrollView) circle.findViewById(R.id.myscrollview));
		Backend.idleUntil(() -> GroupContentTest.topics(circle).getAdapter().getCount() == 3);
		assertEquals("宝宝几点睡觉好", GroupContentTest.topic(circle, 0));
		Circle.tapRow(GroupContentTest.topics(circle), 0);
		DiscussionContentActivity topic = Circle.next(circle, DiscussionContentActivity.class);
		Backend.idleUntil(() -> DiscussionContentTest.rows(topic) == 1);
		assertEquals("大家家里[大笑]", DiscussionContentTest.text(DiscussionContentTest.rowView(topic, 0), R.id.msgtv));
	}

	@Test
	public void leavingKeepsADraftThatComesBack() {
		GroupContentActivity circle = GroupContentTest.firstCircle(Circle.tab(), 2);
		circle.findViewById(R.id.moretv).performClick();
		PostTopicActivity post = Circle.next(circle, PostTopicActivity.class);
		// The empty form is refused with a title prompt. Once a title and body are filled, the
		// refusal becomes a label prompt, so validation runs title first, then label.
		post.findViewById(R.id.moretv).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.ed_title)).setText("草稿标题");
		((EditText) post.findViewById(R.id.ed_msg)).setText("还没写完");
		post.findViewById(R.id.moretv).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

		post.findViewById(R.id.iv_back).performClick();
		// Robolectric records popup windows on the application's shadow, so the keep-draft popup
		// is found there.
		PopupWindow keep = shadowOf(MomApplication.getInstance()).getLatestPopupWindow();
		keep.getContentView().findViewById(R.id.save).performClick();
		assertTrue(post.isFinishing());

		// A new compose screen opened from the same circle must come back with the saved title and
		// body.
		circle.findViewById(R.id.moretv).performClick();
		PostTopicActivity again = Circle.next(circle, PostTopicActivity.class);
		assertEquals("草稿标题", text(again, R.id.ed_title));
		assertEquals("还没写完", text(again, R.id.ed_msg));
	}
}
