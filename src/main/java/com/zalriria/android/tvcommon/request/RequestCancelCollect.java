/*
 * Describes the delete-favourites request for one item. ec is wrapped in a one-element JSON array
 * string, so "123" becomes ["123"]. It is sent with appName "detail" and favType "1".
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 取消收藏
 */
public class RequestCancelCollect extends RequestBkbmBase {

	public RequestCancelCollect(String ec) {
		apiName = "mtop.taobao.mercury.delCollects";
		apiVersion = "1.0";
		needLogin = false;
		isPost = true;
		needAuth = true;
		paramMap = new HashMap<>();
		JSONArray array = new JSONArray();
		array.put(ec);
		paramMap.put("itemIds", array.toString());
		paramMap.put("appName", "detail");
		paramMap.put("favType", "1");
		requestType = this.hashCode();
		initExt();
	}

}
