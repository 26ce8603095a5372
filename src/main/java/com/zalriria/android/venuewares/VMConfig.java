/*
 * Collects string keys, a debug flag and a render delay value as public static fields. None is
 * final, so any code can reassign them at run time.
 */
package com.zalriria.android.venuewares;

public class VMConfig {
    public static String KEY_NAVIGATIONBAR_ITEM_VIEW = "navigationBarItemView";

    public static String KEY_CELL_DEFAULT_FOCUSED = "defaultFocused";

    public static String KEY_ACTION = "action";

    public static boolean DEBUG = true;

    public static long VIEW_DELAYE_RENDER_TIME = 200;

    public static String KEY_CLICK_ID = "clickId";
    public static String KEY_EXPOSURE_ID = "exposureId";
    public static String KEY_CLICK_URI = "clickUri";
    public static String KEY_SENSOR_PARAMETER = "sensorParameter";

    public static String KEY_REQUEST_API = "requestApi";
    public static String KEY_REQUEST_API_VERSION = "requestApiVersion";
    public static String KEY_REQUEST_PARAMS = "requestParams";



}
