package com.yunos.tvtaobao.biz.delegate;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmedia.delegater.IWatcherTracker;
import com.zalriria.android.tvmeson.tracker.TVTracker;

import java.util.Map;

/**
 * Reports each media warning as a monitor counter under "ZalriRia_Media", with the config's
 * business type and user id attached.
 */
public class APKMediaTracker implements IWatcherTracker {

    @Override
    public void doWarnTracker(String eventName, TVMediaConfig config, Map<String, String> maps) {
        TVTracker.onMonitorCounter("ZalriRia_Media", eventName)
                .withData("business_type", config.getBusinessType())
                .withData("user_id", config.getUserId())
                .withData("sub_business_type", config.getBusinessType())
                .withData(maps)
                .send();
    }
}
