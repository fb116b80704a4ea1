// Stand-in for the QQ sign-in SDK: the user-info request, answering with the nickname set by the system property qq.nickname.
package com.tencent.connect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Activity activity, QQToken token) {
	}

	/** The reply {"nickname": qq.nickname} arrives on the main looper. */
	public void getUserInfo(final IUiListener listener) {
		final String nickname = System.getProperty("qq.nickname", "QQ用户");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("nickname", nickname);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				listener.onComplete(values);
			}
		});
	}
}
