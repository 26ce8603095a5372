package com.aliyun.ams.qrcode;

/**
 * The QR-code login's log: the TYID service's LogUtils (its Logger), switched on or off as a whole
 * by the account application.
 */
public class LogUtils extends com.aliyun.ams.tyid.common.LogUtils {

	private static boolean sShowLog;

	/** On: everything from verbose up is written; off: errors only. */
	public static void showLog(boolean show) {
		sShowLog = show;
		setLogLevel(show ? LEVEL_VERBOSE : LEVEL_ERROR);
	}

	public static boolean isDebug() {
		return sShowLog;
	}
}
