/*
 * Holds a nickname, title, id and price for one published item, with plain Set/Get pairs.
 */
package com.zalvidor.model;

public class OtherPublish
{
	private String nickname;
	public void Setnickname(String val)
	{
		this.nickname = val;
	}
	public String Getnickname()
	{
		return this.nickname;
	}
	
	private String title;
	public void Settitle(String val)
	{
		this.title = val;
	}
	public String Gettitle()
	{
		return this.title;
	}
	
	private String publishid;
	public void Setpublishid(String val)
	{
		this.publishid = val;
	}
	public String Getpublishid()
	{
		return this.publishid;
	}
	
	/**
	 * An int, so an unset price reads as 0, not null.
	 */
	private int price;
	public void Setprice(int val)
	{
		this.price = val;
	}
	public int Getprice()
	{
		return this.price;
	}
	
}
