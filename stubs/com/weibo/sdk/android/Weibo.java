// Stand-in for the Weibo sign-in SDK: the app registration that an SsoHandler signs in with.
package com.weibo.sdk.android;

public class Weibo {

	private Weibo() {
	}

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		return new Weibo();
	}
}
