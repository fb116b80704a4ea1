/*
 * Runs a four-digit lock screen for the app. Four single-character fields share one TextWatcher,
 * which moves focus forward after each digit and hides the keyboard after the last one. Confirm
 * joins the fields' text and compares it with the password the application holds; a match clears
 * the lock and closes the screen. Cancel empties the fields, and the forget-password link logs the
 * user out, clears the stored password and lock flags, then opens the introduction screen. Back
 * must be pressed twice within two seconds to exit.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.model.UserInfo;
import com.zalvidor.receiver.OverOurReceiverUtil;
import com.zalvidor.utils.SharedPreferencesUtil;

public class UnlockAppPawActivity extends Activity {
	/**
	 * Array order is the focus order used by the watcher: entry is typed from index 0 to index 3.
	 */
	private EditText[] edpassword = new EditText[4];
	private Context context;
	private Button confirmButton;
	private Button cancel;
	private TextView tv_forget_paw;

	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show the toast, because the current millis minus 0 is far above 2000.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpassword_unlock);
		context = this;
		findview();
	}

	private void findview() {
		tv_forget_paw = (TextView) findViewById(R.id.tv_forget_paw);
		edpassword[0] = (EditText) findViewById(R.id.edittext1);
		edpassword[1] = (EditText) findViewById(R.id.edittext2);
		edpassword[2] = (EditText) findViewById(R.id.edittext3);
		edpassword[3] = (EditText) findViewById(R.id.edittext4);

		confirmButton = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);

		// One watcher serves all four fields and is not told which field changed, so onTextChanged
		// finds the field by checking which one holds focus.
		edpassword[0].addTextChangedListener(edlistener);
		edpassword[1].addTextChangedListener(edlistener);
		edpassword[2].addTextChangedListener(edlistener);
		edpassword[3].addTextChangedListener(edlistener);

		// One listener serves three views and dispatches on the view id.
		confirmButton.setOnClickListener(confirmButtonlistener);
		cancel.setOnClickListener(confirmButtonlistener);
		tv_forget_paw.setOnClickListener(confirmButtonlistener);
	}

	private TextWatcher edlistener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Resetting the input type on every change keeps each field a numeric password field,
			// so typed digits stay masked.
			edpassword[0].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			edpassword[1].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			edpassword[2].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			edpassword[3].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			// s is the changed field's text. Focus advances only when that field holds exactly one
			// character; clearing a field leaves focus where it is. For example, typing 5 into the
			// first field moves focus to the second, and filling the fourth clears its focus and
			// hides the soft keyboard.
			if (s.toString().length() == 1) {
				if (edpassword[0].isFocused()) {
					edpassword[0].clearFocus();
					edpassword[1].requestFocus();
				} else if (edpassword[1].isFocused()) {
					edpassword[1].clearFocus();
					edpassword[2].requestFocus();
				} else if (edpassword[2].isFocused()) {
					edpassword[2].clearFocus();
					edpassword[3].requestFocus();
				} else if (edpassword[3].isFocused()) {
					edpassword[3].clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edpassword[3].getWindowToken(),
							0);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener confirmButtonlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.confirm:
				CheckInputPassWord();
				break;
			case R.id.cancel:
				setEmptyEditText();
				break;
			case R.id.tv_forget_paw:
				MomApplication myApplication = MomApplication.getInstance();
				myApplication.setUserInfo(new UserInfo());
				myApplication.setIsLogin(false);
				// Logged-in user state is reset in the application object and in shared
				// preferences before the broadcast and the jump below run.
				new SharedPreferencesUtil(context).add("autoLoginType", "4");
				// 清空应用密码
				new SharedPreferencesUtil(context).add("appPaw", "");
				myApplication.setAppPaw("");
				myApplication.userLock = false;
				myApplication.setLock(false);
				// 发送结束所有Activity
				OverOurReceiverUtil.sendBroadcastOverAllActivity(context);
				// Runs only after every flag and stored value above has been cleared.
				ActivityJumpManager.toIntroduceActivity(context);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Joins the fields in array order, and empty fields add nothing. With fields 1, empty, 3, 4
	 * the result is 134, three characters long.
	 */
	private String getpassword() {
		String password = "";
		for (EditText ed : edpassword) {
			password = password + ed.getText().toString();
		}
		return password;
	}

	/**
	 * 清空输入框
	 */
	private void setEmptyEditText() {
		for (EditText ed : edpassword) {
			ed.setText("");
		}
		edpassword[0].requestFocus();
	}

	/**
	 * 检验密码输入是否正确，正确就解锁应用
	 */
	private void CheckInputPassWord() {
		MomApplication application = MomApplication.getInstance();
		String inputPassword = getpassword();
		String appPaw = application.getAppPaw();
		// A wrong entry does nothing: the fields keep their text and the screen stays open. If
		// getAppPaw returns null, equals is false and the screen stays locked.
		if (inputPassword.equals(appPaw)) {
			// 密码输入正确
			application.setLock(false);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键值
			// 判断是否单击两次 返回键
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two presses must fall within 2000 ms. A press at 5000 ms shows the toast; a
				// second press at 6500 ms is 1500 ms later and exits, but a second press at 7500
				// ms only shows the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), R.string.exit,
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					// 发送结束所有Activity
					OverOurReceiverUtil.sendBroadcastOverAllActivity(context);
					// 退出
					finish();
				}
				handled = true;
			}
			break;

		default:
			break;
		}

		// Keys other than a back-key down are passed on to the default Activity handling.
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

}
