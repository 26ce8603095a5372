/*
 * Root object that Gson builds from the video shopping page's TMS JSON through
 * requestTmsVideoItems. The logo and the banner each come as a plain and a 1080p address, and
 * okBuy holds the text of the OK key hint. items keeps the videos in the order of the JSON array
 * and is null when the key is missing.
 */
package com.yunos.tv.zhuanti.bo;

import java.util.List;

/**
 * 视频购页面的 TMS 配置：logo、banner、OK 键提示和视频列表。
 */
public class VideoRule {

	private String logoUrl;
	private String logoUrlOf1080p;
	private String bannerUrl;
	private String bannerUrlOf1080p;
	private String okBuy;
	private List<VideoItem> items;

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoUrlOf1080p() {
		return logoUrlOf1080p;
	}

	public void setLogoUrlOf1080p(String logoUrlOf1080p) {
		this.logoUrlOf1080p = logoUrlOf1080p;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getBannerUrlOf1080p() {
		return bannerUrlOf1080p;
	}

	public void setBannerUrlOf1080p(String bannerUrlOf1080p) {
		this.bannerUrlOf1080p = bannerUrlOf1080p;
	}

	public String getOkBuy() {
		return okBuy;
	}

	public void setOkBuy(String okBuy) {
		this.okBuy = okBuy;
	}

	public List<VideoItem> getItems() {
		return items;
	}

	public void setItems(List<VideoItem> items) {
		this.items = items;
	}
}
