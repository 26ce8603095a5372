/*
 * Feeds a held OK key and then a quick one through LongPressEventWrapper and records what reaches
 * the target, so the order of long-press reports and passed-on key events can be checked as one
 * string.
 */
package com.zalriria.android.tvmeson.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rca.rc.zalriria.host.Frames;

/** The OK keys of a video page, as LongPressEventWrapper hands them to the page. */
@RunWith(RobolectricTestRunner.class)
public class LongPressEventTest {

    @Test
    public void shortPressAfterALongPressReachesThePageAsItself() {
        final List<String> page = new ArrayList<>();
        ILongPressEventWrapper target = new ILongPressEventWrapper() {
            @Override
            public void wrapperOnLongPress(int keyCode) {
                // Recorded as "long" plus the key code, e.g. "long 23" for KEYCODE_DPAD_CENTER.
                page.add("long " + keyCode);
            }

            @Override
            public boolean wrapperDispatchKeyEvent(KeyEvent event) {
                // Recorded as action then code: ACTION_DOWN is 0, ACTION_UP is 1 and KEYCODE_ENTER
                // is 66, so the ENTER press gives "0 66" and then "1 66".
                page.add(event.getAction() + " " + event.getKeyCode());
                return true;
            }
        };
        LongPressEventWrapper wrapper = new LongPressEventWrapper();
        wrapper.dispatchKeyEvent(target, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Frames.idleFor(2500);
        wrapper.dispatchKeyEvent(target, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        wrapper.dispatchKeyEvent(target, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        wrapper.dispatchKeyEvent(target, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // The held center key shows up only as the long press, with neither its down nor its up
        // passed on, while the ENTER press after it arrives unchanged.
        assertEquals("[long 23, 0 66, 1 66]", page.toString());
    }
}
