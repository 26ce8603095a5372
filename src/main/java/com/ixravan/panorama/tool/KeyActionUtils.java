package com.ixravan.panorama.tool;

import android.view.KeyEvent;

/**
 * Hands the remote's keys to the product web page shown over the player: the page's key code for an Android
 * key, and the script that fires that key on the page.
 */
public class KeyActionUtils {

    private static final KeyActionUtils INSTANCE = new KeyActionUtils();

    public static KeyActionUtils getInstance() {
        return INSTANCE;
    }

    /** The DOM key code (arrows 37-40, enter 13, back 8); 0 for other keys. */
    public int getKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return 37;
            case KeyEvent.KEYCODE_DPAD_UP:
                return 38;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return 39;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return 40;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return 13;
            case KeyEvent.KEYCODE_BACK:
                return 8;
            default:
                return 0;
        }
    }

    /** A javascript: url that dispatches a keydown of that code on the page's document. */
    public String keyEvent(int key) {
        return "javascript:(function(){var e=document.createEvent('Events');e.initEvent('keydown',true,true);"
                + "e.keyCode=" + key + ";e.which=" + key + ";document.dispatchEvent(e);})()";
    }
}
