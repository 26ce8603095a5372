package com.zalriria.android.tvmedia.delegater;

import com.zalriria.android.tvmedia.TVMediaConfig;

import java.util.Map;

/**
 * A host's reporter of media warnings (the APK reports them as monitor counters).
 */
public interface IWatcherTracker {

    void doWarnTracker(String eventName, TVMediaConfig config, Map<String, String> maps);
}
