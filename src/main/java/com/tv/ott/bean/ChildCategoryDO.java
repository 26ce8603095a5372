package com.tv.ott.bean;

import java.io.Serializable;

/**
 * A sub-category in the category answer ("child_categories").
 */
public class ChildCategoryDO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
}
