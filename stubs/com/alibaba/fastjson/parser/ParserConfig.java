// Stand-in for fastjson's ParserConfig (outside code that no registry may serve here): gson binds every
// class itself, so registering one only records it.
package com.alibaba.fastjson.parser;

import java.util.HashSet;
import java.util.Set;

public class ParserConfig {

    public static final ParserConfig global = new ParserConfig();

    private final Set<Class<?>> registered = new HashSet<Class<?>>();

    public static ParserConfig getGlobalInstance() {
        return global;
    }

    public synchronized void registerIfNotExists(Class<?> clazz) {
        registered.add(clazz);
    }
}
