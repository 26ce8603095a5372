/*
 * Lists the three environments; CommonConfig.runMode holds the current one and starts as RELEASE.
 */
package com.taobao.K2WebView.common;

public enum RunMode {
	TEST,
	PRE_RELEASE,
	RELEASE;
}
