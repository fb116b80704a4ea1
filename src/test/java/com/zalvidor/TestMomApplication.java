package com.zalvidor;

import java.io.IOException;

import server.Day365Server;

/**
 * Robolectric runs every test with this in place of MomApplication (it picks "Test" + the
 * manifest's application class by name). It starts the in-process server and points
 * day365.base_url at it before MomApplication.onCreate first loads HuaweiAPIClient, whichever
 * test class runs first.
 */
public class TestMomApplication extends MomApplication {

	@Override
	public void onCreate() {
		try {
			Day365Server.shared();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
