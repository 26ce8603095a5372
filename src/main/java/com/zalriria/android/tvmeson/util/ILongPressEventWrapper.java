/*
 * Callbacks an object implements so LongPressEventWrapper can deliver long presses and forward
 * ordinary key events to it.
 */
package com.zalriria.android.tvmeson.util;

import android.view.KeyEvent;

public interface ILongPressEventWrapper {

    void wrapperOnLongPress(int keyCode);

    boolean wrapperDispatchKeyEvent(KeyEvent event);
}
