/*
 * Maps the fully qualified name of a mapper interface to the fully qualified name of its
 * implementation class, with one pair filled in by the constructor.
 */
package com.zalriria.android.tvtrade_half.mapper;

import java.util.HashMap;
import java.util.Map;

class Mapper$$Config {

    private Map<String, String> paramMap = new HashMap<>();

    private Mapper$$Config() {
        paramMap.put("com.zalriria.android.tvtrade_half.mapper.TradeHalfContentMapper", "com.zalriria.android.tvtrade_half.mapper.impl.TradeHalfContentMapperImpl");
    }

    /**
     * Returns null for any name the constructor did not register.
     */
    public String getMapperImpl(String name) {
        return paramMap.get(name);
    }
}
