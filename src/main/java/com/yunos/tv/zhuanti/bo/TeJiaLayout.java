/*
 * Holds the page's video address, background image and background colour as text, as Gson reads
 * them from the layout object.
 */
package com.yunos.tv.zhuanti.bo;

/**
 * 单品推荐页面的布局配置：视频、背景图和背景色。
 */
public class TeJiaLayout {

	private String video;
	private String bg;
	private String bgColor;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
}
