/*
 * Serializable bean for one poster page, which Gson fills from the TMS poster JSON in
 * ZhuanTiBusinessRequest by matching field names to JSON keys. The price is kept as text.
 */
package com.yunos.tv.zhuanti.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 画报的一页：商品 id、价格、主图、文字图、是否动画和详情图。
 */
public class ImageItem implements Serializable {

	private String itemId;
	private String itemPrice;
	private String img;
	private String imgDesc;
	/**
	 * The accessor is getAnim, not isAnim; Gson reads the field directly, so the accessor's name
	 * has no effect on parsing.
	 */
	private boolean anim;
	/**
	 * Stays null when the JSON has no pics key.
	 */
	private List<String> pics;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgDesc() {
		return imgDesc;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

	public boolean getAnim() {
		return anim;
	}

	public void setAnim(boolean anim) {
		this.anim = anim;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}
}
