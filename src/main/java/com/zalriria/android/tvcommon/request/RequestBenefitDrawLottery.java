/*
 * Describes the lottery-draw request. The constructor adds no poolType itself, so the caller's map
 * supplies it, using POOL_TYPE_VIEW or POOL_TYPE_DRAW under POOL_TYPE_KEY.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取抽奖结果
 */
public class RequestBenefitDrawLottery extends RequestBkbmBase {

	/**
	 * 参与抽签
	 */
	public static final String POOL_TYPE_VIEW = "VIEW";
	/**
	 * 获取抽签结果
	 */
	public static final String POOL_TYPE_DRAW = "DRAW";

	/**
	 * poolType—— 用来区分抽签和获取抽签结果
	 * 参与抽签：VIEW
	 * 获取抽签结果：DRAW
	 */
	public static final String POOL_TYPE_KEY = "poolType";

	public RequestBenefitDrawLottery(Map<String,String> paramsMap) {
		apiName = "mtop.taobao.garvotra.hermes.GameContainerService.lotteryDraw";
		apiVersion = "1.0";
		paramMap = new HashMap<>();
		// putAll copies the entries, so later changes to the caller's map do not reach this
		// request; a null map throws NullPointerException.
		paramMap.putAll(paramsMap);
		initExt();
	}
}
