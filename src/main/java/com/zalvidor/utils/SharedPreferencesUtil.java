/*
 * Wraps one SharedPreferences file with an Editor created once in the constructor. Every write
 * method stages its changes and then calls commit, which writes synchronously. Reads return
 * fallback values for missing keys. The static constants name the stored keys and the login-type
 * codes shared with callers.
 */
package com.zalvidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/** 
 * SharedPreference 存储
 * 
 *
 */
public class SharedPreferencesUtil {

	/**
	 * The one-argument constructor uses this file name and Context.MODE_PRIVATE.
	 */
	private String name = "postpartum_mom";
	private int mode = Context.MODE_PRIVATE;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;


	/** QQ登录类型*/
	final public static String qqLogin="1";
	/** 微博登录类型*/
	final public static String wbLogin="2";
	/** 自定义帐号登陆*/
	final public static String customLogin="3";
	/**没有登录*/
	final public static String noLogin="4";
	
	/** 自动登陆类型*/
	final public static String spu_autoLoginType="autoLoginType";
	/** 最近登陆用户的uid*/
	final public static String spu_lastUserUid="lastUserUid";
	/** 电话号码*/
	final public static String spu_Phone="Phone_num";
	/** 密码*/
	final public static String spu_Paw="Phone_Paw";
	/** QQ openid*/
	final public static String spu_QQOpenid="QQ_openid";
	/** 微博 uid*/
	final public static String spu_WBUid="WB_uid";
	/** 应用访问密码*/
	final public static String spu_appPaw="appPaw";
	/** 本地语音存储地址*/
	final public static String spu_voice="voice_address";
	/** 是否打开本地提醒*/
	final public static String IsOpenLocalPush="isopenlocalpush";
	
	/**
	 * Uses the passed name and mode; this constructor leaves the name and mode fields unused.
	 */
	public SharedPreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}
	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}
	
	/**
	 * All entries of the map are staged first and written with a single commit, so they are saved
	 * together.
	 */
	public void add(Map<String, String> map) {
		
		Set<String> set = map.keySet();
		for (String key : set) {
			editor.putString(key, map.get(key));
		}
		editor.commit();
	}

	public void add(String key, String valueString) {
		editor.putString(key, valueString);
		editor.commit();
	}
	public void deleteAll() throws Exception {
		editor.clear();
		editor.commit();
	}
	public void delete(String key) throws Exception {
		editor.remove(key);
		editor.commit();
	}
	public String get(String key) {

		// A missing key yields the empty string, so callers cannot tell an absent value from a
		// stored empty one.
		return (sp != null) ? sp.getString(key, "") : "";
	}
	public boolean getBoolean(String key) {

		// A missing key yields true, so flags read here default to on until SetBoolean stores
		// false.
		return (sp != null) ? sp.getBoolean(key, true) : true;
	}
	public void SetBoolean(String key,boolean value) {

		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Hands out the shared editor. Changes made through it are saved only after a commit or apply,
	 * and any later write method here also commits them.
	 */
	public SharedPreferences.Editor getEditor() {
		return editor;
	}

}
