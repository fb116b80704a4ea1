/*
 * Walks phone sign-up from the intro screen. codeSentTo picks the +86 prefix in RegisterActivity's
 * dialog, enters the number and builds MessageVerification from the started intent once the server
 * holds a code for that number. submit fills the code and both password boxes, then taps register.
 * registered() also turns on the pregnant switch and builds PerfectUserInfo from the next intent.
 * Codes are always read from server.lastCode, so no test hard-codes one. The tests cover
 * completing the profile, backing out, mismatched passwords, the resend countdown, a failed
 * profile update and a wrong code.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** Registering a phone number: code sent, code verified, account made, signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String PHONE = "13912345678";
	private Day365Server server;

	@Before
	public void freshServer() throws Exception {
		// The shared server, through which the tests read sent codes and make calls fail.
		server = Day365Server.shared();
	}

	/** The new account has no nickname or baby's birthday: it completes them, then reaches the main screen. */
	@Test
	public void registerWithTheSentCodeThenCompleteTheProfileToReachMainScreen() {
		PerfectUserInfo perfect = registered();
		MomApplication app = MomApplication.getInstance();
		String uid = app.getUserInfo().getUid();
		// The new account's uid must also be kept in shared preferences under lastUserUid.
		assertEquals(uid, new SharedPreferencesUtil(app).get("lastUserUid"));
		assertEquals("3", app.getUserInfo().getLoginType());

		((EditText) perfect.findViewById(R.id.et_nickName)).setText("新妈妈");
		perfect.findViewById(R.id.rl_bbBirthday).performClick();
		// The date dialog is confirmed unchanged, and the field must then read a four-digit year
		// followed by -01-01.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure_button_sure).performClick();
		String birthday = ((TextView) perfect.findViewById(R.id.tv_bb_birthday)).getText().toString();
		assertTrue(birthday, birthday.matches("\\d{4}-01-01"));
		perfect.findViewById(R.id.btn_save).performClick();

		// Saving starts the main screen; MainActivityTest.open builds it from that intent.
		MainActivityTest.open(LoginTest.nextStarted(perfect));
		// The backend record must hold the registered phone, the nickname and exactly the birthday
		// text shown on screen.
		UserInfo stored = Backend.user(uid);
		assertEquals(PHONE, stored.getPhone_num());
		assertEquals("新妈妈", stored.getNickName());
		assertEquals(birthday, stored.getBb_birthtime());
	}

	@Test
	public void leavingProfileCompletionLogsOut() {
		PerfectUserInfo perfect = registered();
		// The back key goes straight to onKeyDown and not through key dispatch.
		perfect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(IntroduceActivity.class.getName(),
				shadowOf(perfect).getNextStartedActivity().getComponent().getClassName());
		// Backing out signs the user out: the uid is cleared and autoLoginType is stored as "4".
		assertNull(MomApplication.getInstance().getUserInfo().getUid());
		assertEquals("4", new SharedPreferencesUtil(MomApplication.getInstance()).get("autoLoginType"));
	}

	@Test
	public void mismatchedPasswordsAreRefusedBeforeAnyRequest() {
		MessageVerification verify = codeSentTo(PHONE);
		((EditText) verify.findViewById(R.id.et_verification)).setText(server.lastCode(PHONE));
		((EditText) verify.findViewById(R.id.et_password)).setText("abc123");
		((EditText) verify.findViewById(R.id.et_password_again)).setText("abc124");
		verify.findViewById(R.id.btn_register).performClick();

		// The check is local and synchronous, so the toast is asserted at once without idling, and
		// no next screen has been started.
		assertEquals(verify.getString(R.string.et_paw_nomatch), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(verify).getNextStartedActivity());
	}

	@Test
	public void sendAgainWorksOnlyAfterTheCountdown() {
		MessageVerification verify = codeSentTo(PHONE);
		Button again = (Button) verify.findViewById(R.id.btn_sendVerification);
		assertFalse(again.isClickable());
		// Sixty-one seconds of main-looper time is enough for the resend button to become
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(again.isClickable());

		// A resend that succeeds locks the button again until the next countdown ends.
		again.performClick();
		Backend.idleUntil(() -> verify.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isClickable());
	}

	@Test
	public void aFailedPregnancyUpdateStillGoesOnRegistered() {
		// The profile update endpoint fails, yet registered() must still reach PerfectUserInfo, so
		// this failure cannot block registration.
		server.failCalls("/user_updateinfo.php");
		registered();
	}

	/** Registered with the "pregnant" switch on, which first updates the profile, then goes on. */
	private PerfectUserInfo registered() {
		MessageVerification verify = codeSentTo(PHONE);
		((CheckBox) verify.findViewById(R.id.switch_checkbox)).setChecked(true);
		// The same password goes into both boxes, so the mismatch check passes and the request is
		// sent.
		submit(verify, server.lastCode(PHONE), "abc123");
		Intent next = LoginTest.nextStarted(verify);
		assertEquals(PerfectUserInfo.class.getName(), next.getComponent().getClassName());
		// The verification screen finishes once it has handed on to profile completion.
		assertTrue(verify.isFinishing());
		return Robolectric.buildActivity(PerfectUserInfo.class, next).setup().get();
	}

	@Test
	public void wrongCodeShowsReasonAndMakesNoAccount() {
		MessageVerification verify = codeSentTo(PHONE);
		// Picks a code that always differs from the real one: "1111" if the real code is "0000",
		// otherwise "0000".
		String wrong = server.lastCode(PHONE).equals("0000") ? "1111" : "0000";
		submit(verify, wrong, "abc123");

		Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(verify).getNextStartedActivity());
		assertFalse(verify.isFinishing());
		// No uid means nothing was signed in after the refusal.
		assertNull(MomApplication.getInstance().getUserInfo().getUid());
	}

	/** From the intro: RegisterActivity, its country-code dialog, then the code is sent and the number handed on. */
	private MessageVerification codeSentTo(String phone) {
		IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		intro.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(intro).getNextStartedActivity()).setup().get();
		register.findViewById(R.id.tv_countryNum).performClick();
		ListView prefixes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_phonelist);
		// Item 31 of the prefix list must be the entry whose label ends in (+86).
		prefixes.performItemClick(null, 31, 31);
		assertTrue(((TextView) register.findViewById(R.id.tv_countryNum)).getText().toString().endsWith("(+86)"));
		((EditText) register.findViewById(R.id.et_userPhone)).setText(phone);
		register.findViewById(R.id.btn_next).performClick();

		Intent next = LoginTest.nextStarted(register);
		assertEquals(MessageVerification.class.getName(), next.getComponent().getClassName());
		// The prefix is handed on bare, without the plus sign.
		assertEquals("86", next.getStringExtra("phonePre"));
		assertTrue(register.isFinishing());
		// The server must have issued a code for this number before the verification screen is
		// built.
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
