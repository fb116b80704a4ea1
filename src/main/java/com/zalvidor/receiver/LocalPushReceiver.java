/*
 * Turns a broadcast that carries a push tag into a status-bar notification. onReceive reads the
 * tag stored under PushFlag and the last user's uid from shared preferences. SeleceMsg then counts
 * the days since that user's birthtime, and SelectDB looks up that day's text in the push database
 * column chosen by the tag. The notification is posted, and LocalPush.sendUpdateBroadcast called,
 * only when text was found and the isopenlocalpush preference is true. Tapping the notification
 * brings MainActivity forward with a marker extra.
 */
package com.zalvidor.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.zalvidor.R;
import com.zalvidor.activity.MainActivity;
import com.zalvidor.db.CityDBHelper;
import com.zalvidor.db.UesrSQL;
import com.zalvidor.timepush.LocalPush;
import com.zalvidor.utils.SharedPreferencesUtil;
import com.zalvidor.utils.StringUtils;
import com.zalvidor.utils.Utils;

import java.text.ParseException;

public class LocalPushReceiver extends BroadcastReceiver{

	private String pushtitle;
	public static final String PushFlag = "local";//Local推送的TAG
	/**
	 * Tag values expected under PushFlag; each selects one message column in SeleceMsg: 8 selects
	 * Z8, 11 selects Z11 and 20 selects W20.
	 */
	public static final int PushTag_11 = 11;
	public static final int PushTag_20 = 20;
	public static final int PushTag_8 = 8;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		// A missing extra gives 0, which matches no tag, so the message stays empty and nothing is
		// shown.
		int flag = intent.getIntExtra(PushFlag, 0);
		SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(context);
		//取得最后一个用户uid
		String uid = mSharedPreferencesUtil.get("lastUserUid");
		//选择推送内容文字
		String msg = SeleceMsg(context, uid, flag);
		
		boolean isOpenLocalPush = mSharedPreferencesUtil.getBoolean("isopenlocalpush");
		// An empty msg covers every failure: no uid, an unparseable birthtime, a day outside 1 to
		// 365, an unknown tag, or no row or database.
		if(!msg.equals("")&&isOpenLocalPush){
			PushMsg(context, msg);
			LocalPush.sendUpdateBroadcast(context);
		}
	}
	/**push消息发送*/
	public void PushMsg(Context c,String msg){
		
		 Intent intent = new Intent(c, MainActivity.class);
		

		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 //设置FLAG_ACTIVITY_SINGLE_TOP,以免MainActivity有多个实例
		 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 //label传给MainActivity
		 
		 Bundle bundle = new Bundle();
		 // MainActivity can read this extra to recognise a launch from the notification.
		 bundle.putInt("LocalPushReceiver", 100);
		 intent.putExtras(bundle);
		 
		 // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		 // extras on each push.
		 PendingIntent pi = PendingIntent.getActivity(c, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
	      
	     Notification n = new Notification();
	     n.icon = R.drawable.logo;//通知栏小图标
	     n.flags |= Notification.FLAG_AUTO_CANCEL;//实现点击一次通知，则自动关闭该通知
	     // A saved sound resource takes priority; when none is stored, the system default sound
	     // plays.
	     Uri uriSound = getSaveVoice(c);
		 if(uriSound==null){
			 n.defaults = Notification.DEFAULT_SOUND;//铃声
		 }else{
			 n.sound = uriSound;
		 }
	     
	     
	     n.tickerText = "来自" + c.getString(R.string.app_name) + "的消息";
	     n.setLatestEventInfo(c, c.getString(R.string.app_name), msg, pi);//添加到通知栏
	     
	     // The fixed id 0 makes each new push replace the previous notification instead of adding
	     // another.
	     nm.notify(0, n);
	}

	private Uri getSaveVoice(Context context){
		SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(context);
		String spuVoice = mSharedPreferencesUtil.get("voice_address");
		Uri uri = null;
		
		if(spuVoice!=null&&!spuVoice.equals("")&&!spuVoice.equals("null")){
			 String addressVoice = "android.resource://" + context.getPackageName()+ "/" + spuVoice;
			 Utils.printLog_d("getSaveVoice", "LocalPushReceiver:voice="+addressVoice);
			 uri = Uri.parse(addressVoice);
		}else{
			 Utils.printLog_d("getSaveVoice", "LocalPushReceiver:voice:DEFAULT_SOUND");
		}
		
		return uri;
	}
	
	
	
	/**根据uid对应的birthtime与今天相差的天数选择推送内容*/
	private String SeleceMsg(Context c,String uid,int flag){
		// An empty result means no notification; each failure path below leaves it empty or
		// returns empty.
		String msg = "";
		if(uid.equals("")){
			Log.e("LocalPushReceiver", "LocalPushReceiver--没有找到uid");
		}else{
			UesrSQL mUesrSQL = UesrSQL.getInstance(c);
			String birthtime = mUesrSQL.getUesrbirthtime(uid);
			//与birthtime相差天数
			int DifferDay;
			try {
				// The +1 turns a zero-day difference into day 1, so a difference of 364 days gives
				// 365, the last day with text.
				DifferDay = StringUtils.daysBetween(birthtime, StringUtils.GetToday()) + 1;
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparseable birthtime yields no message instead of letting the exception
				// leave onReceive.
				return "";
			}
			// DifferDay counts the birth day as day 1, as the Today screen does; only days 1 to
			// 365 get a message.
			if(DifferDay>=1&&DifferDay<=365){
				switch (flag) {
				case PushTag_8:
					msg = SelectDB(c, DifferDay,CityDBHelper.Z8);
					break;
				case PushTag_11:
					msg = SelectDB(c, DifferDay,CityDBHelper.Z11);
					break;
				case PushTag_20:
					msg = SelectDB(c, DifferDay,CityDBHelper.W20);
					break;
				default:
					break;
				}
			}
			
		}
		
		return msg;
	}

	/**按天数查询推送内容，查询不到返回空字符串*/
	private String SelectDB(Context c, int day, String column) {
		//打开数据库
		SQLiteDatabase db=CityDBHelper.openPushDatabase(c, CityDBHelper.PUSH_DB_PATH);
		String msg = "";
		if(db==null){
			//数据库打不开时返回空字符串
		}else{
			String[] whereArgs = { String.valueOf(day) };
			// Rows of mytable are matched on the day column, with the day bound as a string
			// argument.
			Cursor cur = db.query("mytable", null, "day=?", whereArgs, null, null, null);
			if(cur.getCount()<=0){
				Log.e("", "Cursor===空");
			}else{
				// Only the first row for this day is read, taking the given column.
				cur.moveToFirst();
				int msgindex = cur.getColumnIndex(column);
				 msg= cur.getString(msgindex);
			}
			// Both cursor and database are closed, because each lookup opens the database afresh.
			cur.close();
			db.close();
		}
		
		return msg;
	}
}
