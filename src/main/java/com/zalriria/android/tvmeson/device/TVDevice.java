/*
 * Keeps one process-wide TVDevice, created lazily by its holder class, that forwards both
 * ITVDevice calls to the implementation last passed to register. With none registered,
 * isSupportItemDetailScroll answers false and tbccBusinessRequestWithModel does nothing.
 */
package com.zalriria.android.tvmeson.device;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class TVDevice implements ITVDevice {

    private ITVDevice device;

    /**
     * Replaces any earlier implementation; passing null brings back the no-op defaults.
     */
    public void register(ITVDevice device) {
        this.device = device;
    }

    @Override
    public boolean isSupportItemDetailScroll(Context context) {
        if(device != null){
            return device.isSupportItemDetailScroll(context);
        }
        return false;
    }

    @Override
    public void tbccBusinessRequestWithModel(JSONObject o) {
        if(device != null){
            device.tbccBusinessRequestWithModel(o);
        }
    }


    private static final class Holder {
        private static final TVDevice instance = new TVDevice();
    }

    private TVDevice() {
    }

    public static TVDevice getInstance() {
        return Holder.instance;
    }
}
