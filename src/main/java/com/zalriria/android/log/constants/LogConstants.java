/*
 * String constants for log directory names, the default tag, and category tags; WDTCostManager
 * uses OCEAN as the tag for its timing messages.
 */
package com.zalriria.android.log.constants;

public class LogConstants {

    public static final String ROOT_DIR = "tvLog";

    public static final String MAIN_DIR = "TVLog";

    public static final String TAG = "TVLog";

    public static final String MEDIA = "Media";

    public static final String NET = "Net";

    public static final String EXCEPTION = "Exception";

    public static final String OCEAN = "Ocean";

    public static final String PERFORMANCE = "Performance";

}
