/*
 * Holds four measurement values as text, each with a matching key_ constant whose text equals its
 * field name. No numeric checks are made, so any string, including non-numbers, can be stored.
 */
package com.zalvidor.model;

public class MeiTi
{
	/** 胸围 */
	public static final String key_xiongWei = "xiongWei";
	/** 腰围 */
	public static final String key_yaoWei = "yaoWei";
	/** 臀围 */
	public static final String key_tunWei = "tunWei";
	/** 体重 */
	public static final String key_tizhong = "tizhong";
	
	/** 胸围 */
	private String xiongWei;
	/** 腰围 */
	private String yaoWei;
	/** 臀围 */
	private String tunWei;
	/** 体重 */
	private String tizhong;

	/**
	 * Starts every value as "" so reads before any set give empty text, not null.
	 */
	public MeiTi()
	{
		xiongWei = "";
		yaoWei = "";
		tunWei = "";
		tizhong = "";
	}

	public String getXiongWei()
	{
		return xiongWei;
	}

	public void setXiongWei(String xiongWei)
	{
		this.xiongWei = xiongWei;
	}

	public String getYaoWei()
	{
		return yaoWei;
	}

	public void setYaoWei(String yaoWei)
	{
		this.yaoWei = yaoWei;
	}

	public String getTunWei()
	{
		return tunWei;
	}

	public void setTunWei(String tunWei)
	{
		this.tunWei = tunWei;
	}

	public String getTizhong()
	{
		return tizhong;
	}

	public void setTizhong(String tizhong)
	{
		this.tizhong = tizhong;
	}
}
