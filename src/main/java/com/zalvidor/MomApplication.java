/*
 * Keeps process-wide state in the one Application object, reached through the static getInstance
 * that onCreate sets. It holds the current UserInfo and login flag, the app-lock flags and
 * password, and a list of emoticons read lazily from a JSON asset. Login details and the local
 * reminder switch are written through SharedPreferencesUtil and outlast the process, while the
 * lock state, password and user live only in memory.
 */
package com.zalvidor;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.BQ;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用全局状态：登录用户、登录方式的保存、应用锁、本地提醒开关和表情数据
 */
public class MomApplication extends Application {
	/** 表情数据文件（assets 中），每项 rid 为表情图片在 assets 中的路径，code 为插入文字的代码 */
	private static final String BQ_DATA_FILE = "bq/bq.json";

	/**
	 * Null until onCreate runs, so getInstance must not be used before the application is created.
	 */
	private static MomApplication instance;

	public BMapManager mBMapManager;

	/** 是否设置了应用密码 */
	public boolean userLock = false;
	/** 当前是否处于锁定状态（回到前台时需输入密码） */
	private boolean isLock = false;
	private String appPaw = "";

	private UserInfo userInfo = new UserInfo();
	private boolean isLogin = false;
	private Context mContext;
	private List<BQ> jsonbq_data;

	public static MomApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other start-up calls so code they reach can already use getInstance.
		instance = this;
		HuaweiAPIClient.init();
		mBMapManager = new BMapManager(this);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 登录成功后保存自动登录信息：type 为 "1" QQ（id 为 openid）、"2" 微博（id 为 uid）、"3" 手机号（id 为号码，paw 为密码）。
	 * 帐号和密码以 BASE64 保存，并记下本次登录用户的 uid（本地提醒用）
	 */
	public void setIsLogin(String type, String id, String paw) {
		// type.equals is called on the argument, so a null type throws; an unknown type stores
		// only autoLoginType and lastUserUid.
		isLogin = true;
		userInfo.setLoginType(type);
		SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
		spu.add("autoLoginType", type);
		if (type.equals("1")) {
			spu.add("QQ_openid", Utils.encryptBASE64(id));
		} else if (type.equals("2")) {
			spu.add("WB_uid", Utils.encryptBASE64(id));
		} else if (type.equals("3")) {
			spu.add("Phone_num", Utils.encryptBASE64(id));
			spu.add("Phone_Paw", Utils.encryptBASE64(paw));
		}
		// The uid comes from the current userInfo, so setUserInfo must run before this method to
		// record the user who just logged in.
		spu.add("lastUserUid", userInfo.getUid());
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public String getAppPaw() {
		return appPaw;
	}

	public void setAppPaw(String appPaw) {
		this.appPaw = appPaw;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/** 本地提醒开关，未设置时为开 */
	public boolean GetOpenLocalPush() {
		return new SharedPreferencesUtil(this).getBoolean("isopenlocalpush");
	}

	public void SetOpenLocalPush(boolean isOpen) {
		new SharedPreferencesUtil(this).SetBoolean("isopenlocalpush", isOpen);
	}

	/** 表情列表，首次使用时从 assets 读入；读不到时为 null */
	public List<BQ> Getjsonbq_data() {
		// A failed read leaves the field null, so the asset is read again on the next call.
		if (jsonbq_data == null) {
			jsonbq_data = readBQData();
		}
		return jsonbq_data;
	}

	private List<BQ> readBQData() {
		InputStream in = null;
		try {
			in = getAssets().open(BQ_DATA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoded only after all bytes are gathered, so a UTF-8 character split across two
			// 1024-byte reads stays whole.
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			List<BQ> list = new ArrayList<BQ>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				// A missing rid or code in any item throws JSONException, and the caller then gets
				// null rather than a partial list.
				list.add(new BQ(item.getString("rid"), item.getString("code")));
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in every case, including after a read or parse failure.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
