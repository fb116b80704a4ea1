package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.widget.MyLocationMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** The shop map: shops around the stand-in's position, a shop's bubble and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ShopOverlayTest {

	@Test
	public void mapShowsNearbyShopsWhoseBubbleLeadsToCommentsAndBooking() {
		ShopsActivity shops = ServiceSteps.category(0);
		shops.findViewById(R.id.top).findViewById(R.id.moreiv).performClick();
		ShopOverlay map = ServiceSteps.next(shops, ShopOverlay.class);
		MyLocationMapView mapView = (MyLocationMapView) map.findViewById(R.id.bmapView);
		ItemizedOverlay[] layer = new ItemizedOverlay[1];
		Backend.idleUntil(() -> (layer[0] = shopLayer(mapView)) != null);
		// the user's own position is on the map: a tap on it shows its bubble
		assertTrue(mapView.performTap(new GeoPoint((int) (39.915 * 1e6), (int) (116.404 * 1e6))));
		assertBubbleShown(mapView);
		// the nearest shop of the category comes first: 催乳阳光店 (s101), then s102
		GeoPoint s101 = new GeoPoint((int) (39.9092 * 1E6), (int) (116.4224 * 1E6));
		assertEquals(s101, layer[0].getItem(0).getPoint());
		assertEquals(new GeoPoint((int) (39.8892 * 1E6), (int) (116.4124 * 1E6)), layer[0].getItem(1).getPoint());

		menuOf(mapView, s101).getContentView().findViewById(R.id.btn1).performClick();
		Intent order = shadowOf(map).getNextStartedActivity();
		assertEquals(ShopOrder.class.getName(), order.getComponent().getClassName());
		assertEquals("s101", order.getStringExtra("shopid"));

		menuOf(mapView, s101).getContentView().findViewById(R.id.btn0).performClick();
		Intent comments = shadowOf(map).getNextStartedActivity();
		assertEquals(ServercommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("s101", comments.getStringExtra("roomid"));
	}

	@Test
	public void failedShopSearchSaysSoAndIsSentAgainWithTheNextFix() throws Exception {
		Day365Server.shared().failCalls("/store_search_shop.php");
		Intent intent = new Intent().putExtra("category", 10).putExtra("title", "催乳");
		ShopOverlay map = Robolectric.buildActivity(ShopOverlay.class, intent).setup().get();
		Backend.idleUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		MyLocationMapView mapView = (MyLocationMapView) map.findViewById(R.id.bmapView);
		assertNull(shopLayer(mapView));
		// the network back, the next fix (here from the locate button) sends the search again
		Day365Server.shared().reset();
		map.findViewById(R.id.button1).performClick();
		Backend.idleUntil(() -> shopLayer(mapView) != null);
		assertEquals(new GeoPoint((int) (39.9092 * 1E6), (int) (116.4224 * 1E6)), shopLayer(mapView).getItem(0).getPoint());
	}

	private static ItemizedOverlay shopLayer(MyLocationMapView mapView) {
		for (Overlay overlay : mapView.getOverlays())
			if (overlay instanceof ItemizedOverlay)
				return (ItemizedOverlay) overlay;
		return null;
	}

	/** The image of the bubble last shown on the map, which draws a view of the popup layout. */
	private static ImageView assertBubbleShown(MyLocationMapView mapView) {
		ViewGroup bubble = (ViewGroup) mapView.getChildAt(mapView.getChildCount() - 1);
		ImageView image = (ImageView) bubble.getChildAt(0);
		assertNotNull(image.getDrawable());
		return image;
	}

	/** Taps the shop at point, then its bubble, and returns the menu that opens. */
	private static PopupWindow menuOf(MyLocationMapView mapView, GeoPoint point) {
		assertTrue(mapView.performTap(point));
		assertBubbleShown(mapView).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}
}
