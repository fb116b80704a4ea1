/*
 * Holds four text values, each with a public final key_ constant whose text matches its field
 * name.
 */
package com.zalvidor.model;

public class SiMi
{
	/** 量 */
	public static final String key_liang = "liang";
	/** 奇味 */
	public static final String key_qiwei = "qiwei";
	/** 性状 */
	public static final String key_xingzi = "xingzi";
	/**
	 * Pairs with qixu_time the same way the other key_ constants pair with their fields.
	 */
	public static final String key_qixu_time = "qixu_time";

	/** 量 */
	private String liang;
	/** 奇味 */
	private String qiwei;
	/** 性状 */
	private String xingzi;
	private String qixu_time;

	/**
	 * All four values start as "" so getters return empty text, not null, until a setter changes
	 * them.
	 */
	public SiMi()
	{
		this.liang = "";
		this.qiwei = "";
		this.xingzi = "";
		this.qixu_time = "";
	}

	public String getLiang()
	{
		return liang;
	}

	public void setLiang(String liang)
	{
		this.liang = liang;
	}

	public String getQiwei()
	{
		return qiwei;
	}

	public void setQiwei(String qiwei)
	{
		this.qiwei = qiwei;
	}

	public String getXingzi()
	{
		return xingzi;
	}

	public void setXingzi(String xingzi)
	{
		this.xingzi = xingzi;
	}

	public String getQixu_time()
	{
		return qixu_time;
	}

	public void setQixu_time(String qixu_time)
	{
		this.qixu_time = qixu_time;
	}
}
