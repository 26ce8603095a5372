/*
 * Bean for one entry of the video shopping configuration, which Gson reads from VideoRule's items.
 * Its image address is kept twice, once plain and once for 1080p. Every field is text and stays
 * null when its key is absent from the JSON.
 */
package com.yunos.tv.zhuanti.bo;

/**
 * 视频购页面（TMS 配置）的一个视频：商品 id、图片、标题和视频地址。
 */
public class VideoItem {

	private String itemId;
	private String imageurl;
	private String imageurlOf1080p;
	private String maintitle;
	private String subtitle;
	private String video;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurlOf1080p() {
		return imageurlOf1080p;
	}

	public void setImageurlOf1080p(String imageurlOf1080p) {
		this.imageurlOf1080p = imageurlOf1080p;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
