/*
 * Edits the user's nickname. init fills the field from UserInfo when it has one. The save button
 * runs cheakText, calls Utils.hiddenSoftInput, checks connectivity, then posts uid and nickname to
 * the userUpdateInfo endpoint. cheakText stores the trimmed text in nickName, which save and its
 * success callback read, so it has to run first. The new name is written back to UserInfo, and the
 * screen closed, only on a success reply; errors and failures show a toast and keep the screen
 * open.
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

/**
 * 修改昵称，保存到服务器后写回UserInfo，MyInfo返回时从UserInfo读取
 */
public class AlterNickName extends BaseActivity{
	private Context context;
	private ImageView iv_back;
	private EditText et_nick_name;
	private Button btn_save;
	private String nickName;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_nickname);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
	}
	private void init(){
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView)view_top.findViewById(R.id.iv_back);
		((TextView)view_top.findViewById(R.id.tv_title)).setText(R.string.alter_nickname);
		iv_back.setOnClickListener(viewOnClick);
		
		et_nick_name = (EditText)findViewById(R.id.et_nick_name);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(viewOnClick);
		
		// Without a stored nickname the field keeps its layout default.
		String userNickName = userInfo.getNickName();
		if(!Utils.isNull(userNickName)){
			et_nick_name.setText(userNickName);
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
				// A failed check has already shown a toast, so nothing else happens.
				boolean cheaked = cheakText();
				if(cheaked){
					Utils.hiddenSoftInput(context, et_nick_name);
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
		// Trimming makes a name of only spaces count as empty: "   " becomes "" and is rejected.
		nickName = et_nick_name.getText().toString().trim();
		if(Utils.isNull(nickName)){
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
		// The last argument makes the dialog cancelable; each callback dismisses it if it exists.
		progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams(); 
		params.put("uid", userInfo.getUid());
		params.put("nickname", nickName);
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
					// The name is written only after the server accepts it, and with the exact
					// value sent, so this screen never puts an unsaved name into UserInfo.
					userInfo.setNickName(nickName);
					finishActivity();
				}else{
					// The server's reason is preferred; when Utils.isNull is true for it, a
					// generic failure text is shown instead.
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
				// Cancel only closes the dialog, with no toast and no UserInfo change.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}, HuaweiAPIClient.UserUpdateInfo_num);
	}
}
