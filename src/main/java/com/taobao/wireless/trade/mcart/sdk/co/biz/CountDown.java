/*
 * Read-only view over a fastjson object holding countdown fields, each getter reading one key on
 * demand.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

public class CountDown {
    private JSONObject data;

    public CountDown(JSONObject data) {
        // Rejecting null here lets every getter dereference data without checks.
        if (data == null) throw new IllegalStateException();
        this.data = data;
    }

    public String getText(){
        return data.getString("text");
    }

    public long getStart(){
        // getLongValue yields 0 when the key is absent.
        return data.getLongValue("start");
    }

    public long getEnd(){
        return data.getLongValue("end");
    }
    /**
     * Reads "cdEnd", a key separate from "end" and "endTime".
     */
    public long getcdEnd(){
        return data.getLongValue("cdEnd");
    }
    public long getEndTime(){
        return data.getLongValue("endTime");
    }
}
