/*
 * Plain data holder for one item that can be exchanged for points: id, code, cost, name and type,
 * all kept as strings and set one by one.
 */
package com.zalvidor.model;

/**
 * 积分商城的兑换商品
 */
public class Exchange_Model {
	private String item_id;
	private String code;
	/**
	 * The cost is text, so any caller that compares it with a points balance must parse it first.
	 */
	private String item_cost;
	private String item_name;
	private String type;

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItem_cost() {
		return item_cost;
	}

	public void setItem_cost(String item_cost) {
		this.item_cost = item_cost;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
