package com.zalriria.android.ultron.util;

import com.alibaba.fastjson.JSONObject;

public class UltronPerformanceSwitch {

    /**
     * The global part is merged by UltronGlobalDataMerger when the answer's endpoint asks for it
     * ("globalMerge": true).
     */
    public static boolean enableGlobalMerge(JSONObject endpoint) {
        return endpoint != null && endpoint.getBooleanValue("globalMerge");
    }
}
