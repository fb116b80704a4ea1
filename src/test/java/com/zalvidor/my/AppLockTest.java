/*
 * Drives the app lock end to end under Robolectric. The settings and lock screens are reached
 * through MyTab, the four-digit screens are filled by enter, and a home-key broadcast followed by
 * Backend.returnTo plays leaving the app and coming back. Every check reads the intent the
 * previous screen started, so each step follows the same order: click, collect the started intent,
 * then build that activity. The lock state the tests touch directly is the "appPaw" preference and
 * the application's userLock flag and isLock().
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.CustomLoginActivity;
import com.zalvidor.activity.IntroduceActivity;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.SetInputPasswordActivity;
import com.zalvidor.activity.SetUp_Activity;
import com.zalvidor.activity.UnlockAppPawActivity;
import com.zalvidor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app lock: four digits set in the settings, asked for at the next start and on a return. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

	/**
	 * The application singleton: the tests read and set its lock state, and it is the context
	 * passed to SharedPreferencesUtil.
	 */
	private final MomApplication app = MomApplication.getInstance();

	@Test
	public void digitsSetInTheSettingsLockTheNextStartAndAReturn() {
		SetUp_Activity settings = MyTab.settings();
		// switchLock enters every given string on one SetInputPasswordActivity, so two equal
		// strings set the lock, and the switch is read only after the result reaches settings.
		switchLock(settings, "1234", "1234"); // the digits, then again to confirm
		assertTrue(((CheckBox) settings.findViewById(R.id.theft_pdw_switch)).isChecked());

		// With digits stored, a fresh signed-in start opens UnlockAppPawActivity by itself, so
		// open is given id 0 and clicks nothing.
		MainActivity main = Backend.signedIn(); // the next start
		UnlockAppPawActivity unlock = MyTab.open(main, 0, UnlockAppPawActivity.class);
		enter(unlock, "1234");
		// Right digits finish the unlock screen; a screen still running would mean the lock held.
		assertTrue(unlock.isFinishing());

		// After the unlock, home and a return must ask again, so the main screen's next started
		// activity must be the unlock screen.
		returnTo(main);
		MyTab.next(main, UnlockAppPawActivity.class);
	}

	@Test
	public void turningTheSwitchOffClearsTheLock() {
		SetUp_Activity settings = MyTab.settings();
		switchLock(settings, "1234", "1234");
		// A second tap on the checked switch opens the same digit screen, where one entry of the
		// current digits is enough.
		switchLock(settings, "1234"); // the current digits turn it off
		assertFalse(((CheckBox) settings.findViewById(R.id.theft_pdw_switch)).isChecked());
		assertEquals("", new SharedPreferencesUtil(app).get("appPaw"));

		// A fresh start after turning the lock off must start no unlock screen.
		assertNoUnlockAsked(Backend.signedIn());
	}

	@Test
	public void forgettingTheDigitsLogsOutAndTheNextStartNeitherAsksNorLogsIn() {
		forget();
		// forget taps the forgot link, which stores auto-login type "4"; the rest of the test
		// expects the next start to skip both unlock and login.
		assertEquals("4", new SharedPreferencesUtil(app).get("autoLoginType"));

		Activity start = MyTab.start();
		// The start must go to IntroduceActivity and then start nothing more, neither MainActivity
		// nor the unlock screen.
		MyTab.next(start, IntroduceActivity.class);
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	// ---- what the lock rests on

	@Test
	public void wrongDigitsDoNotUnlock() {
		// Digits written straight to preferences, without the settings screen, are enough for a
		// signed-in start to ask for them.
		new SharedPreferencesUtil(app).add("appPaw", "1234");
		UnlockAppPawActivity unlock = MyTab.open(Backend.signedIn(), 0, UnlockAppPawActivity.class);
		enter(unlock, "4321");
		// Wrong digits keep the screen open and the application locked.
		assertFalse(unlock.isFinishing());
		assertTrue(app.isLock());
	}

	@Test
	public void homeOnAnyScreenOrTheMainOneLocksTheReturn() {
		app.userLock = true; // digits set, and unlocked
		// A bare BaseActivity covers screens other than the main one.
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
		returnTo(screen.get());
		MyTab.next(screen.get(), UnlockAppPawActivity.class);
		screen.pause().stop().destroy();

		MainActivity main = Backend.signedIn();
		// Set again after signedIn, so the main-screen half begins from the same state as the
		// first half.
		app.userLock = true;
		returnTo(main);
		MyTab.next(main, UnlockAppPawActivity.class);
	}

	/** Home, as the system tells it (the key never reaches an activity), then back to the app. */
	private static void returnTo(Activity screen) {
		// The "homekey" reason inside ACTION_CLOSE_SYSTEM_DIALOGS is how a home press is told
		// apart from other reasons for that broadcast.
		screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Idling the main looper delivers the broadcast to registered receivers before the return
		// is played.
		shadowOf(Looper.getMainLooper()).idle();
		Backend.returnTo(screen);
	}

	/**
	 * Drains every intent the screen started and fails if any of them is the unlock screen; an
	 * empty queue passes.
	 */
	private static void assertNoUnlockAsked(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			assertFalse(next.getComponent().getClassName().equals(UnlockAppPawActivity.class.getName()));
		}
	}

	/** A tap on the lock switch, and the digits entered on the screen that it opens. */
	@Test
	public void afterForgettingALoginAndAReturnAreNotLocked() {
		// forget leaves the app logged out, so a manual phone login follows on
		// CustomLoginActivity.
		forget();
		CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userPhone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.ib_login).performClick();
		// The login must lead to MainActivity, built from that intent; a home and return from it
		// must then ask for no digits.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, MyTab.next(login, MainActivity.class)).setup().get();
		returnTo(main);
		assertNoUnlockAsked(main);
	}

	/** A start with the lock set, and "forgot" on the screen that asks for the digits. */
	private void forget() {
		new SharedPreferencesUtil(app).add("appPaw", "1234");
		UnlockAppPawActivity unlock = MyTab.open(Backend.signedIn(), 0, UnlockAppPawActivity.class);
		unlock.findViewById(R.id.tv_forget_paw).performClick();
		// The forgot link must lead to IntroduceActivity.
		MyTab.next(unlock, IntroduceActivity.class);
	}

	private static void switchLock(SetUp_Activity settings, String... entries) {
		// Each call taps the switch once, whether it is on or off, and expects
		// SetInputPasswordActivity either way.
		settings.findViewById(R.id.theft_pdw_switch).performClick();
		Intent asked = MyTab.next(settings, SetInputPasswordActivity.class);
		// Robolectric only records the start, so the screen is built from the recorded intent.
		SetInputPasswordActivity screen = Robolectric.buildActivity(SetInputPasswordActivity.class, asked).setup().get();
		for (String digits : entries) {
			enter(screen, digits);
		}
		// After all entries the screen must have finished; a mismatched confirmation fails here.
		assertTrue(screen.isFinishing());
		// Settings receives result code 1 for the request it started, and the callers read the
		// switch only after this.
		shadowOf(settings).receiveResult(asked, 1, null);
	}

	private static void enter(Activity screen, String digits) {
		// Each of the four fields gets one character. A string shorter than four throws in
		// substring, and a longer one is cut to its first four.
		int[] fields = { R.id.edittext1, R.id.edittext2, R.id.edittext3, R.id.edittext4 };
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(fields[i])).setText(digits.substring(i, i + 1));
		}
		screen.findViewById(R.id.confirm).performClick();
	}
}
