/*
 * Schedules and cancels three daily repeating wake-up alarms, at 8:00, 11:00 and 20:00 local time,
 * that broadcast to LocalPushReceiver. Each alarm is keyed by its PendingIntent request code (8,
 * 11 or 20) and the receiver class, so cancelUpdateBroadcast rebuilds PendingIntents with the same
 * codes to remove what sendUpdateBroadcast set. Both methods get AlarmManager through
 * getAlarmManager.
 */
package com.zalvidor.timepush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalvidor.receiver.LocalPushReceiver;

import java.util.Calendar;
import java.util.Date;

public class LocalPush {

	/**
	 * 取消打卡通知
	 */
	public static void cancelUpdateBroadcast(Context context) {
		/*********************************** 广播打卡 **************************************/
		AlarmManager am = getAlarmManager(context);
		// 获取 intent 对象
		Intent i = new Intent(context, LocalPushReceiver.class);

		// The request code must equal the one used in sendUpdateBroadcast. Intent matching ignores
		// extras, so this extra-less intent still matches the alarm that carries the PushFlag
		// extra.
		PendingIntent pendingIntent_am8 = PendingIntent.getBroadcast(context, 8, i,
				PendingIntent.FLAG_UPDATE_CURRENT);// 8AM
		am.cancel(pendingIntent_am8);

		PendingIntent pendingIntent_am11 = PendingIntent.getBroadcast(context, 11, i,
				PendingIntent.FLAG_UPDATE_CURRENT);// 11am
		am.cancel(pendingIntent_am11);

		PendingIntent pendingIntent_pm20 = PendingIntent.getBroadcast(context, 20, i,
				PendingIntent.FLAG_UPDATE_CURRENT);// 20pm
		am.cancel(pendingIntent_pm20);
	}

	/**
	 * 发送打卡通知
	 */
	public static void sendUpdateBroadcast(Context context) {
		// 获取AlarmManager系统服务
		AlarmManager am = getAlarmManager(context);

		// 8AM
		Intent AM8 = new Intent(context, LocalPushReceiver.class);
		// The receiver reads this extra to tell which of the three alarms fired, because all three
		// target the same receiver class.
		AM8.putExtra(LocalPushReceiver.PushFlag, LocalPushReceiver.PushTag_8);

		PendingIntent AM8_pendingIntent = PendingIntent.getBroadcast(context, 8, AM8,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar AM8cal = Calendar.getInstance();
		AM8cal.setTime(new Date(System.currentTimeMillis()));
		// Example: at 09:30 the hour is 9, which is at least 8, so the day moves to tomorrow and
		// the first trigger is tomorrow 08:00. At 07:15 it stays today at 08:00. Going past the
		// month's last day rolls into the next month because Calendar is lenient by default.
		// Seconds and milliseconds are not reset, so they keep the current values.
		if (AM8cal.get(Calendar.HOUR_OF_DAY) >= 8) {// 如果当前时间大于8点，则明早8点提醒通知
			AM8cal.set(Calendar.DAY_OF_MONTH, AM8cal.get(Calendar.DAY_OF_MONTH) + 1);
		}
		AM8cal.set(Calendar.HOUR_OF_DAY, 8);
		AM8cal.set(Calendar.MINUTE, 0);

		// Calling this again with a matching PendingIntent replaces the earlier alarm rather than
		// adding a second one, so repeated calls leave one alarm per slot. The alarm then repeats
		// every 24 hours.
		am.setRepeating(AlarmManager.RTC_WAKEUP, AM8cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, AM8_pendingIntent);

		// 11AM
		Intent AM11 = new Intent(context, LocalPushReceiver.class);
		AM11.putExtra(LocalPushReceiver.PushFlag, LocalPushReceiver.PushTag_11);

		PendingIntent AM11_pendingIntent = PendingIntent.getBroadcast(context, 11, AM11,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar AM11cal = Calendar.getInstance();
		AM11cal.setTime(new Date(System.currentTimeMillis()));
		// Same rule as the 8:00 alarm. At exactly 11:05 the hour is 11, so the first trigger is
		// tomorrow.
		if (AM11cal.get(Calendar.HOUR_OF_DAY) >= 11) {// 如果当前时间大于11am,则明天11am提醒通知
			AM11cal.set(Calendar.DAY_OF_MONTH, AM11cal.get(Calendar.DAY_OF_MONTH) + 1);
		}
		AM11cal.set(Calendar.HOUR_OF_DAY, 11);
		AM11cal.set(Calendar.MINUTE, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, AM11cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, AM11_pendingIntent);

		// 20PM
		Intent PM20 = new Intent(context, LocalPushReceiver.class);
		PM20.putExtra(LocalPushReceiver.PushFlag, LocalPushReceiver.PushTag_20);

		PendingIntent PM20_pendingIntent = PendingIntent.getBroadcast(context, 20, PM20,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar PM20cal = Calendar.getInstance();
		PM20cal.setTime(new Date(System.currentTimeMillis()));
		// HOUR_OF_DAY is 0 to 23, so from 20:00 to 23:59 the first trigger moves to the next day.
		if (PM20cal.get(Calendar.HOUR_OF_DAY) >= 20) {// 如果当前时间大于20PM,则明天20PM提醒通知
			PM20cal.set(Calendar.DAY_OF_MONTH, PM20cal.get(Calendar.DAY_OF_MONTH) + 1);
		}
		PM20cal.set(Calendar.HOUR_OF_DAY, 20);
		PM20cal.set(Calendar.MINUTE, 0);
		am.setRepeating(AlarmManager.RTC_WAKEUP, PM20cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, PM20_pendingIntent);
	}

	/**
	 * 获取AlarmManager manager
	 */
	public static AlarmManager getAlarmManager(Context context) {
		// The system service is returned as Object and must be cast. Each call fetches it again
		// from the given context.
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
