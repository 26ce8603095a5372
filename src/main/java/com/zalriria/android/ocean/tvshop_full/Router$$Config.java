/*
 * Route table for the tvshop_full group, which OceanRouter builds through the private constructor.
 * Each of the two activities is keyed by its class name and by a path.
 */
package com.zalriria.android.ocean.tvshop_full;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity", "com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity");
        paramMap.put("/tvshop_full/shopgoods", "com.zalriria.android.tvshop_full.shopgoods.ShopGoodsActivity");
        // ShopVideoActivity is also the target of the goodlistbundle table, so keys from either
        // group can reach it.
        paramMap.put("com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity", "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity");
        paramMap.put("/tvshop_full/shopvideo", "com.zalriria.android.tvshop_full.shopvideo.ShopVideoActivity");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
