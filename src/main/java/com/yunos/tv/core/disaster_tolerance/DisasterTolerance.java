package com.yunos.tv.core.disaster_tolerance;

import com.ixravan.dev.android.logger.ZpLogger;
import com.yunos.tv.core.config.Config;

/**
 * Decides whether an exception thrown while a page handles a key or a request answer is swallowed
 * (logged, the app keeps running) or rethrown. Released builds swallow it; debug builds rethrow so
 * the fault shows.
 */
public class DisasterTolerance {

	private static final String TAG = "DisasterTolerance";
	private static final DisasterTolerance INSTANCE = new DisasterTolerance();

	public static DisasterTolerance getInstance() {
		return INSTANCE;
	}

	/** @return true when the exception is swallowed, false when the caller rethrows it */
	public boolean catchKeyEventException(Throwable e) {
		return tolerate("key event", e);
	}

	/** @return true when the exception is swallowed, false when the caller rethrows it */
	public boolean catchRequestDoneException(Throwable e) {
		return tolerate("request done", e);
	}

	private boolean tolerate(String where, Throwable e) {
		ZpLogger.e(TAG, "exception in " + where + ": " + e);
		return !Config.isDebug();
	}
}
