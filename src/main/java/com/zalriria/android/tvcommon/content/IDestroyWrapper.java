/*
 * Callback that ContentWrapper.onDestroy runs for each registered non-null value.
 */
package com.zalriria.android.tvcommon.content;

/***
 * ContentWrapper 销毁时回调.
 */
public interface IDestroyWrapper {
    void onDestroyWrapper();
}
