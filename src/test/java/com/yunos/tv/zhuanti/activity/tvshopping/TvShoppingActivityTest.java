package com.yunos.tv.zhuanti.activity.tvshopping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tv shopping page plays the videos of a TMS address: opened without one it says there is no data and closes with the message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class TvShoppingActivityTest {

    @Test
    public void withoutATmsAddressThePageClosesWithTheNoDataMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvShoppingActivity.class);
        TvShoppingActivity page = Robolectric.buildActivity(TvShoppingActivity.class, intent).setup().get();
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertFalse(page.isFinishing());
        error.dismiss();
        rca.rc.zalriria.host.Frames.idleFor(500);
        assertTrue(page.isFinishing());
    }
}
