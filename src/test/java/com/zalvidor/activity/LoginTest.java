/*
 * Signs users in by phone, QQ or Weibo and through the password reset, checking which screen opens
 * next, the user info the app keeps and the preferences that allow the next automatic login. QQ
 * and Weibo ids come in as system properties that each test clears in finally. nextStarted polls
 * until the screen under test starts another activity, so checks wait for the server's answer
 * instead of a fixed time.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** Signing in against the backend stand-in: by phone and password, and by QQ from the intro. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final MomApplication app = MomApplication.getInstance();

	@Test
	public void phoneLoginFromIntroSignsInAndOpensMainScreen() {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		intro.findViewById(R.id.btn_customlogin).performClick();
		Intent toLogin = shadowOf(intro).getNextStartedActivity();
		CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class, toLogin).setup().get();
		typeAndLogin(login, "13800000000", "123456");

		// Both the login screen and the intro under it must finish once the main screen opens.
		MainActivityTest.open(nextStarted(login));
		assertTrue(login.isFinishing());
		assertTrue(intro.isFinishing());
		assertEquals("10001", app.getUserInfo().getUid());
		assertEquals("小米妈妈", app.getUserInfo().getNickName());
		SharedPreferencesUtil spu = new SharedPreferencesUtil(app);
		assertEquals("10001", spu.get("lastUserUid"));
		// The phone number is kept base64-encoded, and the uid is saved as lastUserUid.
		assertEquals("13800000000", Utils.decryptBASE64(spu.get("Phone_num")));
	}

	@Test
	public void emptyPasswordIsAskedForBeforeAnyRequest() {
		CustomLoginActivity login = loginWith("13800000000", "");
		// The check runs with no idling, so the toast and the lack of any started screen come
		// straight from the click.
		assertEquals(login.getString(R.string.et_input_paw), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerReasonAndStays() {
		CustomLoginActivity login = loginWith("13800000000", "654321");

		// Waiting for any toast at all lets the server's reason be read once the request returns.
		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// A failed login leaves no uid in the user info.
		assertNull(app.getUserInfo().getUid());
	}

	/** The login parser reads no QQ nickname, so the nickname step (the stand-in's user info) always runs first. */
	@Test
	public void qqLoginFromIntroFindsTheAccountAndOpensMainScreen() {
		System.setProperty("qq.openid", "QQTESTOPENID");
		try {
			IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
			intro.findViewById(R.id.btn_qqlogin).performClick();

			MainActivityTest.open(nextStarted(intro));
			assertTrue(intro.isFinishing());
			assertEquals("10003", app.getUserInfo().getUid());
			SharedPreferencesUtil spu = new SharedPreferencesUtil(app);
			// The QQ path stores autoLoginType "1" and the base64-encoded openid.
			assertEquals("1", spu.get("autoLoginType"));
			assertEquals("QQTESTOPENID", Utils.decryptBASE64(spu.get("QQ_openid")));
		} finally {
			System.clearProperty("qq.openid");
		}
	}

	/**
	 * A Weibo account the server hasn't seen gets a new user, who has no nickname yet. The nickname
	 * step asks Weibo's own address, which the client retries for some seconds before it fails.
	 */
	@Test
	public void weiboLoginFromIntroMakesAnAccountThatCompletesItsProfile() throws Exception {
		System.setProperty("weibo.uid", "5712345678");
		try {
			IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
			intro.findViewById(R.id.btn_wblogin).performClick();

			Intent next;
			// The nickname step is retried for real seconds, so the loop idles the looper and
			// sleeps 50 ms between polls, failing after 30 seconds.
			long end = System.currentTimeMillis() + 30000;
			while ((next = shadowOf(intro).getNextStartedActivity()) == null) {
				assertTrue("no main screen in time", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			// A new account with no nickname goes to PerfectUserInfo rather than the main screen;
			// autoLoginType "2" and the base64-encoded Weibo uid are stored.
			assertEquals(PerfectUserInfo.class.getName(), next.getComponent().getClassName());
			assertTrue(intro.isFinishing());
			assertNotNull(app.getUserInfo().getUid());
			SharedPreferencesUtil spu = new SharedPreferencesUtil(app);
			assertEquals("2", spu.get("autoLoginType"));
			assertEquals("5712345678", Utils.decryptBASE64(spu.get("WB_uid")));
		} finally {
			System.clearProperty("weibo.uid");
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheSentCodeAndThenLogsIn() throws Exception {
		CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forget_pwd).performClick();
		ForgetPawActivity forget = Robolectric.buildActivity(ForgetPawActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) forget.findViewById(R.id.et_userPhone)).setText("13800000000");
		forget.findViewById(R.id.btn_next).performClick();

		CodeVerification verify = Robolectric.buildActivity(CodeVerification.class, nextStarted(forget)).setup().get();
		((EditText) verify.findViewById(R.id.et_verification)).setText(Day365Server.shared().lastCode("13800000000"));
		verify.findViewById(R.id.btn_next).performClick();

		AlterPaw alter = Robolectric.buildActivity(AlterPaw.class, nextStarted(verify)).setup().get();
		((EditText) alter.findViewById(R.id.et_password)).setText("newpass");
		((EditText) alter.findViewById(R.id.et_password_again)).setText("newpass");
		alter.findViewById(R.id.btn_save).performClick();
		// Saving the new password finishes the screen; the success toast is then checked.
		Backend.idleUntil(alter::isFinishing);
		assertEquals(alter.getString(R.string.alter_paw_success), ShadowToast.getTextOfLatestToast());

		// Logging in with the new password must lead to MainActivity.
		assertEquals(MainActivity.class.getName(),
				nextStarted(loginWith("13800000000", "newpass")).getComponent().getClassName());
	}

	private static CustomLoginActivity loginWith(String phone, String password) {
		CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
		typeAndLogin(login, phone, password);
		return login;
	}

	private static void typeAndLogin(CustomLoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_userPhone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.ib_login).performClick();
	}

	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so the one-element
		// array keeps it for the return.
		Backend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
