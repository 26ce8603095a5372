/*
 * Receiver that LongPressEventWrapper calls for long presses and for forwarded key events.
 */
package com.zalriria.android.tvvideokit.ext;

import android.view.KeyEvent;

public interface ILongPressEventWrapper {

    void wrapperOnLongPress(int keyCode);

    boolean wrapperDispatchKeyEvent(KeyEvent event);
}
