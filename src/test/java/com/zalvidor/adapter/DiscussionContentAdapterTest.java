/*
 * Tests picture loading in DiscussionContentAdapter. Each picture is saved into ImageFileCache
 * beforehand under its full URL, so it can be found without the network. The first test lays out a
 * one-post list at 480 by 800 and waits for the avatar to replace the default person drawable. The
 * second binds a row to the new post, rebinds it to the old one and back, and checks that the new
 * post's picture is the one left shown. Both poll by sleeping 25 ms and running the main looper,
 * up to 200 times.
 */
package com.zalvidor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.R;
import com.zalvidor.model.DiscussionContent_Model;
import com.zalvidor.utils.ImageFileCache;
import com.zalvidor.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscussionContentAdapterTest {

	@Test
	public void loadedAvatarShowsInItsRow() throws Exception {
		// The cache key is the image host prefix plus the path, while Sethead below stores only
		// the path. The test therefore relies on the adapter building this same URL from it.
		String url = "http://images.example/media/uploads/avatar/10002.png";
		// the picture is already in the file cache, so no network is needed
		new ImageFileCache().saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), url);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DiscussionContent_Model post = new DiscussionContent_Model();
		post.Sethead("/uploads/avatar/10002.png");
		post.Setname("小米妈妈");
		post.Settime("2024-06-01 08:00:00");
		post.Setcontent("你好");
		List<DiscussionContent_Model> posts = new ArrayList<DiscussionContent_Model>();
		posts.add(post);
		ListView lv = new ListView(activity);
		lv.setAdapter(new DiscussionContentAdapter(activity, posts, null, lv, 480, 800));
		activity.setContentView(lv);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// getChildAt(0) returns a row only after the measure and layout above, which is why both
		// run first.
		RemoteImageView head = (RemoteImageView) lv.getChildAt(0).findViewById(R.id.headimg);

		// the adapter's callback clears the tag once it has put the picture in the row
		for (int i = 0; i < 200 && !"".equals(head.getTag()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("", head.getTag());
		// A drawable not created from R.drawable.person shows that the loaded bitmap replaced the
		// placeholder.
		assertNotEquals(R.drawable.person, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecycledRowKeepsItsNewPostsPicture() throws Exception {
		List<DiscussionContent_Model> posts = new ArrayList<DiscussionContent_Model>();
		for (String name : new String[] { "old", "new" }) {
			String path = "/uploads/thumbs/recycled_" + name + ".png";
			// the old picture is square, the new one twice as wide as high
			new ImageFileCache().saveBitmap(Bitmap.createBitmap(name.equals("old") ? 8 : 16, 8,
					Bitmap.Config.ARGB_8888), "http://images.example/media" + path);
			DiscussionContent_Model post = new DiscussionContent_Model();
			post.Settime("2024-06-01 08:00:00");
			post.Setcontent("");
			post.SetImg(new String[] { path });
			posts.add(post);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(activity);
		DiscussionContentAdapter adapter = new DiscussionContentAdapter(activity, posts, null, lv, 480, 800);
		View row = adapter.getView(1, null, lv);
		RemoteImageView img = row.findViewById(R.id.msgimg);
		// 240 is the height at which the new, twice-as-wide picture is shown. This first wait ends
		// once the initial binding has displayed it.
		for (int i = 0; i < 200 && shownHeight(img) != 240; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the row is bound to the old post, then recycled for the new one, whose picture is at hand
		adapter.getView(0, row, lv);
		// The old post's load, started one line up, must not end up in the row after this
		// rebinding. Otherwise the square picture would replace the new one.
		adapter.getView(1, row, lv);
		// This is a fixed wait, not a poll, so that a late load of the old picture has time to
		// land before the check.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(240, shownHeight(img));
	}

	static int shownHeight(RemoteImageView img) {
		// The cast expects a BitmapDrawable; the bitmap's height is what tells the two pictures
		// apart.
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight();
	}
}
