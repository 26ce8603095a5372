/*
 * Route table for the tvmine_page group: the TVMineView class name and the /tvmine_page/mine path
 * both resolve to that view class.
 */
package com.zalriria.android.ocean.tvmine_page;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.zalriria.android.tvmine.TVMineView", "com.zalriria.android.tvmine.TVMineView");
        paramMap.put("/tvmine_page/mine", "com.zalriria.android.tvmine.TVMineView");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
