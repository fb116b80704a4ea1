/*
 * Runs the QQ authorization flow through the Tencent SDK and reports the resulting openid to the
 * calling Activity's Handler, in a message whose what is WHAT_Success. qqLogin must run first,
 * because getqqUserInfo only acts when mTencent exists and its session is valid.
 */
package com.zalvidor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/***
 * QQ登录
 * 
 *
 */
public class QQLoginUtil{
	private String TAG="QQLoginUtil";
	
	private final String QQ_AppID="YOUR_QQ_APP_ID";
	public static final int WHAT_Success=1001;
	public Tencent mTencent;
	private Context context;	//当前调用Activity的context
	private Handler mHandler;	//更新Activity UI 的 hander函数
	public UserInfo mInfo;
	 
	/**
	 * The context is later cast to Activity, so passing any other Context type fails with a
	 * ClassCastException at login.
	 */
	public QQLoginUtil(Context context,Handler handler){
		this.context=context;	//当前调用Activity的context
		mHandler=handler;	//更新Activity UI 的 hander函数
	}
	
	/** QQ登录*/
	public void qqLogin(){
		
		mTencent = Tencent.createInstance(QQ_AppID, context);
		// Login starts only when there is no valid session; otherwise nothing is posted to the
		// handler.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new QQBaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Utils.printLog_d(TAG, "QQ授权返回信息："+values.optString("openid"));
					String openid = values.optString("openid");
					// The openid travels in msg.obj as a String.
					Message msg=new Message();msg.obj=openid;msg.what=WHAT_Success;
					mHandler.sendMessage(msg);
				}

			};
			mTencent.login((Activity) context, "all", listener);
		}
	}
	/** 获取QQ用户的信息*/
	public void getqqUserInfo(IUiListener listener){
		
		if (mTencent != null && mTencent.isSessionValid()) {
			mInfo = new UserInfo((Activity) context, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}
	//接口返回信息
	private class QQBaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			Toast.makeText(context, "授权成功", Toast.LENGTH_LONG).show();
			// The response is cast to JSONObject before the subclass hook runs; the base
			// doComplete does nothing.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			String errorStr="onError: " + e.errorDetail;
			Toast.makeText(context, errorStr, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}
	}
	
}
