/*
 * Bean for one clearance item, which Gson reads from the items of PaginationQingCangItem. Unlike
 * ItemTejia, it uses boxed numbers, so each numeric getter can return null when its key is
 * missing, and unboxing such a value throws NullPointerException.
 */
package com.yunos.tv.zhuanti.bo;

/**
 * 淘宝清仓的一件商品。
 */
public class QingCangItem {

	private Long itemId;
	private String qingTitle;
	private Double itemPrice;
	private Double qingItemPrice;
	private String qingItemImg;
	private Integer sellOut;

	public Long getItemId() {
		return itemId;
	}

	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}

	public String getQingTitle() {
		return qingTitle;
	}

	public void setQingTitle(String qingTitle) {
		this.qingTitle = qingTitle;
	}

	public Double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(Double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public Double getQingItemPrice() {
		return qingItemPrice;
	}

	public void setQingItemPrice(Double qingItemPrice) {
		this.qingItemPrice = qingItemPrice;
	}

	public String getQingItemImg() {
		return qingItemImg;
	}

	public void setQingItemImg(String qingItemImg) {
		this.qingItemImg = qingItemImg;
	}

	public Integer getSellOut() {
		return sellOut;
	}

	public void setSellOut(Integer sellOut) {
		this.sellOut = sellOut;
	}
}
