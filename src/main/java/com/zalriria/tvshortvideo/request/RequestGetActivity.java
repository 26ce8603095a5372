/*
 * Builds a no-login request for a video's activity info. Both constructors use the same API and
 * version and differ only in whether configId is sent.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取活动信息
 *
 */
public class RequestGetActivity extends RequestBkbmBase{
	/**
	 * @param videoId
	 */
	public RequestGetActivity(String videoId){
		apiName = "mtop.taobao.garvotra.TvLive.sdk.getActivity";
		apiVersion = "2.0";
		needLogin = false;
		paramMap = new HashMap<>();

		paramMap.put("videoId", videoId);
		initExt();
	}

	public RequestGetActivity(String videoId,String stationId){
		apiName = "mtop.taobao.garvotra.TvLive.sdk.getActivity";
		apiVersion = "2.0";
		needLogin = false;
		paramMap = new HashMap<>();

		paramMap.put("videoId", videoId);
		// stationId goes under the configId key only when it is non-empty; otherwise the result
		// matches the one-argument constructor.
		if (!TextUtils.isEmpty(stationId))
			paramMap.put("configId", stationId);
		initExt();
	}
}
