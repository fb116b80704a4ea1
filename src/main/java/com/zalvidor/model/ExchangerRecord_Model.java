/*
 * Plain data holder for one past points exchange: the item's cost, code and name, the item and
 * order ids, and when it happened, all kept as strings.
 */
package com.zalvidor.model;

/**
 * 积分兑换记录
 */
public class ExchangerRecord_Model {
	private String item_cost;
	private String code;
	private String item_name;
	private String itemid;
	private String orderid;
	/**
	 * Stored exactly as it is set; no date format is checked or parsed here.
	 */
	private String time;

	public String getItem_cost() {
		return item_cost;
	}

	public void setItem_cost(String item_cost) {
		this.item_cost = item_cost;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
