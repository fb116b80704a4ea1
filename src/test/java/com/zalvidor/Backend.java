package com.zalvidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.Day365Server;

/**
 * The in-process server for tests of jobs that talk to the backend. Each such test class calls
 * Day365Server.shared() in a @BeforeClass (before the application loads HuaweiAPIClient) and
 * fresh() in a @Before.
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

	/** Runs the main looper, where the client delivers replies, until done holds (5 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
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

	/** The user as the server now has it, read with the app's login parser. */
	public static UserInfo user(String uid) {
		final UserInfo info = new UserInfo();
		final boolean[] done = new boolean[1];
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		HuaweiAPIClient.testapi(HuaweiAPIClient.Geturl("userGetInfo"), params, new HttpEventListener() {
			@Override
			public void onComplete(String reponse, int reqindex) {
				assertTrue(reponse, ParseJsonUtil.parseLoginUserData(reponse, info).isSuccess());
				done[0] = true;
			}

			@Override
			public void onError(Exception e, int reqindex) {
				throw new AssertionError(e);
			}

			@Override
			public void onCancel() {
			}
		}, 19);
		idleUntil(() -> done[0]);
		return info;
	}
}
