/*
 * Route table for the tvmine group with six activities, each entered twice: once under its own
 * class name and once under a /tvmine/ path. OceanRouter builds it through the private constructor
 * by reflection. It merges the returned map into its per-class-loader cache, so these entries are
 * only read when a lookup misses that cache.
 */
package com.zalriria.android.ocean.tvmine;

import java.util.HashMap;
import java.util.Map;

class Router$$Config {
    private Map<String, String> paramMap = new HashMap();
    private Router$$Config() {
        paramMap.put("com.zalriria.android.tvmine.activity.AddressActivity", "com.zalriria.android.tvmine.activity.AddressActivity");
        paramMap.put("/tvmine/address", "com.zalriria.android.tvmine.activity.AddressActivity");
        paramMap.put("com.zalriria.android.tvmine.activity.LegoCollectsActivity", "com.zalriria.android.tvmine.activity.LegoCollectsActivity");
        paramMap.put("/tvmine/collects", "com.zalriria.android.tvmine.activity.LegoCollectsActivity");
        paramMap.put("com.zalriria.android.tvmine.activity.MyFollowActivity", "com.zalriria.android.tvmine.activity.MyFollowActivity");
        paramMap.put("/tvmine/myFollow", "com.zalriria.android.tvmine.activity.MyFollowActivity");
        paramMap.put("com.zalriria.android.tvmine.activity.MyFootMarkActivity", "com.zalriria.android.tvmine.activity.MyFootMarkActivity");
        paramMap.put("/tvmine/foot", "com.zalriria.android.tvmine.activity.MyFootMarkActivity");
        paramMap.put("com.zalriria.android.tvmine.activity.SettingsActivity", "com.zalriria.android.tvmine.activity.SettingsActivity");
        paramMap.put("/tvmine/settings", "com.zalriria.android.tvmine.activity.SettingsActivity");
        paramMap.put("com.zalriria.android.tvmine.mine.GarvoTraMineActivity", "com.zalriria.android.tvmine.mine.GarvoTraMineActivity");
        paramMap.put("/tvmine/mine", "com.zalriria.android.tvmine.mine.GarvoTraMineActivity");
    }

    /**
     * Returns the field itself rather than a copy; OceanRouter's putAll then copies the entries
     * into its own map.
     */
    public Map getRouterMap() {
        return paramMap;
    }
}
