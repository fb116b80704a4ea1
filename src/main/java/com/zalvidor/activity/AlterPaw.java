/*
 * Lets the user set a new password for the phone number passed in the launching intent's "phone"
 * extra. onCreate reads that extra and wires the back and save buttons. A save click runs
 * cheakEditText, then a connectivity check, then alterPaw, which posts the number and the new
 * password to the "resetPaw" endpoint. The validated password is kept in the paw field so that the
 * asynchronous response handler can store Utils.encryptBASE64's result for it in shared
 * preferences once the server reports success, and then close the screen with a slide-out
 * animation.
 */
package com.zalvidor.activity;

import android.app.Activity;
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
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;

public class AlterPaw extends Activity{
	private String TAG = "AlterPaw";
	private Context context;
	private ImageView iv_back;
	private EditText et_password,et_password_again;
	private Button btn_save;
	private ProgressDialog progressDialog;
	/**
	 * Set by cheakEditText and read later by alterPaw and by its response callback, so validation
	 * must run before the request is sent.
	 */
	private String paw = null;
	private String phone = "";
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_paw);
		context = this;
		phone = getIntent().getStringExtra("phone");
		init();
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView)view_top.findViewById(R.id.iv_back);
		((TextView)view_top.findViewById(R.id.tv_title)).setText(R.string.alter_paw);
		
		et_password = (EditText)findViewById(R.id.et_password);
		et_password_again = (EditText)findViewById(R.id.et_password_again);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(btnClick);
		iv_back.setOnClickListener(btnClick);
	}
	
	private View.OnClickListener btnClick = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			switch(view.getId()){
			case R.id.iv_back:
				finish();
				// overridePendingTransition is called right after finish so that this slide
				// replaces the default exit animation; the successful-reset path repeats the same
				// pair so both exits look alike.
				overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
				break;
			case R.id.btn_save:
				boolean cheaked = cheakEditText();
				if(cheaked){//检验完输入框后进行网络请求
					boolean internet = NetWorkUtils.isNetworkConnected(context);
					if(!internet){
						Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
					}else{
						alterPaw();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 检验输入框
	 * @return
	 */
	private boolean cheakEditText(){
		boolean cheaked = false;
		// Both fields are trimmed before they are compared, so "abc " and "abc" count as a match
		// and surrounding spaces are never sent.
		paw = et_password.getText().toString().trim();
		String paw_again = et_password_again.getText().toString().trim();
		// The empty check comes first, so two empty fields show the "input password" message
		// instead of passing as a match.
		if(paw.length() == 0){
			Toast.makeText(context, R.string.et_input_paw, Toast.LENGTH_SHORT).show();
		}else if(!paw.equals(paw_again)){
			Toast.makeText(context, R.string.et_paw_nomatch, Toast.LENGTH_SHORT).show();
		}else{
			cheaked = true;
		}
		return cheaked;
	}
	
	/**
	 * 修改密码
	 */
	private void alterPaw(){
		// "-1" is treated as meaning no usable phone number: no request is sent and a toast is
		// shown instead.
		if(phone.equals("-1")){
			Toast.makeText(context, R.string.no_phone, Toast.LENGTH_SHORT).show();
		}else{
			// The last argument makes the dialog cancelable, so the user can dismiss it while the
			// request is still running; each callback checks for null before dismissing it.
			progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
			RequestParams params = new RequestParams(); 
			params.put("mobile", phone);
			params.put("password", paw);
			String url = HuaweiAPIClient.Geturl("resetPaw");
			HuaweiAPIClient.postRequest(url, params, new HttpEventListener() {
				@Override
				public void onError(Exception e, int reqindex) {
					if (progressDialog != null)
						progressDialog.dismiss();
					Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onComplete(String reponse, int reqindex) {
					if (progressDialog != null){
						progressDialog.dismiss();
					}
					SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
					if(simpleReturn.isSuccess()){
						Toast.makeText(context, R.string.alter_paw_success, Toast.LENGTH_SHORT).show();
						// The value is stored under the "Phone_Paw" key only after the server
						// confirms the change, so a failed reset leaves the stored value as it
						// was.
						SharedPreferencesUtil spu = new SharedPreferencesUtil(context);
						String paw_code = Utils.encryptBASE64(paw);
						spu.add("Phone_Paw", paw_code);
						finish();
						overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
					}else{
						// A reason supplied by the server is preferred, and the generic failure
						// string is the fallback when it is empty.
						String fallStr = simpleReturn.getFallReason();
						if(Utils.isNull(fallStr)){
							Toast.makeText(context, R.string.alter_paw_fall, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
						}
					}
					
				}
				@Override
				public void onCancel() {
					if (progressDialog != null)
						progressDialog.dismiss();
					
				}
			}, HuaweiAPIClient.ResetPaw_num);
		}
	}
	
}
