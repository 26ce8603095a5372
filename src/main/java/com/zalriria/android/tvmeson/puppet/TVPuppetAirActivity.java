/*
 * Activity that finishes as soon as it is created, and passes each key event to a sound utility
 * before the normal dispatch.
 */
package com.zalriria.android.tvmeson.puppet;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class TVPuppetAirActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The sound hook runs first; the event still reaches the default dispatch afterwards.
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
