/*
 * Runs Weibo single sign-on through the SDK's SsoHandler. On a valid token it posts the uid and
 * access token to the calling Activity's Handler in a data Bundle, with what set to WHAT_Success.
 * The caller can then pass those two values to getWbUserInfo. That method sends a GET to the
 * users/show endpoint through HuaweiAPIClient and reports the result to the given
 * HttpEventListener under request code GET_WB_USERINFO.
 */
package com.zalvidor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.AppException;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/***
 * WB登录
 * 
 *
 */
public class WBLoginUtil{
	private final String WB_APP_KEY="YOUR_WEIBO_APP_KEY";
	private final String WB_REDIRECT_URL="http://android.myapp.com/myapp/detail.htm?apkName=com.zalvidor";
	private final String WB_SCOPE="email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Differs from QQLoginUtil.WHAT_Success, which is 1001, so one Handler can tell the two login
	 * results apart.
	 */
	public static final int WHAT_Success=1002;
	
	private Context context;	//当前调用Activity的context
	private Handler mHandler;	//更新Activity UI 的 hander函数
	public SsoHandler mSsoHandler;   //微博SSO
	
	public  WBLoginUtil(Context context,Handler handler){
		this.context=context;	//当前调用Activity的context
		mHandler=handler;	//更新Activity UI 的 hander函数
	}
	
	/** 微博登录 */
	public void weiboLogin(){
		
		Weibo mWeibo=Weibo.getInstance(WB_APP_KEY, WB_REDIRECT_URL,  WB_SCOPE);
		mSsoHandler = new SsoHandler((Activity)context, mWeibo);
		WeiboAuthListener mAuthListener = new AuthDialogListener();
		// Authorization finishes asynchronously; the result arrives in AuthDialogListener, not as
		// a return value.
		mSsoHandler.authorize(mAuthListener);
	}
	
	 //获取当前登录用户的信息
	public final String get_wb_userinfo="https://api.weibo.com/2/users/show.json";
	public final int GET_WB_USERINFO=1;
	public void getWbUserInfo(String access_token,String uid,HttpEventListener getInfoListener) throws AppException{
		
		RequestParams params = new RequestParams();
		params.put("access_token", access_token);
		// The uid is parsed outside the try block, so a non-numeric uid throws
		// NumberFormatException to the caller instead of an AppException.
		long uidNumber= Long.parseLong(uid);
		params.put("uid",uidNumber+"");  
		try {
			HuaweiAPIClient.httpGetRequest(get_wb_userinfo,GET_WB_USERINFO, params, getInfoListener);
		} catch (Exception e) {
			// An AppException from the client passes through unchanged; any other exception is
			// wrapped as a network AppException.
			if(e instanceof AppException)
				throw (AppException)e;
			throw AppException.network(e);
		} 
	}
	
	//微博授权返回信息
	 class AuthDialogListener implements WeiboAuthListener{

				@Override
				public void onComplete(Bundle values) {
					String token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
					String uid =values.getString("uid");
					Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
							expires_in);
					// When the token is not valid, nothing is sent to the handler and no toast is
					// shown.
					if (accessToken != null && accessToken.isSessionValid()) {

						Message msg=new Message();
						Bundle msg_bundle=new Bundle();
						msg_bundle.putString("uid", uid);
						msg_bundle.putString("access_token", token);
						// Unlike the QQ flow, which uses msg.obj, the results travel in the
						// message's data Bundle under the keys "uid" and "access_token".
						msg.setData(msg_bundle);
						msg.what=WHAT_Success;
						mHandler.sendMessage(msg);
						Utils.printLog_d("WB", "微博授权返回信息2："+uid);
						Toast.makeText(context, "授权成功 ",Toast.LENGTH_LONG).show();
						// The token is saved through AccessTokenKeeper using the application
						// context.
						AccessTokenKeeper.keepAccessToken(context.getApplicationContext(), accessToken);
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					// Only SDK exceptions give the user feedback; the cancel and dialog-error
					// callbacks below do nothing.
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(WeiboDialogError error) {
					
				}
			}
}
