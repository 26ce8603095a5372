/*
 * Holds three timestamps set by callers and turns them into two durations as strings.
 */
package com.zalriria.android.tvalibaselib.util;

import java.util.HashMap;
import java.util.Map;

public class SDKInitTimeUtil {

    public long sdkInitStartTime;
    public long bcInitEndTime;
    public long bcInitStartTime;

    public SDKInitTimeUtil(){
        sdkInitStartTime = 0;
        bcInitEndTime = 0;
        bcInitStartTime = 0;
    }

    /**
     * Negative differences clamp to -1: end 0 with start 1500 gives "-1", end 2500 with start 1500
     * gives "1000". Units follow whatever callers store.
     */
    public Map<String,String> getInitTime(){
        long bcTime = Math.max(-1, bcInitEndTime - bcInitStartTime);
        long totalInitTime = Math.max(-1, bcInitEndTime - sdkInitStartTime);

        Map<String,String> map = new HashMap<>();
        map.put("bcInitTime",String.valueOf(bcTime));
        map.put("totalInitTime",String.valueOf(totalInitTime));

        return map;
    }

}
