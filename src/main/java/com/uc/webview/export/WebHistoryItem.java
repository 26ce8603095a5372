/*
 * Exposes a history entry's URL, original URL, title and favicon by delegating each getter to a
 * wrapped platform history item.
 */
package com.uc.webview.export;

import android.graphics.Bitmap;

/**
 * A wrapper around android.webkit.WebHistoryItem.
 */
public class WebHistoryItem {
	public WebHistoryItem() {
	}

	public String getUrl() {
		return mItem.getUrl();
	}

	public String getOriginalUrl() {
		return mItem.getOriginalUrl();
	}

	public String getTitle() {
		return mItem.getTitle();
	}

	public Bitmap getFavicon() {
		return mItem.getFavicon();
	}

	@Override
	public synchronized WebHistoryItem clone() {
		return null;
	}

	/**
	 * Must be assigned before any getter is called, since each getter dereferences it and throws
	 * NullPointerException while it is null.
	 */
	public android.webkit.WebHistoryItem mItem = null;

}
