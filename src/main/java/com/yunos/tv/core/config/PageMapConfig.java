package com.yunos.tv.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Page keys (coupon, elemesearch ...) to the address of the page that opens under
 * zalriria://home?module=common&page=; a key with no page gives null and the caller opens its
 * own screen. The takeout search page is the takeout server's, named by the setting
 * "zalriria.eleme.search" (this machine by default).
 */
public class PageMapConfig {

    private static final Map<String, String> pageUrlMap = new HashMap<>();

    static {
        pageUrlMap.put("coupon", "https://tvos.taobao.com/wow/yunos/act/ka-quan-bao");
        pageUrlMap.put("elemesearch", System.getProperty("zalriria.eleme.search", "http://127.0.0.1:8080/eleme/search.htm"));
    }

    public static Map<String, String> getPageUrlMap() {
        return pageUrlMap;
    }
}
