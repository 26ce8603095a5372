package com.zalriria.android.tvtrade_full.component;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngineContext;
import com.zalriria.android.tvcommon.delegate.RequestParamDelegate;
import com.zalriria.android.tvcommon.delegate.SdkDelegateConfig;

/**
 * The trade patch of the global config (RequestParamDelegate.getTradeUltronPatch): by component
 * tag, the fields that an order carries as the patch gives them, e.g.
 * {"vip88Card":{"checked":false}}. Before the final submit they are written back into the
 * engine's components of that tag, over what the page may have changed.
 */
public class UltronPatcher {

    /**
     * Does nothing without a request param delegate or a patch. The fields are put without
     * notifying the linkage, so no adjust request follows.
     */
    public static void restoreComponents(BuyEngineContext context) {
        RequestParamDelegate paramDelegate = SdkDelegateConfig.getRequestParamDelegate();
        if (context == null || paramDelegate == null) {
            return;
        }
        JSONObject patch = paramDelegate.getTradeUltronPatch();
        if (patch == null || patch.isEmpty()) {
            return;
        }
        for (Component component : context.getIndex().values()) {
            JSONObject fields = component.getTag() == null ? null : patch.getJSONObject(component.getTag());
            if (fields != null) {
                component.getFields().putAll(fields);
            }
        }
    }
}
