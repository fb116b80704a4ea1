/*
 * Opens the Q&A list from the circle tab's fourth category, then asks a question, answers one,
 * marks it as a favourite, reports an answer, and checks that a failed pull ends its refresh.
 * list, rows and text reach the PullToRefreshListView's inner ListView. Its adapter is a
 * HeaderViewListAdapter, and the wrapped adapter holds only the data rows, so the indexes given to
 * text are data positions. The shared Day365Server is used to read back a stored report and to
 * make one endpoint fail.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** The Q&A circle from the circle tab: its questions, asking one, answering, favourites, reports. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	private Day365Server server;

	@Before
	public void freshServer() throws Exception {
		// The shared server, through which the tests read stored reports and make endpoints fail.
		server = Day365Server.shared();
	}

	static ListView list(android.app.Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.content_lv)).getRefreshableView();
	}

	static ListAdapter rows(android.app.Activity screen) {
		// Unwrapping skips the header rows, so position 0 here is the first question and not the
		// pull header.
		return ((HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
	}

	static String text(android.app.Activity screen, int i, int id) {
		// Each call builds a new row view with no convertView, so recycled views play no part in
		// what is read.
		return ((TextView) rows(screen).getView(i, null, list(screen)).findViewById(id)).getText().toString();
	}

	static QuestionListActivity questions() {
		Circle c = Circle.tab();
		c.tab.findViewById(R.id.category_item4).performClick();
		QuestionListActivity questions = Circle.next(c.main, QuestionListActivity.class);
		// The group id extra confirms that the fourth category led to the Q&A circle.
		assertEquals("g4916998692", questions.getIntent().getStringExtra("groupid"));
		// The fixture circle holds three questions; this waits until all three are listed.
		Backend.idleUntil(() -> rows(questions).getCount() == 3);
		return questions;
	}

	@Test
	public void asksAQuestionAndItIsListed() {
		QuestionListActivity questions = questions();
		questions.findViewById(R.id.moretv).performClick();
		AskQuestion ask = Circle.next(questions, AskQuestion.class);
		((EditText) ask.findViewById(R.id.et_question)).setText("宝宝湿疹怎么护理");
		ask.findViewById(R.id.moretv).performClick();
		Backend.idleUntil(ask::isFinishing);

		// Bringing the list back to the front reloads it: four rows, the new question first, and
		// no refresh left running.
		Backend.returnTo(questions);
		Backend.idleUntil(() -> rows(questions).getCount() == 4);
		assertFalse(((PullToRefreshListView) questions.findViewById(R.id.content_lv)).isRefreshing());
		assertEquals("宝宝湿疹怎么护理", text(questions, 0, R.id.msgtv));
		assertEquals("小米妈妈", text(questions, 0, R.id.name));
	}

	@Test
	public void answersAFavouriteAndReportsAnAnswer() {
		QuestionListActivity questions = questions();
		assertEquals("宝宝几个月可以翻身", text(questions, 2, R.id.msgtv));
		Circle.tapRow(list(questions), 2);
		QuestionTopicContent question = Circle.next(questions, QuestionTopicContent.class);
		assertEquals("圈主小林的提问", ((TextView) question.findViewById(R.id.title)).getText().toString());
		// The question has two answers in the fixture.
		Backend.idleUntil(() -> rows(question).getCount() == 2);
		assertEquals(View.GONE, question.findViewById(R.id.reply_findimg).getVisibility());

		((EditText) question.findViewById(R.id.replymsg)).setText("四个月左右");
		question.findViewById(R.id.toreply).performClick();
		Backend.idleUntil(() -> rows(question).getCount() == 3);
		assertEquals("四个月左右", text(question, 2, R.id.msgtv));

		question.findViewById(R.id.collection).performClick();
		Backend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView lv = list(question);
		// Long-click positions are in ListView coordinates, so the header count is added; with one
		// header, data row 1 is at position 2.
		int at = lv.getHeaderViewsCount() + 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, rows(question).getView(1, null, lv), at,
				lv.getAdapter().getItemId(at));
		PopupWindow reasons = shadowOf(MomApplication.getInstance()).getLatestPopupWindow();
		reasons.getContentView().findViewById(R.id.reportitem3).performClick();
		Backend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		// reportitem3 must be stored as this reason for the reporter uid, the argument 2 and the
		// answer id.
		assertEquals("人身攻击", server.reportReason("10001", 2, "m2047"));
	}

	@Test
	public void aFailedPullEndsItsRefresh() {
		QuestionListActivity questions = questions();
		Circle.tapRow(list(questions), 2);
		QuestionTopicContent question = Circle.next(questions, QuestionTopicContent.class);
		Backend.idleUntil(() -> rows(question).getCount() == 2);
		// From here on only the message-list call fails; the earlier loads have already succeeded.
		server.failCalls("/group_topic_getmessage.php");
		PullToRefreshListView ptr = question.findViewById(R.id.content_lv);
		// Cleared first so the pull below starts a new refresh and does not join one already
		// running.
		ptr.setRefreshing(false);
		assertTrue(Pull.down(ptr));
		Backend.idleUntil(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure toast, the refresh must have been ended, not left spinning.
		assertFalse(ptr.isRefreshing());
	}
}
