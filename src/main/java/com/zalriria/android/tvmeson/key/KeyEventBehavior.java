/*
 * Handles each dispatched key event: when BehaviorConfig's switch is on it logs the action and key
 * code under the Behavior tag with the source object, then passes the object and event to
 * SoundPoolUtil.
 */
package com.zalriria.android.tvmeson.key;

import android.view.KeyEvent;

import com.zalriria.android.log.TVLog;
import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class KeyEventBehavior {


    private static final class Holder {
        private static KeyEventBehavior instance = new KeyEventBehavior();
    }

    public static KeyEventBehavior get() {
        return Holder.instance;
    }

    private KeyEventBehavior() {
    }

    public void onDispatchKeyEvent(Object object, KeyEvent event) {
        // Key event do what behavior log
        if (BehaviorConfig.get().isOpenLog()) {
            StringBuilder stringBuilder = new StringBuilder();
            // append keyAction keyCode
            stringBuilder.append("keyAction:" + event.getAction() + " keyCode:" + event.getKeyCode());
            TVLog.i(BehaviorConfig.TAG, "KeyEvent", stringBuilder.toString(), object);
        }
        try {
            // Exceptions from the sound layer are swallowed so they do not reach the caller
            // dispatching the key.
            SoundPoolUtil.get().onDispatchKeyEvent(object, event);
        } catch (Exception e) {}
    }
}
