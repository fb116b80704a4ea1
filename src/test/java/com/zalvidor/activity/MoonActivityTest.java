/*
 * Tests of MoonActivity, opened as the Notes tab opens it: the test clicks the mood row and builds
 * the activity from the intent the main screen started for a result. Photos come from two paths. A
 * camera result is a PNG written to the EXTRA_OUTPUT path MoonActivity asked for; a gallery result
 * is a content uri that MediaScanner, registered under the media authority before each test,
 * resolves to a cached file. back hands MoonActivity's result to the main screen, after which
 * helpers from NotesFragmentTest read the stored note and the calendar cell. Stored image paths
 * are joined with "&&&&", and the assertions build the same form. Touch events built by hand test
 * the zoom and drag in MoonBigImg.
 */
package com.zalvidor.activity;

import static com.zalvidor.fragment.NotesFragmentTest.cellOf;
import static com.zalvidor.fragment.NotesFragmentTest.click;
import static com.zalvidor.fragment.NotesFragmentTest.day;
import static com.zalvidor.fragment.NotesFragmentTest.grid;
import static com.zalvidor.fragment.NotesFragmentTest.icon;
import static com.zalvidor.fragment.NotesFragmentTest.idle;
import static com.zalvidor.fragment.NotesFragmentTest.notesTab;
import static com.zalvidor.fragment.NotesFragmentTest.row;
import static com.zalvidor.fragment.NotesFragmentTest.start;
import static com.zalvidor.fragment.NotesFragmentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.AppConst;
import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.adapter.MoonBigImgAdapter;
import com.zalvidor.fragment.NotesFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A mood note from the Notes tab's mood row: text and photos, the big images, sharing, deleting. */
@RunWith(RobolectricTestRunner.class)
public class MoonActivityTest {

