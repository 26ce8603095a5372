/*
 * Package-private mutable holder pairing an int index with an int color, without methods.
 */
package com.yunos.tv.sdk.lib.utils;

class SegmentColor {
    int index;
    int color;

}
