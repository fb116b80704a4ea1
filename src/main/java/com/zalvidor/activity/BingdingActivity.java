/*
 * Shows and changes the links between the signed-in user's account and QQ, Weibo and a phone
 * number. onResume fills the three rows from the UserInfo held by MomApplication. A tap on a row
 * does one of four things: it refuses when the row is the login account, starts QQ or Weibo
 * authorization, opens phone binding, or asks to confirm unbinding. Authorization results pass
 * through onActivityResult to the SDK helpers and then reach mHandler, which posts userBindInfo;
 * on success the nickname is fetched and posted with userUpdateInfo. Unbinding posts the same
 * endpoint with "none" as the account id.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.QQLoginUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.utils.WBLoginUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定
 */
public class BingdingActivity extends BaseActivity {
    private String TAG = "BingdingActivity";
    /**
     * Set to the activity itself in onCreate; used for dialogs, toasts and the two login helpers.
     */
    private Context context;
    private Dialog popDialog;
    /**
     * Read once in onCreate. Every request reads uid from it, and success paths write the bound
     * ids and nicknames back into it, which later taps and onResume read.
     */
    private UserInfo myInfo;

    /**
     * Shared by updateBindingInfo and undindingUpdate, each of which replaces it; every listener
     * null-checks it before dismissing.
     */
    private ProgressDialog progressDialog;

    private ImageView iv_back;
    private RelativeLayout rl_qq_binding, rl_wb_binding, rl_phone_binding;

    private TextView tv_qq_info, tv_wb_info, tv_phone_info;
    /**
     * Records which SDK was started last so onActivityResult forwards to the matching helper; it
     * stays 0 until a QQ or Weibo row is tapped, and nothing resets it afterwards.
     */
    private int binding_type = 0;
    /**
     * Local codes 1, 2, 3 differ from the server "type" values sent in requests: QQ sends "2",
     * Weibo "3", phone "1".
     */
    private final int QQ_binding = 1;
    private final int WB_binding = 2;
    private final int Phone_binding = 3;

