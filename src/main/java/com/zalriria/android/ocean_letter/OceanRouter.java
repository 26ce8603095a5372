/*
 * Singleton entry point for routing: build wraps a path in a RouterCard, and intercepts and the
 * failure callback live in a private OceanEnv. getTargetClassName first checks the route map
 * cached for a class loader. On a miss it loads the group's Router$$Config through that loader,
 * merges the whole table into the cache and looks again.
 */
package com.zalriria.android.ocean_letter;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class OceanRouter {

    private final OceanEnv routerEnv = new OceanEnv();

    private OceanRouter() {
    }

    public RouterCard build(String path){
        return new RouterCard(path);
    }

    public void addRouterIntercept(IRouterIntercept middle) {
        routerEnv.addRouterIntercept(middle);
    }

    public void removeRouterIntercept(IRouterIntercept middle) {
        routerEnv.removeRouterIntercept(middle);
    }

    public void setRouterFailCallback(IRouterFailCallback routerFailCallback) {
        routerEnv.setRouterFailCallback(routerFailCallback);
    }

    public IRouterFailCallback getRouterFailCallback() {
        return routerEnv.getRouterFailCallback();
    }

    public List<IRouterIntercept> getRouterInterceptList() {
        return routerEnv.getRouterInterceptList();
    }

    public Map<String, String> getRouterMap() {
        // Defaults to the loader of OceanRouter itself; cards from other loaders get separate
        // caches.
        return getRouterMap(this.getClass().getClassLoader());
    }

    public Map<String, String> getRouterMap(ClassLoader classLoader) {
        return routerEnv.getRouterMap(classLoader);
    }

    public String getTargetClassName(RouterCard routerCard) {
        return getTargetClassName(routerCard, routerCard.getClassLoader());
    }

    public String getTargetClassName(RouterCard routerCard, ClassLoader classLoader) {
        Map<String, String> routerMap = getRouterMap(classLoader);
        String result = "";
        try {
            String group = routerCard.getResolveGroup();
            String path = routerCard.getResolvePath();
            // Both values are required: the group selects the config class, and the path is the
            // key within it.
            if(TextUtils.isEmpty(group) || TextUtils.isEmpty(path)){
                return "";
            }
            result = routerMap.get(path);
            // Only a miss loads the config, so a table is merged once per loader. If the path is
            // missing from that table, every lookup for it reloads the table.
            if (TextUtils.isEmpty(result)) {
                // For group tvcart_page, the name resolves to
                // com.zalriria.android.ocean.tvcart_page.Router$$Config, whose table holds
                // /tvcart_page/cart.
                Class<?> oceanConfigClass = classLoader.loadClass("com.zalriria.android.ocean_anno.OceanConfig");
                Method getRouterMethod = oceanConfigClass.getMethod("getRouterConfigName", String.class);
                getRouterMethod.setAccessible(true);
                Object configName = getRouterMethod.invoke(null, group);
                Class<?> configCls = classLoader.loadClass(String.valueOf(configName));
                Constructor<?> declaredConstructor = configCls.getDeclaredConstructor();
                declaredConstructor.setAccessible(true);
                Object configObj = declaredConstructor.newInstance();
                Method getRouterMapMethod = configCls.getMethod("getRouterMap");
                getRouterMapMethod.setAccessible(true);
                // putAll adds every entry, so a key already cached from another group is
                // overwritten by an equal key from this one.
                routerMap.putAll((Map<String, String>) getRouterMapMethod.invoke(configObj));
                result = routerMap.get(path);
            }
        } catch (Throwable e) {
            Log.e("OceanRouter", "Failed to resolve route for " + routerCard.getResolvePath(), e);
        }
        // Any reflection failure is logged and result keeps its last value, "" or null.
        return result;
    }

    public static OceanRouter get() {
        return Holder.instance;
    }

    private final static class Holder {

        private static OceanRouter instance = new OceanRouter();

    }

}
