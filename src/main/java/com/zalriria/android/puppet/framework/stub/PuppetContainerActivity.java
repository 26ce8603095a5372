/*
 * FragmentActivity base for the numbered subclasses in this package. Creation keeps the stock
 * behaviour, and each key event is passed to SoundPoolUtil before normal dispatch continues.
 */
package com.zalriria.android.puppet.framework.stub;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class PuppetContainerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }
}
