package com.yunos.tv.alitvasr.sdk;

public final class R {

    public static final class string {
        /**
         * <p>应用名称
         */
        public static final int app_name=0x7f09003d;
        public static final int scheme_yingshi=0x7f090101;
    }
}
