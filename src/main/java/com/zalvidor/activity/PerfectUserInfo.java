/*
 * Collects a nickname and a baby birthday and sends them to the userUpdateInfo endpoint. Save runs
 * checkText, then a network check, then the request. A success writes both values into the
 * application's UserInfo and opens the main activity. The birthday comes from a year/month/day
 * wheel dialog that only accepts dates before the moment this activity was created. Back, whether
 * the on-screen arrow or the hardware key, logs the user out and goes to the introduction screen
 * instead of simply closing.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.pickview.OnWheelScrollListener;
import com.zalvidor.widget.pickview.StrericWheelAdapter;
import com.zalvidor.widget.pickview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 完善用户信息
 */
public class PerfectUserInfo extends BaseActivity implements View.OnClickListener {
	// 顶部返回按钮
	private ImageView iv_back;
	// 宝宝出生日期
	private RelativeLayout rl_bbBirthday;
	// 保存
	private Button btn_save;
	// 昵称
	private EditText et_nickName;
	// 宝宝出生日期Text
	private TextView tv_bb_birthday;
	/**
	 * Holds the activity itself, so the anonymous listeners below can show toasts and dialogs.
	 */
	private Context context;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	// 当前时间
	private Date date = new Date();
	/**
	 * dateStr and nickName are filled by checkText and read later by save and its response
	 * callback.
	 */
	private String dateStr = "";
	private String nickName = "";
	private Dialog popDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_userinfo);
		context = this;
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
	}

	private void init() {
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.perfect_info);

		rl_bbBirthday = (RelativeLayout) findViewById(R.id.rl_bbBirthday);
		tv_bb_birthday = (TextView) findViewById(R.id.tv_bb_birthday);

		et_nickName = (EditText) findViewById(R.id.et_nickName);
		btn_save = (Button) findViewById(R.id.btn_save);

		rl_bbBirthday.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		iv_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Validation runs before the network check, so missing fields are reported even when
			// offline.
			if (checkText()) {
				Utils.hiddenSoftInput(context, et_nickName);
				if (!NetWorkUtils.isNetworkConnected(context)
						) {// 无网络
					Toast.makeText(context, R.string.not_network,
							Toast.LENGTH_SHORT).show();
				} else {
					save();
				}
			}
			break;
		case R.id.iv_back:
			myBackFinish();
			break;
		case R.id.rl_bbBirthday:
			showTimeDialog();
			break;
		}
	}

	/**
	 * 检查数据
	 * @return 数据是否完整
	 */
	private boolean checkText() {
		// The birthday is checked before the nickname, so at most one toast appears; true is
		// returned only when both are non-empty.
		boolean result = false;
		nickName = et_nickName.getText().toString().trim();
		dateStr = tv_bb_birthday.getText().toString().trim();
		if (dateStr == null || dateStr.equals("")) {// 宝宝生日
			Toast.makeText(context, R.string.tip_enterBBbir, Toast.LENGTH_SHORT)
					.show();
		} else if (nickName == null || nickName.equals("")) {// 昵称为空
			Toast.makeText(context, R.string.putin_nickname, Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}
		return result;
	}
	/**
	 * 保存 宝宝生日与昵称
	 */
	private void save() {
		// The last argument makes the dialog cancelable, which is why every callback dismisses it
		// only if it exists.
		progressDialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());
		params.put("nickname", nickName);
		// The birthday is sent exactly as shown in tv_bb_birthday, which the dialog sets in
		// yyyy-MM-dd form.
		params.put("bb_birthday", dateStr);

		String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");// 接口
		HuaweiAPIClient.postRequest(urlStr, params, new HttpEventListener() {
			@Override
			public void onError(Exception e, int reqindex) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
						.show();
			}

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
				SimpleReturn simpleReturn = ParseJsonUtil
						.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {
					// The local UserInfo is updated only after the server reports success, so a
					// failure leaves the previous values in place.
					userInfo.setNickName(nickName);
					userInfo.setBb_birthtime(dateStr);
					ActivityJumpManager.toAppMainActivity(context);
					finish();
				} else {
					// A server-supplied reason is shown when present; otherwise a generic string
					// resource is used.
					String fallStr = simpleReturn.getFallReason();
					if (Utils.isNull(fallStr)) {
						Toast.makeText(context, R.string.alter_info_fall,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, fallStr, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}, HuaweiAPIClient.UserUpdateInfo_num);

	}
	/**
	 * 选择宝宝生日弹出框
	 */
	private void showTimeDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_time, null);
		// Date.getYear counts from 1900, so adding 1900 gives the calendar year Y; the wheel then
		// holds Y-9 through Y.
		int year = date.getYear() + 1900;
		final WheelView wheel_year = (WheelView) view
				.findViewById(R.id.wheel_year);
		String[] yearContent = getPaddedNumStrArray(10, year - 9);
		wheel_year.setAdapter(new StrericWheelAdapter(yearContent));
		// Index 9 is the last of the ten years, so the wheel opens on the current year.
		wheel_year.setCurrentItem(9);
		wheel_year.setCyclic(true);
		wheel_year.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_day = (WheelView) view
				.findViewById(R.id.wheel_day);
		// The day wheel starts with 31 entries until a month scroll recomputes it.
		String[] dayContent = getPaddedNumStrArray(31, 1);
		wheel_day.setAdapter(new StrericWheelAdapter(dayContent));
		wheel_day.setCurrentItem(0);
		wheel_day.setCyclic(true);
		wheel_day.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_month = (WheelView) view
				.findViewById(R.id.wheel_month);
		String[] monthContent = getPaddedNumStrArray(12, 1);
		wheel_month.setAdapter(new StrericWheelAdapter(monthContent));
		wheel_month.setCurrentItem(0);
		wheel_month.setCyclic(true);
		wheel_month.setInterpolator(new AnticipateOvershootInterpolator());
		wheel_month.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Year and padded month are joined, for example year Y and "04" into "Y04", and
				// parsed with yyyyMM. April then gives 30 days, and February gives 28 or 29
				// depending on Y.
				String ym = wheel_year.getCurrentItemValue()
						+ wheel_month.getCurrentItemValue();
				Calendar cal = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
				cal = Calendar.getInstance();
				try {
					cal.setTime(sdf.parse(ym));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				String[] dayContents = getPaddedNumStrArray(dayNum, 1);
				wheel_day.setAdapter(new StrericWheelAdapter(dayContents));
			}
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
		});

		popDialog = DialogUtil.createWeekDialog(view, this, true,
				getResources().getString(R.string.select_time), false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Padded wheel values make a yyyy-MM-dd string, which is parsed for the
						// comparison below and also stored as the displayed text.
						String time = wheel_year.getCurrentItemValue() + "-"
								+ wheel_month.getCurrentItemValue() + "-"
								+ wheel_day.getCurrentItemValue();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date dateSelect;
						try {
							dateSelect = format.parse(time);
						} catch (ParseException e) {
							Toast.makeText(context, R.string.tip_time,
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
						// Only dates strictly before the activity's creation time are accepted;
						// otherwise a toast is shown and the dialog stays open for another choice.
						if (dateSelect.before(date)) {
							tv_bb_birthday.setText(time);
							popDialog.dismiss();
						} else {
							Toast.makeText(context, R.string.tip_bbBir,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		popDialog.show();
	}

	/**
	 * Returns size strings counting up from startNum, zero-padded below 10, e.g. (12, 1) gives "01" to "12";
	 * the padding keeps the yyyyMM and yyyy-MM-dd patterns parsing.
	 */
	private String[] getPaddedNumStrArray(int size, int startNum) {
		final String[] numArray = new String[size];
		for (int j = 0; j < numArray.length; j++) {
			int currentValue = j + startNum;
			if (currentValue < 10) {
				numArray[j] = "0" + currentValue;
			} else {
				numArray[j] = currentValue + "";
			}
		}
		return numArray;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default back handling never runs and
		// the logout path in myBackFinish always applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myBackFinish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void myBackFinish() {
		//用户退出
		MomApplication myApplication = MomApplication.getInstance();
		// Replacing the user with an empty UserInfo and clearing the login flag logs the user out
		// in memory before the introduction screen opens.
		myApplication.setUserInfo(new UserInfo());
		myApplication.setIsLogin(false);
		// 保存自动登录类型
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				context);
		// The stored value "4" replaces any earlier autoLoginType entry under this key.
		sharedPreferencesUtil.add("autoLoginType", "4");
		// 跳转到介绍页面
		ActivityJumpManager.toIntroduceActivity(context);
		// finish() closes this screen once the introduction activity has been started.
		finish();
	}
}
