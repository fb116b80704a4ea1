/*
 * Shows a settings screen, sends each row tap to another screen or an in-place action, and keeps
 * the theft password checkbox in step with the stored app password. The version row posts a
 * request to the server. httpListener handles the reply by comparing the server's version with the
 * installed versionCode, which findview reads once into the version field. The checkbox is set
 * from MomApplication's stored password when the screen is built and again in onActivityResult
 * when the password screen returns with request_appPaw. popDialog and progressDialog are shared
 * between the dialog helpers and the HTTP callbacks, so each holds only the most recently created
 * dialog.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.AppConst;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.loadserver.MyDownloadService;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUp_Activity extends BaseActivity {

	private Context context;
	private RelativeLayout set_notice;
	private RelativeLayout set_privacy;
	private RelativeLayout set_notice_voice;
	private RelativeLayout set_clean_cache;
	private RelativeLayout set_opinion;
	private RelativeLayout set_help;
	private RelativeLayout set_version;
	private RelativeLayout set_tocomment;
	private RelativeLayout set_aboutapp;

	private RelativeLayout theft_pdw_layout;
	private CheckBox theft_pdw_switch;

	// 顶部
	private RelativeLayout top;
	private ImageView back;// 返回按钮
	private TextView title;

	/**
	 * Installed versionCode, or 0 if the package lookup failed; the update check compares the
	 * server's version against it.
	 */
	private int version;
	/**
	 * Holds whichever dialog was shown last, from either showDialogClean or
	 * showDialogUpdateVersion; the clean confirmation dismisses through this field.
	 */
	private Dialog popDialog;
	/**
	 * Created by checkVersion; each HTTP callback null-checks it before dismissing, since a
	 * callback may run before any check has created it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_activity);

		context = this;

		findview();
	}

	/**
	 * Every settings row reuses the child ids setup_itemtext and iv_item_icon, so each lookup is
	 * scoped to its row's RelativeLayout rather than the whole activity. Looking them up through
	 * findViewById on the activity would return the first row's children every time.
	 */
	private void findview() {
		top = (RelativeLayout) findViewById(R.id.set_top);
		back = (ImageView) top.findViewById(R.id.iv_back);
		title = (TextView) top.findViewById(R.id.tv_title);
		title.setText(getString(R.string.mysetup_layout_string));

		set_notice = (RelativeLayout) findViewById(R.id.set_notice);
		TextView noticetv = (TextView) set_notice
				.findViewById(R.id.setup_itemtext);
		noticetv.setText(getString(R.string.notice_string));
		ImageView noticeicon = (ImageView) set_notice
				.findViewById(R.id.iv_item_icon);
		noticeicon.setImageResource(R.drawable.onlinenicon);

		set_privacy = (RelativeLayout) findViewById(R.id.set_privacy);
		TextView privacytv = (TextView) set_privacy
				.findViewById(R.id.setup_itemtext);
		privacytv.setText(getString(R.string.privacy_string));
		ImageView privacyicon = (ImageView) set_privacy
				.findViewById(R.id.iv_item_icon);
		privacyicon.setImageResource(R.drawable.privacyicon);

		set_notice_voice = (RelativeLayout) findViewById(R.id.set_notice_voice);
		TextView voicetv = (TextView) set_notice_voice
				.findViewById(R.id.setup_itemtext);
		voicetv.setText(getString(R.string.voice_string));
		ImageView notice_voiceicon = (ImageView) set_notice_voice
				.findViewById(R.id.iv_item_icon);
		notice_voiceicon.setImageResource(R.drawable.notice_voiceicon);

		set_clean_cache = (RelativeLayout) findViewById(R.id.set_clean_cache);
		TextView cachetv = (TextView) set_clean_cache
				.findViewById(R.id.setup_itemtext);
		cachetv.setText(getString(R.string.cache_string));
		ImageView clean_cacheicon = (ImageView) set_clean_cache
				.findViewById(R.id.iv_item_icon);
		clean_cacheicon.setImageResource(R.drawable.clean_cacheicon);

		set_opinion = (RelativeLayout) findViewById(R.id.set_opinion);
		TextView opiniontv = (TextView) set_opinion
				.findViewById(R.id.setup_itemtext);
		opiniontv.setText(getString(R.string.opinion_string));
		ImageView opinionicon = (ImageView) set_opinion
				.findViewById(R.id.iv_item_icon);
		opinionicon.setImageResource(R.drawable.opinionicon);

		set_help = (RelativeLayout) findViewById(R.id.set_help);
		TextView helptv = (TextView) set_help
				.findViewById(R.id.setup_itemtext);
		helptv.setText(getString(R.string.help_string));
		ImageView helpicon = (ImageView) set_help
				.findViewById(R.id.iv_item_icon);
		helpicon.setImageResource(R.drawable.helpicon);

		set_version = (RelativeLayout) findViewById(R.id.set_version);
		TextView versiontv = (TextView) set_version
				.findViewById(R.id.setup_itemtext);
		versiontv.setText(getString(R.string.version_string));
		TextView versionname = (TextView) set_version
				.findViewById(R.id.versionname);
		versionname.setVisibility(View.VISIBLE);
		// Stored in the field as well as displayed, because the update check reuses it; it shows
		// as a plain integer, e.g. 12.
		version = getVersion();// 获取当前版本号信息
		versionname.setText(version + "");
		versionname
				.setTextColor(getResources().getColor(R.color.topbar_bg));
		ImageView versionicon = (ImageView) set_version
				.findViewById(R.id.iv_item_icon);
		versionicon.setImageResource(R.drawable.versionicon);

		set_tocomment = (RelativeLayout) findViewById(R.id.set_tocomment);
		TextView tocommenttv = (TextView) set_tocomment
				.findViewById(R.id.setup_itemtext);
		tocommenttv.setText(getString(R.string.tocomment_string));
		ImageView tocommenticon = (ImageView) set_tocomment
				.findViewById(R.id.iv_item_icon);
		tocommenticon.setImageResource(R.drawable.tocommenticon);

		set_aboutapp = (RelativeLayout) findViewById(R.id.set_aboutapp);
		TextView aboutapptv = (TextView) set_aboutapp
				.findViewById(R.id.setup_itemtext);
		aboutapptv.setText(getString(R.string.aboutapp_string));
		ImageView aboutappicon = (ImageView) set_aboutapp
				.findViewById(R.id.iv_item_icon);
		aboutappicon.setImageResource(R.drawable.aboutappicon);

		theft_pdw_layout = (RelativeLayout) findViewById(R.id.theft_pdw_layout);
		theft_pdw_switch = (CheckBox) theft_pdw_layout
				.findViewById(R.id.theft_pdw_switch);
		// Tapping the checkbox opens the password screen. Its checked state is set again from the
		// stored password in onActivityResult rather than left as the tap toggled it.
		theft_pdw_switch.setOnClickListener(vieClickListener);

		checkTheftPdwChecked();

		ImageView theft_pdwicon = (ImageView) theft_pdw_layout
				.findViewById(R.id.iv_item_icon);
		theft_pdwicon.setImageResource(R.drawable.theft_pdwicon);

		back.setOnClickListener(vieClickListener);
		set_notice.setOnClickListener(vieClickListener);
		set_privacy.setOnClickListener(vieClickListener);
		set_notice_voice.setOnClickListener(vieClickListener);
		set_clean_cache.setOnClickListener(vieClickListener);
		set_opinion.setOnClickListener(vieClickListener);
		set_help.setOnClickListener(vieClickListener);
		set_version.setOnClickListener(vieClickListener);
		set_tocomment.setOnClickListener(vieClickListener);
		set_aboutapp.setOnClickListener(vieClickListener);
	}

	// 检查被盗抽屉密码设置状态
	private void checkTheftPdwChecked() {
		String pdwStr = MomApplication.getInstance().getAppPaw();

		if (pdwStr.equals("")) {
			theft_pdw_switch.setChecked(false);
		} else {
			theft_pdw_switch.setChecked(true);
		}
	}

	/**
	 * Request code handed to the password screen and matched in onActivityResult.
	 */
	public static final int request_appPaw = 1;

	/**
	 * Single listener for all rows, the back arrow and the checkbox, dispatched by view id; an id
	 * with no case does nothing.
	 */
	private View.OnClickListener vieClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finishActivity();
				break;
			case R.id.set_notice:
				ActivityJumpManager.toNewNoticeActivity(SetUp_Activity.this);
				break;
			case R.id.set_privacy:
				ActivityJumpManager.toPrivacy_RosterActivity(SetUp_Activity.this);
				break;
			case R.id.set_notice_voice:
				ActivityJumpManager.toSelectVoiceActivity(SetUp_Activity.this);
				break;
			case R.id.set_clean_cache:
				showDialogClean();
				break;
			case R.id.set_opinion:
				ActivityJumpManager.toPostopinionActivity(SetUp_Activity.this);
				break;
			case R.id.set_help:
				ActivityJumpManager.toHelpActivity(SetUp_Activity.this);
				break;
			case R.id.set_version:
				checkVersion();// 查找版本更新信息
				break;
			case R.id.set_tocomment:
				Utils.evaluate(SetUp_Activity.this);
				break;
			case R.id.set_aboutapp:
				ActivityJumpManager.toAboutAppActivity(SetUp_Activity.this);
				break;

			// 被盗抽屉密码
			case R.id.theft_pdw_switch:
				ActivityJumpManager.toSetInputPasswordActivity(context,
						request_appPaw);
				break;
			}
		}
	};

	/**
	 * The confirmation deletes the images and image-cache directories under AppConst.SDCARD,
	 * together with everything inside them, on the UI thread. It then dismisses the dialog and
	 * shows a success toast, whatever the individual deletions returned.
	 */
	private void showDialogClean() {
		View view = LayoutInflater.from(SetUp_Activity.this).inflate(
				R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		// 设置提示语
		tv.setText(R.string.dialog_clean);
		popDialog = DialogUtil.createWeekDialog(view, SetUp_Activity.this,
				true, getResources().getString(R.string.tishi), false,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 删除图片文件目录和图片缓存目录
						File imagesDir = new File(AppConst.SDCARD,
								"Postpartum/images");
						File imgCacheDir = new File(AppConst.SDCARD,
								"Postpartum/ImgCach");
						// deleteFile removes each directory itself as well as its contents; a
						// directory that does not exist is skipped.
						deleteFile(imagesDir);
						deleteFile(imgCacheDir);
						popDialog.dismiss();
						Toast.makeText(context, R.string.clean_success,
								Toast.LENGTH_SHORT).show();
					}
				});
		popDialog.show();
	}

	/**
	 * Uses the same layout as the clean dialog; the caller's listener is the confirm action.
	 */
	private void showDialogUpdateVersion(String tvStr,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(SetUp_Activity.this).inflate(
				R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		// 设置提示语
		tv.setText(tvStr);
		popDialog = DialogUtil.createWeekDialog(view, SetUp_Activity.this,
				true, getResources().getString(R.string.tishi), false, listener);
		popDialog.show();
	}

	// 获取当前版本号信息
	private int getVersion() {
		int version = 0;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionCode;
			Log.e("", "version----" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Every callback dismisses the progress dialog first. onComplete acts only on the
	 * GetVersion_num request index.
	 */
	private HttpEventListener httpListener = new HttpEventListener() {

		@Override
		public void onError(Exception e, int requestIndex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(context, R.string.link_fall, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(String reponse, int reqindex) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (reqindex) {
			// 检查版本更新
			case HuaweiAPIClient.GetVersion_num:
				// A response that Utils.isNull rejects is treated the same as being up to date.
				if (!Utils.isNull(reponse)) {
					try {
						JSONObject systemObject;
						JSONObject replyObject = new JSONObject(reponse);
						// Expects a "system" object holding version, link and notice.
						// getJSONObject throws if "system" is absent, while optString gives "" for
						// a missing key.
						systemObject = replyObject.getJSONObject("system");
						final String versionString = systemObject
								.optString("version");
						final String linkString = systemObject.optString("link");
						final String noticeString = systemObject
								.optString("notice");

						// The version text is parsed as a double and compared with the integer
						// versionCode. For example, server "12" against installed 11 gives 12.0 >
						// 11 and shows the update dialog, while "11" shows the no-new-version
						// toast. An empty or non-numeric version throws NumberFormatException.
						if (Double.parseDouble(versionString) > version) {
							// 如果有新版本，就进行更新
							View.OnClickListener listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(SetUp_Activity.this,
											MyDownloadService.class);
									intent.putExtra("loadUrlStr", linkString);
									startService(intent);
								}
							};
							showDialogUpdateVersion(noticeString, listener);
						} else {
							// 如果没有新版本
							Toast.makeText(context, R.string.no_new_version,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException | NumberFormatException e) {
						// Parse failures are only printed, so the user sees neither the update
						// dialog nor a toast.
						e.printStackTrace();
					}
				} else {
					// 如果没有新版本
					Toast.makeText(context, R.string.no_new_version,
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

	// 检查版本更新
	private void checkVersion() {
		// Without a network, only a toast is shown: no progress dialog is created and no request
		// is sent.
		if (!NetWorkUtils.isNetworkConnected(SetUp_Activity.this)) {
			Toast.makeText(SetUp_Activity.this, R.string.not_network,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// An indeterminate progress dialog that the user can cancel; the HTTP callbacks dismiss
		// it.
		progressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.wait), true, true);
		RequestParams params = new RequestParams();
		params.put("appid", "day365");
		String urlStr = HuaweiAPIClient.Geturl("getVersion");
		// The GetVersion_num index routes the reply to the matching case in
		// httpListener.onComplete.
		HuaweiAPIClient.postRequest(urlStr, params, httpListener, HuaweiAPIClient.GetVersion_num);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode and data are ignored. The switch follows the stored password, so a cancelled
		// setup leaves it unticked when no password was stored.
		if (requestCode == request_appPaw) {// 设置被盗抽屉密码返回
			String pawStr = MomApplication.getInstance().getAppPaw();

			if (pawStr != null && !pawStr.equals("")) {
				theft_pdw_switch.setChecked(true);
			} else {
				theft_pdw_switch.setChecked(false);
			}
		}
	}

	// 删除文件夹下的文件
	public static void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件
				if (files == null || files.length == 0) {
					file.delete();
				} else {
					for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
						deleteFile(files[i]); // 把每个文件用这个方法进行迭代
					}
					file.delete();
				}
			}
		}
	}
}
