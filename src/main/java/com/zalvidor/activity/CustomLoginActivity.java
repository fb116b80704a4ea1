/*
 * Logs a user in with a phone number and a password. The login button hides the keyboard, checks
 * that both trimmed fields are filled and that a network is present, and then login() shows a
 * progress dialog and posts the credentials with type "3". eventListener closes the dialog on
 * error, success or cancel. On success it records the login in the application, opens the main
 * screen, and close() sends a broadcast and finishes this activity. On failure it shows the
 * server's reason, or a general message when there is none.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

public class CustomLoginActivity extends Activity implements View.OnClickListener {
	private String TAG = CustomLoginActivity.class.getSimpleName();

	private ImageView iv_back;
	private Button btn_forget_pwd;
	private EditText et_userPhone,et_password;
	private Button ib_login;
	
	private ProgressDialog progressDialog;

	private String loginPhone, loginPassword;
	SharedPreferencesUtil spu;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_login);
		context = this;
		spu = new SharedPreferencesUtil(context);
		
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.login);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		et_password = (EditText) findViewById(R.id.et_password);
		ib_login = (Button) findViewById(R.id.ib_login);
		btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);
		
		iv_back.setOnClickListener(this);
		ib_login.setOnClickListener(this);
		btn_forget_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_login:
			// The soft keyboard is hidden first, so the toasts and the progress dialog that follow
			// are not covered.
			Utils.hiddenSoftInput(context, et_password);
			if (cheakEditText()) {
				if (!NetWorkUtils.isNetworkConnected(context)) {
					Toast.makeText(context, R.string.not_network,
							Toast.LENGTH_SHORT).show();
				} else {
					login();
				}
			}
			break;
		case R.id.btn_forget_pwd:
			ActivityJumpManager.toForgetPawActivity(context);
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the trimmed text in loginPhone and loginPassword, which login() and the success
	 * handler read later. Only the first empty field is reported, the phone before the password,
	 * and the method returns false in that case.
	 */
	private boolean cheakEditText() {
		loginPhone = et_userPhone.getText().toString().trim();
		loginPassword = et_password.getText().toString().trim();
		if (Utils.isNull(loginPhone)) {
			Toast.makeText(context, R.string.et_input_PhoneNum,
					Toast.LENGTH_SHORT).show();
		} else if (Utils.isNull(loginPassword)) {
			Toast.makeText(context, R.string.et_input_paw, Toast.LENGTH_SHORT)
					.show();
		} else {
			return true;
		}
		return false;

	}

	private void login() {
		// Shows an indeterminate dialog that the user can cancel (last argument true); cancelling
		// it does not stop the request.
		progressDialog = ProgressDialog.show(context, "", getResources()
				.getString(R.string.wait), true, true);
		// 登录请求
		RequestParams params = new RequestParams();
		params.put("loginid", loginPhone);
		params.put("password", loginPassword);
		// Type "3" is the same code given to setIsLogin when the login succeeds.
		params.put("type", "3");
		String url=HuaweiAPIClient.Geturl("userLogin");
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.UserLogin_num);
	}
	
	private HttpEventListener eventListener =new HttpEventListener() {
		
		@Override
		public void onError(Exception e, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, R.string.link_fall,Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onComplete(String reponse, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			UserInfo info = MomApplication.getInstance().getUserInfo();
			// The parser fills the application's shared UserInfo from the reply and returns
			// whether the login succeeded.
			SimpleReturn simpleReturn = ParseJsonUtil.parseLoginUserData(reponse, info);
			if (simpleReturn.isSuccess()) {
				MomApplication mom=MomApplication.getInstance();
				// Saves the phone and password taken from the fields when the button was tapped.
				mom.setIsLogin("3", loginPhone, loginPassword);
				//登录成功  跳转界面
				ActivityJumpManager.toAppMainActivity(context);
				close();
			} else {
				// 登录失败
				String fallStr = simpleReturn.getFallReason();
				// An empty failure reason falls back to the general login-failed message.
				if (Utils.isNull(fallStr)) {
					
					Toast.makeText(context, getResources().getString(R.string.login_fall), 
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
			}		
		}
		
		@Override
		public void onCancel() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Sends a broadcast with the action IntroduceActivity.OVER_INTROUCE_ACTIVITY, then finishes
	 * this activity.
	 */
	public void close() {
		Intent intent = new Intent();
		intent.setAction(IntroduceActivity.OVER_INTROUCE_ACTIVITY);
		sendBroadcast(intent);
		finish();
	}

}
