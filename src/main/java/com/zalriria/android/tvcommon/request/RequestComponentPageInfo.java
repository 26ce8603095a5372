/*
 * Describes the page-data request in two forms: a single page code sent as "pageId", or a string
 * map copied entry by entry. Both forms are POSTs without login.
 */
package com.zalriria.android.tvcommon.request;

import com.zalriria.android.tvalibaselib.request.RequestBkbmBase;

import java.util.HashMap;
import java.util.Map;

/**
 * mtop.taobao.garvotra.delivery.tangram.getpagedata
 */
public class RequestComponentPageInfo extends RequestBkbmBase {

    public RequestComponentPageInfo(String pageCode) {
        apiName = "mtop.taobao.garvotra.delivery.tangram.getpagedata";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        paramMap = new HashMap<>();
        paramMap.put("pageId", pageCode);
        initExt();
    }

    public RequestComponentPageInfo(Map<String, String> map) {
        apiName = "mtop.taobao.garvotra.delivery.tangram.getpagedata";
        apiVersion = "1.0";
        needLogin = false;
        isPost = true;
        paramMap = new HashMap<>();
        // A null map yields a request with no parameters instead of throwing.
        if (map != null) {
            for (Map.Entry<String, String> entry:map.entrySet()) {
                paramMap.put(entry.getKey(), entry.getValue());
            }
        }
        initExt();
    }
}
