/*
 * Builds a request for one user's home data with auth turned off, a fixed source, and initExt
 * called after the parameters are set.
 */
package com.zalriria.tvshortvideo.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 达人主页
 */
public class GetDarenHomeRequest extends RequestBkbmBase {

	private String API = "mtop.taobao.maserati.darenhome.main";
	private String version = "1.0";

	public GetDarenHomeRequest(String darenName) {
		apiName = API;
		apiVersion = version;
		needAuth = false;
		paramMap = new HashMap<>();

		// The name is sent under the userId key, and a null or empty name leaves the key out.
		if (!TextUtils.isEmpty(darenName)) {
			paramMap.put("userId", darenName);
		}
		paramMap.put("source", "darenHome");
		initExt();
	}
}
