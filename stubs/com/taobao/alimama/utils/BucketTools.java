// Stand-in for the ad SDK's BucketTools (outside code that no registry may serve here): no experiment
// buckets are assigned.
package com.taobao.alimama.utils;

public class BucketTools {
    public static String getBucketsOnFixedStatus() {
        return "";
    }
}
