/*
 * Opens the first shop's comments through ServiceSteps and checks the first comment. Its picture
 * must open the author's profile with the author's uid. The test then posts a comment with an
 * emoji appended from the emoji pager and reports the first comment through the long-press popup.
 * A second test loads the screen with the list endpoint failing and checks that a pull-up still
 * ends its refresh. ServiceSteps supplies the shop screen, row access, data counts and the pull-up
 * gesture.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** A shop's comments: the list, posting one with an emoji, reporting one, and an author's page. */
@RunWith(RobolectricTestRunner.class)
public class ServercommentActivityTest {

	@Test
	public void commentsListPostWithEmojiReportAndOpenAuthor() {
		ShopDetail detail = ServiceSteps.shop(0);
		detail.findViewById(R.id.to_comment).performClick();
		ServercommentActivity comments = ServiceSteps.next(detail, ServercommentActivity.class);
		// The fixture shop starts with two comments.
		ListView lv = ServiceSteps.rows(comments, R.id.lv, 2);
		View first = ServiceSteps.row(lv, 0);
		assertEquals("小米妈妈", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("服务很好，推荐。", ((TextView) first.findViewById(R.id.discussiontitle)).getText().toString());

		first.findViewById(R.id.pictureimg).performClick();
		Intent user = shadowOf(comments).getNextStartedActivity();
		assertEquals(OtherUserInfoActivity.class.getName(), user.getComponent().getClassName());
		// The author's uid travels in the uid extra.
		assertEquals("10001", user.getStringExtra("uid"));

		EditText box = (EditText) comments.findViewById(R.id.poatmsg);
		box.setText("很满意");
		// reply_bq opens the emoji panel.
		comments.findViewById(R.id.reply_bq).performClick();
		assertEquals(View.VISIBLE, comments.findViewById(R.id.comment_bqlayout).getVisibility());
		GridView faces = (GridView) ((ViewPager) comments.findViewById(R.id.content_pager)).getAdapter()
				.instantiateItem((ViewPager) comments.findViewById(R.id.content_pager), 0);
		// Cell 0 appends its tag to the text already typed in the box.
		faces.performItemClick(null, 0, 0);
		assertEquals("很满意[微笑]", box.getText().toString());
		comments.findViewById(R.id.post).performClick();
		// The posted comment is added at the end, at data position 2, and not at the top.
		Backend.idleUntil(() -> ServiceSteps.dataCount(lv) == 3);
		assertEquals("很满意[微笑]", ((TextView) ServiceSteps.row(lv, 2).findViewById(R.id.discussiontitle)).getText().toString());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// The position is given in ListView coordinates, the header count plus one, for the first
		// data row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, first, lv.getHeaderViewsCount() + 1, 1);
		// Robolectric records popups on the application's shadow, so the report popup is found
		// there.
		PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(report.isShowing());
		report.getContentView().findViewById(R.id.reportitem2).performClick();
		Backend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedPullUpEndsTheRefresh() throws Exception {
		// The list endpoint fails from the start, so the very first load ends in the failure
		// toast.
		Day365Server.shared().failCalls("/store_comment_getlist.php");
		// Built directly with roomid and title extras, so no shop detail screen is needed.
		Intent intent = new Intent().putExtra("roomid", "s101").putExtra("title", "催乳阳光店");
		ServercommentActivity comments = Robolectric.buildActivity(ServercommentActivity.class, intent).setup().get();
		Backend.idleUntil(() -> "链接失败".equals(ShadowToast.getTextOfLatestToast()));
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.lv);
		ServiceSteps.pullUp(ptr);
		// The pull-up's refresh must end even though its request fails.
		Backend.idleUntil(() -> !ptr.isRefreshing());
	}
}
