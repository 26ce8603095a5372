/*
 * Opens the bind guide from a bare intent that names its class with single-top and
 * reorder-to-front flags. It then checks that pressing back sets result code 2 and finishes the
 * activity.
 */
package com.yunos.tvtaobao.elem.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The eleme bind guide, a screen on the biz BaseActivity / CoreFragmentActivity chain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class ElemBindGuideActivityTest {

    @Test
    public void backCancelsTheGuideWithTheResultTheChainReadsAsCancel() {
        // the intent CoreFragmentActivity builds when the eleme trust login fails with 1114
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClassName(RuntimeEnvironment.getApplication(), "com.yunos.tvtaobao.elem.activity.bind.ElemBindGuideActivity");
        ElemBindGuideActivity guide = Robolectric.buildActivity(ElemBindGuideActivity.class, intent).setup().get();
        // Shows the guide is still open after setup, so the finish seen afterwards comes from the
        // key press.
        assertFalse(guide.isFinishing());

        // Only a down event is sent; that alone must be enough for the guide to set its result and
        // finish.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(2, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
