/*
 * Describes the travel item detail request, version 5.0, as an auth-flagged POST without login
 * that sends ec as itemId.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 飞猪商品检测
 */
public class RequestFeizhu extends RequestBkbmBase {

	public RequestFeizhu(String ec) {
		apiName = "mtop.trip.traveldetailskip.detail.get";
		apiVersion = "5.0";
		needLogin = false;
		isPost = true;
		needWua = false;
		needAuth = true;
		paramMap = new HashMap<>();
		paramMap.put("itemId", ec);
		requestType = this.hashCode();
		initExt();
	}
}
