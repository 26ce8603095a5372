/*
 * Holds six public string constants named as app keys: one test key and five others with
 * two-letter prefixes.
 */
package com.zalriria.android.tvmeson.util;

public class TVChannel {
    public final static String TEST_APP_KEY = "YOUR_TEST_APP_KEY";
    public final static String CH_APP_KEY = "YOUR_CH_APP_KEY";
    public final static String KK_APP_KEY = "YOUR_KK_APP_KEY";
    public final static String KJ_APP_KEY = "YOUR_KJ_APP_KEY";
    public final static String XM_APP_KEY = "YOUR_XM_APP_KEY";
    public final static String HX_APP_KEY = "YOUR_HX_APP_KEY";
}
