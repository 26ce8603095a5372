/*
 * Declares the device hooks that TVDevice forwards to: a detail-scroll support check and a call
 * taking a fastjson model.
 */
package com.zalriria.android.tvmeson.device;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ITVDevice {

    boolean isSupportItemDetailScroll(Context context);

    void tbccBusinessRequestWithModel(JSONObject o);
}
