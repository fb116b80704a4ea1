/*
 * Binds a phone number to the current user and sets a password in one flow. The send button
 * requests an SMS code and locks itself for 60 seconds. The bind button validates the fields, then
 * chains three requests through eventListener: code check, phone binding, then a profile update
 * with the new password. Each step starts only after the previous reply succeeds, matched by
 * request index, and the first failure stops the chain with a toast or dialog. On the final
 * success the number is written into the shared UserInfo and the screen closes.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;

/**
 * 手机号绑定
 * 
 */
public class BindingMessageVerification extends BaseActivity {
	private ImageView iv_back;
	private Button btn_binding, btn_sendVerification;
	private EditText et_verification, et_password, et_password_again;
	private Context context;
	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	/**
	 * userPhone comes from the intent and is the contact for every request. cheakEditText fills
	 * verification and paw, and checkCode and the update request read them later, so validation
	 * must run first.
	 */
	private String phonePre = "", userPhone = "", verification = null,
			paw = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_verification);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();

		phonePre = getIntent().getStringExtra("phonePre");
		userPhone = getIntent().getStringExtra("userPhone");

		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.messageVerification);

		btn_binding = (Button) findViewById(R.id.btn_register);

		btn_sendVerification = (Button) findViewById(R.id.btn_sendVerification);
		et_verification = (EditText) findViewById(R.id.et_verification);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);

		btn_binding.setText(R.string.binding);

		btn_binding.setOnClickListener(btnClick);
		btn_sendVerification.setOnClickListener(btnClick);
		iv_back.setOnClickListener(btnClick);

	}

	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.btn_sendVerification:
				if (NetWorkUtils.isNetworkConnected(context)) {
					sendCodeAgain();
					// The countdown starts when the request is sent, not when it succeeds, so a
					// failed send still locks the button for 60 seconds.
					setCountDownTimer(btn_sendVerification);
				} else {
					Toast.makeText(context, R.string.not_network,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_register:
				Utils.hiddenSoftInput(BindingMessageVerification.this,
						et_password_again);
				// Validation runs before any request, so invalid input never shows a progress
				// dialog.
				if (cheakEditText()) {
					if (NetWorkUtils.isNetworkConnected(context)) {
						// The code is checked first; binding (UserBindInfo_num) starts from its reply.
						checkCode();
					} else {
						Toast.makeText(context, R.string.not_network,
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取请求到的数据
	 */
	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {

			SimpleReturn simpleReturn;
			// The progress dialog from checkCode is closed here, and binding() opens a new one on
			// success.
			if (reqindex == HuaweiAPIClient.CodeVerify_num) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					binding();
				} else {
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						fallStr = getResources().getString(R.string.code_fall);
					}
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
			}
			if (reqindex == HuaweiAPIClient.UserBindInfo_num) {
				simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				// The dialog from binding() stays open through the password update and closes only
				// when that reply arrives.
				if (simpleReturn.isSuccess()) {
					RequestParams params = new RequestParams();
					params.put("uid", userInfo.getUid());
					// paw is the trimmed password that cheakEditText stored when the bind button
					// was pressed.
					params.put("password", paw);
					String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
					HuaweiAPIClient.postRequest(urlStr, params, eventListener,
							HuaweiAPIClient.UserUpdateInfo_num);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context, R.string.binding_fall,
								Toast.LENGTH_SHORT).show();
					} else {
						// A reason sent by the server is shown in a dialog the user must dismiss;
						// without one, only a generic toast appears.
						showDialogBindingFall(fallStr);
					}

				}
			}
			if (reqindex == HuaweiAPIClient.UserUpdateInfo_num) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					Toast.makeText(context, R.string.binding_success,
							Toast.LENGTH_SHORT).show();
					// Writes the number into the UserInfo object held by MomApplication, the same
					// instance read in onCreate.
					userInfo.setPhone_num(userPhone);
					finishActivity();
				} else {
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context, R.string.binding_fall,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else if (reqindex == HuaweiAPIClient.CodeSend_num) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					Toast.makeText(context, R.string.send_success,
							Toast.LENGTH_SHORT).show();
				} else {
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						fallStr = getResources()
								.getString(R.string.send_code_fall);
					}
					Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onCancel() {
			// The progress dialogs are cancelable, so a user cancel only closes the dialog here;
			// the request's later reply is still handled.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	};

	/**
	 * 证检验输入框
	 **/
	private boolean cheakEditText() {
		verification = et_verification.getText().toString().trim();

		paw = et_password.getText().toString().trim();
		String pawAgain = et_password_again.getText().toString().trim();

		// Checks run in this order: code, password, matching repeat, network. Each stops at the
		// first failure with its own toast. Both passwords are trimmed before they are compared,
		// so "abc " matches "abc".
		if (verification.length() == 0) {
			Toast.makeText(context, R.string.et_input_verification,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		else if (paw.length() == 0) {
			Toast.makeText(context, R.string.et_input_paw, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!paw.equals(pawAgain)) {
			Toast.makeText(context, R.string.et_paw_nomatch, Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/***
	 * 校验验证码
	 */
	private void checkCode() {
		// The final argument makes the dialog cancelable, which routes a back press to onCancel.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		params.put("code", verification);
		String urlStr = HuaweiAPIClient.Geturl("codeVerify");
		HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.CodeVerify_num);
	}

	/***
	 * 手机绑定
	 */
	private void binding() {
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());
		// Sends the same userPhone whose code was just verified, with type "1"; sendCodeAgain uses
		// type "0".
		params.put("type", "1");
		params.put("mobile", userPhone);
		String urlStr = HuaweiAPIClient.Geturl("userBindInfo");
		HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.UserBindInfo_num);
	}

	/***
	 * 重新发送验证码
	 */
	private void sendCodeAgain() {
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		params.put("type", "0");
		String url=HuaweiAPIClient.Geturl("codeSend");
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeSend_num);

	}

	private Dialog popDialog;

	/**
	 * Used only for binding failures that carry a server reason; its single button just closes it.
	 */
	private void showDialogBindingFall(String fall) {
		View view = LayoutInflater.from(BindingMessageVerification.this)
				.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		tv.setText(fall);

		popDialog = DialogUtil.createWeekDialog(view, context, false,
				getResources().getString(R.string.tishi), false,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popDialog.dismiss();
					}
				});
		popDialog.show();
	}

	/**** 设置按钮 60S倒计时 ******/
	private CountDownTimer myCountDownTime = null;

	private void setCountDownTimer(final Button btn) {
		btn.setClickable(false);
		// The button stays unclickable with the greyed colour until onFinish restores it.
		btn.setBackgroundColor(getResources().getColor(R.color.cannt_click));
		// 60000 ms in total with a tick every 1000 ms. The label shows whole seconds left, e.g.
		// 45300 ms left shows "(45)".
		myCountDownTime = new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				long secondsLeft = millisUntilFinished / 1000;
				// Below one second the label is not updated, so the last value stays until
				// onFinish.
				if (secondsLeft > 0) {
					long second = secondsLeft % 60;
					btn.setText("(" + second + ")" + "验证码");
				}
			}

			// Restores clickability, the white background and the original label so another code
			// can be requested.
			public void onFinish() {
				btn.setClickable(true);
				btn.setBackgroundColor(getResources().getColor(R.color.white));
				btn.setText(R.string.send_verification);
			}
		};
		myCountDownTime.start();
	}

}
