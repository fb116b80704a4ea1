/*
 * Collects a phone number and a country calling code, then asks the server to send a verification
 * code to that number. onCreate wires the views and sets the calling code to 86 by default.
 * Tapping the country label opens a picker that replaces countryNum. Tapping Next hides the
 * keyboard, validates the input, checks the network and calls sendCode. The reply arrives in
 * eventListener, which dismisses the progress dialog and either opens the message-verification
 * screen or shows a failure toast.
 */
package com.zalvidor.activity;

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

public class BindingPhone extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private Button btn_next;
	private TextView tv_countryNum;
	private EditText et_userPhone;
	private PhonePrefixUtil ppu;
	private Context context;
	private ProgressDialog progressDialog;
	private String countryNum = "";
	private String userPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The register layout is reused here, and its title text is replaced with the binding
		// caption below.
		setContentView(R.layout.register);
		context = this;

		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.binding_phone);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_countryNum = (TextView) findViewById(R.id.tv_countryNum);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);

		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_countryNum.setOnClickListener(this);

		// The default code lets the countryNum check in cheakText pass even if the user never
		// opens the picker.
		countryNum = "86";
		tv_countryNum.setText("China"+" "+" "+"中国"+"(+" + countryNum + ")");

		ppu = new PhonePrefixUtil();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishActivity();
			break;
		case R.id.btn_next:
			Utils.hiddenSoftInput(context, et_userPhone);
			// cheakText also stores the trimmed input in userPhone, which sendCode and the success
			// callback read, so it must run before sendCode.
			if (cheakText() == true) {
				if (NetWorkUtils.isNetworkConnected(context) == false) {
					Toast.makeText(context, R.string.not_network,
							Toast.LENGTH_SHORT).show();
				} else {
					sendCode();
				}

			}
			break;
		case R.id.tv_countryNum:
			AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The clicked row's position indexes ppu.phonePrefixList, so that list must
					// match the dialog's row order, and each entry needs the "num" and "name"
					// keys.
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
		default:
			break;
		}
	}

	/**
	 * 检查输入
	 */
	private boolean cheakText() {
		// Trimming means an entry of "  123  " is stored and sent as "123", and input made only of
		// spaces reaches the empty check below.
		userPhone = et_userPhone.getText().toString().trim();

		if (Utils.isNull(userPhone)) {
			Toast.makeText(context, R.string.et_input_PhoneNum,
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (Utils.isNull(countryNum)) {
			Toast.makeText(context, R.string.select_countryNum,
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;

	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The last two arguments make the dialog indeterminate and cancelable by the user.
		progressDialog = ProgressDialog.show(context, "", getResources()
				.getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("contact", userPhone);
		params.put("type", "0");
		String url = HuaweiAPIClient.Geturl("codeSend");
		// The listener ignores the request index, since this screen sends only one kind of
		// request.
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeSend_num);

	}

	/**
	 * handler
	 */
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
		public void onComplete(String reponse, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// On success, the chosen code and number are handed to the next screen, and finish
			// removes this screen so Back does not return to it.
			SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
			if (simple.isSuccess()) {
				ActivityJumpManager.toBindingMessageVerification(context,
						countryNum, userPhone);
				finish();

			} else {
				// A failure reason from the server is shown if it has one; otherwise a generic
				// send-failure message is used.
				String fallStr = simple.getFallReason();
				if (Utils.isNull(fallStr)) {
					fallStr = getResources().getString(R.string.send_code_fall);
				}
				Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancel() {
			// Only the dialog is closed here; no message is shown for a cancelled request.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

}
