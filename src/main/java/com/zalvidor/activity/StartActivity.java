/*
 * Splash screen that records the screen size, waits 1.5 seconds, then either opens the
 * introduction screen or logs in again with saved credentials. The saved autoLoginType chooses the
 * path: an empty value or "4" goes straight to the introduction, and any other value goes through
 * autoLogin. autoLogin builds the request and keeps the type, id and password in fields for the
 * reply handler. eventListener opens the main screen on success and falls back to the introduction
 * on failure, error or cancel. Every path finishes this activity, so it does not stay in the back
 * stack.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppConst;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

public class StartActivity extends Activity {
	private Context context;
	private String spu_loginType;
	private String spu_loginId;
	private String spu_paw = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		
		this.context = StartActivity.this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Saves the pixel size in static fields on AppConst, where other screens can read it.
		AppConst.screenWidth = dm.widthPixels;
		AppConst.screenHeight = dm.heightPixels;
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Lock state is restored before any navigation, so the next screen already sees
				// it.
				checkLockPaw();
				String loginType = new SharedPreferencesUtil(context).get("autoLoginType");
				
				if(loginType.equals("") || loginType.equals("4")){
					ActivityJumpManager.toIntroduceActivity(StartActivity.this);
					finish();
				}else{
					autoLogin(loginType);
				}
				
			}
			
		}, 1500);
	}
	
	private void checkLockPaw(){
		MomApplication myApp = MomApplication.getInstance();
		//判断是否有应用锁密码，有则设置锁定为true
		String appPaw = new SharedPreferencesUtil(context).get("appPaw").trim();
		// The value is trimmed, so a password made only of spaces counts as no password and leaves
		// the app unlocked.
		if(appPaw.equals("")){
			myApp.userLock = false;
			myApp.setLock(false);
		}else{
			myApp.userLock = true;
			myApp.setLock(true);
			myApp.setAppPaw(appPaw);
		}
	}
	
	private void autoLogin(String loginType){
		// Kept in fields because the reply handler needs the type, id and password to record the
		// login. spu_paw stays empty for types other than "3".
		this.spu_loginType =loginType;
		SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
		RequestParams rps;
		String url = "";
		rps = new RequestParams();
		int reqindex = -1;
		if(loginType.equals("1")){
			url = HuaweiAPIClient.Geturl("otherLogin");
			reqindex = HuaweiAPIClient.OtherLogin_num;
			// The stored ids are kept encoded and are decoded with Utils.decryptBASE64 before they
			// are sent.
			String loginid = Utils.decryptBASE64(spu.get("QQ_openid"));
			rps.put("accountid", loginid);
			rps.put("type", "1");
			spu_loginId = loginid;
		}else if(loginType.equals("2")){
			url = HuaweiAPIClient.Geturl("otherLogin");
			reqindex = HuaweiAPIClient.OtherLogin_num;
			String loginid = Utils.decryptBASE64(spu.get("WB_uid"));
			rps.put("accountid", loginid);
			rps.put("type", "2");
			spu_loginId = loginid;
		}else if(loginType.equals("3")){
			url = HuaweiAPIClient.Geturl("userLogin");
			reqindex = HuaweiAPIClient.UserLogin_num;
			String loginid = Utils.decryptBASE64(spu.get("Phone_num"));
			String paw = Utils.decryptBASE64(spu.get("Phone_Paw"));
			rps.put("loginid", loginid);
			rps.put("password", paw);
			rps.put("type", "3");
			spu_loginId = loginid;
			spu_paw = paw;
		}
		HuaweiAPIClient.postRequest(url, rps, eventListener, reqindex);
	}
	
	
	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
			ActivityJumpManager.toIntroduceActivity(StartActivity.this);
			finish();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			
			UserInfo info = MomApplication.getInstance().getUserInfo();
			SimpleReturn simpleReturn = ParseJsonUtil.parseLoginUserData(reponse,info);
			// parseLoginUserData fills the shared UserInfo and reports the result. Only on success
			// is the login recorded in MomApplication.
			if (simpleReturn.isSuccess()) {
				MomApplication mom = MomApplication.getInstance();
				mom.setIsLogin(spu_loginType,spu_loginId,spu_paw);
				
				ActivityJumpManager.toAppMainActivity(context);
				finish();
			} else {
				String fallStr = simpleReturn.getFallReason();
				// Shows the server's reason when it gives one, and the generic failure text
				// otherwise.
				if (Utils.isNull(fallStr)) {
					Toast.makeText(context,getResources().getString(R.string.login_fall),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
				ActivityJumpManager.toIntroduceActivity(StartActivity.this);
				finish();
			}
		}

		@Override
		public void onCancel() {
			ActivityJumpManager.toIntroduceActivity(StartActivity.this);
			finish();
		}
	};

}
