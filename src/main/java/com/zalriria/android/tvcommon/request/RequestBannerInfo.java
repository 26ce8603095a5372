/*
 * Describes the banner-info request as a POST with auth but no login. All three constructors
 * delegate to init, which always sends the app key. It adds bannerId, outerProgramId,
 * outerProgramName and activityCode only when they are non-empty.
 */
package com.zalriria.android.tvcommon.request;

import android.text.TextUtils;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;
import com.zalriria.android.tvcommon.util.CommonConstans;

import java.util.HashMap;

/**
 * 获取banner信息
 */
public class RequestBannerInfo extends RequestBkbmBase {

	public RequestBannerInfo(String outerProgramId, String outerProgramName) {
		this(outerProgramId,outerProgramName,null,null);
	}

	/**
	 * A single string is taken as a bannerId, while the two-string constructor reads its arguments
	 * as program id and program name.
	 */
	public RequestBannerInfo(String bannerId) {
		this(null,null,bannerId,null);
	}

	public RequestBannerInfo(String outerProgramId, String outerProgramName, String bannerId, String activityCode) {
		init(outerProgramId, outerProgramName, bannerId,activityCode);
	}

	private void init(String outerProgramId, String outerProgramName,String bannerId, String activityCode) {
		apiName = "mtop.taobao.garvotra.tvbuyvodservice.getBannerInfo";
		apiVersion = "1.0";
		needLogin = false;
		isPost = true;
		needWua = false;
		needAuth = true;
		paramMap = new HashMap<>();
		paramMap.put("appkey", CommonConstans.appkey);
		if(!TextUtils.isEmpty(bannerId)) {
			paramMap.put("bannerId", bannerId);
		}
		if(!TextUtils.isEmpty(outerProgramId)) {
			paramMap.put("outerProgramId", outerProgramId);
		}
		if(!TextUtils.isEmpty(outerProgramName)) {
			paramMap.put("outerProgramName", outerProgramName);
		}
		if(!TextUtils.isEmpty(activityCode)) {
			paramMap.put("activityCode", activityCode);
		}
		requestType = this.hashCode();
		// initExt receives the same app key that is sent as "appkey".
		initExt(CommonConstans.appkey);
	}
}
