/*
 * Edits the shipping address kept on the UserInfo from the application. onCreate fills four fields
 * from its consignee name, phone, address and zip code. The save button runs cheakText, calls
 * Utils.hiddenSoftInput, checks connectivity and then posts the values to the userUpdateInfo
 * endpoint. The four String fields carry the trimmed input from cheakText into save and on into
 * the response callback, so cheakText must set them before save runs. They are written back to
 * UserInfo, and the screen closed, only when the reply reports success; any other outcome leaves
 * UserInfo unchanged and the screen open.
 */
package com.zalvidor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址，与申请待产包共用UserInfo中的收货人、电话、地址、邮编
 */
public class AlterAddress extends BaseActivity {
	private Context context;
	private ImageView iv_back;
	private EditText et_consignee, et_detailed_address, et_postal_code,
			et_contact_number;
	private Button btn_save;
	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	/**
	 * These start empty and are replaced first by UserInfo's values in setInfo, then by the
	 * trimmed field text in cheakText; save and its callback read them.
	 */
	private String contact_number = "", consignee = "", detailed_address = "",
			postal_code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_address);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
		setInfo();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		((TextView) view_top.findViewById(R.id.tv_title)).setText(R.string.my_address);
		iv_back.setOnClickListener(viewOnClick);

		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_detailed_address = (EditText) findViewById(R.id.et_detailed_address);
		et_postal_code = (EditText) findViewById(R.id.et_postal_code);
		et_contact_number = (EditText) findViewById(R.id.et_contact_number);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(viewOnClick);
	}

	/**
	 * 初始化view的内容
	 */
	private void setInfo() {
		contact_number = userInfo.getConsignee_phone();
		consignee = userInfo.getConsignee_name();
		detailed_address = userInfo.getConsignee_address();
		postal_code = userInfo.getConsignee_zip_code();

		// A field is filled only when Utils.isNull is false for its value, so otherwise it keeps
		// the layout's own empty state.
		if (!Utils.isNull(contact_number)) {
			et_contact_number.setText(contact_number);
		}
		if (!Utils.isNull(consignee)) {
			et_consignee.setText(consignee);
		}
		if (!Utils.isNull(detailed_address)) {
			et_detailed_address.setText(detailed_address);
		}
		if (!Utils.isNull(postal_code)) {
			et_postal_code.setText(postal_code);
		}
	}

	private View.OnClickListener viewOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.btn_save:
				// Nothing is sent unless cheakText passes; a failed check has already shown its
				// own toast.
				boolean cheaked = cheakText();
				if (cheaked) {
					Utils.hiddenSoftInput(context, et_contact_number);
					boolean isNetwork = NetWorkUtils
							.isNetworkConnected(context);
					if (!isNetwork) {
						Toast.makeText(context, R.string.not_network,
								Toast.LENGTH_SHORT).show();
					} else {
						save();
					}
				}
				break;
			}
		}
	};

	/**
	 * 检测输入框内容
	 */
	private boolean cheakText() {
		// Checks run in field order and stop at the first failure, so only one toast appears. For
		// example, an empty consignee with a bad phone number reports only the consignee. The
		// phone must both be non-empty and pass StringUtils.isMobile.
		boolean cheaked = false;
		consignee = et_consignee.getText().toString().trim();
		detailed_address = et_detailed_address.getText().toString().trim();
		postal_code = et_postal_code.getText().toString().trim();
		contact_number = et_contact_number.getText().toString().trim();
		if (Utils.isNull(consignee)) {
			Toast.makeText(context, R.string.putin_consignee,
					Toast.LENGTH_SHORT).show();
		} else if (Utils.isNull(detailed_address)) {
			Toast.makeText(context, R.string.putin_detailed_address,
					Toast.LENGTH_SHORT).show();
		} else if (Utils.isNull(postal_code)) {
			Toast.makeText(context, R.string.putin_postal_code,
					Toast.LENGTH_SHORT).show();
		} else if (Utils.isNull(contact_number)) {
			Toast.makeText(context, R.string.putin_contact_number,
					Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isMobile(contact_number)) {
			Utils.showToast(context, getString(R.string.nophonenum));
		} else {
			cheaked = true;
		}
		return cheaked;
	}

	/**
	 * 保存到网络，address为登录时parseLoginUserData读取的JSON
	 */
	private void save() {
		// The address goes as one JSON string under "address", with the keys consignee, address,
		// code and contact, alongside the user's uid.
		JSONObject address = new JSONObject();
		try {
			address.put("consignee", consignee);
			address.put("address", detailed_address);
			address.put("code", postal_code);
			address.put("contact", contact_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The last argument makes the dialog cancelable, and every callback dismisses it when it
		// exists.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());
		params.put("address", address.toString());
		String url = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient.postRequest(url, params, new HttpEventListener() {
			@Override
			public void onError(Exception e, int reqindex) {
				if (progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onComplete(String reponse, int reqindex) {
				if (progressDialog != null)
					progressDialog.dismiss();
				SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				// UserInfo is updated only here, with the same values that were sent, so after a
				// successful save it holds what the server accepted.
				if (simpleReturn.isSuccess()) {
					Toast.makeText(context, R.string.alter_info_success, Toast.LENGTH_SHORT).show();
					userInfo.setConsignee_address(detailed_address);
					userInfo.setConsignee_name(consignee);
					userInfo.setConsignee_phone(contact_number);
					userInfo.setConsignee_zip_code(postal_code);
					finishActivity();
				} else {
					// The server's reason is shown when present; otherwise a generic failure
					// message appears.
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context, R.string.alter_info_fall, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onCancel() {
				// A cancelled request only closes the dialog, with no message and no change to
				// UserInfo.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, HuaweiAPIClient.UserUpdateInfo_num);
	}
}
