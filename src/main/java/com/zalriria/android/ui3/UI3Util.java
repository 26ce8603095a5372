package com.zalriria.android.ui3;

/**
 * Small helpers of the UI3 views.
 */
public class UI3Util {

    /**
     * A text naming this very object (its class and identity hash), e.g. to key state that
     * belongs to one view holder; "null" for null.
     */
    public static String getString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
