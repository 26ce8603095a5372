/*
 * Gives any object long-press handling for the DPAD center and Enter keys by routing
 * LongPressEvent callbacks to it when it implements ILongPressEventWrapper.
 */
package com.zalriria.android.tvvideokit.ext;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

public class LongPressEventWrapper {

    private LongPressEvent longPressEvent;

    public boolean dispatchKeyEvent(Object object, KeyEvent event) {
        // Built once, on the first call, and the listener keeps the object from that call; later
        // calls with another object still deliver to the first one.
        if (longPressEvent == null) {
            longPressEvent = new LongPressEvent(new LongPressEvent.OnLongPressListener() {
                @Override
                public List<Integer> dispatchKeyCode() {
                    return Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER);
                }

                @Override
                public void onLongPress(int keyCode) {
                    injectLongPress(object, keyCode);
                }

                @Override
                public boolean onSuperDispatchKeyEvent(KeyEvent event) {
                    return injectSuperDispatchKeyEvent(object, event);
                }
            });
        }
        return longPressEvent.dispatchKeyEvent(event);
    }

    /**
     * Exceptions from the handler are printed and swallowed.
     */
    private void injectLongPress(Object object, int keyCode) {
        try {
            if (object instanceof ILongPressEventWrapper) {
                ((ILongPressEventWrapper) object).wrapperOnLongPress(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the object does not implement the interface or its handler throws, so the
     * event counts as unhandled.
     */
    private boolean injectSuperDispatchKeyEvent(Object object, KeyEvent event) {
        try {
            if (object instanceof ILongPressEventWrapper) {
                return ((ILongPressEventWrapper) object).wrapperDispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
