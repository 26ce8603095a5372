/*
 * Handler that holds its owner only weakly; getT returns null once the owner has been collected.
 */
package com.yunos.tv.newactivity.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class AppHandler<T> extends Handler {
	
	private final WeakReference<T> mT;

	public AppHandler(T t) {
		super();
		
		mT = new WeakReference<T>(t);
	}

	public T getT() {
		return mT.get();
	}
}
