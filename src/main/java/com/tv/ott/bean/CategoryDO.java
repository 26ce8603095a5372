package com.tv.ott.bean;

import java.io.Serializable;

/**
 * A product category: its id, its title and the background picture of its list.
 */
public class CategoryDO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String backwall;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBackwall() {
		return backwall;
	}

	public void setBackwall(String backwall) {
		this.backwall = backwall;
	}
}
