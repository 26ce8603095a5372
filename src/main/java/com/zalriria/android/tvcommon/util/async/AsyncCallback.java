package com.zalriria.android.tvcommon.util.async;

/**
 * A task for {@link AsyncUtil}: onBackground runs on a worker thread, onResult on the main thread
 * with its result.
 */
public interface AsyncCallback<T> extends com.zalriria.android.tvviews.tools.async.AsyncCallback<T> {
}
