package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** A topic's thread: reading, replying, joining first, paging, favourites and reports. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionContentTest {

	private Day365Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		Day365Server.shared();
	}

	@Before
	public void freshServer() throws Exception {
		server = Backend.fresh();
	}

	/** The topic's screen as the circle's list opens it, once its first page is in. */
	static DiscussionContentActivity openTopic(String topicid, String groupid, String title) {
		MomApplication.getInstance().setUserInfo(Backend.user("10001"));
		Discussion_Model model = new Discussion_Model();
		model.Settopicid(topicid);
		model.Setgroupid(groupid);
		model.Settitle(title);
		model.Setuid("10002");
		Intent intent = new Intent(MomApplication.getInstance(), DiscussionContentActivity.class)
				.putExtra("discussionmodel", model).putExtra("groupname", "圈子");
		DiscussionContentActivity topic = Robolectric.buildActivity(DiscussionContentActivity.class, intent).setup()
				.get();
		Backend.idleUntil(() -> rows(topic) > 0);
		return topic;
	}

	static ListView list(DiscussionContentActivity topic) {
		return ((PullToRefreshListView) topic.findViewById(R.id.content_lv)).getRefreshableView();
	}

	static ListAdapter messages(DiscussionContentActivity topic) {
		ListAdapter a = list(topic).getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** Message rows, without the topic's header. */
	static int rows(DiscussionContentActivity topic) {
		return messages(topic) == null ? 0 : messages(topic).getCount();
	}

	static View rowView(DiscussionContentActivity topic, int i) {
		return messages(topic).getView(i, null, list(topic));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void send(DiscussionContentActivity topic, String text) {
		EditText box = topic.findViewById(R.id.replymsg);
		box.append(text);
		topic.findViewById(R.id.toreply).performClick();
	}

	@Test
	public void readsTheThreadAndRepliesToIt() {
		DiscussionContentActivity topic = openTopic("t1001", "g1000000001", "宝宝晚上总是醒怎么办");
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
		DiscussionContentActivity topic = openTopic("t1001", "g1000000001", "宝宝晚上总是醒怎么办");
		rowView(topic, 0).findViewById(R.id.reply).performClick();
		EditText box = topic.findViewById(R.id.replymsg);
		assertEquals("@圈主小林:", box.getText().toString());

		send(topic, "好的");

		Backend.idleUntil(() -> text(rowView(topic, 0), R.id.reply_tvs).contains("好的"));
		assertEquals(3, rows(topic));
	}
}
