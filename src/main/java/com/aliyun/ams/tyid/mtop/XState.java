/*
 * Process-wide static key-value store for context strings such as utdid, umt and ua, which the
 * MTop parameter builders read.
 */
package com.aliyun.ams.tyid.mtop;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 用来存储用户上下文，例如utdid等的存储
 *
 */
public class XState {
    private static HashMap<String, String> localTable = new HashMap<String, String>();

    public static void setValue(String key ,String value){
        // Empty keys or values are ignored, so an entry can be replaced but never removed or
        // cleared.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            localTable.put(key, value);
        }
    }

    public static String getValue(String key){
        if(TextUtils.isEmpty(key)){
            return null;
        }else {
            return localTable.get(key);
        }
    }
}
