package com.yunos.account.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * The account module's main-thread handler, on which the TYID calls deliver their results.
 */
public class MessageHandler {

	private static MessageHandler sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized MessageHandler getInstance() {
		if (sInstance == null) {
			sInstance = new MessageHandler();
		}
		return sInstance;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
