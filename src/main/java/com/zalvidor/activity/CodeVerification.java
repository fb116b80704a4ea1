/*
 * Second step of a phone verification flow: the user enters a code sent to userPhone, the server
 * checks it, and on success the app moves to the password-change screen and closes this one. The
 * phone values arrive as the intent extras "phonePre" and "userPhone". The resend button posts a
 * code-send request and then disables itself for 60 seconds with a countdown label. Both requests
 * share one eventListener, which tells them apart by request index, dismisses the progress dialog
 * and shows the server's failure reason or a default message.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import com.zalvidor.utils.Utils;

/**
 * 验证码界面
 */
public class CodeVerification extends Activity {

    private String TAG = "CodeVerification";

    private Context context;

    private ImageView iv_back;
    private EditText et_verification;
    private Button btn_next, btn_sendVerification;

    private String phonePre = ""; //区号
    private String userPhone = "";// 手机号码
    /**
     * Filled by cheakEditText and read by checkCode, so the check must run before the request is
     * built.
     */
    private String verification = null;

    /**
     * One dialog field serves both requests; each request replaces it, and replies, errors and
     * cancels dismiss it.
     */
    private ProgressDialog progressDialog;

    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                case R.id.btn_next:
                    // The keyboard is hidden before validation, so it also closes when the field
                    // is empty.
                    Utils.hiddenSoftInput(CodeVerification.this, et_verification);
                    if (cheakEditText()) {
                        // The network check runs only after the code is non-empty, and no request
                        // is sent while offline.
                        if (!NetWorkUtils.isNetworkConnected(context)) {
                            Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkCode();
                    }

                    break;
                case R.id.btn_sendVerification:

                    if (!NetWorkUtils.isNetworkConnected(context)) {
                        Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The countdown starts as soon as the request is sent, whatever the reply; an
                    // offline click returns first, so the button stays enabled.
                    sendCodeAgain();
                    setCountDownTimer(btn_sendVerification);
                    break;
            }

        }
    };

    /**
     * CodeSend_num is the code-send request and CodeVerify_num is the code-check request. Both
     * share this listener.
     */
    private HttpEventListener eventListener = new HttpEventListener() {

        @Override
        public void onError(Exception e, int reqindex) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Both request kinds show the same message on a network error.
            Toast.makeText(context, R.string.wait, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(String reponse, int reqindex) {
            if (reqindex == HuaweiAPIClient.CodeVerify_num) {
                SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
                // On success the phone number is passed to the next screen and this activity
                // finishes with the slide-right animation.
                if (simple.isSuccess()) {
                    ActivityJumpManager.toAlterPaw(context, userPhone);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    //验证失败
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String fallStr = simple.getFallReason();
                    // When the reply carries no failure reason, the generic code-failure string is
                    // shown instead.
                    if (Utils.isNull(fallStr))
                        fallStr = getResources().getString(R.string.code_fall);

                    Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
                }

            } else if (reqindex == HuaweiAPIClient.CodeSend_num) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                SimpleReturn simple = ParseJsonUtil.parseSimpleReturn(reponse);
                if (simple.isSuccess()) {
                    Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
                } else {
                    String fallStr = simple.getFallReason();
                    if (Utils.isNull(fallStr))
                        fallStr = getResources().getString(R.string.send_code_fall);
                    Toast.makeText(context, fallStr, Toast.LENGTH_SHORT).show();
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

    //定制一个定时器，计时 60秒
    private CountDownTimer myCountDownTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_verification);

        context = this;
        // getStringExtra returns null for a missing extra, which then replaces the empty default.
        phonePre = getIntent().getStringExtra("phonePre");
        userPhone = getIntent().getStringExtra("userPhone");

        View view_top = findViewById(R.id.view_top);
        iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
        TextView tv_top = (TextView) view_top.findViewById(R.id.tv_title);
        tv_top.setText(R.string.messageVerification);

        btn_next = (Button) findViewById(R.id.btn_next);
        btn_sendVerification = (Button) findViewById(R.id.btn_sendVerification);
        et_verification = (EditText) findViewById(R.id.et_verification);

        btn_next.setOnClickListener(btnClick);
        btn_sendVerification.setOnClickListener(btnClick);
        iv_back.setOnClickListener(btnClick);

    }


    /**
     * Trims the input and stores it in verification; a blank or whitespace-only entry becomes
     * empty, shows a prompt and returns false.
     */
    private boolean cheakEditText() {

        boolean result = false;
        verification = et_verification.getText().toString().trim();
        if (verification.length() == 0) {
            Toast.makeText(context, R.string.et_input_verification, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    private void checkCode() {
        // The dialog is indeterminate and cancelable, so the user can dismiss it with the back key
        // while the request runs.
        progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
        RequestParams params = new RequestParams();
        params.put("contact", userPhone);
        params.put("code", verification);
        String url = HuaweiAPIClient.Geturl("codeVerify");

        HuaweiAPIClient.postRequest(url, params, eventListener, HuaweiAPIClient.CodeVerify_num);

    }

    private void sendCodeAgain() {
        progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);

        RequestParams params = new RequestParams();
        params.put("contact", userPhone);
        params.put("type", "0");
        String urlStr = HuaweiAPIClient.Geturl("codeSend");
        HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.CodeSend_num);

    }

    /**
     * 设置按钮定时器
     *
     * @param btn
     */
    private void setCountDownTimer(final Button btn) {

        // The button is made unclickable and greyed for the whole countdown, so it cannot start a
        // second timer meanwhile.
        btn.setClickable(false);
        btn.setBackgroundColor(getResources().getColor(R.color.cannt_click));
        // Runs for 60000 ms in total and ticks every 1000 ms.
        myCountDownTime = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //每隔一秒，获取当前的时间
                long secondsLeft = millisUntilFinished / 1000;
                //当前时间大于0的时候
                if (secondsLeft > 0) {
                    long second = secondsLeft % 60;
                    btn.setText("(" + second + ")验证码");
                }
            }

            @Override
            public void onFinish() {
                //倒计时结束，btn按钮可以点击
                btn.setClickable(true);
                btn.setBackgroundColor(getResources().getColor(R.color.white));
                btn.setText(R.string.send_verification);
            }
        };
        myCountDownTime.start();
    }


}
