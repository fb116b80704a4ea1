package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.fragment.ServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals(R.drawable.serviceioc_2,
				shadowOf(((ImageView) main.findViewById(R.id.serviceimg)).getDrawable()).getCreatedFromResId());
		assertEquals("北京", ((TextView) view.findViewById(R.id.tv_city)).getText().toString());
		ViewPager banner = (ViewPager) view.findViewById(R.id.head_pager);
		Backend.idleUntil(() -> banner.getAdapter().getCount() == 4);
		assertEquals(4, ((LinearLayout) view.findViewById(R.id.pointlayout)).getChildCount());

		GridView grid = (GridView) view.findViewById(R.id.gv_shopclassify);
		assertEquals(10, grid.getAdapter().getCount());
		View last = grid.getAdapter().getView(9, null, grid);
		assertEquals(R.drawable.server_picture_item10,
				shadowOf(((ImageView) last.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId());
		assertEquals("二手物品", ((TextView) last.findViewById(R.id.item_name)).getText().toString());

		ListView partners = (ListView) view.findViewById(R.id.ohter_listview);
		assertEquals(3, partners.getAdapter().getCount());
		assertEquals("母婴商城", ((TextView) partners.getAdapter().getView(0, null, partners)
				.findViewById(R.id.other_title_tv)).getText().toString());
		partners.performItemClick(null, 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/partner/2", web.getStringExtra("link"));

		view.findViewById(R.id.qiandao_view).performClick();
		assertEquals(QiandaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		view.findViewById(R.id.searchimg).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
