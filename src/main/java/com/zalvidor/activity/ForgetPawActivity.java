/*
 * First step of password recovery. The user enters a phone number and may pick a country code,
 * which defaults to 86. Tapping next hides the keyboard, checks both fields and checks the
 * network, then requests a verification code. On success it opens the code verification screen
 * with the country code and phone, and finishes. On failure it shows the server's reason, or a
 * default message when none is given. The class extends plain Activity and is its own click
 * listener for all three tappable views.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.PhonePrefixUtil;
import com.zalvidor.utils.Utils;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPawActivity extends Activity implements View.OnClickListener {
	private ProgressDialog progressDialog;
	private ImageView iv_back;
	private Button btn_next;
	private EditText et_userPhone;
	private TextView tv_countryNum;
	/**
	 * Country calling code digits without the plus sign; "86" is set in onCreate and each country
	 * pick replaces it.
	 */
	private String countryNum;
	private Context context;
	private PhonePrefixUtil ppu;
	/**
	 * Set only by cheakText, then read by sendCode and onComplete, so a code request must follow a
	 * check that passed.
	 */
	private String userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_paw);
		context = this;
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_top = (TextView) view_top.findViewById(R.id.tv_title);
		tv_top.setText(R.string.find_paw);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_countryNum = (TextView) findViewById(R.id.tv_countryNum);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_countryNum.setOnClickListener(this);
		countryNum = "86";
		tv_countryNum.setText("China  中国(+" + countryNum + ")");
		ppu = new PhonePrefixUtil();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			// Plays the left-to-right slide when leaving, matching the transition used after a
			// successful send.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.btn_next:

			Utils.hiddenSoftInput(context, et_userPhone);
			if (cheakText()) {
				// The network is checked only after the input passes, so an empty field is
				// reported before a missing connection.
				if (!NetWorkUtils.isNetworkConnected(context)) {
					Toast.makeText(context, R.string.not_network,
							Toast.LENGTH_SHORT).show();
					return;
				}
				sendCode();
			}
			break;
		case R.id.tv_countryNum:
			// A new listener is built on each tap. It reads the picked entry from
			// ppu.phonePrefixList by position, expecting "num" and "name" keys, then shows it as
			// name(+num).
			AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = ppu.phonePrefixList.get(position);
					countryNum = map.get("num");
					tv_countryNum.setText(map.get("name") + "(+" + countryNum
							+ ")");
					// The dialog is dismissed only if PhonePrefixUtil holds one, so a pick without
					// a stored dialog does nothing more.
					if (ppu.dialog != null) {
						ppu.dialog.dismiss();
					}
				}
			};
			ppu.showSelectDialog(itemClick, context);
			break;
		}

	}

	/**
	 * 效验输入框是否正确
	 */
	private boolean cheakText() {
		// Trimmed before the check, so leading and trailing spaces are neither validated nor sent.
		userPhone = et_userPhone.getText().toString().trim();
		if (Utils.isNull(userPhone)) {
			Toast.makeText(context, R.string.et_input_PhoneNum,
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (Utils.isNull(countryNum)) {
			Toast.makeText(context, R.string.select_countryNum,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private void sendCode() {
		// The arguments make the spinner indeterminate and cancelable, so Back can dismiss it
		// while the request runs.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		// Only the bare phone number goes in contact; the country code is passed to the next
		// screen, not to this request.
		params.put("type", "0");
		String urlStr = HuaweiAPIClient.Geturl("codeSend");
		HuaweiAPIClient.postRequest(urlStr, params, eventListener,
				HuaweiAPIClient.CodeSend_num);
	}

	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqIndex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqIndex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
			if (simple.isSuccess()) {
				ActivityJumpManager.toCodeVerification(context, countryNum,
						userPhone);
				// Finishing here means Back from the verification screen skips this page.
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			} else {
				String fallStr = simple.getFallReason();
				// The default send-failure message is used when the server gives no reason.
				if (Utils.isNull(fallStr)) {
					fallStr = getResources().getString(R.string.send_code_fall);
				}
				Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
			// Cancel only closes the spinner; the user stays on the form and can tap next again.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
}
