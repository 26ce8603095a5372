/*
 * Describes the game-detail request as an auth-flagged POST without login that sends ec as the
 * "id" parameter.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取游戏详情数据
 */
public class RequestGameDetail extends RequestBkbmBase {

	public RequestGameDetail(String ec) {
		apiName = "mtop.taobao.garvotra.gameinfo.getgamedetail";
		apiVersion = "1.0";
		needLogin = false;
		isPost = true;
		needAuth = true;
		paramMap = new HashMap<>();
		paramMap.put("id", ec);
		requestType = this.hashCode();
		initExt();
	}
}
