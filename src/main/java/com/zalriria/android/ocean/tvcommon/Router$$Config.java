/*
 * Route table for the tvcommon group, which OceanRouter loads through the private no-argument
 * constructor. Each of the three agreement activities is entered under its full class name and
 * under a short /tvcommon/ path.
 */
package com.zalriria.android.ocean.tvcommon;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    /**
     * Keys must be unique; putting a key a second time would silently replace its earlier target.
     */
    private Router$$Config() {
        paramMap.put("com.zalriria.android.tvcommon.agreement.GeneralRulesActivity", "com.zalriria.android.tvcommon.agreement.GeneralRulesActivity");
        paramMap.put("/tvcommon/userRule", "com.zalriria.android.tvcommon.agreement.GeneralRulesActivity");
        paramMap.put("com.zalriria.android.tvcommon.agreement.CancelAccountActivity", "com.zalriria.android.tvcommon.agreement.CancelAccountActivity");
        paramMap.put("/tvcommon/cancelAccount", "com.zalriria.android.tvcommon.agreement.CancelAccountActivity");
        paramMap.put("com.zalriria.android.tvcommon.agreement.NoticeActivity", "com.zalriria.android.tvcommon.agreement.NoticeActivity");
        paramMap.put("/tvcommon/notice", "com.zalriria.android.tvcommon.agreement.NoticeActivity");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
