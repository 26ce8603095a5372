/*
 * Measures elapsed wall-clock time between start and end calls that share a key, and reports slow
 * spans through TVLog under the Ocean tag. Start times live in one static map guarded by
 * synchronizing on it, so keys are shared across all threads.
 */
package com.zalriria.android.log.cost;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.log.constants.LogConstants;

import java.util.HashMap;

public class WDTCostManager {

    public static boolean showAsyncThread=true;
    public static boolean showThread=false;
    public static int maxTimeMillis=100;

    public static HashMap<String,Long> mStartTimes=new HashMap<>();

    public static void start(String key){
        synchronized(mStartTimes){
            mStartTimes.put(key,System.currentTimeMillis());
        }
    }

    /**
     * Nothing is logged if start was never called for the key, and the start entry stays in the
     * map, so a later end for the same key measures from the same start. Example: start at 1000,
     * end at 1250 with moreThanMillis 50 gives cost 250, logged as an error because it exceeds
     * maxTimeMillis 100.
     */
    public static void end(String key,long moreThanMillis){
        long curTime=System.currentTimeMillis();
        Long startTime;
        synchronized(mStartTimes){
            startTime=mStartTimes.get(key);
        }
        if(startTime==null)
            return;
        long cost=curTime-startTime;
        if(cost>moreThanMillis){
            String msg="WDTCost = [key: "+key+" cost: "+cost+" ms]";
            Thread thread=Thread.currentThread();
            if(showThread){
                msg+=" thread: "+thread;
            }
            if(thread.getName().equals("main")||showAsyncThread){
                if(cost>maxTimeMillis){
                    TVLog.e(LogConstants.OCEAN,msg);
                }else{
                    TVLog.d(LogConstants.OCEAN,msg);
                }
            }
        }
    }

}
