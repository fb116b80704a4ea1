/*
 * Static app constants: storage root, screen size, a consultation page address and the reminder
 * tones. The tone paths are resource paths relative to the package.
 */
package com.zalvidor;

import android.os.Environment;

/**
 * 应用常量
 */
public class AppConst {
	/** 外部存储根目录 */
	public static final String SDCARD = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	/** 屏幕宽高（像素），启动页写入 */
	public static int screenWidth;
	/**
	 * Plain statics, so they read 0 until written, including after the process is restarted.
	 */
	public static int screenHeight;

	/** 专家在线咨询页面 */
	public static final String ZhixunUrl = "http://zixun.backend.example/mobile";

	/** 提醒铃声：名称、保存的地址（android.resource://包名/ 之后的部分）和试听用的资源，下标一一对应 */
	public static final String[] voiceNameStrs = new String[] { "铃声一", "铃声二",
			"铃声三", "铃声四" };
	public static final String[] voiceStrs = new String[] {
			"raw/internalringtone_1000", "raw/internalringtone_1001",
			"raw/internalringtone_1002", "raw/internalringtone_1003" };
	public static final int[] voiceid = new int[] { R.raw.internalringtone_1000,
			R.raw.internalringtone_1001, R.raw.internalringtone_1002,
			R.raw.internalringtone_1003 };
}
