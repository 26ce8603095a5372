/*
 * Route table for the tvcart_page group, which OceanRouter creates by reflection and merges into
 * its cache. The view's class name and the /tvcart_page/cart path both resolve to TVCartView.
 */
package com.zalriria.android.ocean.tvcart_page;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.zalriria.cart.page.TVCartView", "com.zalriria.cart.page.TVCartView");
        paramMap.put("/tvcart_page/cart", "com.zalriria.cart.page.TVCartView");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
