/*
 * A serializable piece of knowledge inside a category, made of an id, a title and a description
 * text, so it can be put whole into an Intent or Bundle.
 */
package com.zalvidor.model;

import java.io.Serializable;

/**
 * 知识分类下的一条知识
 */
public class ldKnowledgeModle implements Serializable {
	/**
	 * Fixed at 1, so serialized forms stay readable only while the fields keep their names and
	 * types.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
