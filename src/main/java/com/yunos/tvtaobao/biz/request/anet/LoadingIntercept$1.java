/*
 * A Runnable that holds a LoadingIntercept and an Activity; its run body is native, and the static
 * initializer loads the library for this class.
 */
package com.yunos.tvtaobao.biz.request.anet;

import android.app.Activity;

import com.j2c.enhance.SoLoad935696209;

class LoadingIntercept$1 implements Runnable {
    // field names are read by the native library
    final LoadingIntercept this$0;
    final Activity val$activity;

    static {
        SoLoad935696209.loadJ2CSo("rca.rc.zalriria_alijtca_plus", LoadingIntercept$1.class);
    }

    /**
     * Stores both arguments so that the native run can reach them.
     */
    LoadingIntercept$1(LoadingIntercept intercept, Activity activity) {
        this$0 = intercept;
        val$activity = activity;
    }

    @Override
    public native void run();
}
