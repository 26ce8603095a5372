/*
 * Gson target for one clearance page; items is null when the answer has no items key.
 */
package com.yunos.tv.zhuanti.bo;

import java.util.List;

/**
 * 淘宝清仓一页的结果。
 */
public class PaginationQingCangItem {

	private List<QingCangItem> items;

	public List<QingCangItem> getItems() {
		return items;
	}

	public void setItems(List<QingCangItem> items) {
		this.items = items;
	}
}
