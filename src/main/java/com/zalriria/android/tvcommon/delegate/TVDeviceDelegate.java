/*
 * Implements ITVDevice by forwarding the item-detail scroll check to ZPDevice, which decides from
 * the given Context; the answer is returned unchanged.
 */
package com.zalriria.android.tvcommon.delegate;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garvotra.user.dclib.ZPDevice;
import com.zalriria.android.tvmeson.device.ITVDevice;

public class TVDeviceDelegate implements ITVDevice {
    @Override
    public boolean isSupportItemDetailScroll(Context context) {
        return ZPDevice.isSupportItemDetailScroll(context);
    }

    @Override
    public void tbccBusinessRequestWithModel(JSONObject jsonObject) {

    }
}
