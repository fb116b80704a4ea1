/*
 * Holds one day's item: an int flag, the content text and a day string.
 */
package com.zalvidor.model;

public class ToDay_Model {
	//是否完成了
	private int flag;
	/**
	 * Any int is accepted, and an unset flag reads as 0.
	 */
	public void Setflag(int val)
	{
		this.flag = val;
	}
	public int Getflag()
	{
		return this.flag;
	}
	
	//要完成的内容
	private String content;
	public void Setcontent(String val)
	{
		this.content = val;
	}
	public String Getcontent()
	{
		return this.content;
	}
	
	//那天的
	private String day;
	public void Setday(String val)
	{
		this.day = val;
	}
	public String Getday()
	{
		return this.day;
	}
	

}
