/*
 * Tests of the circle tab that get the main screen and the tab's view through Circle.tab(). They
 * check the circle list adapter, the banner pager and the pull-to-refresh scroll view, plus the
 * activities that taps start. Server behaviour comes from the shared Day365Server; one test makes
 * the list call fail before pulling down. The last test rebuilds MainActivity through an
 * ActivityController. It checks that the recreated screen's tab still responds and that the old
 * banner stops turning.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvidor.AppConst;
import com.zalvidor.Backend;
import com.zalvidor.Pull;
import com.zalvidor.R;
import com.zalvidor.model.Groups;

import java.time.Duration;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Day365Server;

/** The circle tab: my circles with the banner, and its entries to a circle and to the experts. */
@RunWith(RobolectricTestRunner.class)
public class MomCircleTest {

	/**
	 * Asks the adapter for the row view at position i with the ListView as parent, so the name can
	 * be read whether or not that row is laid out on screen.
	 */
	static String circleName(Circle c, int i) {
		ListView lv = c.tab.findViewById(R.id.circle_lv);
		return ((TextView) c.circles().getView(i, null, lv).findViewById(R.id.group_name)).getText().toString();
	}

	@Test
	public void listsMyCirclesWithTheBannerAndOpensOne() {
		Circle c = Circle.tab();
		// The joined count must match the two rows the adapter holds.
		assertEquals("2", ((TextView) c.tab.findViewById(R.id.jointotal)).getText().toString());
		assertEquals(2, c.circles().getCount());
		assertEquals("新手妈妈圈", circleName(c, 0));
		assertEquals("孕期交流圈", circleName(c, 1));
		ViewPager banner = c.tab.findViewById(R.id.head_pager);
		// Banner pages load after the reply arrives, so the test waits until all four are there.
		Backend.idleUntil(() -> banner.getAdapter().getCount() == 4);
		assertFalse("one short page: no pull-up", Pull.up((PullToRefreshScrollView) c.tab.findViewById(R.id.myscrollview)));

		// Row 1 is the second circle; the intent must carry its group and mark it as joined.
		Circle.tapRow(c.tab.findViewById(R.id.circle_lv), 1);
		Intent open = shadowOf(c.main).getNextStartedActivity();
		assertEquals(GroupContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("g1000000003", ((Groups) open.getSerializableExtra("groups")).Getgroupid());
		assertTrue(open.getBooleanExtra("isJoin", false));
	}

	@Test
	public void expertConsultationOpensItsWebPage() {
		Circle c = Circle.tab();
		c.tab.findViewById(R.id.onlinelayout).performClick();
		Intent web = shadowOf(c.main).getNextStartedActivity();
		assertEquals(WebCommonActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(AppConst.ZhixunUrl, web.getStringExtra("link"));
		// The tip view is hidden after the consultation tap.
		assertEquals(View.GONE, c.tab.findViewById(R.id.tip_view).getVisibility());
	}

	@Test
	public void aFailedPullDownLeavesNoStaleRows() throws Exception {
		Circle c = Circle.tab();
		// The failure is set before the pull, so the reload it triggers gets an error.
		Day365Server.shared().failCalls("/group_getlist.php");
		PullToRefreshScrollView scroll = c.tab.findViewById(R.id.myscrollview);
		scroll.setRefreshing(false);
		assertTrue(Pull.down(scroll));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the reload is posted a second later
		Backend.idleUntil(() -> !scroll.isRefreshing());
		// After the failed reload the ListView reports zero rows, so the adapter's rows were
		// cleared and the list was notified.
		assertEquals("the list was told its rows went", 0, ((ListView) c.tab.findViewById(R.id.circle_lv)).getCount());
	}

	@Test
	public void theTabWorksWhenTheSystemRecreatesItAndTheOldBannerStops() {
		// The controller is kept so the same screen can be recreated later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				Backend.signedIn().getIntent()).setup();
		Circle c = new Circle(screen.get());
		ViewPager banner = c.tab.findViewById(R.id.head_pager);
		Backend.idleUntil(() -> banner.getAdapter().getCount() == 4);
		MainActivity again = screen.recreate().get();
		// Four seconds pass; if the old banner still turned by itself, it would have moved off
		// item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("the old banner stopped turning", 0, banner.getCurrentItem());

		// Drains the activities the recreated screen started, so the next one read is the one the
		// click starts.
		while (shadowOf(again).getNextStartedActivity() != null)
			; // what the main screen started by itself
		// The fragment is looked up on the recreated activity, so this checks the new tab's view
		// and not the old one.
		again.getSupportFragmentManager().findFragmentByTag(MainActivity.momCircleTag).getView()
				.findViewById(R.id.onlinelayout).performClick();
		assertEquals(WebCommonActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
