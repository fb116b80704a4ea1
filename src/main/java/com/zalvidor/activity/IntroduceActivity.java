/*
 * Shows a guide screen of swipeable pages with matching dots, plus buttons for QQ login, Weibo
 * login, account login and registration. For QQ or Weibo, the chosen login helper reports success
 * to mHandler, which posts an "otherLogin" request with the account id. onActivityResult must pass
 * SDK results to the helper picked by login_type. After a successful login, if the stored user
 * info has no nickname for that service, the service profile is fetched and its nickname is posted
 * through "userUpdateInfo" before myFinish opens the main screen; otherwise myFinish runs at once.
 * Receiving the OVER_INTROUCE_ACTIVITY broadcast also closes this screen.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppException;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.QQLoginUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.utils.WBLoginUtil;
import com.zalvidor.widget.MyScrollLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 */
public class IntroduceActivity extends Activity implements MyScrollLayout.OnViewChangeListener, View.OnClickListener {
	/**
	 * Broadcast action that makes this screen unregister its receiver and finish.
	 */
	public static final String OVER_INTROUCE_ACTIVITY = "over.introduce.activity";

	private String TAG = IntroduceActivity.class.getSimpleName();

	private Context context;
	private MyScrollLayout mScrollLayout;
	private ImageView[] iv_pointArr;
	private LinearLayout btn_qqlogin;// QQ第三方登录按钮
	private LinearLayout btn_wblogin;// 新浪第三方登录按钮
	private Button btn_customlogin;// 自定义登录按钮
	private Button btn_register;// 注册按钮
	/**
	 * Stays 0 until a QQ or Weibo button is tapped. It later picks which SDK gets results in
	 * onActivityResult and which nickname field is checked after login.
	 */
	private int login_type = 0;// 登录方式，1是qq，2是微博
	private final int QQ_LOGIN = 1;// QQ登录类型
	private final int WB_LOGIN = 2;// 微博登录类型
	private QQLoginUtil qqLoginUtil;// qq登录工具
	private WBLoginUtil wbLoginUtil;// 微博登录工具
	private int mViewCount;
	/**
	 * Index of the highlighted dot; it starts at 0, the first page.
	 */
	private int mCurSel;
	/**
	 * For QQ this comes from msg.obj, and for Weibo from the "uid" bundle entry. It is sent as
	 * "accountid" in the login request.
	 */
	private String loginid = "";
	private ProgressDialog progressDialog;
	private String nickname = "";
	/**
	 * Set only on Weibo success, where it is needed to fetch the Weibo profile.
	 */
	private String access_token;// 微博登录用的access_token
	/**
	 * ParseJsonUtil.parseLoginUserData writes the login reply into this object, and the nickname
	 * checks and the "uid" parameter are then read from it.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(OVER_INTROUCE_ACTIVITY);
		// The receiver stays registered until the broadcast arrives, and onReceive then
		// unregisters itself.
		registerReceiver(broadcastReceiver, filter);
	}

	private void init() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);

		// The number of pages in the scroll layout sets the upper bound of valid page indexes in
		// setCurPoint.
		mViewCount = mScrollLayout.getChildCount();
		mCurSel = 0;
		mScrollLayout.SetOnViewChangeListener(this);

		btn_qqlogin = (LinearLayout) findViewById(R.id.btn_qqlogin);
		btn_wblogin = (LinearLayout) findViewById(R.id.btn_wblogin);
		btn_customlogin = (Button) findViewById(R.id.btn_customlogin);
		btn_register = (Button) findViewById(R.id.btn_register);

		iv_pointArr = new ImageView[4];
		iv_pointArr[0] = (ImageView) findViewById(R.id.iv_point1);
		iv_pointArr[1] = (ImageView) findViewById(R.id.iv_point2);
		iv_pointArr[2] = (ImageView) findViewById(R.id.iv_point3);
		iv_pointArr[3] = (ImageView) findViewById(R.id.iv_point4);

		// All four buttons share btnClick, which branches on the view id.
		btn_qqlogin.setOnClickListener(btnClick);
		btn_wblogin.setOnClickListener(btnClick);
		btn_customlogin.setOnClickListener(btnClick);
		btn_register.setOnClickListener(btnClick);
	}

	private void setCurPoint(int index) {
		// Out-of-range indexes and the current index are ignored. For example, with 4 pages an
		// index of -1 or 4, or a repeat of the current page, returns with no change.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}

		mCurSel = index;

		// Only the dot at mCurSel gets point_yes; every other dot is reset to point_no.
		for (int i = 0; i < iv_pointArr.length; i++) {
			if (mCurSel == i) {
				iv_pointArr[i].setImageResource(R.drawable.point_yes);
			} else {
				iv_pointArr[i].setImageResource(R.drawable.point_no);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked view to carry an Integer tag holding a page index. It highlights
		// that dot and then scrolls to the same page.
		int pos = (Integer) v.getTag();
		setCurPoint(pos);
		mScrollLayout.snapToScreen(pos);
	}

	// 点击事件
	private View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_qqlogin:// QQ登录，走qq登录流程
				login_type = QQ_LOGIN;
				// Each tap builds a new helper bound to mHandler, so that its success message
				// arrives there.
				qqLoginUtil = new QQLoginUtil(context, mHandler);
				qqLoginUtil.qqLogin();
				Utils.printLog_d(TAG, "AAA:qq授权---开始1");
				break;
			case R.id.btn_wblogin:// 微博登录，走微博登录流程
				login_type = WB_LOGIN;
				wbLoginUtil = new WBLoginUtil(context, mHandler);
				wbLoginUtil.weiboLogin();
				Utils.printLog_d(TAG, "AAA:微博授权---开始1");
				break;
			case R.id.btn_customlogin:// 自定义登录，跳到登录页
				ActivityJumpManager.toCustomLoginActivity(context);
				break;
			case R.id.btn_register:// 注册，跳到注册页
				ActivityJumpManager.toRegisterActivity(context);
				break;
			default:
				break;
			}
		}
	};

	// qq和微博授权成功后，都是通过其进行处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The type strings "1" and "2" sent to login match QQ_LOGIN and WB_LOGIN. A QQ success
			// carries the id in msg.obj, and a Weibo success carries "uid" and "access_token" in
			// the data bundle.
			if (msg.what == QQLoginUtil.WHAT_Success) {// qq登录成功
				Utils.printLog_d(TAG, "AAA:qq授权---qq授权成功2");
				loginid = (String) msg.obj;
				login("1");
			} else if (msg.what == WBLoginUtil.WHAT_Success) {// sina登录成功
				Utils.printLog_d(TAG, "AAA:微博授权---微博授权成功2");
				Bundle msg_bundle = msg.getData();
				loginid = msg_bundle.getString("uid");// 获取用户ID
				access_token = msg_bundle.getString("access_token");// 获取access_token
				login("2");
			}
		}
	};

	@Override
	public void OnViewChange(int screen) {
		// A swipe keeps the dot row in step with the visible page.
		setCurPoint(screen);
	}

	/**
	 * 把授权结果交给qq或微博SDK处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// qqLoginUtil is set in the same tap that sets login_type to QQ_LOGIN, so it is non-null
		// here.
		if (login_type == QQ_LOGIN) {
			qqLoginUtil.mTencent.onActivityResult(requestCode, resultCode, data);
		}
		if (login_type == WB_LOGIN && wbLoginUtil.mSsoHandler != null) {
			wbLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 向服务器发送登录请求
	private void login(String type) {
		Utils.printLog_d(TAG, "AAA:正式登录---开始3");
		// The dialog can be cancelled and is dismissed by eventListener on cancel, completion or
		// error.
		progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("accountid", loginid);

		String url = HuaweiAPIClient.Geturl("otherLogin");
		// The request index lets eventListener tell this reply apart from the nickname update,
		// which reports to the same listener.
		HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.OtherLogin_num);
	}

	/**
	 * One listener serves both the login request and the nickname update, and it branches on
	 * reqindex.
	 */
	private HttpEventListener eventListener = new HttpEventListener() {
		@Override
		public void onCancel() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (reqindex == HuaweiAPIClient.OtherLogin_num) {// 登录返回码
				SimpleReturn simpleReturn = ParseJsonUtil.parseLoginUserData(reponse, userInfo);
				// Set to false when a nickname fetch is started; that fetch's callbacks then call
				// myFinish themselves.
				boolean isFinish = true;// 是否就此结束，需要获取昵称时不结束
				if (simpleReturn.isSuccess()) {// 登录成功

					MomApplication mom = MomApplication.getInstance();
					if (login_type == QQ_LOGIN) {// 单纯记录下qq登录成功
						Utils.printLog_d(TAG, "AAA:QQ登录---成功4");
						// Records the login with its type string and account id, so the app counts
						// as logged in even if the nickname step then fails.
						mom.setIsLogin("1", loginid, "");

						if (Utils.isNull(userInfo.getQq_nickName())) {// 如果昵称为空，则下一步获取昵称
							isFinish = false;
							Utils.printLog_d(TAG, "AAA:获取qq用户信息5");
							qqLoginUtil.getqqUserInfo(getQQInfoListener);
						}
					} else if (login_type == WB_LOGIN) {// 单纯记录下微博登录成功
						Utils.printLog_d(TAG, "AAA:微博登录---成功4");
						mom.setIsLogin("2", loginid, "");

						if (Utils.isNull(userInfo.getWb_nickName())) {// 如果昵称为空，则下一步获取昵称
							isFinish = false;
							Utils.printLog_d(TAG, "AAA:获取微博用户信息5");
							try {
								wbLoginUtil.getWbUserInfo(access_token, loginid, getWbInfoListener);
							} catch (AppException e) {
								e.printStackTrace();
							}
						}

					}

					if (isFinish) {
						myFinish();
					}
				} else {// 登录失败
					// Shows the server's failure reason, or the default login_fall text when it is
					// empty. The screen stays open so the user can try again.
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {// 没有失败原因时显示默认提示
						Toast.makeText(context, getResources().getString(R.string.login_fall), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (reqindex == HuaweiAPIClient.UserUpdateInfo_num) {// 更新的返回码

				// The update result is only logged; in both cases the flow continues to the main
				// screen.
				SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					// 更新昵称成功
					Utils.printLog_d(TAG, "AAA:记录nickname成功8");
				} else {
					// 更新昵称失败
					Utils.printLog_d(TAG, "AAA:记录nickname失败8");
				}
				myFinish();
			}
		}

		@Override
		public void onError(Exception e, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// No other action is taken, so the user stays on this screen.
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Utils.printLog_d("broadcastReceiver", "收到了broadcastReceiver");
			// The receiver unregisters itself before finishing, so it is removed once.
			unregisterReceiver(this);
			IntroduceActivity.this.finish();
		}
	};

	/**
	 * 微博获取用户信息回调
	 */
	private HttpEventListener getWbInfoListener = new HttpEventListener() {
		@Override
		public void onError(Exception e, int reqindex) {
			// Login has already succeeded here, so a failed profile fetch still goes to the main
			// screen.
			Utils.printLog_d(TAG, "AAA:获取微博用户信息失败6");
			myFinish();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			Utils.printLog_d("微博", "微博用户信息6：" + reponse);
			try {
				JSONObject jsonObject = new JSONObject(reponse);
				// On a parse error, nickname keeps its earlier value, which starts as "".
				nickname = jsonObject.optString("screen_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The update reply goes to eventListener under UserUpdateInfo_num, and that branch
			// calls myFinish.
			if (!Utils.isNull(nickname)) {
				Utils.printLog_d(TAG, "AAA:微博登录---记录nickname7");
				RequestParams params = new RequestParams();
				params.put("uid", userInfo.getUid());
				params.put("sina_nickname", nickname);

				String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
				HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);
			} else {
				myFinish();
			}
		}

		@Override
		public void onCancel() {
			Utils.printLog_d(TAG, "AAA:获取微博用户信息取消6");
			myFinish();
		}
	};

	/**
	 * qq获取用户信息回调
	 */
	private IUiListener getQQInfoListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			Utils.printLog_d(TAG, "AAA:获取qq用户信息失败6");
			myFinish();
		}

		@Override
		public void onComplete(Object response) {
			JSONObject json_response = (JSONObject) response;
			Utils.printLog_d("QQ", "QQ用户信息6：" + json_response.toString());
			// nickname is read only when the key is present, so a reply without it falls through
			// to myFinish unless a value is left from before.
			if (json_response.has("nickname"))
				nickname = json_response.optString("nickname");
			if (!Utils.isNull(nickname)) {
				Utils.printLog_d(TAG, "AAA:QQ登录---记录nickname7");
				RequestParams params = new RequestParams();
				params.put("uid", userInfo.getUid());
				params.put("qq_nickname", nickname);

				String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
				HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);
			} else {
				myFinish();
			}
		}

		@Override
		public void onCancel() {
			// A cancelled QQ profile fetch still ends on the main screen.
			Utils.printLog_d(TAG, "AAA:获取qq用户信息取消6");
			myFinish();
		}
	};

	/**
	 * 跳主页去，并结束引导页
	 */
	private void myFinish() {
		// Opens the main screen first and then closes this one.
		ActivityJumpManager.toAppMainActivity(context);
		finish();
	}

}
