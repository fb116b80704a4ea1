/*
 * Collects a delivery address and the user's current pregnancy status, then requests a package
 * through two chained server calls. onCreate prefills the four address fields from the shared
 * UserInfo. The save button turns away users whose is_apply value is 3, validates the fields and
 * status, and calls saveUserInfo, which posts the address as a JSON string to "userUpdateInfo".
 * The shared httpListener tells the two responses apart by request index. A successful update
 * copies the address into UserInfo and calls apply, which posts to "applyPackage", and success
 * there sets result code 100 and finishes. The status is chosen in a wheel picker dialog and held
 * in period_status_dec.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.pickview.StrericWheelAdapter;
import com.zalvidor.widget.pickview.WheelView;

public class ApplyPackageActivity extends BaseActivity {
	private Context context;
	private ImageView iv_back;
	private EditText et_consignee, et_detailed_address, et_postal_code,
			et_contact_number;
	private Button btn_save,btn_state;
	private ProgressDialog progressDialog;
	private UserInfo userInfo;
	/**
	 * Copies of the four inputs: cheakText overwrites them from the fields, and the update
	 * response writes them into UserInfo. They must therefore stay unchanged between sending the
	 * request and receiving its response.
	 */
	private String contact_number = "", consignee = "", detailed_address = "",
			postal_code = "";
	private Dialog popDialog;
	/**
	 * Empty means no status has been chosen. Only the picker's confirm button sets it, and its
	 * clear button resets it to empty, which makes cheakText reject the form.
	 */
	private String period_status_dec = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_package);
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
		((TextView) view_top.findViewById(R.id.tv_title)).setText("申请待产包");
		iv_back.setOnClickListener(viewOnClick);

		et_consignee = (EditText) findViewById(R.id.et_consignee);
		et_detailed_address = (EditText) findViewById(R.id.et_detailed_address);
		et_postal_code = (EditText) findViewById(R.id.et_postal_code);
		et_contact_number = (EditText) findViewById(R.id.et_contact_number);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_state = (Button)findViewById(R.id.btn_state);
		btn_save.setOnClickListener(viewOnClick);
		btn_state.setOnClickListener(viewOnClick);
	}

	/**
	 * 初始化view的内容
	 */
	private void setInfo() {
		contact_number = userInfo.getConsignee_phone();
		consignee = userInfo.getConsignee_name();
		detailed_address = userInfo.getConsignee_address();
		postal_code = userInfo.getConsignee_zip_code();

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
			case R.id.btn_state:
				showDialogState();
				break;
			case R.id.btn_save:
				// This check runs before validation, so an applicant with status 3 gets this
				// message even when the form is incomplete.
				if (userInfo.getIs_apply() == 3) {
					Toast.makeText(context, "抱歉，已经申请过待产包的用户，不能再次申请",
							Toast.LENGTH_SHORT).show();
					return;
				}
				boolean cheaked = cheakText();
				if (cheaked) {
					Utils.hiddenSoftInput(context, et_contact_number);
					boolean isNetwork = NetWorkUtils
							.isNetworkConnected(context);
					if (!isNetwork) {
						Toast.makeText(context, R.string.not_network,
								Toast.LENGTH_SHORT).show();
					} else {
						saveUserInfo();
					}
				}
				break;
			}
		}
	};

	/**
	 * One listener serves both requests: reqindex identifies which one finished, and an error or
	 * cancel from either request dismisses the same progress dialog.
	 */
	private HttpEventListener httpListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqindex) {
			if (progressDialog != null)
				progressDialog.dismiss();
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			if (reqindex == HuaweiAPIClient.UserUpdateInfo_num) {
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				// The dialog is not dismissed on this branch; apply replaces it with a new one, so
				// the user sees one continuous wait across both requests.
				if (simpleReturn.isSuccess()) {
					userInfo.setConsignee_address(detailed_address);
					userInfo.setConsignee_name(consignee);
					userInfo.setConsignee_phone(contact_number);
					userInfo.setConsignee_zip_code(postal_code);
					apply();
				} else {
					// On a failed update the chain stops here and apply is never called.
					if (progressDialog != null)
						progressDialog.dismiss();
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context, "申请失败", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else if (reqindex == HuaweiAPIClient.ApplyPackage_num) {
				if (progressDialog != null)
					progressDialog.dismiss();
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					Toast.makeText(context, "您的待产包已成功申请，产后365天将为您配送待产包",
							Toast.LENGTH_SHORT).show();
					// Result code 100 tells the launching activity that the application succeeded.
					setResult(100);
					finishActivity();
				} else {
					// This step always shows the fixed failure text, with no reason from the
					// server.
					Toast.makeText(context, "申请失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onCancel() {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	};

	/**
	 * 检测输入框内容
	 */
	private boolean cheakText() {
		boolean cheaked = false;
		consignee = et_consignee.getText().toString().trim();
		detailed_address = et_detailed_address.getText().toString().trim();
		postal_code = et_postal_code.getText().toString().trim();
		contact_number = et_contact_number.getText().toString().trim();
		// Fields are checked in screen order and only the first problem is reported. The phone
		// number must also pass StringUtils.isMobile, and the status selection is checked last.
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
		} else if (Utils.isNull(period_status_dec)) {
			Toast.makeText(context, "请选择目前状态", Toast.LENGTH_SHORT).show();
		} else {
			cheaked = true;
		}
		return cheaked;
	}

	/**
	 * 保存用户信息
	 */
	private void saveUserInfo() {
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("uid", MomApplication.getInstance()
				.getUserInfo().getUid());
		// The whole address goes into one parameter as a JSON object string with the keys
		// consignee, address, code and contact.
		params.put("address", pingAddressStr(consignee,
				detailed_address, postal_code, contact_number));
		 params.put("period_status_dec", period_status_dec);
		String url = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient.postRequest(url, params, httpListener, HuaweiAPIClient.UserUpdateInfo_num);
	}

	/**
	 * 申请
	 */
	private void apply() {
		// Dismissing the update step's dialog before showing a new one keeps a single dialog on
		// screen.
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("uid", MomApplication.getInstance()
				.getUserInfo().getUid());
		params.put("role", "1");
		params.put("type", "1");
		String url = HuaweiAPIClient.Geturl("applyPackage");
		HuaweiAPIClient.postRequest(url, params, httpListener, HuaweiAPIClient.ApplyPackage_num);
	}

	/**
	 * 拼装收货地址
	 */ 
	private String pingAddressStr(String consignee, String detailed_address,
			String postal_code, String contact_number) {
		// Each value is escaped so that quotes or backslashes typed by the user keep the object
		// well formed; for example, a consignee of A"B is written as "consignee": "A\"B".
		return "{\"consignee\": \"" + escapeJson(consignee) + "\","
				+ "\"address\": \"" + escapeJson(detailed_address) + "\","
				+ "\"code\": \"" + escapeJson(postal_code) + "\","
				+ "\"contact\": \"" + escapeJson(contact_number) + "\"}";
	}

	/**
	 * 转义JSON字符串中的反斜杠和引号
	 */
	private String escapeJson(String value) {
		// Null passes through as null, which string concatenation would write as the text null.
		// The callers here pass trimmed field text, which is never null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added in front of a quote would itself be doubled. For example, a\b"c correctly becomes
		// a\\b\"c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * 创建目前状态
	 */
	private void showDialogState() {
		final WheelView wheelView = new WheelView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		wheelView.setLayoutParams(params);

		String[] stateContent = { "备孕中", "怀孕第一个月", "怀孕第二个月", "怀孕第三个月", "怀孕第四个月",
				"怀孕第五个月", "怀孕第六个月", "怀孕第七个月", "怀孕第八个月", "怀孕第九个月", "怀孕第十个月" };
		StrericWheelAdapter adapter = new StrericWheelAdapter(stateContent);
		wheelView.setAdapter(adapter);
		// The wheel starts at the first entry, and cyclic scrolling wraps from the last entry back
		// to the first.
		wheelView.setCurrentItem(0);
		wheelView.setCyclic(true);

		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen label becomes both the button text and the value later sent as
				// period_status_dec.
				period_status_dec = wheelView.getCurrentItemValue();
				btn_state.setText(period_status_dec);
				popDialog.dismiss();
			}

		};
		View.OnClickListener creanListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing restores the button's placeholder text and empties the value, so the
				// form cannot be submitted until a status is chosen again.
				period_status_dec = "";
				btn_state.setText("目前状态");
				popDialog.dismiss();
			}

		};
		// The dialog is kept in popDialog so that both button listeners can dismiss it.
		popDialog = DialogUtil.createWeekDialog(wheelView, context, "目前状态",
				false, okListener, "确定", creanListener, "清除");
		popDialog.show();
	}
}
