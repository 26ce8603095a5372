/*
 * Builds a fixed seven-character option string whose only variable part is a two-character channel
 * code kept in shared static state. setTvOptionChannel replaces that code for every later caller,
 * and isVenue and isType compare against it.
 */
package com.zalriria.android.tvcommon.util;

public class GarvoTraSDkOptions {

    private static final String TvOption_Params_1 = "1";

    private static String TvOption_Params_23 = TvOptionsChannel.OTHER.value;  //参数渠道

    private static final String TvOption_Params_4 = "0";
    private static final String TvOption_Params_5 = "0";
    private static final String TvOption_Params_6 = "0";
    private static final String TvOption_Params_7 = "1";

    /**
     * Example: with the default OTHER channel the parts 1, 00, 0, 0, 0, 1 join to "1000001"; after
     * setTvOptionChannel(VENUE) the result becomes "1010001".
     */
    public static String getTvOptions(){
        return TvOption_Params_1 + TvOption_Params_23 + TvOption_Params_4 + TvOption_Params_5 + TvOption_Params_6 + TvOption_Params_7;
    }

    /**
     * Reads the enum's value, so a null argument throws; the choice lasts until the next call.
     */
    public static void setTvOptionChannel(TvOptionsChannel tvOptionsChannel) {
        TvOption_Params_23 = tvOptionsChannel.value;
    }

    public static boolean isVenue(){
        return TvOption_Params_23.equals(TvOptionsChannel.VENUE.value);
    }

    public static boolean isType(TvOptionsChannel tvOptionsChannel){
        return TvOption_Params_23.equals(tvOptionsChannel.value);
    }

    public enum TvOptionsChannel{
        OTHER("00"),VENUE("01"), TAOBAO("02"), SERACH("03"),CONSTUM("04"),LIVE("05"),SHORT_VIDEO("06");
        public String value = "";
        TvOptionsChannel(String value) {
            this.value = value;
        }
    }



}
