/*
 * Tests a category's shop list, opened through the service tab's grid with ServiceSteps.category
 * or built directly by open with a category id and title. The first test reads the first row's
 * fields, its call button and a tap on the second row. The paging test pulls up past the last page
 * twice, once served and once failing, and needs the refresh to end each time. The last test opens
 * a category with no shops and expects the empty tip. In the served data, category 10 holds two
 * shops and category 20 none.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.widget.TipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Day365Server;

/** A category's shops: the list, calling a shop, opening one, paging, and a category with none. */
@RunWith(RobolectricTestRunner.class)
public class ShopsActivityTest {

	@Test
	public void categoryListsShopsCallsOneAndOpensItsDetails() {
		ShopsActivity shops = ServiceSteps.category(0);
		assertEquals("催乳", ((TextView) shops.findViewById(R.id.top).findViewById(R.id.tv_title)).getText().toString());
		ListView lv = ServiceSteps.rows(shops, R.id.pulltorefreshlistview, 2);
		View row = ServiceSteps.row(lv, 0);
		assertEquals("催乳阳光店", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1人预约", ((TextView) row.findViewById(R.id.tv_orderNum)).getText().toString());
		// The rating row layout_xing is expected to hold five child views for this shop.
		assertEquals(5, ((LinearLayout) row.findViewById(R.id.layout_xing)).getChildCount());

		// The phone button starts ACTION_DIAL with the shop's number, so the dialer opens rather
		// than a call being placed.
		row.findViewById(R.id.iv_phone).performClick();
		Intent dial = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-60000001", dial.getDataString());

		ServiceSteps.clickRow(lv, 1);
		Intent detail = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("s102", ((Shop_Model) detail.getSerializableExtra("Shop_Model")).Getshopid());
	}

	@Test
	public void pagingPastTheLastPageKeepsTheRowsAndEndsTheRefresh() throws Exception {
		// open skips the service tab, so this test needs no sign-in or tab loading before the
		// list.
		ShopsActivity shops = open(10);
		ServiceSteps.rows(shops, R.id.pulltorefreshlistview, 2);
		PullToRefreshListView ptr = (PullToRefreshListView) shops.findViewById(R.id.pulltorefreshlistview);
		// Both shops are already shown, so the pull-up asks for a page past the last one. The
		// count must then stay at 2, neither repeated nor cleared, and the empty tip must stay
		// hidden.
		ServiceSteps.pullUp(ptr);
		Backend.idleUntil(() -> !ptr.isRefreshing());
		ListView lv = ptr.getRefreshableView();
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertFalse(((TipView) shops.findViewById(R.id.tipView)).isVisible());
		// a next page that fails also ends the refresh
		Day365Server.shared().failCalls("/store_shop_getlist.php");
		// Only this second pull-up fails. The test passes once its refresh ends, with no check on
		// the rows.
		ServiceSteps.pullUp(ptr);
		Backend.idleUntil(() -> !ptr.isRefreshing());
	}

	@Test
	public void categoryWithNoShopsShowsItsEmptyTip() {
		// Category 20 has no shops, so the list stays empty and the tip text is set instead.
		ShopsActivity shops = open(20);
		TextView tip = (TextView) shops.findViewById(R.id.tv_tip);
		Backend.idleUntil(() -> "暂无店铺信息".equals(tip.getText().toString()));
		assertTrue(((TipView) shops.findViewById(R.id.tipView)).isVisible());
	}

	private static ShopsActivity open(int category) {
		// title becomes the screen's heading, as the first test shows with its own category.
		Intent intent = new Intent().putExtra("category", category).putExtra("title", "分类");
		return Robolectric.buildActivity(ShopsActivity.class, intent).setup().get();
	}
}
