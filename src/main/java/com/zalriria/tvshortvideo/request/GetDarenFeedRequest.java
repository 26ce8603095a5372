/*
 * Builds a no-login request for one page of a user's feed on one tab, leaving out userId or tab
 * when they are null or empty.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 达人主页视频列表接口
 */
public class GetDarenFeedRequest extends RequestBkbmBase {

	private String API = "mtop.taobao.maserati.darenhome.feed";
	private String version = "1.0";

	public GetDarenFeedRequest(String userId, String tabId, int pageNo) {
		apiName = API;
		apiVersion = version;
		needLogin = false;
		paramMap = new HashMap<>();

		if (!TextUtils.isEmpty(userId)) {
			paramMap.put("userId", userId);
		}
		if (!TextUtils.isEmpty(tabId)) {
			paramMap.put("tab", tabId);
		}
		// Page numbers below 1, such as 0 or -3, are sent as "1"; others go as their decimal
		// string, so 2 becomes "2".
		if (pageNo < 1) {
			paramMap.put("page", "1");
		} else {
			paramMap.put("page", "" + pageNo);
		}
		paramMap.put("source", "darenHome");
	}

}
