/*
 * Builds the request for the UT dot API from a copy of the caller's string map, then adds "logExt"
 * through initExt.
 */
package com.zalriria.android.tvalibaselib.request;

import java.util.HashMap;
import java.util.Map;

public class FeedBackRequest extends RequestBkbmBase{
    public FeedBackRequest(Map<String, String> params){
        apiName = "mtop.taobao.garvotra.system.ut.dot";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.putAll(params);
        initExt();
    }
}
