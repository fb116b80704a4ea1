/*
 * Tests the account-binding screen against the shared Day365Server. It covers QQ and Weibo binding
 * and QQ unbinding for user 10001, binding a phone with an SMS code for the QQ user 10003, and the
 * refusal to unbind the login phone. Each result is checked both on screen and on the server,
 * through MyTab.stored or Backend.call, with Backend.idleUntil waiting for the asynchronous calls.
 * codeSent and submit split the phone flow so the right-code and wrong-code tests share every step
 * but the code.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.BindingMessageVerification;
import com.zalvidor.activity.BindingPhone;
import com.zalvidor.activity.BingdingActivity;
import com.zalvidor.activity.MyInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Day365Server;

/** Account bindings (BingdingActivity): QQ and Weibo through their stand-ins, and the phone. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	/**
	 * Shared by all tests; lastCode reads back the SMS code the server issued to a number.
	 */
	private static Day365Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Obtained once, before any test of the class runs.
		server = Day365Server.shared();
	}

	@Test
	public void qqAndWeiboAreBoundAndQqUnbound() {
		// The profile opened through MyTab belongs to 10001, whose phone is bound and whose QQ is
		// not.
		BingdingActivity screen = MyTab.open(MyTab.profile(), R.id.rl_bingding, BingdingActivity.class);
		assertEquals("13800000000", info(screen, R.id.tv_phone_info));
		assertEquals(screen.getString(R.string.binding_no), info(screen, R.id.tv_qq_info));

		screen.findViewById(R.id.rl_qq_binding).performClick();
		// A click on the unbound QQ row binds it, and the wait ends when the row shows the
		// nickname.
		Backend.idleUntil(() -> info(screen, R.id.tv_qq_info).equals("QQ用户"));
		assertEquals("qq-openid-0001", MyTab.stored("10001").getQq_openid());
		assertEquals("QQ用户", MyTab.stored("10001").getQq_nickName());

		screen.findViewById(R.id.rl_wb_binding).performClick();
		// Weibo is checked in the in-memory user info and on the server, not on the row.
		Backend.idleUntil(() -> "1000000001".equals(MomApplication.getInstance().getUserInfo().getWb_uid()));
		assertEquals("1000000001", MyTab.stored("10001").getWb_uid());

		screen.findViewById(R.id.rl_qq_binding).performClick(); // bound: asks, then unbinds
		// confirm presses the sure button of the latest dialog, which starts the unbind.
		MyTab.confirm();
		Backend.idleUntil(() -> info(screen, R.id.tv_qq_info).equals(screen.getString(R.string.binding_no)));
		// An unbound QQ leaves an empty openid on the server.
		assertEquals("", MyTab.stored("10001").getQq_openid());
	}

	@Test
	public void unboundPhoneIsBoundWithACodeAndAPassword() {
		BindingMessageVerification verify = codeSent();
		// The code is read back from the server, so the entered code always matches the issued
		// one.
		submit(verify, server.lastCode("13900000009"));
		Backend.idleUntil(verify::isFinishing);
		assertEquals("13900000009", MomApplication.getInstance().getUserInfo().getPhone_num());
		assertEquals("13900000009", MyTab.stored("10003").getPhone_num());
		// The new phone and the password from submit must now log in to 10003.
		assertTrue(Backend.call("userLogin", "loginid", "13900000009", "password", "654321", "type", "3")
				.contains("10003"));
	}

	@Test
	public void aWrongCodeBindsNothing() {
		BindingMessageVerification verify = codeSent();
		// Picks a code that surely differs from the issued one: 0000, unless 0000 was issued, then
		// 1111.
		submit(verify, server.lastCode("13900000009").equals("0000") ? "1111" : "0000");
		Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the error toast the screen stays open, and the phone login still does not reach
		// 10003.
		assertFalse(verify.isFinishing());
		assertFalse(Backend.call("userLogin", "loginid", "13900000009", "password", "654321", "type", "3")
				.contains("10003"));
	}

	/** The code screen for 13900000009, from the profile of 10003 (no phone). */
	private static BindingMessageVerification codeSent() {
		// myTabByQq starts as 10003, who has no phone, so the phone row leads to BindingPhone
		// rather than to a dialog.
		MyInfo profile = MyTab.open(MyTab.myTabByQq(), R.id.uesrinfo_layout, MyInfo.class);
		BingdingActivity screen = MyTab.open(profile, R.id.rl_bingding, BingdingActivity.class);
		BindingPhone phone = MyTab.open(screen, R.id.rl_phone_binding, BindingPhone.class);
		((EditText) phone.findViewById(R.id.et_userPhone)).setText("13900000009");
		phone.findViewById(R.id.btn_next).performClick();
		// The next button leads to the verification screen with no further click, hence id 0.
		return MyTab.open(phone, 0, BindingMessageVerification.class);
	}

	private static void submit(BindingMessageVerification verify, String code) {
		type(verify, R.id.et_verification, code);
		// Both password fields carry the same value, which the login checks in the tests use.
		type(verify, R.id.et_password, "654321");
		type(verify, R.id.et_password_again, "654321");
		verify.findViewById(R.id.btn_register).performClick();
	}

	// ---- what the bindings rest on

	@Test
	public void theLoginAccountIsNotUnbound() {
		BingdingActivity screen = MyTab.open(MyTab.profile(), R.id.rl_bingding, BingdingActivity.class);
		// For the account logged in by phone, the row shows a dialog with the unbinding_no tip.
		screen.findViewById(R.id.rl_phone_binding).performClick();

		TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tishi);
		assertEquals(screen.getString(R.string.unbinding_no), tip.getText().toString());
		MyTab.confirm();
		Backend.idleUntil(() -> true);
		// Confirming that dialog changes nothing, on the server or on the screen.
		assertEquals("13800000000", MyTab.stored("10001").getPhone_num());
		assertEquals("13800000000", info(screen, R.id.tv_phone_info));
	}

	/**
	 * Reads a row's text by view id.
	 */
	private static String info(BingdingActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(BindingMessageVerification screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
