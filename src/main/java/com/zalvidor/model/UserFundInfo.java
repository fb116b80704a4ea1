/*
 * Holds three values as text with get/set pairs, all null until set.
 */
package com.zalvidor.model;

public class UserFundInfo
{
	// 资金
	private String fund_value;
	/**
	 * The amount is stored as a string, so arithmetic on it needs parsing first, and a null or
	 * non-numeric value must be handled by the caller.
	 */
	public void setFund_value(String fund_value)
	{
		this.fund_value = fund_value;
	}
	public String getFund_value()
	{
		return fund_value;
	}
	
	
	// 完善资料信息
	private String complete_data;
	public void setComplete_data(String complete_data)
	{
		this.complete_data = complete_data;
	}
	public String getComplete_data()
	{
		return complete_data;
	}
	
	
	// 每日登录
	private String daily_login;
	public void setDaily_login(String daily_login)
	{
		this.daily_login = daily_login;
	}
	public String getDaily_login()
	{
		return daily_login;
	}
	
	
}