	@Before
	public void fresh() throws Exception {
		// Saving images under AppConst.SDCARD needs mounted storage; one test unmounts it for a
		// while and mounts it again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered before each test, so gallery uris resolve in every test.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider: Android asks it about the camera's file: output (it keeps that
	 * uri), and the gallery's content uri resolves to the picked file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Answers any call with a file uri made from the path argument, under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the uri or projection, the answer is one row whose DATA column is the
			// picked file's path.
			MatrixCursor picked = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			picked.addRow(new Object[] { picked(getContext()) });
			return picked;
		}

		/** A picture in the gallery, served by this provider; the content uri the gallery answers with. */
		static Uri picture(Activity host) throws IOException {
			// Writes the picture first, then registers the provider again.
			MoonActivityTest.picture(picked(host));
			Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
			// The same uri that pick() returns as the gallery's answer.
			return Uri.parse("content://media/external/images/media/7");
		}

		static String picked(Context context) {
			// query and pick both use this one cache path, so the file written here is the one the
			// uri resolves to.
			return new File(context.getCacheDir(), "picked.png").getPath();
		}

		@Override
		public String getType(Uri uri) {
			// The remaining provider methods report nothing; the tests only read through query and
			// call.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void picture(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A 64 by 48 image, so every photo file is non-empty.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The camera's answer, a while after the last photo: a picture written where MoonActivity asked for it. */
	private static String photo(MoonActivity moon) throws IOException {
		// The clock moves 2 s forward before each photo; the tests expect two photos taken this
		// way to get different paths.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 2000);
		click(moon, R.id.iv_addimg);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		Intent camera = shadowOf(moon).getNextStartedActivityForResult().intent;
		// Starting an activity for a result also queues it as a plain started activity; this
		// drains that copy, so later checks of getNextStartedActivity do not see the camera.
		shadowOf(moon).getNextStartedActivity();
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		picture(path);
		// The result intent is empty, because the camera answers only by writing to the
		// EXTRA_OUTPUT path.
		shadowOf(moon).receiveResult(camera, Activity.RESULT_OK, new Intent());
		return path;
	}

	/** A picture picked in the gallery, which answers with a content uri. */
	private static void pick(MoonActivity moon) throws IOException {
		click(moon, R.id.iv_addimg);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		Intent gallery = shadowOf(moon).getNextStartedActivityForResult().intent;
		// Drains the plain copy of the gallery start, as photo does.
		shadowOf(moon).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		picture(MediaScanner.picked(moon));
		shadowOf(moon).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	private static MoonActivity open(MainActivity main, IntentForResult[] request) {
		click(main, R.id.rl_mood);
		request[0] = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).getNextStartedActivity();
		// The mood row must ask with CODE_TO_MOOD, which the notes use to recognise the reply.
		assertEquals(NotesFragment.CODE_TO_MOOD, request[0].requestCode);
		return Robolectric.buildActivity(MoonActivity.class, request[0].intent).setup().get();
	}

	/** The arrow back: MoonActivity's result goes to the main screen, which hands it to the notes. */
	private static void back(MainActivity main, MoonActivity moon, IntentForResult request) {
		click(moon, R.id.iv_back);
		// The two activities are built separately, so MoonActivity's result code and data are
		// handed to the main screen by hand.
		shadowOf(main).receiveResult(request.intent, shadowOf(moon).getResultCode(), shadowOf(moon).getResultIntent());
		idle();
	}

	@Test
	public void moodWithPhotosIsSavedForTheDayAndMarkedOnTheCalendar() throws IOException {
		MainActivity main = notesTab(start());
		IntentForResult[] request = new IntentForResult[1];
		MoonActivity moon = open(main, request);
		((EditText) moon.findViewById(R.id.et_notes_text)).setText("宝宝今天笑了");
		// A gallery pick and two photos fill three slots; the fourth add is refused with the
		// max_img_num toast.
		pick(moon);
		String second = photo(moon);
		String third = photo(moon);
		assertNotEquals(second, third);
		LinearLayout photos = (LinearLayout) moon.findViewById(R.id.ll_imgsLayout);
		assertEquals(3, photos.getChildCount());
		click(moon, R.id.iv_addimg);
		assertEquals(moon.getString(R.string.max_img_num), ShadowToast.getTextOfLatestToast());

		// A long press on the second thumbnail (the first camera photo), once confirmed, removes
		// the view and deletes that photo's file.
		photos.getChildAt(1).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		assertEquals(2, photos.getChildCount());
		assertFalse(new File(second).exists());

		back(main, moon, request[0]);
		Calendar today = Calendar.getInstance();
		assertEquals("宝宝今天笑了", stored(day(today)).getDiary_text());
		// The gallery's picture is kept as a copy in the notes folder.
		String[] kept = stored(day(today)).getDiary_img().split("&&&&");
		// Two images remain: the copy of the gallery picture and the last camera photo at its own
		// path.
		assertEquals(2, kept.length);
		assertTrue(kept[0].startsWith(AppConst.SDCARD + "/Postpartum/notes_img/"));
		assertTrue(new File(kept[0]).length() > 0);
		assertEquals(third, kept[1]);
		GridView grid = grid(main, today);
		// The day's calendar cell shows the mood icon, and the mood row shows the day of the month
		// followed by "日".
		assertEquals(R.drawable.cell_xinqing, icon(grid.getChildAt(cellOf(grid, today)), R.id.iv_img1));
		assertEquals(today.get(Calendar.DATE) + "日", row(main, R.id.rl_mood));
	}

	@Test
	public void deletingTheMoodClearsTheDay() {
		MainActivity main = notesTab(start());
		IntentForResult[] request = new IntentForResult[1];
		MoonActivity moon = open(main, request);
		((EditText) moon.findViewById(R.id.et_notes_text)).setText("有点累");
		back(main, moon, request[0]);

		// Opening the mood again loads the text saved for the day.
		moon = open(main, request);
		assertEquals("有点累", ((EditText) moon.findViewById(R.id.et_notes_text)).getText().toString());
		click(moon, R.id.iv_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		back(main, moon, request[0]);
		// After deleting, the day's text is empty and the mood row shows nothing.
		assertEquals("", stored(day(Calendar.getInstance())).getDiary_text());
		assertEquals("", row(main, R.id.rl_mood));
	}

	@Test
	public void imagesOfANoteOutliveAMissingFileACardAwayAndARotation() throws IOException {
		MainActivity main = notesTab(start());
		IntentForResult[] request = new IntentForResult[1];
		MoonActivity moon = open(main, request);
		String first = photo(moon);
		String second = photo(moon);
		back(main, moon, request[0]);
		// With the first file gone, reopening shows one thumbnail, and going back stores only the
		// second path.
		new File(first).delete();
		moon = open(main, request);
		assertEquals(1, ((LinearLayout) moon.findViewById(R.id.ll_imgsLayout)).getChildCount());
		back(main, moon, request[0]);
		String today = day(Calendar.getInstance());
		assertEquals(second, stored(today).getDiary_img());

		// Opening and going back while storage is unmounted must leave the stored paths unchanged.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		back(main, open(main, request), request[0]);
		assertEquals(second, stored(today).getDiary_img());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// The screen is re-created while the camera app takes the next photo.
		click(main, R.id.rl_mood);
		request[0] = shadowOf(main).getNextStartedActivityForResult();
		// A controller, so the screen can be recreated while the camera is out.
		ActivityController<MoonActivity> screen = Robolectric.buildActivity(MoonActivity.class, request[0].intent).setup();
		String third = photo(screen.get());
		// The steps of photo are repeated by hand, so the recreate can come between launching the
		// camera and its result.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 2000);
		click(screen.get(), R.id.iv_addimg);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The result goes to the new instance, yet the path from the old camera intent must still
		// be kept, as the final check shows.
		moon = screen.recreate().get();
		String fourth = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		picture(fourth);
		shadowOf(moon).receiveResult(camera, Activity.RESULT_OK, new Intent());
		back(main, moon, request[0]);
		// All three paths are stored in the order they were taken.
		assertEquals(second + "&&&&" + third + "&&&&" + fourth, stored(today).getDiary_img());
	}

	private static void touch(ViewPager pager, int action, float... xy) {
		// xy holds x, y pairs, one per pointer; pointer ids run from 0 to n - 1.
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// downTime equals eventTime; meta state, buttons, device, edge flags, source and flags are
		// 0, and both precisions are 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float[] matrix(ImageView image) {
		float[] values = new float[9];
		// The 3 by 3 image matrix as nine floats, read with Matrix.MSCALE_X and Matrix.MTRANS_X.
		image.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void thumbnailOpensBigImagesThatSwipeZoomAndDrag() throws IOException {
		MainActivity main = notesTab(start());
		MoonActivity moon = open(main, new IntentForResult[1]);
		String first = photo(moon);
		String second = photo(moon);
		// A long press asks to delete the thumbnail and opens nothing.
		View thumb = ((LinearLayout) moon.findViewById(R.id.ll_imgsLayout)).getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// Idling a second between down and up holds the press long enough to count as a long
		// press.
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(moon.getMainLooper()).idleFor(Duration.ofSeconds(1));
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_cancel).performClick();
		// Cancelling the delete dialog leaves the thumbnail and starts no activity.
		assertNull(shadowOf(moon).getNextStartedActivity());
		thumb.performClick();
		Intent intent = shadowOf(moon).getNextStartedActivity();
		// A plain click passes every image path and the index of the tapped thumbnail.
		assertEquals(first + "&&&&" + second, intent.getStringExtra("imgPaths"));
		assertEquals(1, intent.getIntExtra("currentItem", -1));

		MoonBigImg big = Robolectric.buildActivity(MoonBigImg.class, intent).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		ImageView shown = (ImageView) ((MoonBigImgAdapter) pager.getAdapter()).mListViews.get(1);
		// The second dot is focused because page 1 is shown.
		assertEquals(R.drawable.ic_dot_focused,
				shadowOf(((ImageView) big.findViewById(R.id.iv_point2)).getDrawable()).getCreatedFromResId());

		// Two fingers moving apart zoom the picture on screen.
		float scale = matrix(shown)[Matrix.MSCALE_X];
		// Fingers at x 100 and 200 are 100 apart; moving them to 50 and 250 makes 200, a ratio of
		// 2, so the scale doubles.
		touch(pager, MotionEvent.ACTION_DOWN, 100, 200);
		// OR-ing in 1 << ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger going
		// down.
		touch(pager, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200);
		touch(pager, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
		touch(pager, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 250, 200);
		touch(pager, MotionEvent.ACTION_UP, 50, 200);
		assertEquals(2 * scale, matrix(shown)[Matrix.MSCALE_X], 0.01f);
		// One finger then drags the enlarged picture.
		float x = matrix(shown)[Matrix.MTRANS_X];
		// Moving one finger from x 100 to 60 should shift the image by 100 - 60 = 40 to the left.
		touch(pager, MotionEvent.ACTION_DOWN, 100, 200);
		touch(pager, MotionEvent.ACTION_MOVE, 60, 200);
		assertEquals(x - 40, matrix(shown)[Matrix.MTRANS_X], 0.01f);
		touch(pager, MotionEvent.ACTION_UP, 60, 200);

		pager.setCurrentItem(0);
		assertEquals(R.drawable.ic_dot_focused,
				shadowOf(((ImageView) big.findViewById(R.id.iv_point1)).getDrawable()).getCreatedFromResId());
		// After the switch, the static currentImageView points at page 0's view.
		assertEquals(((MoonBigImgAdapter) pager.getAdapter()).mListViews.get(0), MoonBigImg.currentImageView);
	}

	@Test
	public void fourImagesOpenWithADotForEachOfTheFirstThree() throws IOException {
		String paths = "";
		for (int i = 0; i < 4; i++) {
			String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png").getPath();
			picture(path);
			// Joins the four paths with "&&&&", with no separator before the first.
			paths += (i == 0 ? "" : "&&&&") + path;
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoonBigImg.class)
				.putExtra("imgPaths", paths).putExtra("currentItem", 3);
		MoonBigImg big = Robolectric.buildActivity(MoonBigImg.class, intent).setup().get();
		ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager);
		// currentItem 3 opens the last page, and going back to page 0 focuses the first dot.
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(R.drawable.ic_dot_focused,
				shadowOf(((ImageView) big.findViewById(R.id.iv_point1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareIconSharesAScreenshotOfTheNote() {
		MainActivity main = notesTab(start());
		MoonActivity moon = open(main, new IntentForResult[1]);
		click(moon, R.id.moreiv);
		Intent[] next = new Intent[1];
		// The chooser starts only after the screenshot is saved, so the test polls and keeps the
		// intent it finds.
		Backend.idleUntil(() -> (next[0] = shadowOf(moon).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
		Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("产后365天", send.getStringExtra(Intent.EXTRA_TEXT));
		// The screenshot must be written, non-empty, under the app's images folder.
		assertTrue(new File(AppConst.SDCARD, "Postpartum/images/share.png").length() > 0);
	}
}
