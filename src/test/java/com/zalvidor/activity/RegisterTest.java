package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** Registering a phone number: code sent, code verified, account made, signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String PHONE = "13912345678";
	private Day365Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		Day365Server.shared();
	}

	@Before
	public void freshServer() throws Exception {
		server = Backend.fresh();
	}

	@Test
	public void registerWithTheSentCodeSignsInAndOpensMainScreen() {
		MessageVerification verify = codeSentTo(PHONE);
		submit(verify, server.lastCode(PHONE), "abc123");

		Intent next = LoginTest.nextStarted(verify);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(verify.isFinishing());
		MomApplication app = MomApplication.getInstance();
		String uid = app.getUserInfo().getUid();
		assertEquals(uid, new SharedPreferencesUtil(app).get("lastUserUid"));
		UserInfo stored = Backend.user(uid);
		assertEquals(PHONE, stored.getPhone_num());
		assertEquals("3", app.getUserInfo().getLoginType());
	}

	@Test
	public void wrongCodeShowsReasonAndMakesNoAccount() {
		MessageVerification verify = codeSentTo(PHONE);
		String wrong = server.lastCode(PHONE).equals("0000") ? "1111" : "0000";
		submit(verify, wrong, "abc123");

		Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(verify).getNextStartedActivity());
		assertFalse(verify.isFinishing());
		assertNull(MomApplication.getInstance().getUserInfo().getUid());
	}

	/** RegisterActivity sends the code and hands the number on to the verification screen. */
	private MessageVerification codeSentTo(String phone) {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_userPhone)).setText(phone);
		register.findViewById(R.id.btn_next).performClick();

		Intent next = LoginTest.nextStarted(register);
		assertEquals(MessageVerification.class.getName(), next.getComponent().getClassName());
		assertTrue(register.isFinishing());
		assertNotNull(server.lastCode(phone));
		return Robolectric.buildActivity(MessageVerification.class, next).setup().get();
	}

	private static void submit(MessageVerification verify, String code, String password) {
		((EditText) verify.findViewById(R.id.et_verification)).setText(code);
		((EditText) verify.findViewById(R.id.et_password)).setText(password);
		((EditText) verify.findViewById(R.id.et_password_again)).setText(password);
		verify.findViewById(R.id.btn_register).performClick();
	}
}
