/*
 * Gives each new thread the factory's name and a counter that starts at 1, so the first thread is
 * name-1.
 */
package com.yunos.tv.core.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes named background threads: name-1, name-2 ... */
public class ThreadFactoryImpl implements ThreadFactory {

	private final String mName;
	private final AtomicInteger mCount = new AtomicInteger();

	public ThreadFactoryImpl(String name) {
		mName = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
		// Daemon threads never keep the JVM alive on their own.
		thread.setDaemon(true);
		return thread;
	}
}
