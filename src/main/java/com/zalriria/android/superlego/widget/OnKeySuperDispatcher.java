/*
 * Lets a key callback call the default key dispatch, bypassing its override.
 */
package com.zalriria.android.superlego.widget;

import android.view.KeyEvent;

public interface OnKeySuperDispatcher {
    boolean superDispatchKeyEvent(KeyEvent event);
}
