/*
 * Builds a no-login, paged request for a channel's short videos, storing pageNo and pageSize as
 * Integer values and calling initExt after the parameters are set.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取短视频列表
 */
public class RequestGetShortVideos extends RequestBkbmBase{

	public RequestGetShortVideos(String channelId, int pageNo, int pageSize){
		apiName = "mtop.taobao.garvotra.TvLive.sdk.getVideos";
		apiVersion = "1.0";
		needLogin = false;
		paramMap = new HashMap<>();

		paramMap.put("channelId", channelId);
		paramMap.put("pageNo", pageNo);
		paramMap.put("pageSize", pageSize);
		initExt();
	}
}
