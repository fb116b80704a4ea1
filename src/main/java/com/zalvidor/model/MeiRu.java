/*
 * Holds three text values and a public final key constant for each, whose text is the same as its
 * field's name.
 */
package com.zalvidor.model;

public class MeiRu
{
	public static final String key_ruzi = "ruzi";
	public static final String key_xingzhuang = "xingzhuang";
	public static final String key_yanse = "yanse";

	private String ruzi;
	private String xingzhuang;
	private String yanse;

	/**
	 * All fields start as empty text, so a fresh instance never returns null until a setter passes
	 * null in.
	 */
	public MeiRu()
	{
		this.ruzi = "";
		this.xingzhuang = "";
		this.yanse = "";
	}

	public String getRuzi()
	{
		return ruzi;
	}

	public void setRuzi(String ruzi)
	{
		this.ruzi = ruzi;
	}

	public String getXingzhuang()
	{
		return xingzhuang;
	}

	public void setXingzhuang(String xingzhuang)
	{
		this.xingzhuang = xingzhuang;
	}

	public String getYanse()
	{
		return yanse;
	}

	public void setYanse(String yanse)
	{
		this.yanse = yanse;
	}
}
