/*
 * Shared string tags for API response outcomes: success, fail, unknown, and the
 * pcp_first_trade_not_clr case.
 */
package com.de.aligame.core.tv.utils;

/**
 * 常量定义的地方
 */
public class Constants {
	/**
	 * 接口响应标识
	 */
	public static final String API_RESPONSE_TAG_SUCCESS = "success";
	public static final String API_RESPONSE_TAG_FAIL = "fail";
	public static final String API_RESPONSE_TAG_UNKNOWN = "unknown";
	public static final String API_RESPONSE_TAG_PCP_FIRST_TRADE_NOT_CLR = "pcp_first_trade_not_clr";
}
