package com.yunos.tvtaobao.activity.shake;

import android.content.Context;

import com.yunos.tv.core.common.RequestListener;
import com.yunos.tv.core.util.DeviceUtil;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the phone side which page the box shows: the device's MAC with the page's event (JSON
 * text: type, shopId, commodityId), sent to the shake service (chosen api, see SHAKE_APPEAR_API).
 */
public class MacAndEvent {

    static final String SHAKE_APPEAR_API = "mtop.taobao.garvotra.shake.appear";
    private static final MacAndEvent INSTANCE = new MacAndEvent();

    public static MacAndEvent getInstance() {
        return INSTANCE;
    }

    public void appear(Context context, String event) {
        Map<String, String> params = new HashMap<>();
        params.put("mac", DeviceUtil.initMacAddress(context));
        params.put("event", event);
        BusinessRequest.getBusinessRequest().requestCustom(SHAKE_APPEAR_API, "1.0", params, String.class, false,
                new RequestListener<String>() {
                    @Override
                    public void onRequestDone(String data, int resultCode, String msg) {
                    }
                });
    }
}
