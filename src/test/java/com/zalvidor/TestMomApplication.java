package com.zalvidor;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * Robolectric runs every test with this in place of MomApplication (it picks "Test" + the
 * manifest's application class by name), a new one for each test. It starts the in-process server
 * and points day365.base_url at it before MomApplication.onCreate first loads HuaweiAPIClient,
 * whichever test class runs first, and gives each test the server's seed state.
 * <p>
 * async-http 1.4.8 on the desktop httpclient now and then leases a pooled connection that has just
 * been shut down ("Connection has been shut down", an InterruptedIOException, which it does not
 * retry), and the app's request is lost. Here such a request is retried like a dropped one.
 */
public class TestMomApplication extends MomApplication {

	@Override
	public void onCreate() {
		try {
			Backend.fresh();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
		super.onCreate();
	}
}
