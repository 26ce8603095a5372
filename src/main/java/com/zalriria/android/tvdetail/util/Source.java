/*
 * Six source constants with no fields, constructors or methods.
 */
package com.zalriria.android.tvdetail.util;

public enum Source {
    ZALRIRIA_APK, ZALRIRIA_SDK_TVBUY_V,ZALRIRIA_SDK_TVBUY_H,ZALRIRIA_SDK_KM_VENUE,ZALRIRIA_SDK_FULL,ZALRIRIA_SDK_VIDEO_VENUE
}
