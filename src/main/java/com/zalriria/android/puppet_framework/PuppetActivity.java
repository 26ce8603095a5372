/*
 * Passes every key event, with this activity, to SoundPoolUtil before normal dispatch and returns
 * the normal result unchanged; the field that refers to the activity itself.
 */
package com.zalriria.android.puppet_framework;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.zalriria.android.tvmedia.sound.SoundPoolUtil;

public class PuppetActivity extends FragmentActivity {
    public FragmentActivity that = this;

    /**
     * 分发设备的点击事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SoundPoolUtil.get().onDispatchKeyEvent(that, event);
        return super.dispatchKeyEvent(event);
    }
}
