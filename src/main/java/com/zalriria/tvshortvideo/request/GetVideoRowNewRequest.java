/*
 * Builds a scene search request under a fixed scene name, with its paging arguments packed into
 * one JSON string under params.
 */
package com.zalriria.tvshortvideo.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取一条视频列表
 */
public class GetVideoRowNewRequest extends RequestBkbmBase {

	private String API = "mtop.beehive-scenes.queryServiceMtop.search";
	private String version = "1.0";

	public GetVideoRowNewRequest( String sceneId, int page) {
		apiName = API;
		apiVersion = version;
		paramMap = new HashMap<>();
		paramMap.put("scenesName", "garvotraVideo");
		// For sceneId "12" and page 2, this yields {"page": 2,"page_size": 30,"scene_id":12};
		// sceneId is inserted without quotes.
		paramMap.put("params",
				"{\"page\": " + page + "," +
						"\"page_size\": " + 30 + "," +
						"\"scene_id\":" + sceneId + "}");
	}

}
