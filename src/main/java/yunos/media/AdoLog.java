package yunos.media;

import android.util.Log;

/**
 * The platform player's logcat output. Messages below the level set by setLogLevel (debug by default) are dropped.
 */
public class AdoLog {

	public enum LogLevel {
		debug, info, warning, error
	}

	private static LogLevel sLevel = LogLevel.debug;

	public static void setLogLevel(LogLevel level) {
		sLevel = level;
	}

	public static void d(String tag, String msg) {
		if (sLevel.compareTo(LogLevel.debug) <= 0) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sLevel.compareTo(LogLevel.info) <= 0) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
