/*
 * Looks up the implementation class name registered for a mapper interface name; the private
 * constructor registers one pair, VideoFunMapper to VideoFunMapperImpl.
 */
package com.zalriria.android.tvvideofun.mapper;

import java.util.HashMap;
import java.util.Map;

class Mapper$$Config {

    private Map<String,String> paramMap=new HashMap<String,String>();

    private Mapper$$Config(){
    	paramMap.put("com.zalriria.android.tvvideofun.mapper.VideoFunMapper", "com.zalriria.android.tvvideofun.mapper.impl.VideoFunMapperImpl");
    }


    /**
     * Returns null for any name that is not registered.
     */
    public String getMapperImpl(String name){
        return paramMap.get(name);
    }

}
