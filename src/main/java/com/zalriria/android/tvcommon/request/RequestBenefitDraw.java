/*
 * Describes the benefit draw request, a login-required POST whose only parameter is drawReqUri,
 * passed through unchanged.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取抽奖结果
 */
public class RequestBenefitDraw extends RequestBkbmBase {

	public RequestBenefitDraw(String drawReqUri) {
		apiName = "mtop.taobao.garvotra.benefit.draw";
		apiVersion = "1.0";
		needLogin = true;
		isPost = true;
		needWua = false;
		paramMap = new HashMap<>();
		paramMap.put("drawReqUri", drawReqUri);
		initExt();
	}
}
