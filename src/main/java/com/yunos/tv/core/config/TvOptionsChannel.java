package com.yunos.tv.core.config;

/**
 * Where an order starts from: the two-digit channel code in the tvOptions that go with it (the
 * first seven as in tvcommon's GarvoTraSDkOptions).
 */
public enum TvOptionsChannel {
    OTHER("00"), VENUE("01"), TAOBAO("02"), SEARCH("03"), CUSTOM("04"), LIVE("05"), SHORT_VIDEO("06"),
    FAST_ORDER("07"), FOOT_MARK("08"), GUESSLIKE("09"), JHS("10"), VOICE_SEARCH_ORDER("11");

    public final String value;

    TvOptionsChannel(String value) {
        this.value = value;
    }
}
