/*
 * Describes the pre-lottery-draw request, version 1.0, with a single drawKey parameter; the login,
 * POST and auth flags stay at the base class values.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;

/**
 * 获取抽奖结果
 */
public class RequestBenefitPreLotteryDraw extends RequestBkbmBase {

	public RequestBenefitPreLotteryDraw(String drawKey) {
		apiName = "mtop.taobao.garvotra.hermes.lottery.preLotteryDraw";
		apiVersion = "1.0";
		paramMap = new HashMap<>();
		paramMap.put("drawKey", drawKey);
		initExt();
	}
}
