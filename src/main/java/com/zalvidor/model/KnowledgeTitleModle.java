/*
 * A serializable knowledge category made of a string id, a title and an int image resource id, so
 * it can be put whole into an Intent or Bundle.
 */
package com.zalvidor.model;

import java.io.Serializable;

/**
 * 知识分类
 */
public class KnowledgeTitleModle implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay readable only while the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	/**
	 * A drawable resource id, not a URL; it is 0 until setImgR is called.
	 */
	private int imgR;

	public String getId() {
		return id;
	}

	public void setId(String id) {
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
