/*
 * Bean for one daily-deal item, which Gson reads as an element of TejiaResult's itemsArray. Every
 * field, the prices and the sold count included, is text, so a caller that compares or adds them
 * must parse them first. Any field missing from the JSON stays null.
 */
package com.yunos.tv.zhuanti.bo;

/**
 * 天天特价的一件商品。
 */
public class ItemTejia {

	private String itemId;
	private String title;
	private String shortTitle;
	private String price;
	private String discountPrice;
	private String imageUrl;
	private String sellOutCount;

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

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSellOutCount() {
		return sellOutCount;
	}

	public void setSellOutCount(String sellOutCount) {
		this.sellOutCount = sellOutCount;
	}
}
