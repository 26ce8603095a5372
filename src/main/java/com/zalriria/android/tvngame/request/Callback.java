/*
 * Generic callback taking a success flag, a typed value and a string.
 */
package com.zalriria.android.tvngame.request;

public interface Callback<T> {
    void onCallback(boolean success, T first, String second);
}
