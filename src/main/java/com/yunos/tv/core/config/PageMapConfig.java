package com.yunos.tv.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Page keys (coupon, elemesearch ...) to the address of the page that opens under
 * zalriria://home?module=common&page=; a key with no page gives null and the caller opens its
 * own screen.
 */
public class PageMapConfig {

    private static final Map<String, String> pageUrlMap = new HashMap<>();

    static {
        pageUrlMap.put("coupon", "https://tvos.taobao.com/wow/yunos/act/ka-quan-bao");
    }

    public static Map<String, String> getPageUrlMap() {
        return pageUrlMap;
    }
}
