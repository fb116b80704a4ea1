/*
 * Lets one broadcast close several screens. Each instance registers its own receiver for
 * OVER_OUR_ACTIVITY, and sendBroadcastOverAllActivity fires that action. Each registered receiver
 * then finishes its context, which must therefore be an Activity. unregisterThisRec releases the
 * registration.
 */
package com.zalvidor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class OverOurReceiverUtil {

	private Context context = null;
	public static String OVER_OUR_ACTIVITY = "over.our.activity";

	public OverOurReceiverUtil(Context context) {
		this.context = context;
	}

	private BroadcastReceiver overOurRec = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			((Activity) OverOurReceiverUtil.this.context).finish();

		}
	};

	public void registerReceiverOverOur() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(OVER_OUR_ACTIVITY);
		context.registerReceiver(overOurRec, filter);
	}

	public static void sendBroadcastOverAllActivity(Context activity) {
		Intent intent = new Intent();
		intent.setAction(OVER_OUR_ACTIVITY);
		activity.sendBroadcast(intent);
	}

	public void unregisterThisRec() {
		if (overOurRec != null) {
			context.unregisterReceiver(overOurRec);
		}
	}

}
