package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zalvidor.Backend;
import com.zalvidor.R;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.fragment.MyInfoFragment;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.fragment.TodayFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Day365Server;

/** The main screen reached from the app's start: its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Day365Server.shared();
	}

	@Before
	public void freshServer() throws Exception {
		Backend.fresh();
	}

	@Test
	public void opensOnTodayAndEachTabShowsItsFragment() {
		MainActivity main = Backend.signedIn();
		shadowOf(Looper.getMainLooper()).idle();
		assertShown(main, MainActivity.todayTag, TodayFragment.class);

		click(main, R.id.noteslayout);
		assertShown(main, MainActivity.notesTag, NotesFragment.class);
		assertIcon(main, R.id.notesimg, R.drawable.notesicon_2);
		assertIcon(main, R.id.todayimg, R.drawable.todayicon);

		click(main, R.id.momcirclelayout);
		assertShown(main, MainActivity.momCircleTag, MomCircleFragment.class);
		assertIcon(main, R.id.momcircleimg, R.drawable.momcircleicon_2);

		click(main, R.id.mylayout);
		assertShown(main, MainActivity.myInfoTag, MyInfoFragment.class);
		assertIcon(main, R.id.myimg, R.drawable.myicon_2);
		assertIcon(main, R.id.momcircleimg, R.drawable.momcircleicon);

		click(main, R.id.todaylayout);
		assertShown(main, MainActivity.todayTag, TodayFragment.class);
		assertIcon(main, R.id.todayimg, R.drawable.todayicon_2);
		assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.myInfoTag).isVisible());
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertShown(MainActivity main, String tag, Class<?> type) {
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals(type, fragment.getClass());
		assertTrue(fragment.isVisible());
	}

	private static void assertIcon(MainActivity main, int view, int drawable) {
		ImageView img = (ImageView) main.findViewById(view);
		assertEquals(drawable, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
