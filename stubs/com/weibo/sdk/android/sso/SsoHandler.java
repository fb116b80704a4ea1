// Stand-in for the Weibo sign-in SDK: sign-in completes at once with the account set by the system property weibo.uid.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	/** No sign-in screen: access_token, expires_in (seconds) and uid arrive on the main looper. */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "weibo-token-standin");
		values.putString("expires_in", "86400");
		values.putString("uid", System.getProperty("weibo.uid", "1000000001"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** The reply was already delivered by authorize; there is no sign-in screen to return from. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
