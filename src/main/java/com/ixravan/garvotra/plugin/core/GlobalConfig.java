/*
 * Holds one process-wide map of init parameters, created on the first getInstance call;
 * installPluginPackage passes this instance to each plugin's init.
 */
package com.ixravan.garvotra.plugin.core;

import java.util.Hashtable;
import java.util.Map;

public class GlobalConfig {

    private static GlobalConfig instance;
    private Map<String,Object> initParams = new Hashtable<String,Object>();

    public static GlobalConfig getInstance(){
        if(instance == null){
            instance = new GlobalConfig();
        }

        return instance;
    }

    public void initWithParams(Map<String,Object> params){
        // The caller's map is kept by reference, not copied, so later changes to it show through
        // getInitParams.
        initParams = params;
    }

    public Map<String,Object> getInitParams(){
        return initParams;
    }
}
