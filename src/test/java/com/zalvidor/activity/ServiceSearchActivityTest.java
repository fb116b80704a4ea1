/*
 * Drives the shop search screen: ServiceSteps.search types a keyword into the service tab's box
 * and opens the result screen, and ServiceSteps.rows asserts that the result list holds exactly
 * two data rows. The first test checks a result's title, taps the second result to open ShopDetail
 * with that row's Shop_Model, then searches again from the screen's own box for a name with no
 * match. The second test makes the shop-search endpoint fail before the second search and checks
 * that the pull-to-refresh ends with no rows left.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.model.Shop_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Day365Server;

/** Shop search: the results of keyworkSearchShop, a new search, and a result's details. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSearchActivityTest {

	@Test
	public void searchListsMatchingShopsAndOpensOne() {
		ServiceSearchActivity search = ServiceSteps.search("月嫂");
		ListView lv = ServiceSteps.rows(search, R.id.pulltorefreshlistview, 2);
		assertEquals("月嫂阳光店", ((TextView) ServiceSteps.row(lv, 0).findViewById(R.id.tv_title)).getText().toString());

		// Row index 1 is the second result, and its shop id s112 shows that the intent carries the
		// tapped row's own model.
		ServiceSteps.clickRow(lv, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("s112", ((Shop_Model) detail.getSerializableExtra("Shop_Model")).Getshopid());

		((TextView) search.findViewById(R.id.search_ed)).setText("没有这家");
		search.findViewById(R.id.searchimg).performClick();
		// Once the tip view is visible, the no-match reply has been handled. dataCount then takes
		// the adapter's count minus headers and footers (0 if there is no adapter), so 0 means the
		// earlier rows were dropped.
		Backend.idleUntil(() -> search.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE);
		assertEquals(0, ServiceSteps.dataCount(lv));
	}

	@Test
	public void failedNewSearchEndsTheRefreshAndEmptiesTheList() throws Exception {
		ServiceSearchActivity search = ServiceSteps.search("月嫂");
		ListView lv = ServiceSteps.rows(search, R.id.pulltorefreshlistview, 2);
		PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.pulltorefreshlistview);
		// The failure is set after the first search has filled the list, so only the second search
		// fails.
		Day365Server.shared().failCalls("/store_search_shop.php");
		((TextView) search.findViewById(R.id.search_ed)).setText("阳光");
		search.findViewById(R.id.searchimg).performClick();
		Backend.idleUntil(() -> !ptr.isRefreshing());
		// the list lays itself out again over its emptied rows
		lv.layout(0, 0, 480, 800);
		// Child views are counted here, not the adapter: after this layout pass, any child other
		// than a header or footer would be a stale row still on screen.
		assertEquals(0, lv.getChildCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
