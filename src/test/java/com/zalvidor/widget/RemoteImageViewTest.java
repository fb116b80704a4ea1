/*
 * Checks what RemoteImageView does when an image URL cannot be loaded. With setShowDefault(false),
 * the earlier bitmap stays in place while the load runs. After the failure, the default resource
 * is shown and the callback gets a null bitmap along with the requested URL. The load finishes off
 * the test thread, so the test polls by sleeping and idling the main looper.
 */
package com.zalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteImageViewTest {

	@Test
	public void failedLoadShowsTheDefaultImageAndCallsBackWithNull() throws Exception {
		RemoteImageView view = new RemoteImageView(RuntimeEnvironment.getApplication());
		view.setShowDefault(false);
		view.setDefaultImage(android.R.drawable.ic_delete);
		Bitmap old = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		view.setImageBitmap(old); // what a recycled row showed
		final List<Object> results = new ArrayList<Object>();
		String url = "http://127.0.0.1:1/none.png"; // nothing listens there
		view.setImageUrl(url, new RemoteImageView.BitmapCallback() {
			public void BitmapCallback(Bitmap b, String mUrl) {
				results.add(b);
				results.add(mUrl);
			}
		});
		assertEquals(old, ((BitmapDrawable) view.getDrawable()).getBitmap()); // no placeholder

		// Polls for at most 200 × 25 ms, about five seconds, and stops once the callback has run;
		// idling lets anything posted to the main looper be delivered.
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(results.get(0));
		assertEquals(url, results.get(1));
		// The Robolectric shadow records the resource id a drawable was created from, which proves
		// the default image replaced the old bitmap.
		assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
