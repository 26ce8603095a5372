/*
 * Keeps the router's shared state: an optional failure callback, an ordered list of intercepts,
 * and a route map per class loader. The getters return these live objects, so callers that modify
 * them change this state.
 */
package com.zalriria.android.ocean_letter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OceanEnv {

    private IRouterFailCallback routerFailCallback;
    private Map<ClassLoader, Map<String,String>> routerMap = new HashMap<>();
    private List<IRouterIntercept> routerInterceptList = new ArrayList<>();

    public void addRouterIntercept(IRouterIntercept middle) {
        for(IRouterIntercept item : routerInterceptList){
            // Duplicates are judged by class name, not by identity, so a second instance of a
            // class that is already registered is dropped even if it is configured differently.
            if(Objects.equals(item.getClass().getCanonicalName(),middle.getClass().getCanonicalName())){
                return;
            }
        }
        routerInterceptList.add(middle);
    }

    public void removeRouterIntercept(IRouterIntercept middle) {
        routerInterceptList.remove(middle);
    }

    public void setRouterFailCallback(IRouterFailCallback routerFailCallback) {
        this.routerFailCallback = routerFailCallback;
    }

    public IRouterFailCallback getRouterFailCallback() {
        return routerFailCallback;
    }

    public List<IRouterIntercept> getRouterInterceptList() {
        return routerInterceptList;
    }

    public Map<String, String> getRouterMap() {
        return getRouterMap(this.getClass().getClassLoader());
    }

    public Map<String, String> getRouterMap(ClassLoader classLoader) {
        Map<String, String> map = routerMap.get(classLoader);
        // The first request for a loader creates and stores an empty map, so the result is never
        // null and later puts land in the cache.
        if(map==null){
            map = new HashMap<>();
            routerMap.put(classLoader,map);
        }
        return map;
    }

}
