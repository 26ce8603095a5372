package com.zalriria.android.tvvideokit.model;

/**
 * Answer of tangram.page.gethomepagevideoreport: the page name and report string to enter the
 * page tracker with, and the goods id the report was made for.
 */
public class TVPageTrackInfo {

	private String pageName;

	private String report;

	private String itemId;

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
