/*
 * One shop category: a numeric id, a title and a drawable resource id that
 * ServiceShopClassifyAdapter shows in a grid cell.
 */
package com.zalvidor.model;

/**
 * 服务商家类型
 */
public class ShopClassifyModel {
	private int id;
	private String title;
	/**
	 * Passed to setImageResource, so it must be a valid drawable id.
	 */
	private int imgR;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImgR() {
		return imgR;
	}

	public void setImgR(int imgR) {
		this.imgR = imgR;
	}
}
