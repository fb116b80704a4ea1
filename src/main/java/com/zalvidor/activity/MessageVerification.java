/*
 * Completes phone-number registration: the user types the SMS code and a password twice, and can
 * ask for the code to be sent again. The register button validates the fields and checks the
 * network, then sends a code check. A successful code reply starts registration, and a successful
 * registration stores the uid and login and, when the pregnancy box was ticked, also sends a
 * profile update. All replies come back to one HttpEventListener, which tells them apart by
 * request index and shares the progress dialog, the captured input and the registration flag with
 * the click handler.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageVerification extends Activity {

	private String TAG = "MessageVerification";
	private Context context;
	private String phonePre = "";
	private String userPhone = "";
	/**
	 * Set by cheakEditText from the trimmed fields; checkCode and register read them later, so
	 * validation must run before either request is built.
	 */
	private String verification = null;
	private String paw = null;
	/**
	 * Becomes true only in the successful registration branch; onError and the profile-update
	 * reply use it to decide whether to go on to registerSuccess.
	 */
	private boolean isRegisterSuccess = false;
	/**
	 * One dialog reference is shared by all requests; each new show replaces it, and the reply
	 * handlers dismiss whichever is current.
	 */
	private ProgressDialog progressDialog;
	private boolean isPregnancying = false;

	private Button btn_register;
	private Button btn_sendVerification;
	private EditText et_verification;
	private EditText et_password;
	private EditText et_password_again;
	private CheckBox pregnancy_state_cb;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_verification);

		context = this;

		// getStringExtra returns null for a missing extra, replacing the empty-string defaults;
		// userPhone is sent as contact and mobile in every request.
		phonePre = getIntent().getStringExtra("phonePre");
		userPhone = getIntent().getStringExtra("userPhone");

		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.messageVerification);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_sendVerification = (Button) findViewById(R.id.btn_sendVerification);
		et_verification = (EditText) findViewById(R.id.et_verification);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		pregnancy_state_cb = (CheckBox) findViewById(R.id.switch_checkbox);

		btn_register.setOnClickListener(btnClick);
		btn_sendVerification.setOnClickListener(btnClick);
		iv_back.setOnClickListener(btnClick);
		
		// The resend button starts locked for a full countdown as soon as the screen opens; only a
		// resend click starts a new timer.
		setCountDownTimer(btn_sendVerification);
	}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
				
			case R.id.btn_sendVerification:

				if (!NetWorkUtils.isNetworkConnected(context)) {
					Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
				}else {
					sendCodeAgain();
					// The timer restarts when the request is sent, not when it is answered, so a
					// failed send still keeps the button locked for the countdown.
					setCountDownTimer(btn_sendVerification);
				}
				break;

			case R.id.btn_register:
				Utils.hiddenSoftInput(MessageVerification.this, et_password_again);
				if (cheakEditText()) {
					if (!NetWorkUtils.isNetworkConnected(context)) {
						Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
					}
					else {
						// The checkbox is read at click time, so later replies use this value even
						// if the box is changed while requests run.
						isPregnancying = pregnancy_state_cb.isChecked();
						// Only the code check runs here. Registration (UserRegister_num) starts
						// from its reply, so no account is created unless the code was accepted.
						checkCode();
					}
				}
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Checks in a fixed order and shows only the first problem: empty code, empty password, then
	 * mismatch. Input is trimmed first, so "abc " and "abc" match, while "abc" against "abd" shows
	 * the mismatch toast and returns false.
	 */
	private boolean cheakEditText() {
		boolean result = false;
		verification = et_verification.getText().toString().trim();
		paw = et_password.getText().toString().trim();
		String pawAgain = et_password_again.getText().toString().trim();

		if (verification.length() == 0) {
			Toast.makeText(context, R.string.et_input_verification, Toast.LENGTH_SHORT).show();

		}else if (paw.length() == 0) {
			Toast.makeText(context, R.string.et_input_paw, Toast.LENGTH_SHORT).show();

		}else if(!paw.equals(pawAgain)) {
			Toast.makeText(context, R.string.et_paw_nomatch, Toast.LENGTH_SHORT).show();

		}else {
			result = true;
		}
		return result;
	}
	
	/*** 注册***/
	private void register() {
		
		// Called only from a successful code-check reply, reusing userPhone and the password
		// captured by cheakEditText.
		RequestParams params = new RequestParams();
		params.put("mobile", userPhone);
		params.put("password", paw);
		params.put("type", "2");
		String url = HuaweiAPIClient.Geturl("userRegister");
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.UserRegister_num);
	}

	/*************************校验验证码************************/
	private void checkCode() {
		
		// The dialog is cancelable, and after a successful code check it stays open while
		// registration runs.
		progressDialog = ProgressDialog.show(context, "",getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		params.put("code", verification);
		String url = HuaweiAPIClient.Geturl("codeVerify");
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeVerify_num);
	}
	

	/******************重新发送验证码**********************/
	private void sendCodeAgain() {
		
		// Shows the wait dialog; the CodeSend_num reply dismisses it and shows success or the
		// server's reason.
		progressDialog = ProgressDialog.show(context, "",getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		params.put("type", "0");
		String url = HuaweiAPIClient.Geturl("codeSend");
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeSend_num);
	}

	
	
	/**************网络操作事件的回调*******************/
	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(final Exception e, final int reqindex) {
			// Any failed request, whichever index, dismisses the dialog and shows the same
			// connection-failure toast.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
			// The account is made and the login saved before the profile update
			// (UserUpdateInfo_num), so a failed update still goes on as registered.
			if (isRegisterSuccess) {
				registerSuccess();
			}
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			// Request indexes tie each reply to its call: CodeSend_num is resend code,
			// CodeVerify_num is verify code, UserRegister_num is register, and UserUpdateInfo_num
			// is the profile update.
			if (reqindex == HuaweiAPIClient.CodeSend_num) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simple.isSuccess()) {
					Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
					
				}else {
					String fallStr = simple.getFallReason();
					// When Utils.isNull finds no server reason, a local fallback message is shown.
					if (Utils.isNull(fallStr)) {
						fallStr = getResources().getString(R.string.send_code_fall);
					}
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
				
			}else if (reqindex == HuaweiAPIClient.CodeVerify_num) {
				// On success the dialog is not dismissed here, so it stays up through the
				// registration request that follows.
				SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simple.isSuccess()) {
					register();
				}
				else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					String fallStr = simple.getFallReason();
					if (Utils.isNull(fallStr)) {
						fallStr = getResources().getString(R.string.code_fall);
					}
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
			}
			else if (reqindex == HuaweiAPIClient.UserRegister_num) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(reponse);
				} catch (JSONException e) {
					e.printStackTrace();
					// an unparsable response is treated as a failed registration
					jsonObject = new JSONObject();
				}
				// The reply is read directly as JSON; a missing return key does not equal SUCCESS
				// and takes the failure branch.
				if (jsonObject.optString("return").equals("SUCCESS")) {
					isRegisterSuccess = true;
					String uid = jsonObject.optString("uid");
					MomApplication mom = MomApplication.getInstance();
					mom.getUserInfo().setUid(uid);

					// The login is stored right after the account is made, before any profile
					// update is sent.
					mom.setIsLogin("3", userPhone, paw);
					
					// When pregnant is checked, the user goes to the main screen only after the
					// update (UserUpdateInfo_num) is answered or fails.
					if (isPregnancying) {
						alterUserInfo(uid);
					}
					else {
						registerSuccess();
					}
				}
				else{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					String reason = jsonObject.optString("reason");
					if (Utils.isNull(reason)) {
						reason = context.getResources().getString(R.string.register_fall);
					}
					Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
				}
				
			}
			else if (reqindex == HuaweiAPIClient.UserUpdateInfo_num) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					// The local period status changes only when the server accepted the update;
					// registration goes on either way.
					MomApplication.getInstance().getUserInfo().setPeriod_status(1);
				}
				// alterUserInfo is called only after the flag is set in the registration branch,
				// so this check holds for every update reply.
				if (isRegisterSuccess) {
					registerSuccess();
				}
			}
		}

		@Override
		public void onCancel() {
			// Cancelling only closes the dialog; no toast is shown and no state is reset.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	private CountDownTimer  myCountDownTime = null;
	private void setCountDownTimer(final Button btn) {
		
		btn.setClickable(false);
		btn.setBackgroundColor(getResources().getColor(R.color.cannt_click));
		
		// Runs 60 seconds with a tick each second; at 42500 ms remaining, the tick shows 42.
		myCountDownTime = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				long secondsLeft = millisUntilFinished/1000;
				if (secondsLeft > 0) {
					long seconds = secondsLeft % 60;
					btn.setText("("+seconds+")验证码");
				}
				
			}
			
			@Override
			public void onFinish() {
				// Only when the countdown ends is the button clickable again, with a white
				// background and its normal label.
				btn.setClickable(true);
				btn.setBackgroundColor(getResources().getColor(R.color.white));
				btn.setText(R.string.send_verification);
			}
		};
		myCountDownTime.start();
	}
	
	/**
	 * Sends period_status 1 for the new uid; its reply or error leads to registerSuccess through
	 * the shared listener.
	 */
	private void alterUserInfo(final String uid) {
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("period_status", "1");
		
		String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient.postRequestWithProgress(context, urlStr, params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);
	}
	
	/**
	 * Shows the success toast and opens the main screen; the broadcast lets any receiver
	 * registered for that action react.
	 */
	public void registerSuccess() {
		
		Toast.makeText(context, R.string.register_success, Toast.LENGTH_SHORT).show();
		ActivityJumpManager.toAppMainActivity(context);

		// 注册成功之后通知关闭 介绍界面
		Intent intent = new Intent();
		intent.setAction(IntroduceActivity.OVER_INTROUCE_ACTIVITY);
		sendBroadcast(intent);

		// Closing this screen keeps it off the back stack behind the main screen.
		finish();
	}
}