    /**
     * Both helpers stay null until their row is tapped for binding; onActivityResult and the
     * bind-success path use them.
     */
    private QQLoginUtil qqLoginUtil;
    private WBLoginUtil wbLoginUtil;
    /**
     * Set from message WBLoginUtil.WHAT_Success and used only for the Weibo user info lookup
     * after a successful bind.
     */
    private String access_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up its views.
        setContentView(R.layout.binding);
        context = this;
        myInfo = MomApplication.getInstance().getUserInfo();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the phone binding screen, so the
        // rows always reflect the current myInfo.
        setBindingInfo();
    }

    // 初始化
    private void init() {
        // The back button and title live inside the included top bar, so they are looked up
        // through view_top.
        View view_top = findViewById(R.id.view_top);
        iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
        ((TextView) view_top.findViewById(R.id.tv_title)).setText(R.string.accounts_binding);
        iv_back.setOnClickListener(viewOnClick);

        rl_qq_binding = (RelativeLayout) findViewById(R.id.rl_qq_binding);
        rl_wb_binding = (RelativeLayout) findViewById(R.id.rl_wb_binding);
        rl_phone_binding = (RelativeLayout) findViewById(R.id.rl_phone_binding);

        tv_qq_info = (TextView) findViewById(R.id.tv_qq_info);
        tv_wb_info = (TextView) findViewById(R.id.tv_wb_info);
        tv_phone_info = (TextView) findViewById(R.id.tv_phone_info);

        // The three rows and the back button share one listener that switches on the view id.
        rl_qq_binding.setOnClickListener(viewOnClick);
        rl_wb_binding.setOnClickListener(viewOnClick);
        rl_phone_binding.setOnClickListener(viewOnClick);
    }

    // 显示账号的绑定关系
    private void setBindingInfo() {
        // For each row, an empty id shows binding_no; otherwise the nickname is shown, falling
        // back to binding_yes, in topbar_bg colour. Example: qq_openid "abc" with an empty
        // nickname displays the binding_yes text.
        String qq_id = myInfo.getQq_openid();
        String wb_id = myInfo.getWb_uid();
        String phone_num = myInfo.getPhone_num();

        String qq_nickName = myInfo.getQq_nickName();
        String wb_nickName = myInfo.getWb_nickName();

        if (Utils.isNull(qq_id)) {
            tv_qq_info.setText(R.string.binding_no);
        } else {
            if (Utils.isNull(qq_nickName)) {
                qq_nickName = getResources().getString(R.string.binding_yes);
            }
            tv_qq_info.setText(qq_nickName);
            tv_qq_info.setTextColor(getResources().getColor(R.color.topbar_bg));
        }

        if (Utils.isNull(wb_id)) {
            tv_wb_info.setText(R.string.binding_no);
        } else {
            if (Utils.isNull(wb_nickName)) {
                wb_nickName = getResources().getString(R.string.binding_yes);
            }
            tv_wb_info.setText(wb_nickName);
            tv_wb_info.setTextColor(getResources().getColor(R.color.topbar_bg));
        }

        // The phone row has no nickname and shows the number itself.
        if (Utils.isNull(phone_num)) {
            tv_phone_info.setText(R.string.binding_no);
        } else {
            tv_phone_info.setText(phone_num);
            tv_phone_info.setTextColor(getResources().getColor(R.color.topbar_bg));
        }
    }

    // 判断是否是登录账号
    private boolean isLoginAcounts(String loginTypeClick) {
        // The click handler passes "1" for QQ, "2" for Weibo and "3" for phone, so a tap on the
        // row matching the stored login type is refused.
        String loginType = myInfo.getLoginType();
        return loginType.equals(loginTypeClick);
    }

    /**
     * 更新绑定信息
     *
     * @param bindingType 账号类型 1 QQ 2 新浪
     * @param id          用户id
     */
    private void updateBindingInfo(final int bindingType, final String id) {
        // Indeterminate and cancelable. On a successful bind this dialog stays open through the
        // nickname lookup and is closed by updateUserInfo's listener.
        progressDialog = ProgressDialog.show(context, "",
                getResources().getString(R.string.wait), true, true);
        String urlstr = HuaweiAPIClient.Geturl("userBindInfo");
        RequestParams params = new RequestParams();
        params.put("uid", myInfo.getUid());
        // QQ sends type "2" with qq_accountid and Weibo sends type "3" with sina_accountid; any
        // other code sends only uid.
        if (bindingType == QQ_binding) {
            params.put("type", "2");
            params.put("qq_accountid", id);
        } else if (bindingType == WB_binding) {
            params.put("type", "3");
            params.put("sina_accountid", id);
        }

        HttpEventListener eventListener = new HttpEventListener() {

            @Override
            public void onError(Exception e, int reqindex) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, R.string.link_fall,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(String reponse, int reqindex) {
                SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
                if (simpleReturn.isSuccess()) {
                    Toast.makeText(context, R.string.binding_success,
                            Toast.LENGTH_SHORT).show();
                    // The id is stored and the row shows binding_yes before the nickname is known;
                    // the nickname lookup then chains into updateUserInfo.
                    if (bindingType == QQ_binding) {
                        myInfo.setQq_openid(id);
                        tv_qq_info.setText(R.string.binding_yes);
                        tv_qq_info.setTextColor(getResources()
                                .getColor(R.color.topbar_bg));
                        Utils.printLog_d(TAG, "BBB:qq——获取qq用户信息——2");
                        qqLoginUtil.getqqUserInfo(getQQInfoListener);
                    } else if (bindingType == WB_binding) {
                        myInfo.setWb_uid(id);
                        tv_wb_info.setText(R.string.binding_yes);
                        tv_wb_info.setTextColor(getResources()
                                .getColor(R.color.topbar_bg));
                        Utils.printLog_d(TAG, "BBB:微博——获取微博用户信息——2");
                        try {
                            // Uses the token kept from message WBLoginUtil.WHAT_Success in
                            // mHandler. An AppException here is only printed, and the row stays
                            // on the bound text.
                            wbLoginUtil.getWbUserInfo(access_token, id, getWbInfoListener);
                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failure closes the wait dialog here. It shows the server's reason in a
                    // dialog when one is given, otherwise a generic toast.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String fallStr = simpleReturn.getFallReason();
                    if (Utils.isNull(fallStr)) {
                        Toast.makeText(context, R.string.binding_fall, Toast.LENGTH_SHORT).show();
                    } else {
                        showDialogBindingFall(fallStr);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };

        // Request index UserBindInfo_num comes back as reqindex in onComplete. undindingUpdate
        // uses the same endpoint and index and only handles replies carrying it.
        HuaweiAPIClient.postRequest(urlstr, params, eventListener, HuaweiAPIClient.UserBindInfo_num);

    }

    /**
     * 更新用户昵称
     *
     * @param bindingType 账号类型 1 qq 2 新浪
     * @param name        昵称
     */
    private void updateUserInfo(final int bindingType, final String name) {
        // Opens no dialog of its own; each of its callbacks dismisses the one left open by
        // updateBindingInfo. The name may be "" when no nickname was found.
        String urlstr = HuaweiAPIClient.Geturl("userUpdateInfo");
        RequestParams params = new RequestParams();
        params.put("uid", myInfo.getUid());
        if (bindingType == QQ_binding) {
            params.put("qq_nickname", name);
        } else if (bindingType == WB_binding) {
            params.put("sina_nickname", name);
        }

        HttpEventListener eventListener = new HttpEventListener() {

            @Override
            public void onError(Exception e, int reqindex) {
                // On error, cancel or a server refusal, the nickname is still saved into myInfo,
                // but the row text is left as it was.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (bindingType == QQ_binding) {
                    myInfo.setQq_nickName(name);
                } else if (bindingType == WB_binding) {
                    myInfo.setWb_nickName(name);
                }
            }

            @Override
            public void onComplete(String reponse, int reqindex) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // On success an empty name shows binding_yes rather than a blank row. Example: a
                // failed Weibo lookup passes "", so the row reads binding_yes.
                SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
                if (simpleReturn.isSuccess()) {
                    if (bindingType == QQ_binding) {
                        Utils.printLog_d(TAG, "BBB:QQ——更新QQ昵称成功——4");
                        myInfo.setQq_nickName(name);
                        if (name.equals("")) {
                            tv_qq_info.setText(R.string.binding_yes);
                        } else {
                            tv_qq_info.setText(name);
                        }
                        tv_qq_info.setTextColor(getResources().getColor(R.color.topbar_bg));
                    } else if (bindingType == WB_binding) {
                        Utils.printLog_d(TAG, "BBB:微博——更新微博昵称成功——4");
                        myInfo.setWb_nickName(name);
                        if (name.equals("")) {
                            tv_wb_info.setText(R.string.binding_yes);
                        } else {
                            tv_wb_info.setText(name);
                        }

                        tv_wb_info.setTextColor(getResources().getColor(R.color.topbar_bg));
                    }
                } else {
                    if (bindingType == QQ_binding) {
                        myInfo.setQq_nickName(name);
                    } else if (bindingType == WB_binding) {
                        myInfo.setWb_nickName(name);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (bindingType == QQ_binding) {
                    myInfo.setQq_nickName(name);
                } else if (bindingType == WB_binding) {
                    myInfo.setWb_nickName(name);
                }
            }
        };
        HuaweiAPIClient.postRequest(urlstr, params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);

    }

    /********************** dialog ***********************/
    // 提示登录账号不能解除绑定
    private void showDialogUnBinding_no() {
        // Shown when the tapped row is the account used to log in; its button only closes the
        // dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        ((TextView) view.findViewById(R.id.tv_tishi)).setText(R.string.unbinding_no);
        popDialog = DialogUtil.createWeekDialog(view, context, false,
                getResources().getString(R.string.tishi), false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popDialog.dismiss();
                    }
                });
        popDialog.show();
    }

    /**
     * The confirm button runs undindingUpdate and then closes the dialog. The listener reads
     * popDialog from the field, which is assigned before show.
     */
    private void showDialogUnBinding(final int unbinding_type) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        ((TextView) view.findViewById(R.id.tv_tishi)).setText(R.string.unbinding_yes);

        View.OnClickListener unbinding = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undindingUpdate(unbinding_type);
                popDialog.dismiss();
            }
        };

        popDialog = DialogUtil.createWeekDialog(view, context, true,
                getResources().getString(R.string.tishi), false, unbinding);
        popDialog.show();
    }

    // 显示绑定失败原因
    private void showDialogBindingFall(String fall) {
        // The server's failure text is shown as given.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tv, null);
        TextView tv = ((TextView) view.findViewById(R.id.tv_tishi));
        tv.setText(fall);

        popDialog = DialogUtil.createWeekDialog(view, context, false,
                getResources().getString(R.string.tishi), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popDialog.dismiss();
                    }
                });
        popDialog.show();
    }

    // 执行解除绑定操作
    private void undindingUpdate(final int bindingType) {
        // Unbinding sends the same type codes as binding with "none" as the account value; phone
        // uses type "1" with mobile.
        progressDialog = ProgressDialog.show(context, "",
                getResources().getString(R.string.wait), true, true);
        String urlstr = HuaweiAPIClient.Geturl("userBindInfo");
        RequestParams params = new RequestParams();
        params.put("uid", myInfo.getUid());

        if (bindingType == QQ_binding) {
            params.put("type", "2");
            params.put("qq_accountid", "none");

        } else if (bindingType == WB_binding) {
            params.put("type", "3");
            params.put("sina_accountid", "none");
        } else if (bindingType == Phone_binding) {
            params.put("type", "1");
            params.put("mobile", "none");
        }

        HttpEventListener eventListener = new HttpEventListener() {

            @Override
            public void onError(Exception e, int reqindex) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, R.string.link_fall,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(String reponse, int reqindex) {
                // The wait dialog is closed before the index check, so it closes whatever reply
                // arrives.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only a reply tagged with the index UserBindInfo_num passed to postRequest below is
                // processed. Any other reqindex is ignored after the dialog is closed.
                if (reqindex == HuaweiAPIClient.UserBindInfo_num) {
                    SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
                    if (simpleReturn.isSuccess()) {
                        Toast.makeText(context, R.string.unbinding_success,
                                Toast.LENGTH_SHORT).show();
                        // Local id and nickname are cleared to "" and the row returns to
                        // binding_no in the time_tv colour. setBindingInfo only sets colour in the
                        // bound branch, so the colour has to be reset here.
                        if (bindingType == QQ_binding) {
                            myInfo.setQq_openid("");
                            myInfo.setQq_nickName("");
                            tv_qq_info.setText(R.string.binding_no);
                            tv_qq_info.setTextColor(getResources().getColor(R.color.time_tv));
                        } else if (bindingType == WB_binding) {
                            myInfo.setWb_uid("");
                            myInfo.setWb_nickName("");
                            tv_wb_info.setText(R.string.binding_no);
                            tv_wb_info.setTextColor(getResources().getColor(R.color.time_tv));
                        } else if (bindingType == Phone_binding) {
                            myInfo.setPhone_num("");
                            tv_phone_info.setText(R.string.binding_no);
                            tv_phone_info.setTextColor(getResources().getColor(R.color.time_tv));
                        }
                    } else {

                        // Unlike a failed bind, a failed unbind shows its reason as a toast, not a
                        // dialog.
                        String fallStr = simpleReturn.getFallReason();
                        if (Utils.isNull(fallStr)) {
                            Toast.makeText(context,
                                    R.string.unbinding_fall, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, fallStr,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
        HuaweiAPIClient.postRequest(urlstr, params, eventListener, HuaweiAPIClient.UserBindInfo_num);

    }

    /********************* Handler回调 *************************/
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message QQLoginUtil.WHAT_Success carries the QQ account id in obj. Message
            // WBLoginUtil.WHAT_Success carries a Bundle with "uid" and "access_token".
            if (msg.what == QQLoginUtil.WHAT_Success) { // QQ登录
                // The QQ id arrives as a String in obj.
                String bindingId = (String) msg.obj;
                Utils.printLog_d(TAG, "BBB:qq授权成功——更新绑定信息——1");
                updateBindingInfo(QQ_binding, bindingId);

            } else if (msg.what == WBLoginUtil.WHAT_Success) {// 新浪微博
                Bundle msg_bundle = msg.getData();
                String bindingId = msg_bundle.getString("uid");
                // Each Weibo authorization overwrites the stored token before the bind request
                // that uses it.
                access_token = msg_bundle.getString("access_token");
                Utils.printLog_d(TAG, "BBB:微博授权成功——更新绑定信息——1");
                updateBindingInfo(WB_binding, bindingId);
            }
        }
    };
    /**
     * Fetches no data itself and only receives the Weibo user info reply. Every branch ends in
     * updateUserInfo, with "" when no name was obtained, so the nickname step always follows.
     */
    private HttpEventListener getWbInfoListener = new HttpEventListener() {

        @Override
        public void onError(Exception e, int reqindex) {
            Utils.printLog_d(TAG, "微博error:" + e.getMessage());
            // The error path sets binding_yes here, before the nickname update runs.
            tv_wb_info.setText(R.string.binding_yes);
            updateUserInfo(WB_binding, "");
        }

        @Override
        public void onComplete(String reponse, int reqindex) {
            Utils.printLog_d(TAG, "微博用户信息：" + reponse);
            try {
                JSONObject jo = new JSONObject(reponse);
                // optString returns "" when screen_name is missing, so a missing field falls
                // through as an empty nickname.
                String nickName = jo.optString("screen_name");
                if (Utils.isNull(nickName)) {
                    nickName = "";
                }
                Utils.printLog_d(TAG, "BBB:微博——更新微博昵称——3");
                updateUserInfo(WB_binding, nickName);
            } catch (JSONException e) {
                updateUserInfo(WB_binding, "");
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            updateUserInfo(WB_binding, "");
        }
    };

    /**
     * 控件触发
     */
    private View.OnClickListener viewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.iv_back:
                    finishActivity();
                    break;

                case R.id.rl_qq_binding:
                    // Each row first checks whether it is the login account, then chooses by its
                    // stored value: empty starts binding, non-empty asks to unbind.
                    if (isLoginAcounts("1")) {
                        showDialogUnBinding_no();
                    } else {
                        if (Utils.isNull(myInfo.getQq_openid())) {
                            binding_type = QQ_binding;
                            // A new helper is built on each tap and given mHandler, so the
                            // authorization result arrives as message QQLoginUtil.WHAT_Success.
                            qqLoginUtil = new QQLoginUtil(context, mHandler);
                            qqLoginUtil.qqLogin();
                        } else {
                            showDialogUnBinding(QQ_binding);
                        }
                    }

                    break;
                case R.id.rl_wb_binding:
                    if (isLoginAcounts("2")) {
                        showDialogUnBinding_no();
                    } else {
                        if (Utils.isNull(myInfo.getWb_uid())) {
                            binding_type = WB_binding;
                            // The result arrives as message WBLoginUtil.WHAT_Success through mHandler.
                            wbLoginUtil = new WBLoginUtil(context, mHandler);
                            wbLoginUtil.weiboLogin();
                        } else {
                            showDialogUnBinding(WB_binding);
                        }
                    }

                    break;
                case R.id.rl_phone_binding:
                    if (isLoginAcounts("3")) {
                        showDialogUnBinding_no();
                    } else {
                        if (Utils.isNull(myInfo.getPhone_num())) {
                            // Phone binding happens on another screen; onResume refreshes the row
                            // on return.
                            ActivityJumpManager.toBindingPhone(context);
                        } else {
                            showDialogUnBinding(Phone_binding);
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Receives the QQ user info reply and passes the nickname on to updateUserInfo.
     */
    private IUiListener getQQInfoListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            tv_qq_info.setText(R.string.binding_yes);
            updateUserInfo(QQ_binding, "");
        }

        @Override
        public void onComplete(Object response) {
            // The QQ SDK response is cast to a JSONObject.
            JSONObject json_response = (JSONObject) response;
            Utils.printLog_d(TAG, "QQ用户信息：" + json_response.toString());
            // Only a reply with a nickname key goes on to updateUserInfo; without one, nothing
            // further is called here.
            if (json_response.has("nickname")) {
                String nickName = json_response.optString("nickname");
                if (Utils.isNull(nickName)) {
                    nickName = "";
                }
                Utils.printLog_d(TAG, "BBB:QQ——更新QQ昵称——3");
                updateUserInfo(QQ_binding, nickName);
            }
        }

        @Override
        public void onCancel() {
            updateUserInfo(QQ_binding, "");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the SDK chosen by binding_type. Because binding_type keeps its last
        // value, later results go to the helper started last.
        if (binding_type == QQ_binding) {
            qqLoginUtil.mTencent.onActivityResult(requestCode, resultCode, data);
        }

        // sdk登录成功返回数据
        if (binding_type == WB_binding) {
            // The Weibo result is forwarded only when the helper has an SSO handler.
            if (wbLoginUtil.mSsoHandler != null) {
                wbLoginUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
