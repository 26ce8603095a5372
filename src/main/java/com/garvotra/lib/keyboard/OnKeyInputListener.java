package com.garvotra.lib.keyboard;

/**
 * Receives the text of a key chosen on either keyboard.
 */
public interface OnKeyInputListener {
    void onKeyInput(String key);
}
