/*
 * Lists the kinds of pages or sources the app handles. Each constant ties a numeric index and a
 * path fragment to two drawable selectors and a promotion constant, and getRequestString maps an
 * incoming path back to a constant.
 */
package com.tv.ott.bean;

import com.tv.ott.constant.Constants;

import rca.rc.zalriria.R;

public enum SourceType {
	TTTJ(1, "te_jia", R.drawable.day_sepcial_bg_selector, R.drawable.prodcut_category_list_selector, Constants.PROMOTION_TE_JIA), // 特价
	THS(2, "ju_hua_suan", R.drawable.product_list_jhs_grid_selector, R.drawable.ju_category_list_selector, Constants.PROMOTION_JU_HUA_SUAN), // 聚划算
	C(3, "custom", R.drawable.day_sepcial_bg_selector, R.drawable.prodcut_category_list_selector, Constants.PROMOTION_ITEM), // 自定义
	TRADE(4, "/trade/index", 0, 0,null),
	USAGE(5, "usage", 0, 0,null),
	ACCOUNT(7, "account/user.htm", 0, 0,null),
	FAVOURITE(8, "favorite", 0, 0,null),
	COMMON(6, "common", R.drawable.day_sepcial_bg_selector, R.drawable.prodcut_category_list_selector, Constants.PROMOTION_CUSTOM), // 通用
	COD(8, "cod", R.drawable.day_sepcial_bg_selector, R.drawable.prodcut_category_list_selector, Constants.PROMOTION_TE_JIA), // 货到付款
	BIND(9, "/account/bind?", 0, 0,null), // 绑定
	;

	private int index;

	private String type;
	private String url;

	SourceType(int index, String type, int itemSelector,
			int fontSelector,String url) {
		this.index = index;
		this.type = type;
		this.url = url;
		this.itemSelector = itemSelector;
		this.selector = fontSelector;
	}

	private int itemSelector;

	private int selector;
	
	/**
	 * Returns the first constant in declaration order whose type equals pathUrl ignoring case, or
	 * whose type with a leading slash starts with pathUrl, and null if none does. For example
	 * "/co" gives COMMON, not COD, because "/common" starts with it and COMMON is declared first.
	 * A null pathUrl makes startsWith throw NullPointerException.
	 */
	public static SourceType getRequestString(String pathUrl) {
		SourceType result = null;

		for (SourceType e : values()) {
			if (e.getType().equalsIgnoreCase(pathUrl)
					|| ("/" + e.getType()).startsWith(pathUrl)) {
				result = e;
				break;
			}
		}

		return result;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The setters change the single shared constant, so every caller sees the new value for the
	 * rest of the process.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getItemSelector() {
		return itemSelector;
	}

	public void setItemSelector(int itemSelector) {
		this.itemSelector = itemSelector;
	}

	public int getSelector() {
		return selector;
	}

	public void setSelector(int selector) {
		this.selector = selector;
	}

}
