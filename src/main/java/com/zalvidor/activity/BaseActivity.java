/*
 * Base for the app's screens. Each instance registers two broadcast receivers in onCreate and
 * unregisters them in onDestroy. It works with the application's lock flags: leaving by HOME marks
 * the app locked, and the next resume sends the user to the unlock screen. It also gives each
 * screen the same slide-right exit animation.
 */
package com.zalvidor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalvidor.ActivityJumpManager;
import com.zalvidor.MomApplication;
import com.zalvidor.R;
import com.zalvidor.receiver.OverOurReceiverUtil;

public class BaseActivity extends Activity {
	private OverOurReceiverUtil overOurUtil;
	private MomApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = MomApplication.getInstance();
		overOurUtil = new OverOurReceiverUtil(this);
		overOurUtil.registerReceiverOverOur();
		// Both registrations must stay paired with the unregister calls in onDestroy, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(homeRec, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	// HOME 键不会传到 onKeyDown：按下时系统发出带 reason "homekey" 的关闭系统对话框广播（MainActivity 也用它）
	static class HomeKeyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MomApplication app = MomApplication.getInstance();
			// The lock is set only when the user has turned locking on (userLock); otherwise HOME
			// changes nothing.
			if ("homekey".equals(intent.getStringExtra("reason")) && app.userLock) {
				app.setLock(true);
			}
		}
	}

	private BroadcastReceiver homeRec = new HomeKeyReceiver();

	// 结束退出
	public void finishActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	
	// 用于锁屏
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so any screen that returns to the foreground while locked
		// redirects to the unlock screen.
		if (myApplication.userLock && myApplication.isLock()) {
			ActivityJumpManager.toUnlockAppPawActivity(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		// 监听HOME键
		else if (keyCode == KeyEvent.KEYCODE_HOME){
			// Same rule as HomeKeyReceiver, for devices that do deliver HOME here.
			if (myApplication.userLock) {
				myApplication.setLock(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Must run before super.onDestroy so both receivers are released while the context is
		// still valid.
		overOurUtil.unregisterThisRec();
		unregisterReceiver(homeRec);
		super.onDestroy();
		
	}
}
