/*
 * Binds every message to the main looper, whatever thread creates the handler, so handling code
 * may touch views; messages pending in the queue do not keep the owner alive.
 */
package com.yunos.tv.zhuanti.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用其页面：页面回收后 getT() 为 null，消息被丢弃。
 */
public class AppHandler<T> extends Handler {

	private final WeakReference<T> mT;

	public AppHandler(T t) {
		super(Looper.getMainLooper());
		mT = new WeakReference<T>(t);
	}

	public T getT() {
		return mT.get();
	}
}
