/*
 * Wraps one caller-built string as the "params" entry of the system-startup reportInfo request,
 * then adds "logExt".
 */
package com.zalriria.android.tvalibaselib.request;

import java.util.HashMap;

public class ReportInfoRequest extends RequestBkbmBase{
    public ReportInfoRequest(String paramsString){
        apiName = "mtop.garvotra.genesis.systemstartup.reportInfo";
        apiVersion = "1.0";
        needLogin = false;
        paramMap = new HashMap<>();
        paramMap.put("params", paramsString);
        initExt();
    }
}
