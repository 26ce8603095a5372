/*
 * Adapts LongPressEvent to any object implementing ILongPressEventWrapper, watching the D-pad
 * center and Enter keys with the default 2000 ms threshold. Long presses and forwarded events
 * reach that object's callbacks.
 */
package com.zalriria.android.tvmeson.util;

import android.view.KeyEvent;

import java.util.Arrays;
import java.util.List;

public class LongPressEventWrapper{

    private LongPressEvent longPressEvent;

    public boolean dispatchKeyEvent(final Object object, KeyEvent event){
        if(longPressEvent == null){
            // The detector is created on the first call and captures that call's object, so later
            // calls with another object still deliver to the first one.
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

    private void injectLongPress(Object object, int keyCode){
        try {
            // Objects that do not implement ILongPressEventWrapper get no long-press callback;
            // exceptions thrown by the callback are printed and dropped.
            if(object instanceof ILongPressEventWrapper){
                ((ILongPressEventWrapper) object).wrapperOnLongPress(keyCode);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean injectSuperDispatchKeyEvent(Object object, KeyEvent event){
        try {
            if (object instanceof ILongPressEventWrapper) {
                return ((ILongPressEventWrapper) object).wrapperDispatchKeyEvent(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false marks the event unhandled when the object lacks the interface or its handler
        // threw.
        return false;
    }
}
