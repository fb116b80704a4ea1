/*
 * Checks the service tab of MainActivity: its bottom icon, the city, a four-page banner with one
 * dot per page, the ten-cell category grid, three partners whose tap opens MyWebActivity with a
 * link, check-in, and an empty search that starts nothing. The second test recreates the activity
 * so that FragmentManager rebuilds the tab. It then detaches and reattaches the tab, checking that
 * the old banner stops turning and that the new view lists each item once. The third test drives
 * Service_OhterAdapte directly to check that a recycled partner row's image is reset.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.adapter.Service_OhterAdapte;
import com.zalvidor.fragment.ServiceFragment;
import com.zalvidor.model.Shop_Model;
import com.zalvidor.widget.MyListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The service tab: city, banner, category grid, partners, check-in and the search box. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

	@Test
	public void serviceTabShowsCityBannerCategoriesAndPartners() {
		ServiceFragment tab = ServiceSteps.serviceTab();
		MainActivity main = (MainActivity) tab.getActivity();
		View view = tab.getView();
		assertTrue(tab.isVisible());
		// Once the tab is shown, the bottom bar's service image must be built from serviceioc_2.
		assertEquals(R.drawable.serviceioc_2,
				shadowOf(((ImageView) main.findViewById(R.id.serviceimg)).getDrawable()).getCreatedFromResId());
		assertEquals("北京", ((TextView) view.findViewById(R.id.tv_city)).getText().toString());
		ViewPager banner = (ViewPager) view.findViewById(R.id.head_pager);
		// Banner items come from the backend, so this waits until all four pages are there.
		Backend.idleUntil(() -> banner.getAdapter().getCount() == 4);
		// One indicator dot is added for each banner page.
		assertEquals(4, ((LinearLayout) view.findViewById(R.id.pointlayout)).getChildCount());

		GridView grid = (GridView) view.findViewById(R.id.gv_shopclassify);
		// The grid always has ten cells, so the last one is at index 9.
		assertEquals(10, grid.getAdapter().getCount());
		View last = grid.getAdapter().getView(9, null, grid);
		assertEquals(R.drawable.server_picture_item10,
				shadowOf(((ImageView) last.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());
		assertEquals("二手物品", ((TextView) last.findViewById(R.id.item_name)).getText().toString());

		ListView partners = (ListView) view.findViewById(R.id.ohter_listview);
		assertEquals(3, partners.getAdapter().getCount());
		assertEquals("母婴商城", ((TextView) partners.getAdapter().getView(0, null, partners)
				.findViewById(R.id.other_title_tv)).getText().toString());
		// Tapping partner row 1 must open MyWebActivity with that partner's link in the link
		// extra.
		partners.performItemClick(null, 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/partner/2", web.getStringExtra("link"));

		view.findViewById(R.id.qiandao_view).performClick();
		assertEquals(QiandaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Searching with an empty box shows a prompt and starts no activity.
		view.findViewById(R.id.searchimg).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tabMadeAgainShowsItsItemsOnceAndTheOldBannerStops() {
		// The user is signed in before MainActivity is built.
		Backend.signedIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.servicelayout).performClick();
		// Runs the tab switch and its posted work before the activity is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		// re-created with the activity, the tab comes back through its no-argument constructor
		c.recreate();
		FragmentManager fm = c.get().getSupportFragmentManager();
		// After recreate, the new fragment is found by tag; any reference taken earlier would
		// point at the destroyed one.
		ServiceFragment tab = (ServiceFragment) fm.findFragmentByTag(MainActivity.serviceTag);
		GridView grid = (GridView) tab.getView().findViewById(R.id.gv_shopclassify);
		assertEquals("催乳", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_name)).getText().toString());
		ViewPager banner = loaded(tab);

		// its view taken down: the old banner no longer turns; made again: each item once
		fm.beginTransaction().detach(tab).commit();
		// Runs the detach at once, so the view is taken down before looper time moves on.
		fm.executePendingTransactions();
		// Four seconds pass on the main looper; the old banner must still be at page 0, so its
		// turning stopped along with the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, banner.getCurrentItem());
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		// After attach, a new view is built, and the counts must stay four and three rather than
		// doubling, so items are not appended again each time the view is made.
		assertEquals(4, loaded(tab).getAdapter().getCount());
		assertEquals(3, ((ListView) tab.getView().findViewById(R.id.ohter_listview)).getAdapter().getCount());
	}

	/** The tab's banner once both of its requests have been answered. */
	private static ViewPager loaded(ServiceFragment tab) {
		View view = tab.getView();
		// Both conditions are needed: the loading layout hidden, and dots present from the banner
		// request.
		Backend.idleUntil(() -> view.findViewById(R.id.loadinglayout).getVisibility() == View.GONE
				&& ((LinearLayout) view.findViewById(R.id.pointlayout)).getChildCount() > 0);
		return (ViewPager) view.findViewById(R.id.head_pager);
	}

	@Test
	public void recycledPartnerRowWithoutAPictureShowsTheDefault() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		MyListView lv = new MyListView(activity, null);
		List<Shop_Model> shops = new ArrayList<Shop_Model>();
		// The first shop has a picture path and the second has an empty one.
		for (String image : new String[] { "/uploads/shop/s51.jpg", "" }) {
			Shop_Model shop = new Shop_Model();
			shop.Setshop_name("母婴商城");
			shop.Setshop_image(image);
			shops.add(shop);
		}
		Service_OhterAdapte adapter = new Service_OhterAdapte(activity, shops, lv);
		View row = adapter.getView(0, null, lv);
		ImageView img = (ImageView) row.findViewById(R.id.pictureimg);
		// A bitmap is put into row 0's image so that anything left over would still show after
		// reuse.
		img.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Reusing that row for the shop with no picture must switch the image to the ohter_mo
		// default.
		adapter.getView(1, row, lv);
		assertEquals(R.drawable.ohter_mo, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
