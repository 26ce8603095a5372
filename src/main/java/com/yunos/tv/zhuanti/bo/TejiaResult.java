/*
 * Gson target for one daily-deal page; itemsArray is null when the answer lacks that key.
 */
package com.yunos.tv.zhuanti.bo;

import java.util.List;

/**
 * 天天特价一页的结果。
 */
public class TejiaResult {

	private List<ItemTejia> itemsArray;

	public List<ItemTejia> getItemsArray() {
		return itemsArray;
	}

	public void setItemsArray(List<ItemTejia> itemsArray) {
		this.itemsArray = itemsArray;
	}
}
