/*
 * Lets the host fill shared analytics parameters into a caller's map.
 */
package com.zalriria.android.tvcommon.delegate;

import java.util.Map;

public interface AnalyticParamDelegate {
	/**
	 * 填充通用的埋点参数
	 * @param params
	 */
	public void fillCommonParams(Map<String, String> params);
}
