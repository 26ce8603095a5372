/*
 * Resolves and caches an implementation object for a class. The Mapper$$Config class in that
 * class's package is asked for an implementation class name, which is then created with its
 * no-argument constructor. Config classes and created objects are cached separately by name.
 * cleanMapperCache drops only the object, so the next getMapper builds a fresh one.
 */
package com.zalriria.android.ocean_letter;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class OceanMapper {

    private Map<String, Class<?>> mapperConfigMap = new LinkedHashMap<>();
    private Map<String, Object> mapperMap = new LinkedHashMap<>();

    private OceanMapper() {
    }

    public void cleanMapperCache(Class cls) {
        String key = cls.getName();
        mapperMap.remove(key);
    }

    public <T> T getMapper(Class cls) {
        String key = cls.getName();
        Object o = mapperMap.get(key);
        // A failed lookup is not cached, so every later call for that class retries the
        // reflection.
        if(o == null){
            o = getNewMapper(cls);
            if(o!=null){
                mapperMap.put(key, o);
            }
        }
        if(o==null){
            return null;
        }
        return (T) o;
    }

    public Object getNewMapper(Class cls) {
        String key = cls.getName();
        String packageName = cls.getPackage().getName();
        // For example, com.a.Api is looked up through com.a.Mapper$$Config using the key
        // com.a.Api.
        String mapperName = packageName + ".Mapper$$Config";
        try {
            Class<?> configCls = mapperConfigMap.get(mapperName);
            if (configCls == null) {
                configCls = Class.forName(mapperName);
                if (configCls != null) {
                    mapperConfigMap.put(mapperName, configCls);
                }
            }
            Constructor<?> declaredConstructor = configCls.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            Object configObj = declaredConstructor.newInstance();
            Method getRouterMapMethod = configCls.getMethod("getMapperImpl", String.class);
            getRouterMapMethod.setAccessible(true);
            String result = (String) getRouterMapMethod.invoke(configObj, key);
            // An empty or null name gives null without an exception; any reflection failure is
            // printed and also gives null.
            if (!TextUtils.isEmpty(result)) {
                return Class.forName(result).newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static OceanMapper get() {
        return Holder.instance;
    }

    private final static class Holder {

        private static OceanMapper instance = new OceanMapper();

    }

}
