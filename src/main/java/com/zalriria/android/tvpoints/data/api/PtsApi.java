/*
 * Static wrappers that send the points-service requests through the RequestDelegate registered in
 * PointsDelegates. Each request uses version "1.0" and sets the login flag to true. Results come
 * back only through the listener passed in, never as return values. A delegate must be registered
 * first, because getRequestDelegate returns the static field unchanged.
 */
package com.zalriria.android.tvpoints.data.api;

import com.zalriria.android.tvpoints.delegate.PointsDelegates;
import com.zalriria.android.tvpoints.delegate.RequestDelegate;

import java.util.HashMap;
import java.util.Map;

public class PtsApi {

    public interface PtsApiCallBack<T> {
        void onSuccess(T t);
        void onFail(int code, String msg);
    }

    /**
     * The API names are public and not final, so they can be reassigned. Each method reads its
     * field at call time.
     */
    public static String PTS_INFO = "mtop.taobao.garvotra.tvtaopointservice.querycurrenttotal";
    /**
     * With SdkRequestDelegate and a plain MtopRequestListener, this request and ptsList are sent
     * with isPost set to false. The other requests keep the request's default.
     */
    public static void getPtsInfo(RequestDelegate.MtopRequestListener callBack) {
        PointsDelegates.getRequestDelegate().mtopRequest(PTS_INFO, "1.0", new HashMap<String, String>(), true, callBack);
    }

    public static String PTS_GIFTS = "mtop.taobao.garvotra.tvtaopointservice.getGifts";
    public static void getGifts(RequestDelegate.MtopRequestListener callBack) {
        PointsDelegates.getRequestDelegate().mtopRequest(PTS_GIFTS, "1.0", new HashMap<String, String>(), true, callBack);
    }

    public static String PTS_EXCHANGE = "mtop.taobao.garvotra.tvtaopointservice.exchangeforgift";
    /**
     * params is passed on as the same map. With SdkRequestDelegate, its control keys are removed
     * from this map, so the caller's map is changed.
     */
    public static void exchange(RequestDelegate.MtopRequestListener callBack, Map<String, String> params) {
        PointsDelegates.getRequestDelegate().mtopRequest(PTS_EXCHANGE, "1.0", params, true, callBack);
    }

    public static String PTS_LIST = "mtop.taobao.garvotra.tvtaopointservice.querypointdetaillist";
    /**
     * Asks for up to 100 entries of the given operation type. No page index is sent.
     */
    public static void ptsList(RequestDelegate.MtopRequestListener callBack, String operationType) {
        Map<String, String> params = new HashMap<>();
        params.put("operationType", operationType);
        params.put("pageSize", "100");
        PointsDelegates.getRequestDelegate().mtopRequest(PTS_LIST, "1.0", params, true, callBack);
    }

    public static String PTS_CONFIG = "mtop.taobao.garvotra.tvtaopointservice.pageconfig";
    public static void getConfig(RequestDelegate.MtopRequestListener callback){
        PointsDelegates.getRequestDelegate().mtopRequest(PTS_CONFIG, "1.0", new HashMap<String, String>(), true, callback);
    }


}
