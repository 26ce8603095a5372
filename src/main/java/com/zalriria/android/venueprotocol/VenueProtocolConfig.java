/*
 * Global mutable settings: debug and APK flags, a degrade level, media card top margins, an
 * animation duration defaulting to 300 and a flowing-light flag.
 */
package com.zalriria.android.venueprotocol;

public class VenueProtocolConfig {

    public static boolean DEBUG = false;
    public static boolean ISAPK = false;
    public static int DEGRADE= 0;

    //顶部间距，通过这个配置
    public static int OVERRIDE_MEDIACARD_TOPMARGIN_HHEADER = 40;
    public static int OVERRIDE_MEDIACARD_TOPMARGIN_HHEADER1 = 20;
    /**
     * No initializer, so it starts at 0.
     */
    public static int OVERRIDE_MEDIACARD_TOPMARGIN;
    public static  long animDuration = 300;
    public static boolean flowingLight;

}
