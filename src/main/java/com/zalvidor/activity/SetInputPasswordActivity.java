/*
 * Lets the user set or remove a four-digit app password typed one digit per box. On start,
 * checkClosePaw reads the stored password from MomApplication: when one exists the screen works in
 * removal mode, otherwise in setting mode. In setting mode the first four digits are kept and a
 * second entry must match before the password is saved through SharedPreferencesUtil under
 * "appPaw" and in MomApplication, along with its userLock flag. A shared text watcher moves focus
 * from box to box, and the confirm, cancel and back buttons run the checks, clear the boxes or
 * close the screen.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.utils.SharedPreferencesUtil;

public class SetInputPasswordActivity extends BaseActivity {
	private ImageView back;
	private Button confirmButton;
	private Button cancel;
	private Context context;
	private SharedPreferencesUtil spu;
	/**
	 * Holds the four digit boxes in entry order; getpassword, the text watcher and
	 * setEmptyEditText all depend on this order.
	 */
	private EditText[] edpassword = new EditText[4];
	/**
	 * First entry in setting mode, kept across failed confirmations so the user only has to retry
	 * the second entry.
	 */
	private String firstpassword = null;
	private String newpassword = null;
	private TextView tv_tap;
	/**
	 * Count of accepted first entries: 0 means the next four digits are the first entry, 1 or more
	 * means they are the confirmation.
	 */
	private int ResetTime = 0;
	/**
	 * True when a password already exists, which makes confirm remove the password instead of
	 * setting one.
	 */
	private boolean isClosePaw;
	private String appPaw="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpassword);
		context = this;
		spu = new SharedPreferencesUtil(this);
		findview();
		checkClosePaw();

	}

	private void findview() {
		View view_top =  findViewById(R.id.view_top);
		back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView title = (TextView) view_top.findViewById(R.id.tv_title);
		title.setText(R.string.app_paw);

		back.setOnClickListener(confirmButtonlistener);
		tv_tap = (TextView) findViewById(R.id.tv_tap);
		edpassword[0] = (EditText) findViewById(R.id.edittext1);
		edpassword[1] = (EditText) findViewById(R.id.edittext2);
		edpassword[2] = (EditText) findViewById(R.id.edittext3);
		edpassword[3] = (EditText) findViewById(R.id.edittext4);
		confirmButton = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		edpassword[0].addTextChangedListener(edlistener);
		edpassword[1].addTextChangedListener(edlistener);
		edpassword[2].addTextChangedListener(edlistener);
		edpassword[3].addTextChangedListener(edlistener);
		confirmButton.setOnClickListener(confirmButtonlistener);
		back.setOnClickListener(confirmButtonlistener);
		cancel.setOnClickListener(confirmButtonlistener);
	}
	
	private void  checkClosePaw(){
		appPaw = MomApplication.getInstance().getAppPaw();
		if(appPaw.equals("")){
			isClosePaw=false;
		}else{
			isClosePaw=true;
			tv_tap.setText(R.string.input_now_paw);
		}
	}
	

	private TextWatcher edlistener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
			// Every change re-applies numeric password input to all four boxes.
			edpassword[0].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edpassword[1].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edpassword[2].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			edpassword[3].setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Focus advances only when the changed box holds exactly one character, so deleting
			// down to empty leaves focus in place; in the last box the keyboard is hidden instead.
			if (s.toString().length() == 1) {
				if (edpassword[0].isFocused()) {
					edpassword[1].requestFocus();
				} else if (edpassword[1].isFocused()) {
					edpassword[2].requestFocus();
				} else if (edpassword[2].isFocused()) {
					edpassword[3].requestFocus();
				} else if (edpassword[3].isFocused()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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

	/**
	 * Concatenates the boxes in order, e.g. 1, 2, 3 and 4 give "1234"; empty boxes add nothing, so
	 * three filled boxes give a length of 3.
	 */
	private String getpassword() {
		String pass = "";
		for (EditText ed : edpassword) {
			pass += ed.getText().toString();
		}
		return pass;
	}

	/**
	 * Clears every box and refocuses the first; ResetTime and firstpassword are left alone, so a
	 * cancel during setting still expects the confirmation.
	 */
	private void setEmptyEditText() {
		for (EditText ed : edpassword) {
			ed.setText("");
		}
		edpassword[0].requestFocus();
	}

	private void ResetInputPassWord() {
		String input = getpassword();
		// Removal mode has no length check; the entry is accepted when it ends with the stored
		// password.
		if (isClosePaw) {
			if (input.endsWith(appPaw)) {
				Toast.makeText(context, R.string.cancle_paw_success,
						Toast.LENGTH_SHORT).show();
				// The password is cleared both in preferences and in memory and the lock flag is
				// dropped; result 1 tells the caller the state changed.
				spu.add("appPaw", "");
				MomApplication.getInstance().setAppPaw("");
				MomApplication.getInstance().userLock = false;
				setResult(1);
				finishActivity();
			} else {
				Toast.makeText(context, R.string.app_paw_fall,
						Toast.LENGTH_SHORT).show();
				setEmptyEditText();
			}
		} else {

			// Fewer or more than four digits only shows a toast and keeps the boxes as typed.
			if (input.length() == 4) {
				if (ResetTime >= 1) {
					// The confirmation is checked against the first entry; on success both stores
					// get the new password, the lock flag is set and the result is 1.
					if (input.endsWith(firstpassword)) {
						newpassword = getpassword();
						Toast.makeText(context, R.string.set_paw_success,
								Toast.LENGTH_SHORT).show();
					
						spu.add("appPaw", newpassword);
						MomApplication.getInstance().setAppPaw(newpassword);
						MomApplication.getInstance().userLock = true;
						ResetTime = 0;
						setResult(1);
						finishActivity();
					} else {
						Toast.makeText(context, R.string.et_paw_nomatch,
								Toast.LENGTH_SHORT).show();
						setEmptyEditText();
					}
				} else {
					// The first entry is stored and the prompt switches to asking for it again.
					firstpassword = input;
					ResetTime++;
					tv_tap.setText(R.string.input_paw_again);
					setEmptyEditText();
				}
			} else {
				newpassword = null;
				Toast.makeText(context, R.string.enter_four_paw,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private OnClickListener confirmButtonlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back closes the screen, cancel clears the boxes, and confirm runs the set or remove
			// check.
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.cancel:
				setEmptyEditText();
				break;
			case R.id.confirm:
				ResetInputPassWord();
				break;
			}
		}

	};
}
