// Stand-in for the Weibo sign-in SDK: an access token and its expiry time.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private long expiresTime;

	/** expiresIn is the lifetime in seconds, counted from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
