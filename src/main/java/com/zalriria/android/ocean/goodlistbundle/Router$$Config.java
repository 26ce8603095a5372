/*
 * Route table for the goodlistbundle group, which OceanRouter builds through the private
 * constructor. Both keys, a class name and a path, resolve to an activity class in the tvshop_full
 * package.
 */
package com.zalriria.android.ocean.goodlistbundle;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.yunos.zalriria.goodlist.shopvideo.APKShopVideoActivity", "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity");
        paramMap.put("/goodlistbundle/shopvideo", "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
