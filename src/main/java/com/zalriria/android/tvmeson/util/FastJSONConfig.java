/*
 * Registers classes with fastjson's global parser and serializer configurations ahead of use;
 * registerIfNotExists skips classes already registered, so repeating a class has no further
 * effect.
 */
package com.zalriria.android.tvmeson.util;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

public class FastJSONConfig {


    public static void hotParser(Class... classes){
        for (Class cls : classes) {
            ParserConfig.getGlobalInstance().registerIfNotExists(cls);
        }
    }

    public static void hotSerialize(Class... classes){
        for (Class cls : classes) {
            SerializeConfig.getGlobalInstance().registerIfNotExists(cls);
        }
    }

}
