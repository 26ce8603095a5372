/*
 * Builds a request for any api name and version from the caller's own map, which is used directly
 * rather than copied.
 */
package com.zalriria.android.tvalibaselib.request;

import java.io.Serializable;
import java.util.Map;

public class RequestCustom extends RequestBkbmBase{
    public RequestCustom(String apiName, String apiVersion,Map<String, Serializable> params) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        // The caller's map is stored as is, so the "logExt" added by initExt appears in that same
        // map.
        paramMap = params;
        initExt();
    }

    public RequestCustom(String apiName, String apiVersion,Map<String, Serializable> params, boolean isInitExt) {
        this.apiName = apiName;
        this.apiVersion = apiVersion;
        paramMap = params;
        // When false, no "logExt" is added, and a null params map stays null.
        if(isInitExt) {
            initExt();
        }
    }
}
