/*
 * Single callback, run when a TimeOutObserver's delay expires before any update arrives.
 */
package com.zalriria.android.tvmeson.util.observer;

public interface TVTimeOut {
    public void onTimeOut();
}
