// Stand-in for fastjson's SerializeConfig (outside code that no registry may serve here): gson writes
// every class itself, so registering one only records it.
package com.alibaba.fastjson.serializer;

import java.util.HashSet;
import java.util.Set;

public class SerializeConfig {

    private static final SerializeConfig global = new SerializeConfig();

    private final Set<Class<?>> registered = new HashSet<Class<?>>();

    public static SerializeConfig getGlobalInstance() {
        return global;
    }

    public synchronized void registerIfNotExists(Class<?> clazz) {
        registered.add(clazz);
    }
}
