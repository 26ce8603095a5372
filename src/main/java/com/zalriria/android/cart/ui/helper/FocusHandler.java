/*
 * Lets a caller move focus onto the action bar through one callback.
 */
package com.zalriria.android.cart.ui.helper;

public interface FocusHandler {
    void actionBarRequestFocus();
}
