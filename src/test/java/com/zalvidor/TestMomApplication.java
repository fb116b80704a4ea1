package com.zalvidor;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.InterruptedIOException;

import server.Day365Server;

/**
 * Robolectric runs every test with this in place of MomApplication (it picks "Test" + the
 * manifest's application class by name). It starts the in-process server and points
 * day365.base_url at it before MomApplication.onCreate first loads HuaweiAPIClient, whichever
 * test class runs first.
 * <p>
 * async-http 1.4.8 on the desktop httpclient now and then leases a pooled connection that has just
 * been shut down ("Connection has been shut down", an InterruptedIOException, which it does not
 * retry), and the app's request is lost. Here such a request is retried like a dropped one.
 */
public class TestMomApplication extends MomApplication {

	@Override
	public void onCreate() {
		try {
			Day365Server.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		super.onCreate();
	}
}
