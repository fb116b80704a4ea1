package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.activity.StartActivity;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;

import server.Day365Server;

/**
 * The in-process server for tests of screens that talk to the backend. TestMomApplication calls
 * fresh() as each test's application is made, so every test starts from the seed state.
 */
public final class Backend {

	/** The shared server with its seed state again; fails if the app's client points elsewhere. */
	public static Day365Server fresh() throws IOException {
		Day365Server server = Day365Server.shared();
		assertEquals("HuaweiAPIClient was loaded before day365.base_url was set", server.baseUrl(),
				HuaweiAPIClient.Base_Url);
		server.reset();
		return server;
	}

	/** Runs the main looper, where the client delivers replies, until done holds (15 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("no reply in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Starts the app as a user who logged in by phone before (saved auto-login, type 3): StartActivity
	 * logs in by itself after its splash, and the main screen it opens is built and returned.
	 */
	public static MainActivity signedIn(String phone, String password) {
		SharedPreferencesUtil spu = new SharedPreferencesUtil(MomApplication.getInstance());
		spu.add("autoLoginType", "3");
		spu.add("Phone_num", Utils.encryptBASE64(phone));
		spu.add("Phone_Paw", Utils.encryptBASE64(password));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
	}

	/** Back on screen from a screen that it opened and that closed: stop, restart and resume. */
	public static void returnTo(Activity screen) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(screen);
		in.callActivityOnStop(screen);
		in.callActivityOnRestart(screen);
		in.callActivityOnStart(screen);
		in.callActivityOnResume(screen);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The seeded phone user 10001 (13800000000), from the app's start to its main screen. */
	public static MainActivity signedIn() {
		return signedIn("13800000000", "123456");
	}

	/** One request to the backend stand-in, as the app sends it; returns the raw reply. */
	public static String call(String api, String... keysAndValues) {
		final String[] reply = new String[1];
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		HuaweiAPIClient.postRequest(HuaweiAPIClient.Geturl(api), params, new HttpEventListener() {
			@Override
			public void onComplete(String reponse, int reqindex) {
				reply[0] = reponse;
			}

			@Override
			public void onError(Exception e, int reqindex) {
				throw new AssertionError(e);
			}

			@Override
			public void onCancel() {
			}
		}, 0);
		idleUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** The user as the server now has it, read with the app's login parser. */
	public static UserInfo user(String uid) {
		UserInfo info = new UserInfo();
		String reply = call("userGetInfo", "uid", uid);
		assertTrue(reply, ParseJsonUtil.parseLoginUserData(reply, info).isSuccess());
		return info;
	}
}
