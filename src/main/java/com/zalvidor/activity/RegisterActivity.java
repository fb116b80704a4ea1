/*
 * Collects a phone number and country code for registration and asks the server to send a
 * verification code to that number. Tapping next hides the keyboard, validates the input, checks
 * connectivity and posts the request while a progress dialog shows. The listener dismisses the
 * dialog in every outcome, and on success opens the message verification screen with the country
 * code and phone, then finishes. userPhone and countryNum are fields because validation and the
 * country picker write them and the response handler reads them later.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.util.Map;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private String TAG = "RegisterActivity";
	private Context context;

	private ImageView iv_back;
	private Button btn_next;
	private TextView tv_countryNum;
	private EditText et_userPhone;
	private PhonePrefixUtil ppu;
	/**
	 * countryNum holds only digits, such as "86", which the label wraps in "(+...)". userPhone is
	 * filled by cheakText.
	 */
	private String countryNum = "",userPhone="";

	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.register);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_countryNum = (TextView) findViewById(R.id.tv_countryNum);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);

		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_countryNum.setOnClickListener(this);

		// The country code starts as 86 and is replaced by whatever is picked in the dialog.
		countryNum = "86";
		tv_countryNum.setText("China  中国(+" + countryNum + ")");

		ppu = new PhonePrefixUtil();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_next:
			Utils.hiddenSoftInput(context, et_userPhone);
			if (cheakText()) {
				if (NetWorkUtils.isNetworkConnected(context)) {
					sendCode();
				} else {
					Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_countryNum:
			// A new listener is built on each tap. position indexes ppu.phonePrefixList, whose
			// maps supply "name" and "num", and the dialog closes after a pick.
			AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = ppu.phonePrefixList.get(position);
					countryNum = map.get("num");
					tv_countryNum.setText(map.get("name") + "(+" + countryNum
							+ ")");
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
	 * Checks run in order and stop at the first failure: empty phone, empty country code, then a
	 * number StringUtils.isMobile rejects, each with its own toast. The trimmed phone is stored in
	 * userPhone as a side effect, and sendCode sends that value.
	 */
	private boolean cheakText() {
		boolean result = false;
		userPhone = et_userPhone.getText().toString().trim();
		if (Utils.isNull(userPhone)){
			Toast.makeText(context, R.string.et_input_PhoneNum, Toast.LENGTH_SHORT).show();
		}else if(Utils.isNull(countryNum)){
			Toast.makeText(context, R.string.select_countryNum, Toast.LENGTH_SHORT).show();
		}else if (!StringUtils.isMobile(userPhone)) {
			Utils.showToast(this, getString(R.string.nophonenum));
		}else {
			result = true;
		}

		return result;
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		
		// An indeterminate, cancelable dialog. It is dismissed in onError, onComplete and
		// onCancel.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();

		// Only the phone is sent, with type "0". The country code is not part of this request but
		// is passed on to the next screen.
		params.put("contact", userPhone);
		params.put("type", "0");

		String url = HuaweiAPIClient.Geturl("codeSend");

		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeSend_num);
	}

	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			Toast.makeText(context,R.string.link_fall,Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {

			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
			Log.e("", "code:" + reponse);

			SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
			// On success the verification screen opens with the country code and phone, and finish
			// closes this screen so back does not return to it.
			if (simple.isSuccess()) {

				ActivityJumpManager.toMessageVerification(context, countryNum,
						userPhone);
				finish();
			} else {
				// A failed send shows the server's reason, or the default send-failure text when
				// that reason is empty.
				String fallStr = simple.getFallReason();
				if (Utils.isNull(fallStr)) {
					fallStr = getResources().getString(R.string.send_code_fall);
				}
				Toast.makeText(context,fallStr ,Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {
			if(progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	};
}
