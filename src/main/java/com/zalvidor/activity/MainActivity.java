/*
 * Hosts the app's main five-tab screen and, on each launch, makes sure a signed-in user exists,
 * otherwise sending the user to StartActivity. For a signed-in user, onCreate sets up the tab bar,
 * shows the today tab, makes sure the per-user notes table and user row exist in the local
 * database, fires the local-push update broadcast when it is enabled, starts a one-shot location
 * lookup and asks the server for the latest version. Tab switching goes through showTabData, which
 * shares curFragment and curTag with onResume, onNewIntent and onActivityResult. The version reply
 * arrives in onComplete, which may offer an update dialog that starts the download service.
 */
package com.zalvidor.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.business.HttpEventListener;
import com.zalvidor.business.HuaweiAPIClient;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.fragment.MomCircleFragment;
import com.zalvidor.fragment.MyInfoFragment;
import com.zalvidor.fragment.NotesFragment;
import com.zalvidor.fragment.ServiceFragment;
import com.zalvidor.fragment.TodayFragment;
import com.zalvidor.loadserver.MyDownloadService;
import com.zalvidor.model.UserInfo;
import com.zalvidor.receiver.OverOurReceiverUtil;
import com.zalvidor.timepush.LocalPush;
import com.zalvidor.utils.DialogUtil;
import com.zalvidor.utils.NetWorkUtils;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;
import com.zalvidor.utils.userlocation.BaiduLoactionUtils;
import com.zalvidor.utils.userlocation.LocationCallBack;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements HttpEventListener {

	/**
	 * Log tag used by showTabData's debug output.
	 */
	private String TAG = "MainActivity";

	private TextView menu_today, menu_notes, menu_momcircle, menu_service,
			menu_my;

	private ImageView todayimg, notesimg, momcircleimg, serviceimg, myimg;

	private LinearLayout todaylayout, noteslayout, momcirclelayout,
			servicelayout, mylayout;

	private FragmentManager fragmentManager;
	/**
	 * Fragment currently visible; showTabData hides it before showing the next one, and onResume
	 * and onActivityResult forward calls to it.
	 */
	private Fragment curFragment;

	/**
	 * These constants serve both as fragment-manager tags and as tab keys in showTabData, where
	 * any unknown tag falls back to the today fragment.
	 */
	public static final String todayTag = "todayFragment";
	public static final String notesTag = "notesFragment";
	public static final String momCircleTag = "momCircleFragment";
	public static final String serviceTag = "serviceFragment";
	public static final String myInfoTag = "myInfoFragment";

	private String curTag = "";

	private Context context;

	/**
	 * Time of the last back press that showed the exit toast; starting at zero means the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	private MomApplication myApplication;

	/**
	 * Static flag set by onNewIntent so that the next showTabData for the today tab calls
	 * RefreshDate on the existing fragment, after which it is cleared.
	 */
	public static boolean isUpdateTodayFrament = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		myApplication = MomApplication.getInstance();
		// Registered before the uid check so that the redirect path, which also finishes, still
		// reaches the matching unregisterReceiver in onDestroy.
		registerReceiver(homeRec, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		Log.e("", "myApplication.getUserInfo().getUid()--");
		// With no stored uid the user is sent to StartActivity, and this activity finishes so back
		// navigation does not return to an empty main screen.
		if (StringUtils.isNull(myApplication.getUserInfo().getUid())) {
			Log.e("", "----进行跳转---");		
			Intent intent=new Intent(MainActivity.this,StartActivity.class);
			startActivity(intent);
			this.finish();
		
		} else {
			Log.e("", "myApplication.getUserInfo().getUid()--"
					+ myApplication.getUserInfo().getUid());
			context = this;
			myApplication.setmContext(this);
			// 注册广播接收
			OverOurReceiverUtil overOurUtil = new OverOurReceiverUtil(this);
			overOurUtil.registerReceiverOverOur();

			// init must run before showTabData, because showTabData uses the fragmentManager that
			// init assigns.
			init();

			curTag = todayTag;
			showTabData(todayTag);
			// 检测用户表是否存在
			creatUserTable();
			//检查数据库中是否存在用户
			checkUserInDb(this);

			// 初始化推送
			if (myApplication.GetOpenLocalPush()) {
				// The local-push broadcast is sent only when the application reports local push as
				// enabled.
				LocalPush.sendUpdateBroadcast(MomApplication.getInstance());
			}

			// 获取用户地址信息
			setLocationInfo();
			// 获取新版本信息
			checkVersion();
		}
	}

	/**
	 * Field initialisers run before onCreate, so the receiver already exists when onCreate
	 * registers it.
	 */
	private BroadcastReceiver homeRec = new BaseActivity.HomeKeyReceiver();

	@Override
	protected void onDestroy() {
		unregisterReceiver(homeRec);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only when the profile tab is current is its onResume called from here; the cast relies
		// on curFragment having been created for myInfoTag.
		if(curFragment!=null&&curTag==myInfoTag)
			((MyInfoFragment)curFragment).onResume();
		
		// The lock set by the HOME branch of onKeyDown is checked here, so returning to the app
		// opens the unlock screen when the user has enabled locking.
		if (myApplication.userLock && myApplication.isLock()) {
			ActivityJumpManager.toUnlockAppPawActivity(this);
		}
	}

	/**
	 * 针对推送想要刷新页面
	 * */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// A LocalPushReceiver extra of 100 switches to the today tab and asks it to refresh; other
		// values leave the current tab unchanged.
		if (intent.getExtras().getInt("LocalPushReceiver") == 100) {

			curTag = todayTag;

			// The flag must be set before showTabData, which reads and clears it.
			isUpdateTodayFrament = true;

			showTabData(todayTag);

		}

	}

	private void init() {

		menu_today = (TextView) findViewById(R.id.menu_today);
		menu_notes = (TextView) findViewById(R.id.menu_notes);
		menu_momcircle = (TextView) findViewById(R.id.menu_momcircle);
		menu_service = (TextView) findViewById(R.id.menu_service);
		menu_my = (TextView) findViewById(R.id.menu_my);

		todayimg = (ImageView) findViewById(R.id.todayimg);
		notesimg = (ImageView) findViewById(R.id.notesimg);
		momcircleimg = (ImageView) findViewById(R.id.momcircleimg);
		serviceimg = (ImageView) findViewById(R.id.serviceimg);
		myimg = (ImageView) findViewById(R.id.myimg);

		fragmentManager = getSupportFragmentManager();

		todaylayout = (LinearLayout) findViewById(R.id.todaylayout);
		noteslayout = (LinearLayout) findViewById(R.id.noteslayout);
		momcirclelayout = (LinearLayout) findViewById(R.id.momcirclelayout);
		servicelayout = (LinearLayout) findViewById(R.id.servicelayout);
		mylayout = (LinearLayout) findViewById(R.id.mylayout);

		// All five tab layouts share one listener that tells them apart by view id.
		todaylayout.setOnClickListener(viewClickListener);
		noteslayout.setOnClickListener(viewClickListener);
		momcirclelayout.setOnClickListener(viewClickListener);
		servicelayout.setOnClickListener(viewClickListener);
		mylayout.setOnClickListener(viewClickListener);

	}

	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case first shows its fragment and then swaps in the "_2" icon for the chosen
			// tab and the plain icon for the other four.
			switch (v.getId()) {
			case R.id.todaylayout:
				showTabData(todayTag);
				todayimg.setImageResource(R.drawable.todayicon_2);
				notesimg.setImageResource(R.drawable.notesicon);
				momcircleimg.setImageResource(R.drawable.momcircleicon);
				serviceimg.setImageResource(R.drawable.serviceioc);
				myimg.setImageResource(R.drawable.myicon);

				menu_today.setTextColor(getResources().getColor(R.color.white));
				menu_notes.setTextColor(getResources().getColor(R.color.white));
				menu_momcircle.setTextColor(getResources().getColor(
						R.color.white));
				menu_service.setTextColor(getResources()
						.getColor(R.color.white));
				menu_my.setTextColor(getResources().getColor(R.color.white));
				break;
			case R.id.noteslayout:
				showTabData(notesTag);
				todayimg.setImageResource(R.drawable.todayicon);
				notesimg.setImageResource(R.drawable.notesicon_2);
				momcircleimg.setImageResource(R.drawable.momcircleicon);
				serviceimg.setImageResource(R.drawable.serviceioc);
				myimg.setImageResource(R.drawable.myicon);

				menu_today.setTextColor(getResources().getColor(R.color.white));
				menu_notes.setTextColor(getResources().getColor(R.color.white));
				menu_momcircle.setTextColor(getResources().getColor(
						R.color.white));
				menu_service.setTextColor(getResources()
						.getColor(R.color.white));
				menu_my.setTextColor(getResources().getColor(R.color.white));
				break;

			case R.id.momcirclelayout:
				showTabData(momCircleTag);
				todayimg.setImageResource(R.drawable.todayicon);
				notesimg.setImageResource(R.drawable.notesicon);
				momcircleimg.setImageResource(R.drawable.momcircleicon_2);
				serviceimg.setImageResource(R.drawable.serviceioc);
				myimg.setImageResource(R.drawable.myicon);

				menu_today.setTextColor(getResources().getColor(R.color.white));
				menu_notes.setTextColor(getResources().getColor(R.color.white));
				menu_momcircle.setTextColor(getResources().getColor(
						R.color.white));
				menu_service.setTextColor(getResources()
						.getColor(R.color.white));
				menu_my.setTextColor(getResources().getColor(R.color.white));
				break;

			case R.id.servicelayout:
				showTabData(serviceTag);
				todayimg.setImageResource(R.drawable.todayicon);
				notesimg.setImageResource(R.drawable.notesicon);
				momcircleimg.setImageResource(R.drawable.momcircleicon);
				serviceimg.setImageResource(R.drawable.serviceioc_2);
				myimg.setImageResource(R.drawable.myicon);
				break;

			case R.id.mylayout:
				showTabData(myInfoTag);

				todayimg.setImageResource(R.drawable.todayicon);
				notesimg.setImageResource(R.drawable.notesicon);
				momcircleimg.setImageResource(R.drawable.momcircleicon);
				serviceimg.setImageResource(R.drawable.serviceioc);
				myimg.setImageResource(R.drawable.myicon_2);

				menu_today.setTextColor(getResources().getColor(R.color.white));
				menu_notes.setTextColor(getResources().getColor(R.color.white));
				menu_momcircle.setTextColor(getResources().getColor(
						R.color.white));
				menu_service.setTextColor(getResources()
						.getColor(R.color.white));
				menu_my.setTextColor(getResources().getColor(R.color.white));
				break;
			}

		}
	};

	private void showTabData(String tag) {
		curTag = tag;
		Utils.printLog_d(TAG, "showTabData:" + tag);
		// An existing fragment is reused by tag, so each tab is created at most once and keeps its
		// state while it is hidden.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		FragmentTransaction transation = fragmentManager.beginTransaction();

		// If the today fragment has not been created yet, the flag is not cleared and is used on a
		// later call that finds the fragment.
		if (isUpdateTodayFrament && fragment != null
				&& tag.equals(todayTag)) {

			isUpdateTodayFrament = false;
			((TodayFragment) fragment).RefreshDate();

		}

		// New fragments are added under their tag so that later findFragmentByTag calls return
		// them.
		if (fragment == null) {
			Utils.printLog_d(TAG, tag + " is null");
			if (notesTag.equals(tag)) {
				fragment = new NotesFragment(context);
			} else if (momCircleTag.equals(tag)) {
				fragment = new MomCircleFragment(context);
			} else if (serviceTag.equals(tag)) {
				fragment = new ServiceFragment(context);
			} else if (myInfoTag.equals(tag)) {
				fragment = new MyInfoFragment(context);
			} else {
				fragment = new TodayFragment(context);
			}

			transation.add(R.id.container, fragment, tag);
		}

		// Tapping the current tab again hides and then shows the same fragment within one
		// transaction, so it stays visible.
		if (curFragment != null) {
			transation.hide(curFragment);
		}

		transation.show(fragment);
		// Allowing state loss lets the switch commit even if it runs after the state was saved, as
		// can happen with onNewIntent.
		transation.commitAllowingStateLoss();

		curFragment = fragment;
	}

	/**
	 * Repeats the uid check and redirect, then creates the notes table named after the uid if
	 * checkTableExits reports that it is missing.
	 */
	private void creatUserTable() {

		UserInfo userInfo = MomApplication.getInstance().getUserInfo();
		if (userInfo == null || StringUtils.isNull(userInfo.getUid())) {
			Log.e("", "----进行跳转---");
			Intent intent=new Intent(MainActivity.this,StartActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		} else {
			UesrSQL uesr = UesrSQL.getInstance(context);
			boolean haveThisTable = uesr.checkTableExits(userInfo.getUid());
			if (!haveThisTable && !StringUtils.isNull(userInfo.getUid())) {
				uesr.creatUserNotesTable(userInfo.getUid());
			}
		}

	}
	
	/**
	 * 检查DB中是否存在当前用户
	 * */
	public void checkUserInDb(Context context){
		// Adds the uid with its baby birth time only when SelectUesr finds no row, so repeated
		// launches do not insert the user twice.
		UserInfo userInfo=myApplication.getUserInfo();
		UesrSQL uesr = UesrSQL.getInstance(context);
		boolean haveThisUid = uesr.SelectUesr(userInfo.getUid());
		if(!haveThisUid){
			uesr.addUesr(userInfo.getUid(),userInfo.getBb_birthtime());
		}
	}

	// 清空缓存文件并退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at 10000 ms shows the toast and stores 10000; a press at
			// 11500 ms is 1500 ms later, not over 2000, so the app clears its cache and exits; a
			// press at 12500 ms would show the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.exit,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				try {
					// Deletes the post cache under external storage; any failure is only printed,
					// and the exit still goes ahead.
					Utils.deletefile(Environment.getExternalStorageDirectory()
							+ "/Postpartum/postcache");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Ends the whole process instead of only finishing this activity.
				System.exit(0);
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// With user locking enabled, HOME marks the app as locked so that onResume demands the
			// unlock screen; the key event then falls through to the superclass.
			if (myApplication.userLock) {
				myApplication.setLock(true);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for the mood and media request codes are handed to the current fragment, cast to
		// NotesFragment.
		if (requestCode == NotesFragment.CODE_TO_MOOD) {
			((NotesFragment) curFragment).onActivityResult(requestCode,
					resultCode, data);
		} else if (requestCode == NotesFragment.CODE_TO_MEITI) {
			((NotesFragment) curFragment).onActivityResult(requestCode,
					resultCode, data);
		}

	}

	private ProgressDialog progressDialog;
	private Dialog popDialog;

	/*
	 * 获取当前应用的版本号
	 */
	private int getVersion() {

		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int version = 0;

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionCode;
			Log.e("", "version----" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;

	}

	private void checkVersion() {

		if (!NetWorkUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.not_network, Toast.LENGTH_SHORT).show();
		} else {
			// Cancellable progress dialog that onComplete dismisses whatever the request index.
			progressDialog = ProgressDialog.show(this, "", getResources()
					.getString(R.string.wait), true, true);
			RequestParams params = new RequestParams();
			// The server is asked for version information for the "day365" app id; the reply comes
			// back through onComplete with GetVersion_num.
			params.put("appid", "day365");
			HuaweiAPIClient.postRequest(HuaweiAPIClient.Geturl("getVersion"),
					params, this, HuaweiAPIClient.GetVersion_num);

		}

	}

	@Override
	public void onComplete(String reponse, int reqindex) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (reqindex == HuaweiAPIClient.GetVersion_num) {
			if (!Utils.isNull(reponse)) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(reponse);
					// The reply is expected to hold a "system" object with "version", "link" and
					// "notice" strings.
					JSONObject systemObject = jsonObject.getJSONObject("system");
					String versionString = systemObject.optString("version");
					final String linkString = systemObject.optString("link");
					String noticeString = systemObject.optString("notice");

					// Example: "12" parses to 12.0, which beats a versionCode of 11 and shows the
					// dialog, while "11" does not; an empty or non-numeric value throws
					// NumberFormatException, which is caught below, so no dialog appears.
					double loadVersion = Double.parseDouble(versionString);

					if (loadVersion > getVersion()) {

						// 可更新
						View.OnClickListener listener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(MainActivity.this,
										MyDownloadService.class);
								intent.putExtra("loadUrlStr", linkString);
								startService(intent);

							}

						};
						showDialogUpdateVersion(noticeString, listener);

					}

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

			} else {

				// An empty reply is reported to the user as no new version being available.
				Toast.makeText(context, R.string.no_new_version,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Request errors and cancellations cause no UI change here.
	 */
	@Override
	public void onError(Exception e, int reqindex) {
	}

	@Override
	public void onCancel() {
	}

	/**
	 * 显示版本提示框
	 */
	private void showDialogUpdateVersion(String tvStr,
			View.OnClickListener listener) {
		// Inflates the tip layout and puts the server's notice text into it before DialogUtil
		// builds the dialog.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tishi);
		tv.setText(tvStr);
		popDialog = DialogUtil.createWeekDialog(view, MainActivity.this, true,
				getResources().getString(R.string.tishi), false, listener);
		popDialog.show();

	}

	/**
	 * 百度地图获取位置和地址信息 开始
	 * */
	private BaiduLoactionUtils locationUtils;

	private void setLocationInfo() {
		locationUtils = new BaiduLoactionUtils(context,
				new LocationCallBack() {

					@Override
					public void onCurrentLocation(BDLocation bdLocation) {

						// Coordinates are only logged, with five decimal places, so 39.9 is logged
						// as "39.90000".
						double lat =bdLocation.getLatitude();
						double lng = bdLocation.getLongitude();
						
						DecimalFormat df =  new DecimalFormat("0.00000");
						Utils.printLog_d("", "baidu:lat:"+df.format(lat));
						Utils.printLog_d("", "baidu:lng:"+df.format(lng));
						
					}

					@Override
					public void onGetAddrResult(String cityName) {

						// The utility is destroyed and released after the first address result or
						// failure, so each launch does only one lookup.
						locationUtils.destroy();
						locationUtils = null;

						Utils.printLog_d("", "baidu:cityName:"+cityName);

						UserInfo uInfo=MomApplication.getInstance().getUserInfo();
						// Stores the resolved city on the shared user info object for later
						// searches.
						uInfo.setNowSearchCity(cityName);

					}

					@Override
					public void providerDisabled() {
						Utils.printLog_d("", "baidu:定位/解析地址信息 失败");
						locationUtils.destroy();
						locationUtils = null;
						
					}

				});

		// The lookup starts only after the callback is wired up, and the callback's results arrive
		// asynchronously.
		locationUtils.start();

	}
}
