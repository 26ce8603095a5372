/*
 * A plain holder in which every field is a String, prices and sales count included, so showing
 * them needs no conversion but any arithmetic needs parsing first. All fields start null.
 */
package com.yunos.tv.zhuanti.activity.fenlei;

/**
 * 分类商品：一个格子所显示的商品信息（标题、价格、折后价、图片、销量、运费）。
 * GoodsDataHandle 把特价、清仓和搜索结果都转换成这一种格式。
 */
public class GoodsShoppingItem {

	private String itemId;
	private String title;
	private String price;
	/**
	 * A second price next to price; neither is worked out from the other here.
	 */
	private String priceWithRate;
	private String picUrl;
	private String sold;
	private String fastPostFee;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceWithRate() {
		return priceWithRate;
	}

	public void setPriceWithRate(String priceWithRate) {
		this.priceWithRate = priceWithRate;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getFastPostFee() {
		return fastPostFee;
	}

	public void setFastPostFee(String fastPostFee) {
		this.fastPostFee = fastPostFee;
	}
}
