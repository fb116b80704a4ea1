package com.zalvidor.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalvidor.Backend;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;

import com.loopj.android.http.RequestParams;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Moves through the My tab's screens as a user does: a click, then the screen that it starts. */
final class MyTab {

	/** The signed-in seeded user 10001 (phone login), on the My tab's profile screen. */
	static com.zalvidor.activity.MyInfo profile() {
		return profile("10001", "3");
	}

	/** A seeded user signed in by loginType ("1" QQ, "3" phone), on the profile screen. */
	static com.zalvidor.activity.MyInfo profile(String uid, String loginType) {
		MomApplication app = MomApplication.getInstance();
		app.setUserInfo(stored(uid));
		app.getUserInfo().setLoginType(loginType);
		return Robolectric.buildActivity(com.zalvidor.activity.MyInfo.class).setup().get();
	}

	/** The signed-in user 10001 on the settings screen, opened from the My tab. */
	static com.zalvidor.activity.SetUp_Activity settings() {
		profile().finish();
		return Robolectric.buildActivity(com.zalvidor.activity.SetUp_Activity.class).setup().get();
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

	/** One request to the backend stand-in, as the app sends it; returns the raw reply. */
	static String call(String api, String... keysAndValues) {
		String[] reply = new String[1];
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HuaweiAPIClient.testapi(HuaweiAPIClient.Geturl(api), params, new HttpEventListener() {
			public void onComplete(String reponse, int reqindex) {
				reply[0] = reponse;
			}

			public void onError(Exception e, int reqindex) {
				throw new AssertionError(e);
			}

			public void onCancel() {
			}
		}, 0);
		Backend.idleUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** The user's whole profile as the server has it, read with both of the app's parsers. */
	static UserInfo stored(String uid) {
		UserInfo info = Backend.user(uid);
		ParseJsonUtil.parseUserData(call("userGetInfo", "uid", uid), info);
		return info;
	}

	static String text(Activity screen, int row, int id) {
		return ((TextView) screen.findViewById(row).findViewById(id)).getText().toString();
	}
}
