/*
 * Singleton helper that reports media player problems as monitor counters under the
 * "ZalriRia_Media" group, using the error-type constants as counter names.
 */
package com.zalriria.android.tvmedia.tracker;

import com.zalriria.android.tvmedia.TVMediaConfig;
import com.zalriria.android.tvmeson.tracker.TVTracker;

import java.util.Map;

public class TVWatcherTracker {

    private TVWatcherTracker() {
    }

    /**
     * Sends one counter tagged with business and user ids read from config, which must be
     * non-null, then merges in the extra logs entries.
     */
    public void doWarnTracker(final String errorType, final TVMediaConfig config, Map<String, String> logs) {

        TVTracker.onMonitorCounter("ZalriRia_Media", errorType)
                .withData("business_type", config.getBusinessType())
                .withData("user_id", config.getUserId())
                .withData("sub_business_type", config.getBusinessType())
                .withData(logs)
                .send();
    }

    /**
     * Error-type keys passed as the counter name under "ZalriRia_Media".
     */
    public final static String ERROR_TYPE_SRC = "player_src_error";
    public final static String ERROR_TYPE_NET = "player_net_error";
    public final static String ERROR_TYPE_SYS = "player_sys_error";
    public final static String ERROR_TYPE_ENV = "player_env_error";
    public final static String ERROR_TYPE_FIRST_FRAME = "player_first_frame";

    public final static String ERROR_TYPE_FPS_LOW = "player_fps_low";


    /**
     * Lazy holder: the instance is created on the first getInstance call, and JVM class
     * initialization ensures it is created only once.
     */
    private static final class Holder {
        private static final TVWatcherTracker instance = new TVWatcherTracker();
    }

    public static TVWatcherTracker getInstance() {
        return Holder.instance;
    }
}
