/*
 * Runs the nickname and address edit screens on their own against the test backend with a
 * signed-in uid. Each test taps save, waits until the screen finishes, then checks the in-memory
 * UserInfo from MomApplication and also the user record that Backend holds for that uid.
 */
package com.zalvidor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screens MyInfo opens save to the server and leave the new values in UserInfo for it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	/**
	 * The app-wide UserInfo instance, so values that the screens write back after saving can be
	 * read from it directly.
	 */
	private final UserInfo me = MomApplication.getInstance().getUserInfo();

	@Before
	public void signedIn() throws Exception {
		// Set before each test; it is the same uid the assertions look up through Backend.user.
		me.setUid("10001");
	}

	@Test
	public void newNicknameIsSavedAndReturned() {
		AlterNickName screen = Robolectric.buildActivity(AlterNickName.class).setup().get();
		type(screen, R.id.et_nick_name, "豆豆妈");
		screen.findViewById(R.id.btn_save).performClick();

		// Finishing marks the end of the save round trip; the loopers run until then.
		Backend.idleUntil(screen::isFinishing);
		assertEquals("豆豆妈", me.getNickName());
		assertEquals("豆豆妈", Backend.user("10001").getNickName());
	}

	@Test
	public void addressIsSavedInTheFormLoginReadsBack() {
		AlterAddress screen = Robolectric.buildActivity(AlterAddress.class).setup().get();
		type(screen, R.id.et_consignee, "王芳");
		type(screen, R.id.et_detailed_address, "北京市朝阳区幸福路1号");
		type(screen, R.id.et_postal_code, "100020");
		type(screen, R.id.et_contact_number, "13700001111");
		screen.findViewById(R.id.btn_save).performClick();

		Backend.idleUntil(screen::isFinishing);
		assertEquals("王芳", me.getConsignee_name());
		// Each of the four address inputs has its own field on the stored record, and each is
		// checked separately.
		UserInfo stored = Backend.user("10001");
		assertEquals("王芳", stored.getConsignee_name());
		assertEquals("北京市朝阳区幸福路1号", stored.getConsignee_address());
		assertEquals("100020", stored.getConsignee_zip_code());
		assertEquals("13700001111", stored.getConsignee_phone());
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
