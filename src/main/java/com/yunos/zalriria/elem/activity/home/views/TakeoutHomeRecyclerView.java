/*
 * A RecyclerView that rate-limits up and down D-pad presses. A key-down that arrives within 200 ms
 * of the last accepted one is consumed and dropped, which slows scrolling when a key is held.
 * Other keys and key-up events pass straight through.
 */
package com.yunos.zalriria.elem.activity.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

public class TakeoutHomeRecyclerView extends RecyclerView {
    private final String TAG = TakeoutHomeRecyclerView.class.getSimpleName();
    private long lastKeyDownTime;
    private static final float KeyDownIntervalTime = 200;

    public TakeoutHomeRecyclerView(Context context) {
        super(context);
    }

    public TakeoutHomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TakeoutHomeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only ACTION_DOWN of the vertical D-pad keys is throttled. For example, presses at 0, 150
        // and 260 ms let the first and third through.
        if(event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            long now = System.currentTimeMillis();
            if(now - lastKeyDownTime < KeyDownIntervalTime) {
                return true;
            }
            // The timestamp moves only on accepted presses, so a held key still gets through about
            // every 200 ms rather than being blocked for good.
            lastKeyDownTime = now;
        }
        return super.dispatchKeyEvent(event);
    }
}
