/*
 * Holds one shop: name, address, phone, image, link, type and category, location as two doubles,
 * plus counts, a star level, texts and an image list. Two accessor styles exist side by side,
 * capitalised Set/Get for most fields and standard get/set for the rest, so callers must use the
 * name each field actually has. As a Serializable class it can be serialized whole only if the
 * list given to setImgs is serializable.
 */
package com.zalvidor.model;

import java.io.Serializable;
import java.util.List;

public class Shop_Model implements Serializable{

	// 商铺的实体类
	
	private int orderNum;

	/**
	 * commentNum and starLevel, like orderNum, are ints and read 0 until set, and no range is
	 * enforced on starLevel.
	 */
	private int commentNum;
	private int starLevel;

	/**
	 * Creation time is stored as text, not as a date type.
	 */
	private String creatTime;
	private String details;
	private String introduce;
	/**
	 * setImgs stores the given list itself, so changes the caller makes afterwards are visible
	 * through getImgs.
	 */
	private List<String> imgs;
	private String weblink;
	public void Setweblink(String val)
	{
		this.weblink = val;
	}
	public String Getweblink()
	{
		return this.weblink;
	}
	
	private String shopid;
	public void Setshopid(String val)
	{
		this.shopid = val;
	}
	public String Getshopid()
	{
		return this.shopid;
	}
	
	private String uid;
	public void Setuid(String val)
	{
		this.uid = val;
	}
	public String Getuid()
	{
		return this.uid;
	}
	
	private String shop_name;
	public void Setshop_name(String val)
	{
		this.shop_name = val;
	}
	public String Getshop_name()
	{
		return this.shop_name;
	}
	
	private String shop_address;
	public void Setshop_address(String val)
	{
		this.shop_address = val;
	}
	public String Getshop_address()
	{
		return this.shop_address;
	}
	
	private String shop_tel;
	public void Setshop_tel(String val)
	{
		this.shop_tel = val;
	}
	public String Getshop_tel()
	{
		return this.shop_tel;
	}
	
	private String shop_image;
	public void Setshop_image(String val)
	{
		this.shop_image = val;
	}
	public String Getshop_image()
	{
		return this.shop_image;
	}
	
	/**
	 * Longitude and latitude are doubles that default to 0.0, so an unset shop reads as the point
	 * 0,0 rather than as missing.
	 */
	private double shop_longitude;
	public void Setshop_longitude(double val)
	{
		this.shop_longitude = val;
	}
	public double Getshop_longitude()
	{
		return this.shop_longitude;
	}
	
	private double shop_latitude;
	public void Setshop_latitude(double val)
	{
		this.shop_latitude = val;
	}
	public double Getshop_latitude()
	{
		return this.shop_latitude;
	}
	
	private String type;
	public void Settype(String val)
	{
		this.type = val;
	}
	public String Gettype()
	{
		return this.type;
	}
	
	/**
	 * Category is an int while type is text; both are kept apart and neither is derived from the
	 * other.
	 */
	private int shop_category;
	public void Setshop_category(int val)
	{
		this.shop_category = val;
	}
	public int Getshop_category()
	{
		return this.shop_category;
	}
	/**
	 * Accessors from here down use standard get/set naming, unlike the capitalised pairs above.
	 */
	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	
}
