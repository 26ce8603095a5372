package com.yunos.tvtaobao.payment;

/**
 * The payment module's build fields (a release build, not a monkey-test build).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final boolean IsMonkey = false;
}
