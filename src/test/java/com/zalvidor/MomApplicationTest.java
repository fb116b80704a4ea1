package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.StartActivity;
import com.zalvidor.activity.UnlockAppPawActivity;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app-wide state: saved logins, app lock and emoji. */
@RunWith(RobolectricTestRunner.class)
public class MomApplicationTest {

	private final MomApplication app = MomApplication.getInstance();
	private final SharedPreferencesUtil spu = new SharedPreferencesUtil(app);

	@Test
	public void phoneLoginIsSavedTheWayStartActivityReadsIt() {
		app.getUserInfo().setUid("u100");
		app.setIsLogin("3", "13800000000", "pa55word");

		assertEquals("3", spu.get("autoLoginType"));
		assertEquals("13800000000", Utils.decryptBASE64(spu.get("Phone_num")));
		assertEquals("pa55word", Utils.decryptBASE64(spu.get("Phone_Paw")));
		assertFalse(spu.get("Phone_Paw").contains("pa55word"));
		assertEquals("u100", spu.get("lastUserUid"));
		assertEquals("3", app.getUserInfo().getLoginType());
	}

	@Test
	public void qqAndWeiboLoginsSaveTheirAccountIds() {
		app.setIsLogin("1", "QQOPENID42", "");
		assertEquals("QQOPENID42", Utils.decryptBASE64(spu.get("QQ_openid")));
		app.setIsLogin("2", "5712345678", "");
		assertEquals("2", spu.get("autoLoginType"));
		assertEquals("5712345678", Utils.decryptBASE64(spu.get("WB_uid")));
	}

	@Test
	public void savedAppPasswordLocksEveryScreenUntilUnlocked() {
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
		SpannableString text = Utils.getExpressionString(app, "好[微笑]!");
		ImageSpan[] faces = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(1, text.getSpanStart(faces[0]));
		assertEquals(5, text.getSpanEnd(faces[0]));
		assertEquals(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text.getSpanFlags(faces[0]));
	}

}
