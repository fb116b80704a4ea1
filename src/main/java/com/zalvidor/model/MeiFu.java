/*
 * Holds four text values with a public key_ constant for each, where every constant's text matches
 * the name of the field it pairs with.
 */
package com.zalvidor.model;

public class MeiFu
{
	/** 颜色 */
	public static String key_yanse = "yanse";
	public static String key_cugang = "cugang";
	public static String key_rj_xz = "rj_xz";
	public static String key_bh_xz = "bh_xz";

	/** 颜色 */
	private String yanse;
	private String cugang;
	private String rj_xz;
	private String bh_xz;

	/**
	 * Sets every field to empty text so the getters return "" rather than null before any setter
	 * runs; a setter can still store null later.
	 */
	public MeiFu()
	{
		this.yanse = "";
		this.cugang = "";
		this.rj_xz = "";
		this.bh_xz = "";
	}

	public String getYanse()
	{
		return yanse;
	}

	public void setYanse(String yanse)
	{
		this.yanse = yanse;
	}

	public String getCugang()
	{
		return cugang;
	}

	public void setCugang(String cugang)
	{
		this.cugang = cugang;
	}

	public String getRj_xz()
	{
		return rj_xz;
	}

	public void setRj_xz(String rj_xz)
	{
		this.rj_xz = rj_xz;
	}

	public String getBh_xz()
	{
		return bh_xz;
	}

	public void setBh_xz(String bh_xz)
	{
		this.bh_xz = bh_xz;
	}
}
