package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.Backend;
import com.zalvidor.R;

import org.robolectric.Robolectric;

/** The way through the circle tab, as a user goes: from the app's start after a login. */
final class Circle {

	final MainActivity main;
	final View tab;

	Circle(MainActivity main) {
		this.main = main;
		main.findViewById(R.id.momcirclelayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // what the main screen started by itself
		tab = main.getSupportFragmentManager().findFragmentByTag(MainActivity.momCircleTag).getView();
		Backend.idleUntil(() -> circles().getCount() > 0 || tab.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE);
	}

	/** The seeded user 10001 on the circle tab, her circles loaded. */
	static Circle tab() {
		return new Circle(Backend.signedIn());
	}

	ListAdapter circles() {
		return ((ListView) tab.findViewById(R.id.circle_lv)).getAdapter();
	}

	/** The screen that from started last, checked to be of type and built as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps row i (past the list's headers) of a list. */
	static void tapRow(ListView list, int i) {
		int at = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
	}

	/** Searches all circles from the tab for key; the results screen, once they are in. */
	TopicSearchActivity search(String key) {
		((EditText) tab.findViewById(R.id.search_ed)).setText(key);
		tab.findViewById(R.id.searchimg).performClick();
		TopicSearchActivity results = next(main, TopicSearchActivity.class);
		Backend.idleUntil(() -> TopicSearchTest.results(results).getCount() > 0);
		return results;
	}

	/** The topic whose title holds key, opened from the tab's search, its messages loaded. */
	DiscussionContentActivity topic(String key) {
		TopicSearchActivity results = search(key);
		tapRow(TopicSearchTest.list(results), 0);
		DiscussionContentActivity topic = next(results, DiscussionContentActivity.class);
		Backend.idleUntil(() -> DiscussionContentTest.rows(topic) > 0);
		return topic;
	}
}
