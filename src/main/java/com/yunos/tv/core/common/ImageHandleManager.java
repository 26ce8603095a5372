package com.yunos.tv.core.common;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs picture work (building rounded and info drawables) off the main thread, one task at a
 * time in order; purge() drops the tasks still waiting, as a page that goes away does.
 */
public class ImageHandleManager {

	private static ImageHandleManager sImageHandleManager;
	private final ThreadPoolExecutor mExecutor;

	private ImageHandleManager() {
		mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static synchronized ImageHandleManager getImageHandleManager(Context context) {
		if (sImageHandleManager == null) {
			sImageHandleManager = new ImageHandleManager();
		}
		return sImageHandleManager;
	}

	public void executeTask(Runnable task) {
		if (task != null) {
			mExecutor.execute(task);
		}
	}

	public void purge() {
		mExecutor.getQueue().clear();
	}
}
