package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.MyInfo;
import com.zalvidor.activity.SetUp_Activity;
import com.zalvidor.activity.StartActivity;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the My tab's screens as a user does: from the app's start, a click, the next screen. */
final class MyTab {

	/** The main screen on the My tab, after a start with the saved phone login of user 10001. */
	static MainActivity myTab() {
		return myTab(Backend.signedIn());
	}

	/** The main screen on the My tab, after a start with a saved QQ login (the seeded 10003). */
	static MainActivity myTabByQq() {
		SharedPreferencesUtil spu = new SharedPreferencesUtil(MomApplication.getInstance());
		spu.add("autoLoginType", "1");
		spu.add("QQ_openid", Utils.encryptBASE64("QQTESTOPENID"));
		return myTab(Robolectric.buildActivity(MainActivity.class, next(start(), MainActivity.class)).setup().get());
	}

	private static MainActivity myTab(MainActivity main) {
		main.findViewById(R.id.mylayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null)
			; // what the main screen started by itself
		return main;
	}

	/** A start of the app from its launcher, past the splash. */
	static StartActivity start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return start;
	}

	static MyInfo profile() {
		return open(myTab(), R.id.uesrinfo_layout, MyInfo.class);
	}

	static SetUp_Activity settings() {
		return open(myTab(), R.id.mysetup_layout, SetUp_Activity.class);
	}

	/** The screen that a click on view id in from (0: no click) starts, built and shown. */
	static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		if (id != 0) {
			from.findViewById(id).performClick();
		}
		return Robolectric.buildActivity(type, next(from, type)).setup().get();
	}

	/** The intent of the next screen that from starts, which must be of the given type. */
	static Intent next(Activity from, Class<?> type) {
		Intent[] next = new Intent[1];
		Backend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Confirms the dialog shown last (DialogUtil's sure button). */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_ensure_button_sure).performClick();
	}

	/** The user's whole profile as the server has it, read with both of the app's parsers. */
	static UserInfo stored(String uid) {
		UserInfo info = Backend.user(uid);
		ParseJsonUtil.parseUserData(Backend.call("userGetInfo", "uid", uid), info);
		return info;
	}

	static String text(Activity screen, int row, int id) {
		return ((TextView) screen.findViewById(row).findViewById(id)).getText().toString();
	}
}
