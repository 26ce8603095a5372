package com.yunos.tv.core.config;

/**
 * The tvOptions code that goes with requests: "1", the two-digit channel, whether the page was
 * reached by voice, whether by the system's voice assistant, "0" and "1" (as tvcommon's
 * GarvoTraSDkOptions writes it).
 */
public class TvOptionsConfig {

    private static String sChannel = TvOptionsChannel.OTHER.value;
    private static boolean sVoice;
    private static boolean sSystem;

    public static String getTvOptions() {
        return "1" + sChannel + (sVoice ? "1" : "0") + (sSystem ? "1" : "0") + "0" + "1";
    }

    public static void setTvOptionsChannel(TvOptionsChannel channel) {
        sChannel = channel.value;
    }

    /** A channel code as a caller got it (two digits); anything else leaves the channel as it is. */
    public static void setTvOptionsChannel(String channelCode) {
        if (channelCode != null && channelCode.matches("\\d{2}")) {
            sChannel = channelCode;
        }
    }

    public static void setTvOptionsVoice(boolean voice) {
        sVoice = voice;
    }

    public static void setTvOptionsSystem(boolean system) {
        sSystem = system;
    }

    /** "voice_system": the system's voice assistant; "voice_application": the app's voice search. */
    public static void setTvOptionVoiceSystem(String from) {
        sVoice = "voice_system".equals(from) || "voice_application".equals(from);
        sSystem = "voice_system".equals(from);
    }
}
