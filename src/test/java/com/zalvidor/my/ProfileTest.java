/*
 * Robolectric tests drive MyInfo and its editor screens for the seeded user 10001, opening them
 * through the MyTab helpers. Choices made in the profile's dialogs and pickers show up on its rows
 * at once and are sent when the back button is tapped. Each test then checks the server's copy
 * through MyTab.stored or Backend.user. Other tests cover the avatar taken from a gallery file,
 * log out and the next start, and the checks the nickname, signature and password editors make
 * before saving.
 */
package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.AlterNickName;
import com.zalvidor.activity.AlterPaw;
import com.zalvidor.activity.AlterQianming;
import com.zalvidor.activity.IntroduceActivity;
import com.zalvidor.activity.MyInfo;
import com.zalvidor.activity.SelectCityActivity2;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen (MyInfo): the server's data, the pickers, the upload on leaving, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void pickedValuesAreShownAndSentWhenLeaving() {
		MyInfo screen = MyTab.profile();
		// Waits for the server's data to arrive, so the height row has its loaded value of 162cm
		// too.
		Backend.idleUntil(() -> MyTab.text(screen, R.id.view_nickname, R.id.tv_item_info).equals("小米妈妈"));
		assertEquals("162cm", MyTab.text(screen, R.id.view_height, R.id.tv_item_info));

		screen.findViewById(R.id.view_height).performClick();
		// Confirming the wheel without moving it picks the first height, 155.
		MyTab.confirm(); // the wheel's first height
		screen.findViewById(R.id.view_marriage).performClick();
		// The first button of the marriage and birth-style dialogs picks the first option, stored
		// below as the two values checked there.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		screen.findViewById(R.id.view_birthStyle).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		screen.findViewById(R.id.view_birthday).performClick();
		MyTab.confirm();
		screen.findViewById(R.id.view_city).performClick();
		Intent pick = MyTab.next(screen, SelectCityActivity2.class);
		// Stands in for the city picker returning its result, with the name in the cityName extra.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityName", "上海"));
		assertEquals("155cm", MyTab.text(screen, R.id.view_height, R.id.tv_item_info));
		assertEquals("上海", MyTab.text(screen, R.id.view_city, R.id.tv_item_info));

		screen.findViewById(R.id.iv_back).performClick();
		// Leaving sends the changes; the screen finishes after the reply.
		Backend.idleUntil(screen::isFinishing);
		UserInfo stored = MyTab.stored("10001");
		// The row shows "155cm", but the server keeps the bare number "155".
		assertEquals("155", stored.getHeight());
		assertEquals("未婚", stored.getMaritalStatus());
		assertEquals("剖腹产", stored.getParturition());
		assertEquals("1984-01-1", stored.getBrithday());
		assertEquals("上海", stored.getCity());
	}

	@Test
	public void galleryPictureIsUploadedAsTheAvatar() throws Exception {
		MyInfo screen = MyTab.profile();
		screen.findViewById(R.id.rl_my_picture).performClick();
		// The first dialog button opens the gallery with ACTION_GET_CONTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_locationImg).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// the gallery crops into the file that the screen named
		File head = new File(Environment.getExternalStorageDirectory(), "Postpartum/images/head.jpg");
		// The folder may not exist in the test's storage.
		head.getParentFile().mkdirs();
		// A real 240×240 JPEG gives the screen a file it can read and upload.
		Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(head)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result intent is empty; the upload still happens, so the screen reads the fixed file
		// path instead of the intent's data.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());

		// Waits until the avatar differs from the seeded path, which the upload reply replaces.
		Backend.idleUntil(() -> !"/uploads/avatar/10001.jpg".equals(MomApplication.getInstance().getUserInfo().getAvatar()));
		String avatar = MomApplication.getInstance().getUserInfo().getAvatar();
		assertTrue(avatar, avatar.startsWith("/uploads/avatar/10001_"));
		// The server's copy holds the same new path as the local user.
		assertEquals(avatar, Backend.user("10001").getAvatar());
	}

	@Test
	public void logOutClosesEveryScreenAndTheNextStartShowsTheIntro() {
		MainActivity below = MyTab.myTab();
		MyInfo screen = MyTab.open(below, R.id.uesrinfo_layout, MyInfo.class);
		screen.findViewById(R.id.btn_accounts_changing).performClick();
		// Confirms the log-out dialog.
		MyTab.confirm();
		MyTab.next(screen, IntroduceActivity.class);
		// Without running the main looper, the broadcast wouldn't reach the screen below.
		shadowOf(Looper.getMainLooper()).idle(); // the finish-all broadcast
		assertTrue(screen.isFinishing());
		assertTrue(below.isFinishing());
		// The saved login type becomes "4".
		assertEquals("4", new SharedPreferencesUtil(screen).get("autoLoginType"));

		// A fresh start goes to the intro again instead of logging back in.
		MyTab.next(MyTab.start(), IntroduceActivity.class);
	}

	// ---- what the profile rests on

	@Test
	public void leavingWithoutAChangeSendsNothing() {
		MyInfo screen = MyTab.profile();
		// Waits until the loaded height is shown, so the screen has its copy of the data.
		Backend.idleUntil(() -> MyTab.text(screen, R.id.view_height, R.id.tv_item_info).equals("162cm"));
		// Changes the height on the server behind the open screen.
		Backend.call("userUpdateInfo", "uid", "10001", "height", "170"); // from another device meanwhile

		screen.findViewById(R.id.iv_back).performClick();
		// With nothing changed, the screen finishes at once, with no wait for a reply.
		assertTrue(screen.isFinishing());
		// Still 170: leaving did not overwrite the server's value with the screen's old 162.
		assertEquals("170", MyTab.stored("10001").getHeight());
	}

	@Test
	public void emptyNicknameOrSignatureIsRefused() {
		MyInfo screen = MyTab.profile();
		AlterNickName name = MyTab.open(screen, R.id.view_nickname, AlterNickName.class);
		((EditText) name.findViewById(R.id.et_nick_name)).setText("");
		name.findViewById(R.id.btn_save).performClick();
		// An empty nickname gets a toast and the editor stays open.
		assertEquals(name.getString(R.string.putin_nickname), ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());

		AlterQianming editor = MyTab.open(screen, R.id.view_qianming, AlterQianming.class);
		((EditText) editor.findViewById(R.id.et_qianming)).setText("  ");
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals(editor.getString(R.string.putin_nickname), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		((EditText) editor.findViewById(R.id.et_qianming)).setText("每天进步一点点");
		editor.findViewById(R.id.btn_save).performClick();
		Backend.idleUntil(editor::isFinishing);
		// A valid signature closes the editor once the server replies and is stored there.
		assertEquals("每天进步一点点", Backend.user("10001").Getsignature());
	}

	@Test
	public void mismatchedPasswordsAreRefusedAndMatchingOnesSaved() {
		AlterPaw paw = MyTab.open(MyTab.profile(), R.id.view_alter_paw, AlterPaw.class);
		((EditText) paw.findViewById(R.id.et_password)).setText("654321");
		((EditText) paw.findViewById(R.id.et_password_again)).setText("654320");
		paw.findViewById(R.id.btn_save).performClick();
		// Different entries get the mismatch toast and the screen stays open.
		assertEquals(paw.getString(R.string.et_paw_nomatch), ShadowToast.getTextOfLatestToast());
		assertFalse(paw.isFinishing());

		((EditText) paw.findViewById(R.id.et_password_again)).setText("654321");
		paw.findViewById(R.id.btn_save).performClick();
		Backend.idleUntil(paw::isFinishing);
		// Logging in with the new password returns a reply holding uid 10001, so the server saved
		// it.
		assertTrue(Backend.call("userLogin", "loginid", "13800000000", "password", "654321", "type", "3").contains("10001"));
	}
}
