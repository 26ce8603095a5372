package com.aliyun.ams.tyid.mtop;

/**
 * The optional gateway features this client asks for, as a bit set (x-features). It asks for
 * none of them.
 */
public class MtopFeatureManager {

    public static long getMtopTotalFeatures() {
        return 0L;
    }
}
