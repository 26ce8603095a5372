/*
 * Builds the request for the dataflow delivery API. It copies the caller's entries into a fresh
 * map and then adds "logExt".
 */
package com.zalriria.android.tvalibaselib.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataFollowRequest extends RequestBkbmBase{
    public DataFollowRequest(Map<String, Serializable> params){
        apiName = "mtop.taobao.garvotra.adc.delivery.dataflow";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<String, Serializable>();
        // A null params map throws here. Because initExt runs after the copy, a caller-supplied
        // "logExt" key is overwritten.
        paramMap.putAll(params);
        initExt();
    }
}
