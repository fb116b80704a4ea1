/*
 * Robolectric tests of the application object's state. setIsLogin saves an auto-login to shared
 * preferences, and nextAfterStart runs StartActivity and waits for the screen it opens after
 * signing in against the test backend. Each test starts from the backend's seed state, since
 * TestMomApplication calls Backend.fresh when it is created. Other tests cover the saved app lock,
 * which sends every screen to the unlock screen, and emoji codes in text turned into image spans.
 */
package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.IntroduceActivity;
import com.zalvidor.activity.MainActivityTest;
import com.zalvidor.activity.StartActivity;
import com.zalvidor.activity.UnlockAppPawActivity;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app-wide state: saved logins, app lock and emoji. */
@RunWith(RobolectricTestRunner.class)
public class MomApplicationTest {

	private final MomApplication app = MomApplication.getInstance();
	private final SharedPreferencesUtil spu = new SharedPreferencesUtil(app);

	@Test
	public void savedPhoneLoginSignsInAtTheNextStart() {
		// The uid is set first because setIsLogin saves it as lastUserUid. The user info is
		// cleared afterwards, so the uid checked later can only come from the auto-login.
		app.getUserInfo().setUid("10001");
		app.setIsLogin("3", "13800000000", "123456");
		assertEquals("3", spu.get("autoLoginType"));
		// The password must not be stored as plain text.
		assertFalse(spu.get("Phone_Paw").contains("123456"));
		assertEquals("10001", spu.get("lastUserUid"));
		app.setUserInfo(new UserInfo());

		MainActivityTest.open(nextAfterStart());
		assertEquals("10001", app.getUserInfo().getUid());
		assertEquals("3", app.getUserInfo().getLoginType());
	}

	@Test
	public void savedQQLoginSignsInAtTheNextStart() {
		// Social logins pass only an id, with an empty password; in the seed data both map to user
		// 10003.
		app.setIsLogin("1", "QQTESTOPENID", "");
		MainActivityTest.open(nextAfterStart());
		assertEquals("10003", app.getUserInfo().getUid());
	}

	@Test
	public void savedWeiboLoginSignsInAtTheNextStart() {
		app.setIsLogin("2", "5700000001", "");
		MainActivityTest.open(nextAfterStart());
		assertEquals("10003", app.getUserInfo().getUid());
	}

	@Test
	public void refusedAutoLoginGoesToTheIntroWithTheReason() {
		// A wrong password makes the server refuse the login; the app shows the server's reason
		// and leaves the user signed out.
		app.setIsLogin("3", "13800000000", "changed");
		Intent next = nextAfterStart();
		assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(app.getUserInfo().getUid());
	}

	private static Intent nextAfterStart() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Past the splash first, then Backend.idleUntil polls, for up to 15 s, until the login
		// reply has arrived and a screen has been opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent[] next = new Intent[1];
		Backend.idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void savedAppPasswordLocksEveryScreenUntilUnlocked() {
		// A saved app password turns the lock flags on during start. Any BaseActivity then opens
		// the unlock screen as soon as it is set up.
		spu.add("appPaw", "1234");
		Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(app.userLock && app.isLock());
		assertEquals("1234", app.getAppPaw());

		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UnlockAppPawActivity.class.getName(), next.getComponent().getClassName());
	}


	@Test
	public void emojiCodesInTextBecomeImages() {
		assertTrue(app.Getjsonbq_data().size() > 0);
		// "[微笑]" covers indexes 1 to 5, exclusive of 5, so one image span replaces exactly those
		// four characters.
		SpannableString text = Utils.getExpressionString(app, "好[微笑]!");
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(1, text.getSpanStart(faces[0]));
		assertEquals(5, text.getSpanEnd(faces[0]));
		assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(faces[0]));
	}

}
