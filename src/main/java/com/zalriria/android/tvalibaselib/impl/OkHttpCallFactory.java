/*
 * Supplies the mtop network layer with calls that run over OkHttp: each newCall wraps the request
 * in a fresh OkHttpCallImpl that shares this factory's executor and client. Construction also sets
 * up CookieManagerAsync, whose cookies those calls read and write.
 */
package com.zalriria.android.tvalibaselib.impl;

import android.content.Context;

import com.zalriria.android.tvalibaselib.power.CookieManagerAsync;

import java.util.concurrent.ExecutorService;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.network.Call;
import mtopsdk.network.domain.Request;

import okhttp3.OkHttpClient;

public class OkHttpCallFactory implements Call.Factory {
    private static final String TAG = "mtopsdk.OkHttpCallFactory";
    ExecutorService executorService;
    OkHttpClient okHttpClient;
    public OkHttpCallFactory(Context context, ExecutorService executorService, OkHttpClient okHttpClient) {
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        // A setup failure, including a missing class, is only logged, so the factory is still
        // built.
        try {
            CookieManagerAsync.setup(context);
        } catch (Exception e) {
            TBSdkLog.e("mtopsdk.DefaultCallFactory", "call CookieManager.setup error.", e);
        } catch (NoClassDefFoundError e) {
            TBSdkLog.e("mtopsdk.DefaultCallFactory", "call CookieManager.setup no class found error." , e);
        }
    }

    @Override
    public Call newCall(Request request) {

        return new OkHttpCallImpl(request, executorService, okHttpClient);
    }
}
