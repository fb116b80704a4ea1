package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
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

	@BeforeClass
	public static void startServer() throws Exception {
		Day365Server.shared();
	}

	@Before
	public void freshServer() throws Exception {
		Backend.fresh();
	}

	@Test
	public void phoneLoginSignsInAndOpensMainScreen() {
		CustomLoginActivity login = loginWith("13800000000", "123456");

		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("10001", app.getUserInfo().getUid());
		assertEquals("小米妈妈", app.getUserInfo().getNickName());
		SharedPreferencesUtil spu = new SharedPreferencesUtil(app);
		assertEquals("10001", spu.get("lastUserUid"));
		assertEquals("13800000000", Utils.decryptBASE64(spu.get("Phone_num")));
	}

	@Test
	public void wrongPasswordShowsServerReasonAndStays() {
		CustomLoginActivity login = loginWith("13800000000", "654321");

		Backend.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(app.getUserInfo().getUid());
	}

	@Test
	public void qqLoginFromIntroFindsTheAccountAndOpensMainScreen() {
		System.setProperty("qq.openid", "QQTESTOPENID");
		try {
			IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
			intro.findViewById(R.id.btn_qqlogin).performClick();

			Intent next = nextStarted(intro);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(intro.isFinishing());
			assertEquals("10003", app.getUserInfo().getUid());
			SharedPreferencesUtil spu = new SharedPreferencesUtil(app);
			assertEquals("1", spu.get("autoLoginType"));
			assertEquals("QQTESTOPENID", Utils.decryptBASE64(spu.get("QQ_openid")));
		} finally {
			System.clearProperty("qq.openid");
		}
	}

	private static CustomLoginActivity loginWith(String phone, String password) {
		CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_userPhone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.ib_login).performClick();
		return login;
	}

	static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		Backend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
