/*
 * Activity with no extra setup that hands every key event to SoundPoolUtil.get() before the normal
 * dispatch, whose result it returns.
 */
package com.ixravan.garvotra.plugin.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class StubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this,event);
        return super.dispatchKeyEvent(event);
    }
}
