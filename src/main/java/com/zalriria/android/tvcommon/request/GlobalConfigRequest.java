/*
 * Builds, but does not run, an OkHttp GET call for a fixed global-configuration URL on the shared
 * client from OkHttpClientUtil; the caller decides whether to execute or enqueue it.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.impl.OkHttpClientUtil;
import com.zalriria.android.tvcommon.util.TvBuyLog;

import okhttp3.Call;
import okhttp3.Request;

public class GlobalConfigRequest {


     private static final String URL = "https://fragment.tmall"+".com/yunos/quanjupeizhi?spm=a312d.7832034.0.0.48206188U3N8N5";

    private static final String TAG = "GlobalConfig";

    /**
     * Returns a new Call each time, because an OkHttp Call can run only once.
     */
    public static Call getCall() {
        TvBuyLog.d(TAG, "getItemDetailV6" + "  url = " + URL);
        Request request = new Request.Builder().url(URL).build();
        return OkHttpClientUtil.getOkHttpClient().newCall(request);
    }
}
