/*
 * Maps the fully qualified name of the VideoFunMapper interface to its implementation's class
 * name, and getMapperImpl returns null for any other key.
 */
package com.zalriria.tvvideofun.mapper;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
class Mapper$$Config {

    private Map<String, String> paramMap = new HashMap<>();

    private Mapper$$Config() {
        paramMap.put("com.zalriria.tvvideofun.mapper.VideoFunMapper", "com.zalriria.tvvideofun.mapper.impl.VideoFunMapperImpl");
    }

    public String getMapperImpl(String key) {
        return paramMap.get(key);
    }
}
