/*
 * Holds one lookup from the mapper interface's fully qualified name to its implementation class
 * name; unknown keys return null.
 */
package com.zalriria.android.tvdetail_half.mapper;

import java.util.HashMap;
import java.util.Map;

class Mapper$$Config {
    private Map<String, String> paramMap = new HashMap<String, String>();

    private Mapper$$Config() {

        paramMap.put("com.zalriria.android.tvdetail_half.mapper.DetailHalfContentMapper", "com.zalriria.android.tvdetail_half.mapper.impl.DetailHalfContentMapperImpl");

    }

    public String getMapperImpl(String key) {
        return paramMap.get(key);
    }
}
