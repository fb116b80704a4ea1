// Stand-in for the QQ sign-in SDK: sign-in completes at once with the account set by the system property qq.openid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private QQToken token;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Valid once a sign-in has completed on this instance. */
	public boolean isSessionValid() {
		return token != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	/** No sign-in screen: the reply {"openid": qq.openid} arrives on the main looper. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("qq.openid", "qq-openid-0001");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("openid", openid);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				token = new QQToken();
				listener.onComplete(values);
			}
		});
	}

	/** The reply was already delivered by login; there is no sign-in screen to return from. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
