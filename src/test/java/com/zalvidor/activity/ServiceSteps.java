package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.fragment.ServiceFragment;

import org.robolectric.Robolectric;

/** Steps of the service screens as a user takes them, from the service tab on. */
final class ServiceSteps {

	/** The main screen from the app's start, with the service tab clicked and loaded. */
	static ServiceFragment serviceTab() {
		MainActivity main = Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.servicelayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServiceFragment tab = (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.serviceTag);
		ListView partners = (ListView) tab.getView().findViewById(R.id.ohter_listview);
		Backend.idleUntil(() -> partners.getAdapter().getCount() > 0);
		return tab;
	}

	/** The shops of the category at index in the service tab's grid (0 is 催乳, id 10). */
	static ShopsActivity category(int index) {
		ServiceFragment tab = serviceTab();
		GridView grid = (GridView) tab.getView().findViewById(R.id.gv_shopclassify);
		grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, grid.getAdapter().getItemId(index));
		return next(tab.getActivity(), ShopsActivity.class);
	}

	/** The details of shop i in the first category's list. */
	static ShopDetail shop(int i) {
		ShopsActivity shops = category(0);
		clickRow(rows(shops, R.id.pulltorefreshlistview, 2), i);
		return next(shops, ShopDetail.class);
	}

	/** The results of a search for keyword from the service tab's search box. */
	static ServiceSearchActivity search(String keyword) {
		ServiceFragment tab = serviceTab();
		((EditText) tab.getView().findViewById(R.id.search_ed)).setText(keyword);
		tab.getView().findViewById(R.id.searchimg).performClick();
		return next(tab.getActivity(), ServiceSearchActivity.class);
	}

	/** The screen that from started next, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		Backend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The list inside the pull-to-refresh view id, once it holds count rows. */
	static ListView rows(Activity activity, int id, int count) {
		ListView lv = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		Backend.idleUntil(() -> dataCount(lv) >= count);
		assertEquals(count, dataCount(lv));
		return lv;
	}

	/** A user's pull-up at the end of the list: press, drag up, release. */
	static void pullUp(PullToRefreshListView ptr) {
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		int x = ptr.getWidth() / 2, from = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from - 40 * i, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from - 400, 0));
		assertTrue("pull-up did not start a refresh", ptr.isRefreshing());
	}

	static int dataCount(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Data row i as the list's adapter draws it. */
	static View row(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void clickRow(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		lv.performItemClick(row(lv, i), pos, lv.getAdapter().getItemId(pos));
	}
}
