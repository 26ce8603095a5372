/*
 * Describes the coupon-apply request, which needs login and sends a fixed pid together with the
 * caller's itemId and couponKey.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

public class RequestAlimamaCoupon extends RequestBkbmBase {

	public RequestAlimamaCoupon(String itemId, String couponKey) {
		apiName = "mtop.alimama.union.hsf.coupon.apply";
		apiVersion = "1.0";
		needLogin = true;
		paramMap = new HashMap<>();
		paramMap.put("pid","YOUR_ALIMAMA_PID");
		paramMap.put("itemId", itemId);
		paramMap.put("couponKey", couponKey);
		initExt();
	}

}
