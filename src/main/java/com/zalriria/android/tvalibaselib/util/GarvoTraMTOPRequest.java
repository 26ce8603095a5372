/*
 * Static entry points that forward requests directly to DataFollowUtil. The two callback
 * interfaces report the results: a boolean for global data setup, and a code with either data or a
 * message for data lookups.
 */
package com.zalriria.android.tvalibaselib.util;

import android.content.Context;

import java.util.Map;

public class GarvoTraMTOPRequest {

    public GarvoTraMTOPRequest() {
    }


    /**
     * Parameters and listener are passed through unchanged, so any checking happens in
     * DataFollowUtil.
     */
    public static void getDataFollowInfo(Context context, Map<String, String> params, GarvoTraMTOPRequest.MTOPRequestListener mtopRequestListener) {
        DataFollowUtil.getDataFollowInfo(context, params, mtopRequestListener);
    }

    public static void initGlobalData(Context context, GarvoTraMTOPRequest.GlobalDataRequestListener mtopRequestListener) {
        DataFollowUtil.initGlobalData(context, mtopRequestListener);
    }

    public interface GlobalDataRequestListener {
        void onResponse(boolean success);
    }

    public interface MTOPRequestListener {
        void onSuccess(String code, String data);

        void onFail(String code, String message);
    }
}
