/*
 * Callback contract for asking the shop info area to take input focus.
 */
package com.zalriria.android.tvshop_full.shopvideo;

public interface FocusHandler {
    void shopInfoRequestFocus();
}
