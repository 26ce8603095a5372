package com.zalriria.android.tvdetail_full.mapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a mapper interface's class name to its implementation's class name. Unknown names return
 * null.
 */
class Mapper$$Config {
    private Map<String, String> paramMap = new HashMap<String, String>();
    private Mapper$$Config() {
        paramMap.put("com.zalriria.android.tvdetail_full.mapper.DetailFullRouterMapper", "com.zalriria.android.tvdetail_full.mapper.impl.DetailFullRouterMapperImpl");
    }
    public String getMapperImpl(String type) {
        return paramMap.get(type);
    }
}
