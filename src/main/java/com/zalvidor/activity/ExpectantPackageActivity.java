/*
 * Shows the user's expectant package page, with one button to apply again and one to mark the baby
 * as born. The "fromWho" intent extra names the caller. When it is "MyInfoFragment", the born
 * button is hidden, and a result code of 100 from the apply screen closes this page too. Marking
 * the birth posts period_status 0. On success it updates the in-memory user info, opens the main
 * screen, sends the IntroduceActivity.OVER_INTROUCE_ACTIVITY broadcast and finishes.
 */
package com.zalvidor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zalvidor.utils.ParseJsonUtil;

/**
 * 待产包页面
 */
public class ExpectantPackageActivity extends BaseActivity {
	private ImageView iv_back, btn_apply;
	private TextView btn_bb_birth;
	/**
	 * Required intent extra: equals is called on it in onCreate and onActivityResult, so a missing
	 * extra throws a NullPointerException.
	 */
	private String fromWho;// 表示从哪个类跳转过来
	/**
	 * Only read in the listener callbacks, each of which checks it for null before dismissing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Sent as the request code when the apply screen is started; onActivityResult's parameter of
	 * the same name shadows it and is not checked.
	 */
	private final int requestCode = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expectant_package);
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText("我的待产包");
		iv_back.setOnClickListener(viewOnClick);
		// 重新申请
		btn_apply = (ImageView) findViewById(R.id.btn_apply);
		// 宝宝已出生
		btn_bb_birth = (TextView) findViewById(R.id.btn_bb_birth);
		btn_apply.setOnClickListener(viewOnClick);
		btn_bb_birth.setOnClickListener(viewOnClick);
		fromWho = getIntent().getStringExtra("fromWho");
		if (fromWho.equals("MyInfoFragment")) {
			// INVISIBLE rather than GONE, so the hidden button still keeps its space in the
			// layout.
			btn_bb_birth.setVisibility(View.INVISIBLE);
		}

	}

	private View.OnClickListener viewOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_bb_birth:
				alterUserInfo();
				break;
			case R.id.btn_apply:
				ActivityJumpManager.toApplyPackageActivity(
						ExpectantPackageActivity.this, requestCode);
				break;
			}
		}
	};

	/**
	 * Marks the baby as born by sending period_status 0 for the current uid; UserUpdateInfo_num is
	 * the reqIndex matched in onComplete.
	 */
	private void alterUserInfo() {
		RequestParams params = new RequestParams();
		String uid = MomApplication.getInstance().getUserInfo().getUid();
		params.put("uid", uid);
		params.put("period_status", "0");
		String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");// 用户信息修改接口
		HuaweiAPIClient.postRequestWithProgress(ExpectantPackageActivity.this, urlStr,
				params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. A code of 100 closes this page only for the
		// MyInfoFragment caller; other callers stay here.
		if (resultCode == 100 && fromWho.equals("MyInfoFragment")) {
			finish();
		}
	}

	private HttpEventListener eventListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int reqIndex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(ExpectantPackageActivity.this, R.string.wait,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(String reponse, int reqIndex) {
			// Only the user update reply is handled; replies with any other reqIndex are ignored.
			switch (reqIndex) {
			case HuaweiAPIClient.UserUpdateInfo_num:// 用户信息修改接口
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				// Assumes parseSimpleReturn returns an object here; its isSuccess decides between
				// leaving the page and showing the failure toast.
				if (simpleReturn.isSuccess()) {
					// Keeps the cached user info in step with the server value just saved, so
					// later screens read period status 0 without reloading.
					MomApplication.getInstance().getUserInfo()
							.setPeriod_status(0);
					ActivityJumpManager.toAppMainActivity(ExpectantPackageActivity.this);
					Intent intent = new Intent();
					// The action string comes from IntroduceActivity, so receivers registered for
					// that action are told the introduction flow is over.
					intent.setAction(IntroduceActivity.OVER_INTROUCE_ACTIVITY);
					sendBroadcast(intent);
					finish();
				} else {
					Toast.makeText(ExpectantPackageActivity.this, "修改分娩状态失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

		@Override
		public void onCancel() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	};
}
