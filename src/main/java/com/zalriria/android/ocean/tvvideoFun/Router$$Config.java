/*
 * Route table for the tvvideoFun group, created reflectively and merged into OceanRouter's cache.
 * The group must be spelled with a capital F to find this class, while the target class names use
 * lowercase tvvideofun.
 */
package com.zalriria.android.ocean.tvvideoFun;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.zalriria.android.tvvideofun.ad.TvAdFullVideoActivity", "com.zalriria.android.tvvideofun.ad.TvAdFullVideoActivity");
        paramMap.put("/tvvideoFun/adFullVideo", "com.zalriria.android.tvvideofun.ad.TvAdFullVideoActivity");
        paramMap.put("com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity", "com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity");
        paramMap.put("/tvvideoFun/autoJump", "com.zalriria.android.tvvideofun.home.transparent.TVAutoJumpActivity");
        paramMap.put("com.zalriria.android.tvvideofun.home.TVHomeActivity", "com.zalriria.android.tvvideofun.home.TVHomeActivity");
        paramMap.put("/tvvideoFun/main", "com.zalriria.android.tvvideofun.home.TVHomeActivity");
        // A second path for TVHomeActivity: /tvvideoFun/main and /tvvideoFun/video both resolve to
        // it, giving seven keys for three activities.
        paramMap.put("/tvvideoFun/video", "com.zalriria.android.tvvideofun.home.TVHomeActivity");
    }

    public Map getRouterMap() {
        return paramMap;
    }
}
