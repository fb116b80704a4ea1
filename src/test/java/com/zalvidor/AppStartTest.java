/*
 * Robolectric tests of the launch flow. StartActivity waits out its splash and opens the intro
 * pages, and the intro's page dots and buttons are checked.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.CustomLoginActivity;
import com.zalvidor.activity.IntroduceActivity;
import com.zalvidor.activity.RegisterActivity;
import com.zalvidor.activity.StartActivity;
import com.zalvidor.widget.MyScrollLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts from its launcher: splash, intro pages, then login or register. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startWithoutSavedLoginOpensIntroAfterDelay() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Setting up StartActivity records the screen size in AppConst.
		assertTrue(AppConst.screenWidth > 0 && AppConst.screenHeight > 0);
		// Nothing opens during the splash; the main looper is then advanced 1500 ms of virtual
		// time so the delayed jump runs.
		assertNull(shadowOf(start).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
		// The splash closes itself after the jump.
		assertTrue(start.isFinishing());
	}

	@Test
	public void introPagesMoveTheDots() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		MyScrollLayout pages = (MyScrollLayout) intro.findViewById(R.id.ScrollLayout);
		assertEquals(4, pages.getChildCount());

		// Page indexes are 0-based, so page 2 should mark the third dot and unmark the first.
		pages.snapToScreen(2);

		assertEquals(R.drawable.point_yes, dot(intro, R.id.iv_point3));
		assertEquals(R.drawable.point_no, dot(intro, R.id.iv_point1));
	}

	@Test
	public void introButtonsOpenLoginAndRegister() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();

		intro.findViewById(R.id.btn_customlogin).performClick();
		Intent login = shadowOf(intro).getNextStartedActivity();
		// The started intent is built into a real screen, whose top bar title shows which screen
		// it is.
		CustomLoginActivity loginScreen = Robolectric.buildActivity(CustomLoginActivity.class, login).setup().get();
		assertEquals(intro.getString(R.string.login), title(loginScreen.findViewById(R.id.view_top)));

		intro.findViewById(R.id.btn_register).performClick();
		Intent register = shadowOf(intro).getNextStartedActivity();
		RegisterActivity registerScreen = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
		assertEquals(intro.getString(R.string.register), title(registerScreen.findViewById(R.id.view_top)));
	}

	private static int dot(IntroduceActivity intro, int id) {
		// A dot is identified by the drawable resource it was created from.
		return shadowOf(((ImageView) intro.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads the title text inside the included top bar.
	 */
	private static String title(android.view.View top) {
		return ((TextView) top.findViewById(R.id.tv_title)).getText().toString();
	}
}
