package com.yunos.taobaotv.update.util;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * The update page's reports: button clicks, install errors (2: the file does not match, 3: it cannot be
 * installed) and custom events.
 */
public class UserTrackUtil {

    public static void onCtrlClicked(CT type, String name) {
        TBS.Adv.ctrlClicked(type, name);
    }

    public static void onErrorEvent(int errorType) {
        Map<String, String> properties = new HashMap<>();
        properties.put("errorType", String.valueOf(errorType));
        onCustomEvent("update_error", properties);
    }

    public static void onCustomEvent(String eventName, Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
