/*
 * Three constants naming the source a detail page is opened from.
 */
package com.zalriria.android.tvcommon.util;

public enum  DetailSource {
    TVBUY_HORIZONTAL,
    TVBUY_VERTICAL,
    KM_VENUE
}
