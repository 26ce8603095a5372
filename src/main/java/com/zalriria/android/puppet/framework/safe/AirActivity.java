/*
 * Activity that finishes as soon as it is created, ignoring any saved state and replacing its
 * launching intent with an empty one; until it is gone, each key event goes to SoundPoolUtil
 * before normal dispatch.
 */
package com.zalriria.android.puppet.framework.safe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class AirActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setIntent(new Intent());
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
