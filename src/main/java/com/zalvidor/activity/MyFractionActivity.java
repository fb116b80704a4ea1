/*
 * Shows the user's points screen: avatar and nickname from the application-wide UserInfo, the
 * point total, and whether the daily sign-in and profile tasks are done. Views are bound once in
 * onCreate. Each time the screen comes back to the front, onResume sends an asynchronous POST for
 * the points and redraws the profile. The response listener stores the total in fundNum, which the
 * exchange row later passes to the next screen, and copies the sign-in status onto the shared
 * UserInfo. One click listener serves every row and picks its action by the view's id.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.model.UserFundInfo;
import com.zalvidor.model.UserInfo;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;

/**
 * 我的积分
 */
public class MyFractionActivity extends BaseActivity {
	/**
	 * 顶部布局
	 */
	private RelativeLayout top;
	/**
	 * 返回
	 */
	private ImageView back;
	private TextView title;
	private Context context;
	/**
	 * 头像
	 */
	private RemoteImageView head;
	/**
	 * 用户名
	 */
	private TextView uesrname;
	/**
	 * 积分
	 */
	private TextView fraction_total;
	/**
	 * 兑换记录
	 */
	private LinearLayout exchange_record;
	/**
	 * 去兑换
	 */
	private LinearLayout toexchange;
	/**
	 * 任务
	 */
	private RelativeLayout fraction_task;
	/**
	 * 每日签到
	 */
	private RelativeLayout tologin;
	/**
	 * 积分规则
	 */
	private RelativeLayout fraction_rule;
	/**
	 * 每日签到的文本显示已完成和未完成
	 */
	private TextView tv_content_tologin;
	private RelativeLayout fraction_task_add;
	/**
	 * 填写个人资料的文本显示已完成和未完成
	 */
	private TextView tv_content_task_add;
	private UserFundInfo userFundinfo;
	/**
	 * Point total handed to the exchange screen. It stays "0" until a response with readable fund
	 * info arrives, so tapping exchange before then passes "0".
	 */
	private String fundNum = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfraction_activity);
		context = MyFractionActivity.this;
		findview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request is asynchronous, so setUserInfo paints the profile first and the totals and
		// task statuses fill in later, when eventListener fires.
		getUserFundInfo();
		setUserInfo();
	}

	private void findview() {
		top = (RelativeLayout) findViewById(R.id.fraction_top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		head = (RemoteImageView) findViewById(R.id.head);
		uesrname = (TextView) findViewById(R.id.uesrname);
		fraction_total = (TextView) findViewById(R.id.fraction_total);
		exchange_record = (LinearLayout) findViewById(R.id.exchange_record);
		toexchange = (LinearLayout) findViewById(R.id.toexchange);
		fraction_task = (RelativeLayout) findViewById(R.id.fraction_task);
		// The four rows reuse one item layout, so ids such as other_icon_iv and bottom_line
		// repeat. Each lookup is made inside its own row container so it finds that row's view and
		// not the first match in the activity.
		fraction_task.setBackgroundColor(getResources().getColor(
				R.color.white));
		ImageView itemicon = (ImageView) fraction_task
				.findViewById(R.id.other_icon_iv);
		itemicon.setImageResource(R.drawable.taskicon);
		TextView itemtltle = (TextView) fraction_task
				.findViewById(R.id.other_title_tv);
		itemtltle.setText(getString(R.string.fraction_task_string));
		fraction_task.findViewById(R.id.bottom_line).setVisibility(View.GONE);

		fraction_task_add = (RelativeLayout) findViewById(R.id.fraction_task_add);
		fraction_task_add.setBackgroundColor(getResources().getColor(
				R.color.white));
		ImageView itemicon2 = (ImageView) fraction_task_add
				.findViewById(R.id.other_icon_iv);
		itemicon2.setImageResource(R.drawable.editinfoicon);
		TextView itemtltle2 = (TextView) fraction_task_add
				.findViewById(R.id.other_title_tv);
		itemtltle2.setText(getString(R.string.writeinfo_string));
		// Only this row and the sign-in row show tv_content, because only those two get a
		// completed or not-completed status from the fund response.
		tv_content_task_add = (TextView) fraction_task_add
				.findViewById(R.id.tv_content);
		tv_content_task_add.setVisibility(View.VISIBLE);
		fraction_task_add.findViewById(R.id.bottom_line)
				.setVisibility(View.GONE);

		tologin = (RelativeLayout) findViewById(R.id.fraction_login);
		tologin.setBackgroundColor(getResources().getColor(
				R.color.white));
		ImageView itemicon3 = (ImageView) tologin
				.findViewById(R.id.other_icon_iv);
		itemicon3.setImageResource(R.drawable.report);
		TextView itemtltle3 = (TextView) tologin
				.findViewById(R.id.other_title_tv);
		itemtltle3.setText(getString(R.string.fraction_login_string));
		tv_content_tologin = (TextView) tologin
				.findViewById(R.id.tv_content);
		tv_content_tologin.setVisibility(View.VISIBLE);
		tologin.findViewById(R.id.bottom_line)
				.setVisibility(View.GONE);

		fraction_rule = (RelativeLayout) findViewById(R.id.fraction_rule);
		fraction_rule.setBackgroundColor(getResources().getColor(
				R.color.white));
		ImageView itemicon4 = (ImageView) fraction_rule
				.findViewById(R.id.other_icon_iv);
		itemicon4.setImageResource(R.drawable.with);
		TextView itemtltle4 = (TextView) fraction_rule
				.findViewById(R.id.other_title_tv);
		itemtltle4.setText(getString(R.string.fraction_rule_string));
		fraction_rule.findViewById(R.id.bottom_line).setVisibility(
				View.GONE);

		fraction_task.setOnClickListener(viewOnClickListener);
		fraction_task_add.setOnClickListener(viewOnClickListener);
		back.setOnClickListener(viewOnClickListener);
		exchange_record.setOnClickListener(viewOnClickListener);
		toexchange.setOnClickListener(viewOnClickListener);
		tologin.setOnClickListener(viewOnClickListener);
		fraction_rule.setOnClickListener(viewOnClickListener);

		title.setText(getString(R.string.myfraction));
	}

	/**
	 * Shared by every clickable view; iv_back is the image inside the top bar, and the other ids
	 * are the rows bound in findview.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:// 返回
				finishActivity();
				break;
			case R.id.exchange_record:// 兑换纪录
				ActivityJumpManager
				.toExchangeRecordActivity(MyFractionActivity.this);
				break;
			case R.id.toexchange:// 去兑换
				ActivityJumpManager
				.toFractionExchangeActivity(MyFractionActivity.this,
						fundNum);
				break;
			case R.id.fraction_task_add:
				// 填写个人资料
				ActivityJumpManager.toPerfectInfoActivity(
						MyFractionActivity.this, true);
				break;
			case R.id.fraction_login:
				// 每日签到
				ActivityJumpManager
				.toQiandaoActivity(MyFractionActivity.this);
				break;
			case R.id.fraction_task:
				// 任务
				ActivityJumpManager
				.toOtherPublishActivity(MyFractionActivity.this);
				break;
			case R.id.fraction_rule:
				// 积分规则
				ActivityJumpManager.toAppCoinActivity(MyFractionActivity.this);
				break;
			}
		}
	};

	/**
	 * 显示用户资料
	 */
	private void setUserInfo() {
		UserInfo userInfo = MomApplication.getInstance().getUserInfo();

		String userImgPaht = userInfo.getAvatar();
		if (!Utils.isNull(userImgPaht)) {
			// The avatar is requested as a 60 dp square converted to pixels, drawn as a circle,
			// with the person drawable as its default. When the avatar path is empty the view
			// keeps what the layout gave it.
			int wh = Utils.dip2px(context, 60);
			head.setPwidth(wh);
			head.setPheight(wh);
			head.setSketchMode(2);
			head.setCircle(true);
			head.setShowDefault(true);
			head.setDefaultImage(R.drawable.person);
			head.setImageUrl(userImgPaht);
		}

		// 昵称
		String nickName = userInfo.getNickName();
		if (!Utils.isNull(nickName)) {
			uesrname.setText(nickName);
		} else {
			uesrname.setText(R.string.no_nickname);
		}

	}

	private HttpEventListener eventListener = new HttpEventListener() {

		public void onComplete(String reponse, int reqindex) {
			// A null result from the parser means the response could not be read as fund info, and
			// that case falls through to the failure toast below.
			userFundinfo = ParseJsonUtil.parseUserFundInfo(reponse);
			if (userFundinfo != null) {
				fundNum = userFundinfo.getFund_value();
				fraction_total.setText(fundNum);

				/**
				 * 当daily_login等于2表示已签到，显示已完成，否则未完成；
				 * 然后判断资料是否已填写，如果已填写显示已完成否则未完成
				 */
				if (userFundinfo.getDaily_login().trim().equals("2")) {// 已签到
					// The sign-in flag is written onto the application-wide UserInfo as well as
					// shown here, so it outlives this screen.
					MomApplication.getInstance().getUserInfo()
					.setQiandao(true);
					tv_content_tologin.setText(R.string.complete);
				} else {// 未签到
					MomApplication.getInstance().getUserInfo()
					.setQiandao(false);
					tv_content_tologin.setText(R.string.no_complete);
				}

				// Same rule as daily_login: only "2" after trimming counts as done, and any other
				// value shows not completed.
				if (userFundinfo.getComplete_data().trim()
						.equals("2")) {// 已填写
					tv_content_task_add.setText(R.string.complete);
				} else {// 未填写
					tv_content_task_add.setText(R.string.no_complete);
				}
			} else {
				Toast.makeText(
						context,
						MyFractionActivity.this.getResources().getString(
								R.string.getInfo_fall), Toast.LENGTH_SHORT)
						.show();
			}
		}

		public void onError(Exception e, int reqindex) {
			// A network failure only shows a toast; the previous total and task statuses stay on
			// screen.
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
			.show();
		}

		@Override
		public void onCancel() {

		}

	};

	/**
	 * 用户的积分信息接口
	 */
	private void getUserFundInfo() {
		// The uid is read from MomApplication's UserInfo at call time, so each resume queries for
		// whichever user it holds then.
		String uid = MomApplication.getInstance().getUserInfo().getUid();// 用户id
		String urlStr = HuaweiAPIClient.Geturl("userFundInfo");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// UserFundInfo_num is the request index handed back as reqindex; eventListener ignores it.
		HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.UserFundInfo_num);
	}
}
