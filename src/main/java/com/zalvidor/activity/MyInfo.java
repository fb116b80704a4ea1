/*
 * Shows the signed-in user's profile and lets the user edit it. The rows are filled first from the
 * application's UserInfo and then refreshed by a server fetch. Edits go through wheel dialogs,
 * two-button dialogs or other activities. Each edit writes into the captured userInfo object and
 * the views at once and sets haveChange; the profile is posted only when the page closes through
 * back or account switch. Avatar changes run their own chain: pick or shoot into one shared file
 * URI, crop, upload the file, then post the returned path as the avatar. Request codes let
 * onActivityResult tell these flows apart.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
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
import com.zalvidor.db.UesrSQL;
import com.zalvidor.model.SimpleReturn;
import com.zalvidor.model.UserInfo;
import com.zalvidor.receiver.OverOurReceiverUtil;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.ImageUtils;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.ParseJsonUtil;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.Utils;
import com.zalvidor.widget.RemoteImageView;
import com.zalvidor.widget.pickview.OnWheelScrollListener;
import com.zalvidor.widget.pickview.StrericWheelAdapter;
import com.zalvidor.widget.pickview.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyInfo extends BaseActivity {
	/**
	 * Request codes for startActivityForResult. All five values, 1 to 5, must stay distinct
	 * because onActivityResult tells the flows apart only by them.
	 */
	public static final int ALTER_NAME = 5;
	public static final int SELECT_CITY = 4;
	private final static int SELECT = 1;//
	private final static int PHOTO = 2;//
	private final static int PHOTOCUT = 3;//

	/**
	 * One file URI serves as camera output, crop input and crop output. bitmapToFile later writes
	 * the re-encoded JPEG to this same path, so each avatar change overwrites the last one.
	 */
	private static final String IMAGE_FILE_LOCATION = "file://"
			+ Environment.getExternalStorageDirectory()
					+ "/Postpartum/images/head.jpg";// 临时文件，存放头像

	private ImageView iv_back;
	private RemoteImageView iv_image;
	private RelativeLayout rl_my_picture, rl_bingding;

	private TextView tv_nickname, tv_birthday, tv_height, tv_marriage,
	tv_bbBirth, tv_birthStyle, tv_city, tv_accounts_login;

	private Context context;
	private Dialog popDialog;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;

	private Uri imageUri;
	/**
	 * Rounded copy of the newest picked image. updateAvatar shows it only after the server has
	 * accepted the new avatar path.
	 */
	private Bitmap headBitmap = null;
	/**
	 * Set by every edit handler and by the city fallback in setLocalUserInfo. While it is false,
	 * closing the page sends no update request.
	 */
	private boolean haveChange = false;//是否个人信息上传有更改

	/**
	 * Close modes for saveInfoAndFinish and myFinish: back only closes the page, while clean also
	 * logs the user out.
	 */
	private final int finishStyle_back = 1, finishStyle_clean = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info);
		context = this;
		// Order matters here. userInfo must be set before init and setLocalUserInfo use it, and
		// the views from init must exist before either fill step writes to them. The server fetch
		// goes last and replies later through its callback.
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		userInfo = MomApplication.getInstance().getUserInfo();
		init();
		setLocalUserInfo();
		getUserInfo();

	}

	/**
	 * Each profile row is an included layout whose child ids (tv_item_name, iv_item_icon,
	 * tv_item_info, iv_go1) repeat in every row, so children are looked up inside the row view.
	 * Each row given viewOnClick here needs a matching case there. The login-type row gets no
	 * listener and only displays text.
	 */
	private void init() {
		View view_top = findViewById(R.id.view_top);
		iv_back = (ImageView) view_top.findViewById(R.id.iv_back);
		TextView tv_title = (TextView) view_top.findViewById(R.id.tv_title);
		tv_title.setText(R.string.my_info);
		iv_back.setOnClickListener(viewOnClick);

		rl_my_picture = (RelativeLayout) findViewById(R.id.rl_my_picture);
		iv_image = (RemoteImageView) findViewById(R.id.iv_image);
		rl_my_picture.setOnClickListener(viewOnClick);

		rl_bingding = (RelativeLayout) findViewById(R.id.rl_bingding);
		rl_bingding.setOnClickListener(viewOnClick);

		//昵称
		View view_nickname = findViewById(R.id.view_nickname);
		TextView nickname_title = (TextView) view_nickname
				.findViewById(R.id.tv_item_name);
		nickname_title.setText(R.string.nick_name);
		ImageView nickname_icon = (ImageView) view_nickname
				.findViewById(R.id.iv_item_icon);
		nickname_icon.setImageResource(R.drawable.my_nick);
		tv_nickname = (TextView) view_nickname.findViewById(R.id.tv_item_info);
		view_nickname.setOnClickListener(viewOnClick);
		
		
		//签名
		View view_qianming = findViewById(R.id.view_qianming);
		TextView qianming_title = (TextView) view_qianming
				.findViewById(R.id.tv_item_name);
		qianming_title.setText(R.string.qianming);
		ImageView qianming_icon = (ImageView) view_qianming
				.findViewById(R.id.iv_item_icon);
		qianming_icon.setImageResource(R.drawable.qianming_icon);
		TextView tv_qianming = (TextView) view_qianming.findViewById(R.id.tv_item_info);
		// The signature row shows no value text, only the forward arrow. The address and password
		// rows below follow the same pattern.
		tv_qianming.setVisibility(View.INVISIBLE);
		ImageView qianming_go = (ImageView) view_qianming
		.findViewById(R.id.iv_go1);
		qianming_go.setVisibility(View.VISIBLE);
		view_qianming.setOnClickListener(viewOnClick);

		//用户登录方式
		View view_accounts_login = findViewById(R.id.view_accounts_login);
		TextView accounts_login_title = (TextView) view_accounts_login
				.findViewById(R.id.tv_item_name);
		accounts_login_title.setText(R.string.accounts_login);
		ImageView accounts_icon = (ImageView) view_accounts_login
				.findViewById(R.id.iv_item_icon);
		accounts_icon.setImageResource(R.drawable.my_account_login);
		tv_accounts_login = (TextView) view_accounts_login
				.findViewById(R.id.tv_item_info);


		//生日
		View view_birthday = findViewById(R.id.view_birthday);
		TextView birthday_title = (TextView) view_birthday
				.findViewById(R.id.tv_item_name);
		birthday_title.setText(R.string.birthday);
		ImageView birthday_icon = (ImageView) view_birthday
				.findViewById(R.id.iv_item_icon);
		birthday_icon.setImageResource(R.drawable.my_birthday);
		tv_birthday = (TextView) view_birthday.findViewById(R.id.tv_item_info);
		view_birthday.setOnClickListener(viewOnClick);

		//高
		View view_height = findViewById(R.id.view_height);
		TextView height_title = (TextView) view_height
				.findViewById(R.id.tv_item_name);
		height_title.setText(R.string.height);
		ImageView height_icon = (ImageView) view_height
				.findViewById(R.id.iv_item_icon);
		height_icon.setImageResource(R.drawable.my_height);
		tv_height = (TextView) view_height.findViewById(R.id.tv_item_info);
		view_height.setOnClickListener(viewOnClick);

		//婚姻
		View view_marriage = findViewById(R.id.view_marriage);
		TextView marriage_title = (TextView) view_marriage
				.findViewById(R.id.tv_item_name);
		marriage_title.setText(R.string.marriage);
		ImageView marriage_icon = (ImageView) view_marriage
				.findViewById(R.id.iv_item_icon);
		marriage_icon.setImageResource(R.drawable.my_marr);
		tv_marriage = (TextView) view_marriage.findViewById(R.id.tv_item_info);
		view_marriage.setOnClickListener(viewOnClick);

		//宝宝生日
		View view_bbBirth = findViewById(R.id.view_bbBirth);
		TextView bb_title = (TextView) view_bbBirth
				.findViewById(R.id.tv_item_name);
		bb_title.setText(R.string.bb_birthday);
		ImageView bb_icon = (ImageView) view_bbBirth
				.findViewById(R.id.iv_item_icon);
		bb_icon.setImageResource(R.drawable.bb_birth);
		tv_bbBirth = (TextView) view_bbBirth.findViewById(R.id.tv_item_info);
		view_bbBirth.setOnClickListener(viewOnClick);

		//生产方式
		View view_birthStyle = findViewById(R.id.view_birthStyle);
		TextView style_title = (TextView) view_birthStyle
				.findViewById(R.id.tv_item_name);
		style_title.setText(R.string.parturition);
		ImageView style_icon = (ImageView) view_birthStyle
				.findViewById(R.id.iv_item_icon);
		style_icon.setImageResource(R.drawable.parturition);
		tv_birthStyle = (TextView) view_birthStyle.findViewById(R.id.tv_item_info);
		view_birthStyle.setOnClickListener(viewOnClick);

		//城市
		View view_city = findViewById(R.id.view_city);
		TextView city_title = (TextView) view_city
				.findViewById(R.id.tv_item_name);
		city_title.setText(R.string.city);
		ImageView city_icon = (ImageView) view_city
				.findViewById(R.id.iv_item_icon);
		city_icon.setImageResource(R.drawable.my_city);
		tv_city = (TextView) view_city.findViewById(R.id.tv_item_info);
		view_city.setOnClickListener(viewOnClick);

		//我的收货地址
		View view_my_address = findViewById(R.id.view_my_address);
		TextView address_title = (TextView) view_my_address
				.findViewById(R.id.tv_item_name);
		ImageView address_icon = (ImageView) view_my_address
				.findViewById(R.id.iv_item_icon);
		TextView tv_address = (TextView) view_my_address.findViewById(R.id.tv_item_info);
		ImageView address_go=(ImageView) view_my_address
				.findViewById(R.id.iv_go1);
		address_title.setText(R.string.my_address);
		address_icon.setImageResource(R.drawable.my_address);
		address_go.setVisibility(View.VISIBLE);
		tv_address.setVisibility(View.INVISIBLE);
		view_my_address.setOnClickListener(viewOnClick);

		//修改密码
		View view_alter_paw = findViewById(R.id.view_alter_paw);
		TextView paw_title = (TextView) view_alter_paw
				.findViewById(R.id.tv_item_name);
		ImageView paw_icon = (ImageView) view_alter_paw
				.findViewById(R.id.iv_item_icon);
		TextView tv_paw = (TextView) view_alter_paw.findViewById(R.id.tv_item_info);
		ImageView paw_go=(ImageView) view_alter_paw
				.findViewById(R.id.iv_go1);
		paw_title.setText(R.string.alter_paw);
		paw_icon.setImageResource(R.drawable.alter_paw);
		paw_go.setVisibility(View.VISIBLE);
		tv_paw.setVisibility(View.INVISIBLE);
		view_alter_paw.setOnClickListener(viewOnClick);
		
		//切换账号按钮
		View btn_accounts_changing = findViewById(R.id.btn_accounts_changing);
		btn_accounts_changing.setOnClickListener(viewOnClick);
	}

	private void getUserInfo() {

		// Posts the uid to the userGetInfo endpoint. Success refreshes the rows through
		// setServerUserInfo; failure toasts the server's reason, or a generic message when the
		// reason is empty.
		String urlStr = HuaweiAPIClient.Geturl("userGetInfo");
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());
		HttpEventListener eventListener = new HttpEventListener() {
			@Override
			public void onComplete(String reponse, int reqindex) {
				// The response is parsed into the application's UserInfo. setServerUserInfo reads the
				// userInfo field captured in onCreate, so the new values appear only while both
				// refer to the same object.
				UserInfo info = MomApplication.getInstance().getUserInfo();
				SimpleReturn simpleReturn = ParseJsonUtil.parseUserData(reponse, info);
				if (simpleReturn.isSuccess()) {// 提交成功
					setServerUserInfo();
				}else{
					String fallStr = simpleReturn.getFallReason();
					if(Utils.isNull(fallStr)){
						Toast.makeText(context, getResources().getString(R.string.getInfo_fall),
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, fallStr,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			public void onCancel(){}
			
			public void onError(Exception error,int reqindex){
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
			}
		};
		// The trailing argument is the request index handed back to the listener as reqindex.
		HuaweiAPIClient.postRequest(urlStr , params,  eventListener, HuaweiAPIClient.UserGetInfo_num);
	}

	/**设置一些会立即显示的资料值（不需要网络访问）**/
	private void setLocalUserInfo() {
		// 头像
		String userImgPaht = userInfo.getAvatar();
		Log.d("setLocalUserInfo","MyInfo:userImgPaht1="+userImgPaht);
		// The avatar view is set up only when a path is stored; otherwise the layout's own image
		// stays. The stored value is appended to a fixed base URL rather than used as a full URL.
		if (!Utils.isNull(userImgPaht)) {
			int wh = Utils.dip2px(context, 60);
			iv_image.setPwidth(wh);
			iv_image.setPheight(wh);
			iv_image.setSketchMode(2);
			iv_image.setCircle(true);
			iv_image.setShowDefault(true);
			iv_image.setDefaultImage(R.drawable.person);
			iv_image
			.setImageUrl("http://api.example/userapi" + userImgPaht);
			Log.d("setLocalUserInfo","MyInfo:userImgPaht2="+"http://api.example/userapi" + userImgPaht);
		}

		//用户登录方式
		String loginType = userInfo.getLoginType();
		// Login type codes "1", "2" and "3" each pick their own label resource, prefixed with a
		// dash. Any other value leaves the row's text as laid out.
		if(loginType.equals("1")){
			String loginLabel = "-"+getResources().getString(R.string.qq_acounts_login);
			tv_accounts_login.setText(loginLabel);
		}else if(loginType.equals("2")){
			String loginLabel = "-"+getResources().getString(R.string.wb_acounts_login);
			tv_accounts_login.setText(loginLabel); 
		}else if(loginType.equals("3")){
			String loginLabel = "-"+getResources().getString(R.string.phone_acounts_login);
			tv_accounts_login.setText(loginLabel); 
		}	

		//城市
		if(Utils.isNull(userInfo.getCity())){
			String searchCity = userInfo.getNowSearchCity();
			if(!Utils.isNull(searchCity)){
				haveChange = true;
				userInfo.setCity(searchCity);
				tv_city.setText(searchCity);
			}
		}
	}
	
	/**设置服务器返回的个人资料值**/
	private void setServerUserInfo() {
		// Only non-empty fields overwrite the views; empty server values leave what setLocalUserInfo
		// or the layout already shows.
		String height = userInfo.getHeight();
		String maritalStatus = userInfo.getMaritalStatus();
		String bb_birth = userInfo.getBb_birthtime();
		String birth_style = userInfo.getParturition();
		
		String nickname = userInfo.getNickName();
		String birthday = userInfo.getBrithday();
		String city = userInfo.getCity();
		
		if (!Utils.isNull(height)) {
			tv_height.setText(height + "cm");
		}
		if (!Utils.isNull(maritalStatus)) {
			tv_marriage.setText(maritalStatus);
		}
		
		if (!Utils.isNull(bb_birth)) {
			tv_bbBirth.setText(bb_birth);
		}
		
		if (!Utils.isNull(birth_style)) {
			tv_birthStyle.setText(birth_style);
		}
		
		if (!Utils.isNull(nickname)) {
			tv_nickname.setText(nickname);
		}
		
		if (!Utils.isNull(birthday)) {
			tv_birthday.setText(birthday);
		}
		if (!Utils.isNull(city)) {
			tv_city.setText(city);
		}
		
	}

	/**
	 * The height wheel holds 26 values, "155" to "180", from getNumStrArray(26, 155). Confirming
	 * stores the bare number in userInfo and shows it with a "cm" suffix.
	 */
	private void showDialogHeight() {
		final WheelView wheelView = new WheelView(this);
		wheelView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		String[] content = getNumStrArray(26, 155);
		wheelView.setAdapter(new StrericWheelAdapter(content));
		wheelView.setCurrentItem(100);
		wheelView.setCyclic(true);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		// popDialog is a field shared by the wheel and account dialogs. The click handler reads it
		// at click time, so it dismisses whichever dialog was stored most recently.
		popDialog = DialogUtil.createWeekDialog(wheelView, this, true,
				getResources().getString(R.string.select_height),false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						haveChange = true;
						String height = wheelView.getCurrentItemValue();
						userInfo.setHeight(height);
						tv_height.setText(height + "cm");
						popDialog.dismiss();
					}
				});
		popDialog.show();

	}

	/**选择宝宝生日对话框**/
	private void showBbBirthDialog() {
		// Captured once when the dialog opens. The confirm handler accepts only dates before this
		// moment, so today's date, parsed as midnight, passes and any later day is refused.
		final Date date = new Date();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_select_time, null);

		int year = date.getYear() + 1900;

		final WheelView wheel_year = (WheelView) view
				.findViewById(R.id.wheel_year);
		// Ten years ending with the current one. For example, in 2024 the wheel holds 2015 to
		// 2024, and item 9 preselects 2024.
		String[] yearContent = getNumStrArray(10, year - 9);
		wheel_year.setAdapter(new StrericWheelAdapter(yearContent));
		wheel_year.setCurrentItem(9);
		wheel_year.setCyclic(true);
		wheel_year.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_day = (WheelView) view
				.findViewById(R.id.wheel_day);
		// Starts with 31 days and is rebuilt whenever the month wheel stops scrolling.
		String[] dayContent = getNumStrArray(31, 1);
		wheel_day.setAdapter(new StrericWheelAdapter(dayContent));
		wheel_day.setCurrentItem(0);
		wheel_day.setCyclic(true);
		wheel_day.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_month = (WheelView) view
				.findViewById(R.id.wheel_month);
		String[] monthContent = getNumStrArray(12, 1);
		wheel_month.setAdapter(new StrericWheelAdapter(monthContent));
		wheel_month.setCurrentItem(0);
		wheel_month.setCyclic(true);
		wheel_month.setInterpolator(new AnticipateOvershootInterpolator());

		// 月份变化后按该月天数重建日期轮
		wheel_month.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			// Year and month strings are joined and parsed as yyyyMM to find the month's length.
			// If parsing throws, cal keeps the current time, so the day count falls back to the
			// current month's.
			public void onScrollingFinished(WheelView wheel) {
				String ym = wheel_year.getCurrentItemValue()
						+ wheel_month.getCurrentItemValue();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(sdf.parse(ym));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				String[] contents = getNumStrArray(dayNum, 1);
				wheel_day.setAdapter(new StrericWheelAdapter(contents));
			}
		});

		popDialog = DialogUtil.createWeekDialog(view, this, true,
				getResources().getString(R.string.select_time),false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Months and days are unpadded here, so time reads like 2020-3-7.
						// SimpleDateFormat still parses it under yyyy-MM-dd, and this same string
						// is what gets displayed, saved and uploaded.
						String time = wheel_year.getCurrentItemValue() + "-"
								+ wheel_month.getCurrentItemValue() + "-"
								+ wheel_day.getCurrentItemValue();
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date dateSelect = null;
						try {
							dateSelect = format.parse(time);
						} catch (ParseException e) {
							Toast.makeText(context, R.string.tip_time, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}

						if (dateSelect.before(date)) {
							haveChange = true;
							tv_bbBirth.setText(time);
							userInfo.setBb_birthtime(time);
							// Besides the in-memory profile, the baby birthday is written to the
							// local database, and MainActivity.isUpdateTodayFrament is raised for
							// MainActivity to act on.
							checkUserInDb(context, time);
							MainActivity.isUpdateTodayFrament = true;
							popDialog.dismiss();
						} else {
							Toast.makeText(context, R.string.tip_bbBir, Toast.LENGTH_SHORT).show();
						}			
					}
				});
		popDialog.show();

	}

	/**
	 * Upserts the baby birthday for the current uid in the local user table. It updates the row
	 * when SelectUesr finds the uid and adds one otherwise.
	 */
	public void checkUserInDb(Context context, String dateStr){
		UesrSQL uesr = UesrSQL.getInstance(context);
		boolean haveThisUid = uesr.SelectUesr(userInfo.getUid());
		if (haveThisUid) {
			uesr.updateUesrbirthtime(userInfo.getUid(), dateStr);
		} else {
			uesr.addUesr(userInfo.getUid(), dateStr);
		}
	}

	/**选择个人生日对话框**/
	private void showUserBirthDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_select_time, null);

		final WheelView wheel_year = (WheelView) view
				.findViewById(R.id.wheel_year);
		// 120 years, 1954 to 2073; item 30 preselects 1984.
		String[] yearContent = getNumStrArray(120, 1954);
		wheel_year.setAdapter(new StrericWheelAdapter(yearContent));
		wheel_year.setCurrentItem(30);
		wheel_year.setCyclic(true);
		wheel_year.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_day = (WheelView) view
				.findViewById(R.id.wheel_day);

		String[] dayContent = getNumStrArray(31, 1);
		wheel_day.setAdapter(new StrericWheelAdapter(dayContent));
		wheel_day.setCurrentItem(0);
		wheel_day.setCyclic(true);
		wheel_day.setInterpolator(new AnticipateOvershootInterpolator());

		final WheelView wheel_month = (WheelView) view
				.findViewById(R.id.wheel_month);

		// Unlike the baby-birthday dialog, months are zero-padded here while days are not, so a
		// saved birthday reads like 1984-02-7.
		String[] monthContent = getPaddedNumStrArray(12, 1);//0-9需要补零的
		wheel_month.setAdapter(new StrericWheelAdapter(monthContent));
		wheel_month.setCurrentItem(0);
		wheel_month.setCyclic(true);
		wheel_month.setInterpolator(new AnticipateOvershootInterpolator());

		// 月份变化后按该月天数重建日期轮
		wheel_month.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {

			}

			public void onScrollingFinished(WheelView wheel) {
				// Example: year 1984 and month 02 give "198402", which parses as February 1984.
				// Its actual maximum is 29, so the day wheel is rebuilt with 1 to 29.
				String ym = wheel_year.getCurrentItemValue()
						+ wheel_month.getCurrentItemValue();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
				Calendar cal = Calendar.getInstance();
				try {
					cal.setTime(sdf.parse(ym));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				String[] contents = getNumStrArray(dayNum, 1);
				wheel_day.setAdapter(new StrericWheelAdapter(contents));
			}
		});


		popDialog = DialogUtil.createWeekDialog(view, this, true,
				getResources().getString(R.string.select_time), false, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the baby-birthday dialog, no parse or range check runs; the
						// joined string is stored as it is.
						haveChange = true;
						String time = wheel_year.getCurrentItemValue() + "-"
								+ wheel_month.getCurrentItemValue() + "-"
								+ wheel_day.getCurrentItemValue();
						userInfo.setBrithday(time);
						tv_birthday.setText(time);
						popDialog.dismiss();
					}
				});
		popDialog.show();

	}

	/**
	 * Returns size consecutive numbers as strings starting at startNum, e.g. (12, 1) gives
	 * "1".."12". A size of 0 gives an empty array.
	 */
	private String[] getNumStrArray(int size, int startNum) {
		String[] numArray = new String[size];
		for (int i = 0; i < numArray.length; i++) {
			numArray[i] = "" + (startNum + i);
		}
		return numArray;
	}
	/**
	 * Same as getNumStrArray, except values below 10 get a leading zero. For example, (12, 1)
	 * gives "01" to "09", then "10" to "12".
	 */
	private String[] getPaddedNumStrArray(int size, int startNum) {
		String[] numArray = new String[size];
		for (int i = 0; i < numArray.length; i++) {
			int index = startNum + i;
			if(index < 10){
				numArray[i] = "0"+ index;
			}else{
				numArray[i] = "" + index;
			}
		}
		return numArray;
	}

	/**
	 * One listener serves all rows and dispatches on view id. The nickname and city screens start
	 * with the request codes that onActivityResult checks. The password screen gets "-1" when no
	 * phone number is stored.
	 */
	private View.OnClickListener viewOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// Back goes through saveInfoAndFinish so that pending edits are posted before the
				// page closes.
				saveInfoAndFinish(finishStyle_back);//个人信息上传服务器 再关闭该页面
				break;
			case R.id.rl_my_picture:
				showDialogUserImgAlter();
				break;
			case R.id.view_nickname:
				ActivityJumpManager.toAlterNickName(context, ALTER_NAME);
				break;
			case R.id.view_qianming:
				ActivityJumpManager.toAlterQianming(context);
				break;
			case R.id.rl_bingding:
				ActivityJumpManager.toBingdingActivity(context);
				break;
			case R.id.view_birthday://个人生日
				showUserBirthDialog();
				break;
			case R.id.view_height:
				showDialogHeight();
				break;
			case R.id.view_marriage:
				showDialogMarriageAlter();
				break;
			case R.id.view_bbBirth://宝宝生日
				showBbBirthDialog();
				break;
			case R.id.view_birthStyle:
				showDialogParturition();
				break;
			case R.id.view_city:
				ActivityJumpManager.toSelectCityActivity2(context, SELECT_CITY);//选城市
				break;
			case R.id.view_my_address:
				ActivityJumpManager.toAlterAddress(context);
				break;
			case R.id.view_alter_paw:
				String phone = userInfo.getPhone_num();
				if(Utils.isNull(phone)){
					phone = "-1";
				}
				ActivityJumpManager.toAlterPaw(context, phone);
				break;
			case R.id.btn_accounts_changing:
				showDialogChangeAccount();
				break;
			}
		}
	};

	/**设置用户形象弹窗**/
	private void showDialogUserImgAlter() {
		// Two-button sheet: the first button starts a gallery pick with crop, the second starts
		// the camera. Both close the sheet right after launching.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_user_pricture);
		dialog.setCanceledOnTouchOutside(true);

		Button btn_locationImg = (Button) dialog.findViewById(R.id.btn_locationImg);
		Button btn_photo = (Button) dialog.findViewById(R.id.btn_photo);

		btn_locationImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectPic();
				dialog.dismiss();
			}
		});

		btn_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**设置用户婚姻弹窗**/
	private void showDialogMarriageAlter() {
		// Reuses the avatar sheet layout and relabels its two buttons as not married and married.
		// The chosen label's text is what is stored and later uploaded.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_user_pricture);
		dialog.setCanceledOnTouchOutside(true);

		Button btn_locationImg = (Button) dialog.findViewById(R.id.btn_locationImg);
		Button btn_photo = (Button) dialog.findViewById(R.id.btn_photo);

		btn_locationImg.setText(R.string.marriage_no);
		btn_locationImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				haveChange = true;
				String marr_no = getResources().getString(R.string.marriage_no);
				userInfo.setMaritalStatus(marr_no);
				tv_marriage.setText(marr_no);
				dialog.dismiss();
			}
		});

		btn_photo.setText(R.string.marriage_yes);
		btn_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				haveChange = true;
				String marr_yes = getResources().getString(R.string.marriage_yes);
				userInfo.setMaritalStatus(marr_yes);
				tv_marriage.setText(marr_yes);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**设置生产方式弹窗**/
	private void showDialogParturition() {
		// Same two-button layout, relabelled with the two birth methods. The resource text of the
		// tapped button is stored and uploaded.
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(R.layout.dialog_user_pricture);
		dialog.setCanceledOnTouchOutside(true);

		Button btn_locationImg = (Button) dialog.findViewById(R.id.btn_locationImg);
		Button btn_photo = (Button) dialog.findViewById(R.id.btn_photo);

		btn_locationImg.setText(R.string.parturition_pofu);
		btn_locationImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				haveChange = true;
				String parturition_pofu = getResources().getString(R.string.parturition_pofu);
				userInfo.setParturition(parturition_pofu);
				tv_birthStyle.setText(parturition_pofu);
				dialog.dismiss();
			}
		});

		btn_photo.setText(R.string.parturition_suncan);
		btn_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				haveChange = true;
				String parturition_suncan = getResources().getString(R.string.parturition_suncan);
				userInfo.setParturition(parturition_suncan);
				tv_birthStyle.setText(parturition_suncan);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**切换账号的弹窗**/
	private void showDialogChangeAccount() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText(R.string.exit_account);
		// Confirming closes the dialog and goes through saveInfoAndFinish in clean mode, so
		// pending edits are posted before the login state is cleared.
		popDialog = DialogUtil.createWeekDialog(view, this, true,
				getResources().getString(R.string.tishi), false, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popDialog.dismiss();
						saveInfoAndFinish(finishStyle_clean);//个人信息上传服务器
					}
				});

		popDialog.show();
	}

	/**关闭该页面：先将用户资料保存到服务器再关闭，或者直接关闭不保存用户资料**/
	private void saveInfoAndFinish(final int finishStyle){
		// With no edits, the page closes at once and no request is made.
		if(!haveChange){//资料没更改则快速退出
			myFinish(finishStyle);
			return;
		}
		
		// When offline, the edits stay only in memory: a toast shows and the page closes without a
		// request.
		if (!NetWorkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
			myFinish(finishStyle);
			return;
		}
		String str_brithday = userInfo.getBrithday();
		String str_height = userInfo.getHeight();
		String str_hunying = userInfo.getMaritalStatus();
		String str_city = userInfo.getCity();
		String str_bbBirthday = userInfo.getBb_birthtime();
		String str_parturition = userInfo.getParturition();

		// Only the uid and the non-empty fields are sent. Nickname and avatar are not part of this
		// request.
		RequestParams params = new RequestParams();
		params.put("uid", userInfo.getUid());
		if(!Utils.isNull(str_brithday)){
			params.put("brithday", str_brithday);
		}
		if(!Utils.isNull(str_height)){
			params.put("height", str_height);
		}
		if(!Utils.isNull(str_hunying)){
			params.put("marriage", str_hunying);
		}

		if(!Utils.isNull(str_city)){
			params.put("city", str_city);
		}
		if(!Utils.isNull(str_bbBirthday)){
			params.put("bb_birthday", str_bbBirthday);
		}
		if(!Utils.isNull(str_parturition)){
			params.put("parturition", str_parturition);
		}
		// All three outcomes dismiss the progress dialog and still close the page, so a failed
		// save never keeps the user here.
		HttpEventListener eventListener = new HttpEventListener() {
			public void onComplete(String reponse, int reqindex) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {// 提交成功
					Toast.makeText(context, R.string.alter_info_success, Toast.LENGTH_SHORT).show();
				}else{
					String fallStr = simpleReturn.getFallReason();
					if(Utils.isNull(fallStr)){
						Toast.makeText(context, R.string.alter_info_fall,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, fallStr,
								Toast.LENGTH_SHORT).show();
					}
				}
				myFinish(finishStyle);//个人信息上传服务器 再关闭该页面
			}
			
			public void onCancel(){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				myFinish(finishStyle);//本地修改失败，个人信息上传服务器失败，直接关闭本地的
			}
			
			public void onError(Exception error,int reqindex){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
				myFinish(finishStyle);//本地修改失败，个人信息上传服务器失败，直接关闭本地的
			}
		};

		// Shown after the listener is built and before the request starts; the listener dismisses
		// it. The arguments make it indeterminate and cancelable.
		progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true,true);
		String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient.postRequest(urlStr, params, eventListener, HuaweiAPIClient.UserUpdateInfo_num);
	}

	/**从相册里面选择图片**/
	private void selectPic() {
		// 打开图库选取图片
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		// Gallery pick with crop extras that ask for a square JPEG written to imageUri instead of
		// returned data. onActivityResult therefore reads the file, not the intent.
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", false);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, SELECT);
	}

	/**照相机拍照**/
	private void photo() {
		// The camera writes the full picture to imageUri; the PHOTO result then passes that file
		// to cropImageUri.
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, PHOTO);
	}

	/**保存图片到Uri中**/
	private void cropImageUri(Uri uri) {
		// Asks the system crop action for a square crop of uri, written back over the same uri.
		// Its result comes back as PHOTOCUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTOCUT);
	}

	/**上传图片到服务器中**/
	private void uplaodHeadImageFile(final File file) {
		// First step of the avatar upload: posts the file with type avatar, and only while the
		// device is online.
		if (!NetWorkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, R.string.not_network, Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("uid", userInfo.getUid());
		try {
			rp.put("userfile", file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		rp.put("type", "avatar");
		progressDialog = ProgressDialog.show(context, "", getResources().getString(R.string.wait), true, true);
		String urlStr = HuaweiAPIClient.Geturl("userImageAdd");
		HuaweiAPIClient.postRequest(urlStr , rp, new HttpEventListener(){
			public void onComplete(String reponse, int reqindex) {
				// The progress dialog closes here, before the second request, which shows no
				// dialog of its own.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The raw response body is the new image path. Only the literal FAIL, ignoring
				// case, counts as failure.
				if (!reponse.equalsIgnoreCase("FAIL")) {//返回图片地址
					uplaodHeadImageAddress(reponse, userInfo.getUid());
				} else {//上传失败
					Toast.makeText(context, R.string.upload_img_fall, Toast.LENGTH_SHORT).show();
				}
			}

			public void onCancel(){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			public void onError(Exception error,int reqindex){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
				Utils.printLog_d("uplaodHeadImageFile", "uplaodHeadImageFile:error:"+error.getMessage());
			}
		}, HuaweiAPIClient.UserImageAdd_num);

	}

	/**
	 * Second step: saves the returned path as the user's avatar through userUpdateInfo. On
	 * success, whitespace such as a trailing newline is stripped from the path before it goes into
	 * the application's UserInfo, and then headBitmap is shown.
	 */
	private void uplaodHeadImageAddress(String reponse, String uid ) {
		final String url = reponse;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("avatar", reponse);
		String urlStr = HuaweiAPIClient.Geturl("userUpdateInfo");
		HuaweiAPIClient.postRequest(urlStr, params,  new HttpEventListener(){
			public void onComplete(String reponse, int reqindex) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				SimpleReturn simpleReturn = ParseJsonUtil.parseSimpleReturn(reponse);
				if (simpleReturn.isSuccess()) {// 提交成功
					String urlPaht = url.replaceAll("\\s+", "");
					MomApplication.getInstance().getUserInfo().setAvatar(urlPaht);
					updateAvatar();
					MainActivity.isUpdateTodayFrament = true;
				}else{
					String fallStr = simpleReturn.getFallReason();
					if(Utils.isNull(fallStr)){
						Toast.makeText(context, R.string.upload_img_fall,
								Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, fallStr,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			public void onCancel(){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
			public void onError(Exception error,int reqindex){
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT).show();
			}
		}, HuaweiAPIClient.UserUpdateInfo_num);
	}

	/**
	 * Shows the rounded bitmap kept from onActivityResult. The avatar view changes only when
	 * headBitmap was set.
	 */
	public void updateAvatar() {
		if (headBitmap != null) {
			iv_image.setImageBitmap(headBitmap);
			Toast.makeText(context, R.string.alter_prcture_success, Toast.LENGTH_SHORT)
			.show();
		} else {
			Utils.printLog_d("My", "headBitmap == null");
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AlterUserInfoActivity", "alterInfo:resultCode=" + resultCode);
		// City and nickname results are handled before the resultCode check, so they apply even on
		// cancel. The city is applied only when an intent came back.
		if(requestCode == SELECT_CITY){
			if(data != null){
				haveChange = true;
				String cityName = data.getStringExtra("cityName");
				userInfo.setCity(cityName);
				tv_city.setText(cityName);
			}

		}else if(requestCode == ALTER_NAME){
			// The nickname is read from userInfo, not from the returned intent, so the row shows
			// whatever value userInfo holds now.
			tv_nickname.setText(userInfo.getNickName());
		}

		// Any code other than RESULT_OK ends the image flows here.
		if (resultCode != RESULT_OK) {//未成功返回结果
			Log.d("AlterUserInfoActivity",
					"alterInfo:2");
		} else if (requestCode == SELECT) {
			Log.d("AlterUserInfoActivity",
					"alterInfo:3");
			if (data != null) {

				// The image is read from the imageUri file that the crop wrote, not from data;
				// data only has to be non-null.
				Bitmap bitmap = ImageUtils.getImageFromPath(
						imageUri.getPath(), 20, 200);
				if (bitmap != null) {
					headBitmap = ImageUtils.toRoundBitmap(bitmap);
					// The unrounded bitmap is uploaded; the rounded copy is only for display.
					File file = bitmapToFile(bitmap);
					if (file != null && file.exists()) {
						uplaodHeadImageFile(file);
					}
				}
			}
		} else if (requestCode == PHOTO) {//调用系统相机拍照
			Log.d("AlterUserInfoActivity",
					"alterInfo:4,imageUri:" + imageUri.toString());
			// Camera result: the shot is cropped next and handled under PHOTOCUT.
			cropImageUri(imageUri);
		} else if (requestCode == PHOTOCUT) {

			Log.d("AlterUserInfoActivity",
					"alterInfo:5");
			// Same steps as the SELECT branch, but data is not checked, because the crop result is
			// only in the file.
			Bitmap bitmap = ImageUtils.getImageFromPath(
					imageUri.getPath(), 20, 200);
			if (bitmap != null) {
				headBitmap = ImageUtils.toRoundBitmap(bitmap);// 转换成圆角矩形
				File file = bitmapToFile(bitmap);
				if (file != null && file.exists()) {
					uplaodHeadImageFile(file);
				}
			}
		}
	}

	/**将bitmap保存为头像文件，失败时返回null**/
	private File bitmapToFile(Bitmap bitmap) {
		// Re-encodes the bitmap as a JPEG at quality 75 into Postpartum/images/head.jpg under
		// external storage, creating the folders when they are absent. Any write error yields
		// null, which callers treat as no upload.
		File file = new File(Environment.getExternalStorageDirectory(),
				"Postpartum/images");
		if (!file.exists()) {
			file.mkdirs();
		}
		File saveFile = new File(file.getAbsolutePath(), "head.jpg");

		// 将bitmap存入赋予saveFile
		try {
			FileOutputStream out = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			out.close();
		} catch (FileNotFoundException e) {
			saveFile = null;
			e.printStackTrace();
		} catch (IOException e) {
			saveFile = null;
			e.printStackTrace();
		}
		return saveFile;
	}

	/**
	 * @param finishStyle（1：退出本activity，2：退出本activity并且要求登陆）
	 */
	private void myFinish(int finishStyle) {
		// Back mode just closes this page. Clean mode replaces the app's user with an empty
		// UserInfo, marks it logged out, stores autoLoginType "4", broadcasts to the other
		// activities and opens the introduce screen. This method does not call finishActivity
		// itself.
		if (finishStyle == finishStyle_back) {
			finishActivity();
		}else if(finishStyle == finishStyle_clean){
			//清用户信息，跳转到登录页面
			MomApplication myApplication = MomApplication.getInstance();
			myApplication.setUserInfo(new UserInfo());
			myApplication.setIsLogin(false);
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
			sharedPreferencesUtil.add("autoLoginType", "4");
			OverOurReceiverUtil.sendBroadcastOverAllActivity(context);
			ActivityJumpManager.toIntroduceActivity(context);
		}
	}

}
