/*
 * Opens the debug screen by class name, finds two rows in its option view by item name, and checks
 * each one's effect on static settings. Choosing index 1 in the memory-test spinner should set
 * VenueProtocolConfig.DEGRADE to 1. The degrade button should open a dialog whose first checkbox
 * makes the image loader skip its memory cache. Teardown turns both settings back off, since they
 * are static and outlive the activity.
 */
package com.yunos.tvtaobao.homebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.yunos.tv.core.debug.DebugDegradeDialog;
import com.yunos.tvtaobao.homebundle.activity.OneDebugActivity;
import com.yunos.zalriria.R;
import com.yunos.zalriria.homebundle.view.OptionView;
import com.zalriria.android.tvcommon.imageloader.MImageLoader;
import com.zalriria.android.venueprotocol.VenueProtocolConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import rca.rc.zalriria.host.Frames;

/** The debug screen: the memory-degrade choice sets the venue pages' degrade level, and the degrade dialog's box the image loader's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class OneDebugActivityTest {

    @After
    public void reset() {
        VenueProtocolConfig.DEGRADE = 0;
        MImageLoader.getInstance().setImageDegrade(false);
    }

    @Test
    public void switchesSetTheDegradeModes() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.yunos.tvtaobao.homebundle.activity.OneDebugActivity");
        OneDebugActivity activity = Robolectric.buildActivity(OneDebugActivity.class, intent).setup().get();
        OptionView options = activity.findViewById(R.id.debug_option_view);
        // The option view's first child holds the rows, so positions from getItemPositionByName
        // index into it.
        ViewGroup rows = (ViewGroup) options.getChildAt(0);

        ViewGroup memTest = (ViewGroup) rows.getChildAt(options.getItemPositionByName(OneDebugActivity.ITEM_MEMTEST));
        ((Spinner) memTest.findViewById(R.id.item_spanner)).setSelection(1);
        // Idles so the spinner's selection work runs before DEGRADE is read.
        Frames.idleFor(100);
        assertEquals(1, VenueProtocolConfig.DEGRADE);

        rows.getChildAt(options.getItemPositionByName(OneDebugActivity.ITEM_NAME_DEGRADE)).findViewById(R.id.item_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugDegradeDialog && dialog.isShowing());
        ((CheckBox) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performClick();
        // The checkbox click alone is expected to switch the image degrade on; nothing in the
        // dialog is confirmed.
        assertTrue(MImageLoader.getInstance().needSkipMemoryCacheOnDegrade());
    }
}
