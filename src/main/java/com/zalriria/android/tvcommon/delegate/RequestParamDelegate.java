/*
 * Host-supplied values for building requests and orders: app key, sid, TV options, order JSON, and
 * channel or touch checks; buildOrder uses org.json while the patch method returns a fastjson
 * object.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

import org.json.JSONObject;

/**
 * 授权参数代理
 */
public interface RequestParamDelegate {
    public String getAppkey();

    public String getSid();

    public String getTvOptions();

    public JSONObject buildOrder(JSONObject orderParam, String cartMail);

    public com.alibaba.fastjson.JSONObject getTradeUltronPatch();

    public boolean isTouch(Context context);
    public boolean isThisChannel(String  channel);
}
