package com.yunos.tv.dmode.msg;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread on which the SDK's reports are sent, in the order they are posted.
 * destroy() ends the thread; the next getInstance() starts a new one.
 */
public class MessageHandler {

	private static MessageHandler sInstance;

	private final HandlerThread mThread;
	private final Handler mHandler;

	private MessageHandler() {
		mThread = new HandlerThread("dmode-msg");
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}

	public static synchronized MessageHandler getInstance() {
		if (sInstance == null) {
			sInstance = new MessageHandler();
		}
		return sInstance;
	}

	public boolean post(Runnable r) {
		return mHandler.post(r);
	}

	public void destroy() {
		synchronized (MessageHandler.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
		mThread.quit();
	}
}
