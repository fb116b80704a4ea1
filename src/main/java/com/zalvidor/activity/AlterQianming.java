/*
 * Edits the current user's signature text. onCreate takes the shared UserInfo from MomApplication
 * and prefills the field with its existing signature. A save click validates the trimmed text,
 * hides the keyboard, checks connectivity and posts the uid and signature to the "userUpdateInfo"
 * endpoint. Only when the server reports success is the new signature written back into that
 * shared UserInfo object, so other screens reading it see the change, and then the activity
 * finishes.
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
import com.zalvidor.utils.Utils;

public class AlterQianming extends BaseActivity{
	private Context context;
	private ImageView iv_back;
	private EditText et_qianming;
	private Button btn_save;
	/**
	 * Captured by cheakText at click time; the response callback writes this value, not the
	 * field's current text, into userInfo.
	 */
	private String qianming;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_qianming);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
	}
	private void init(){
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView)view_top.findViewById(R.id.iv_back);
		((TextView)view_top.findViewById(R.id.tv_title)).setText(R.string.alter_qianming);
		iv_back.setOnClickListener(viewOnClick);
		
		et_qianming = (EditText)findViewById(R.id.et_qianming);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(viewOnClick);
		
		// Only a non-empty existing signature is copied into the field; otherwise the field is
		// left as the layout defines it.
		String userQianming = userInfo.Getsignature();
		if(!Utils.isNull(userQianming)){
			et_qianming.setText(userQianming);
		}
	}
	
	private View.OnClickListener viewOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			switch(view.getId()){
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.btn_save:
				boolean cheaked = cheakText();
				if(cheaked){
					// The keyboard is hidden before the network check, so it goes away whether the
					// request is sent or the no-network toast appears.
					Utils.hiddenSoftInput(context, et_qianming);
					boolean isNetwork = NetWorkUtils.isNetworkConnected(context);
					if(!isNetwork){
						Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
					}else{
						save();
					}
				}
				break;
			}
		}
	};
	/**
	 * 检测输入框内的文字是否有效
	 */
	private boolean cheakText(){
		boolean cheaked = false;
		// Trimming turns whitespace-only input into an empty string before the isNull check.
		qianming = et_qianming.getText().toString().trim();
		if(Utils.isNull(qianming)){
			Toast.makeText(context, R.string.putin_nickname, Toast.LENGTH_SHORT).show();
		}else{
			cheaked = true;
		}
		return cheaked;
	}
	/**
	 * 保存到网络
	 */
	private void save(){
		progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams(); 
		params.put("uid", userInfo.getUid());
		params.put("signature", qianming);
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
				if(simpleReturn.isSuccess()){
					Toast.makeText(context, R.string.alter_info_success, Toast.LENGTH_SHORT).show();
					// The local copy changes only after the server confirms, so on failure the
					// shared UserInfo keeps the old signature.
					userInfo.Setsignature(qianming);
					finishActivity();
				}else{
					// The server's own failure reason is preferred, and the generic failure string
					// is used when it is empty.
					String fallStr = simpleReturn.getFallReason();
					if(Utils.isNull(fallStr)){
						Toast.makeText(context, R.string.alter_info_fall, Toast.LENGTH_SHORT).show();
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
		}, HuaweiAPIClient.UserUpdateInfo_num);
	}
}
