/*
 * Keeps a process-wide registry from type strings to implementation objects and hands out dynamic
 * proxies that forward each call to the registered object. Modules register with registerProxy;
 * callers use getProxy and cast the result to an interface the object implements; destroy empties
 * the registry and drops the singleton.
 */
package com.zalriria.android.tvcommon.proxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class GarvoTraModuleProxyManger {

    private static final String TAG = "GarvoTraModuleProxyManger";

    private ConcurrentHashMap<String,Object> proxyHelperMap = new ConcurrentHashMap<>();
    private static GarvoTraModuleProxyManger instance;

    public static GarvoTraModuleProxyManger getInstance(){

        if(instance != null){
            return instance;
        }

        synchronized (GarvoTraModuleProxyManger.class){
            if(instance == null){
                instance = new GarvoTraModuleProxyManger();
            }
        }
        return instance;
    }


    private GarvoTraModuleProxyManger() {
    }


    /************************  注册模块帮助代理类  ***********************/
    public void registerProxy(String type, Object proxy){
        if(proxy == null){
            Log.i(TAG,"register type:" + type + " is null");
            return;
        }
        // A repeat registration replaces the earlier object; a null type throws, as
        // ConcurrentHashMap rejects null keys.
        proxyHelperMap.put(type,proxy);
    }

    /******************************   获取模块代理帮助类      ****************************/
    public Object getProxy(String type){
        // The type must already be registered, as the lookup result is used without a check; each
        // call builds a new proxy.
        return getProxyInstance(proxyHelperMap.get(type));
    }


    /*****************************  生成代理帮助类   服务于   getProxy(String type) ******************************/
    private Object getProxyInstance(Object object){
        // Only interfaces declared directly on the object's class are implemented, so the caller's
        // cast must target one of them.
        Object proxy = Proxy.newProxyInstance(object.getClass().getClassLoader(),object.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(object,args);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets callers see the implementation's own exception, e.g. an
                    // IllegalStateException, instead of an UndeclaredThrowableException.
                    throw e.getCause();
                }
            }
        });
        return proxy;
    }



    public void destroy() {
        if(proxyHelperMap != null){
            proxyHelperMap.clear();
            proxyHelperMap = null;
        }
        instance = null;
    }
}
