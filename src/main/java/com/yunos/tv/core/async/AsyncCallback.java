/*
 * Contract for work run off the main thread with its result delivered back.
 */
package com.yunos.tv.core.async;

public interface AsyncCallback<T> {
    T onBackground();
    void onResult(T result);
}
