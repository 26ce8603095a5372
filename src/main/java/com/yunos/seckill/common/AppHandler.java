package com.yunos.seckill.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its page weakly, so a pending message does not keep the page
 * alive; getT() is null once the page is gone.
 */
public class AppHandler<T> extends Handler {

    private final WeakReference<T> mRef;

    public AppHandler(T t) {
        super(Looper.getMainLooper());
        mRef = new WeakReference<T>(t);
    }

    public T getT() {
        return mRef.get();
    }
}
